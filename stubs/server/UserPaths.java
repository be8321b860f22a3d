// Stand-in server paths (see StandInServer): user/ (accounts, guardians, profiles, codes),
// settings/ (push settings, feedback, version check) and thirdJar/ (upload and download addresses).
package server;

import com.ag.server.kg.model.AccountShort;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LoginInfo;
import com.ag.server.kg.model.PushSettings;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VersionUpdate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class UserPaths {

	private final StandInServer server;
	private final School school;
	private final Random random = new Random();
	private final VersionUpdate version = new VersionUpdate();

	UserPaths(StandInServer server) {
		this.server = server;
		this.school = server.school;
		publish(StandInServer.APP_VERSION, "", 0);
	}

	void publish(int versionCode, String notes, int installType) {
		version.versionCode = versionCode;
		version.versionName = "1." + (versionCode - 1);
		version.releaseNotes = notes;
		version.installType = installType;
		version.packageName = "com.solsaro.app.parent";
		String key = "kindergarten-" + versionCode + ".apk";
		byte[] apk = School.apk(versionCode);
		school.files.put(key, apk);
		version.downloadUrl = server.url() + "/files/" + key;
		version.md5 = StandInServer.digest("MD5", apk);
	}

	Reply handle(String path, Req r) {
		User me = school.parents.get(r.l("accountId"));
		switch (path) {
		case "user/login": {
			User u = school.parentByPhone(r.s("phoneNumber"));
			if (u == null || !u.password.equals(r.s("password"))) {
				return fail(1015, "wrong phone number or password");
			}
			school.sessions.add(u.id + ":" + r.s("deviceId"));
			LoginInfo info = new LoginInfo();
			info.account = School.pub(u);
			info.kidList = school.kidsOf(u.id);
			info.easemobA = u.easemobA;
			info.easemobP = u.easemobP;
			return ok(info);
		}
		case "user/logout":
			school.sessions.remove(r.s("accountId") + ":" + r.s("deviceId"));
			return ok(null);
		case "user/getVCode": {
			String phone = r.s("phoneNumber");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail(1388, "bad phone number");
			}
			if (r.i("messageType") == 3 && school.parentByPhone(phone) != null) {
				return fail(1017, "phone number exists");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			school.vcodes.put(phone, code);
			// the code goes to the phone (school.vcodes), not back to the app; later requests carry it
			return ok(null);
		}
		case "user/regist": {
			User u = StandInServer.GSON.fromJson(r.body, User.class);
			if (u == null || u.phoneNumber == null || u.password == null || u.password.isEmpty()) {
				return fail(1388, "phone number and password needed");
			}
			if (school.parentByPhone(u.phoneNumber) != null) {
				return fail(1011, "phone number registered");
			}
			if (!codeOk(u.phoneNumber, u.verificationCode)) {
				return fail(1381, "wrong code");
			}
			return ok(String.valueOf(newParent(u.phoneNumber, u.password, u.nickName != null ? u.nickName : u.name).id));
		}
		case "user/forgotPwd": {
			User u = school.parentByPhone(r.s("phoneNumber"));
			if (u == null) {
				return fail(1018, "phone number unknown");
			}
			if (!codeOk(u.phoneNumber, r.s("verificationCode"))) {
				return fail(1381, "wrong code");
			}
			u.password = r.s("password");
			return ok(null);
		}
		case "user/checkPwd": {
			User u = school.parentByPhone(r.s("phoneNumber"));
			return u != null && u.password.equals(r.s("password")) ? ok(null) : fail(1015, "wrong password");
		}
		case "user/updatePwd": {
			User u = school.parentByPhone(r.s("phoneNumber"));
			if (u == null || !u.password.equals(r.s("oldPwd"))) {
				return fail(1015, "wrong password");
			}
			u.password = r.s("newPwd");
			return ok(null);
		}
		case "user/updatePhoneNumber": {
			String phone = r.s("newPhoneNumber");
			if (me == null) {
				return fail(1018, "unknown account");
			}
			if (school.parentByPhone(phone) != null) {
				return fail(1017, "phone number exists");
			}
			if (!codeOk(phone, r.s("verificationCode"))) {
				return fail(1381, "wrong code");
			}
			me.phoneNumber = phone;
			return ok(null);
		}
		case "user/updateUserInfo":
			return updateInfo(me, r.i("type"), r.s("user"));
		case "user/getAllParents": {
			Kid k = school.kids.get(r.l("kidId"));
			if (k == null) {
				return fail(2025, "no kid");
			}
			List<AccountShort> list = new ArrayList<AccountShort>();
			for (long[] g : school.guardians) {
				User u = school.parents.get(g[1]);
				if (g[0] == k.id && u != null) {
					AccountShort a = new AccountShort();
					a.id = u.id;
					a.name = u.name;
					a.nickName = u.nickName;
					a.avatar = u.avatar;
					a.phoneNumber = u.phoneNumber;
					a.schoolId = StandInServer.SCHOOL_ID;
					a.relation = (int) g[2];
					a.role = k.mainParentId == u.id ? 0 : 1;
					a.gender = u.gender;
					a.birthDate = u.birthDate;
					list.add(a);
				}
			}
			return ok(list);
		}
		case "user/addViceParents":
		case "user/addViceParentsNew": {
			Kid k = school.kids.get(r.l("kidId"));
			String phone = r.s("vicePhoneNumber");
			if (k == null || me == null || k.mainParentId != me.id) {
				return fail(1020, "only the main parent may add guardians");
			}
			if (path.endsWith("Parents") && !codeOk(phone, r.s("vcode"))) {
				return fail(1381, "wrong code");
			}
			User vice = school.parentByPhone(phone);
			if (vice != null && school.guardian(k.id, vice.id) != null) {
				return fail(1021, "already a guardian");
			}
			if (vice == null) {
				String pwd = r.s("password");
				vice = newParent(phone, pwd == null || pwd.isEmpty() ? phone.substring(phone.length() - 6) : pwd, r.s("viceName"));
			}
			school.guardians.add(new long[] { k.id, vice.id, r.l("relation") });
			return ok(null);
		}
		case "user/changeMainPhoneNumber": {
			Kid k = school.kids.get(r.l("kidId"));
			User to = school.parentByPhone(r.s("newPhoneNumber"));
			if (k == null || me == null || k.mainParentId != me.id) {
				return fail(1020, "only the main parent may do this");
			}
			if (to == null || school.guardian(k.id, to.id) == null) {
				return fail(1019, "not a guardian of this kid");
			}
			k.mainParentId = to.id;
			return ok(null);
		}
		case "user/delViceParents": {
			Kid k = school.kids.get(r.l("kidId"));
			long vice = r.l("viceParentId");
			if (k == null || me == null || k.mainParentId != me.id || vice == me.id) {
				return fail(1020, "only the main parent may remove guardians");
			}
			long[] g = school.guardian(k.id, vice);
			if (g == null) {
				return fail(1019, "not a guardian of this kid");
			}
			school.guardians.remove(g);
			return ok(null);
		}
		case "user/getUserInfoByUserId": {
			if (r.l("type") == 1) {
				Kid k = school.kids.get(r.l("accountId"));
				return k == null ? fail(2025, "no kid") : ok(k);
			}
			User u = school.parents.get(r.l("accountId"));
			return u == null ? fail(2025, "no user") : ok(School.pub(u));
		}
		case "user/getUserInfoListByUserIds": {
			List<User> list = new ArrayList<User>();
			for (long[] p : School.pairs(r.s("accountIds"))) {
				User u = p.length > 1 ? school.user(p[0], (int) p[1]) : null;
				if (u != null) {
					list.add(School.pub(u));
				}
			}
			return ok(list);
		}
		case "user/getUserInfoByPhoneNumber": {
			List<User> list = new ArrayList<User>(), all = new ArrayList<User>(school.parents.values());
			all.addAll(school.staff.values());
			for (User u : all) {
				if (u.phoneNumber != null && u.phoneNumber.equals(r.s("phoneNumber"))) {
					list.add(School.pub(u));
				}
			}
			return list.isEmpty() ? new Reply(2025, "nobody has this number", "[]") : ok(list);
		}
		case "user/getUserKidsInfos":
			return ok(school.kidsOf(r.l("accountId")));
		case "user/getStaffGroupsByStaffId": {
			List<Object> list = new ArrayList<Object>();
			for (Long gid : school.groups.keySet()) {
				if (school.staffIn(gid).contains(school.staff.get(r.l("staffId")))) {
					list.add(school.groups.get(gid));
				}
			}
			return ok(list);
		}
		case "user/registEasemob": {
			String name = r.s("userName"), pwd = r.s("password");
			User u = name == null || !name.startsWith("kgp") ? null : school.parents.get(Long.parseLong(name.substring(3)));
			if (u == null || !u.easemobP.equals(pwd)) {
				return fail(1388, "unknown chat account");
			}
			school.chatAccounts.put(name, pwd);
			com.easemob.chat.EMChatManager.registerAccount(name, pwd);
			return ok(null);
		}
		case "settings/getPushSettings": {
			List<PushSettings> list = new ArrayList<PushSettings>();
			for (PushSettings p : school.pushSettings) {
				if (p.accountId == r.l("accountId")) {
					list.add(p);
				}
			}
			return ok(list);
		}
		case "settings/setPushSettings": {
			PushSettings found = null;
			for (PushSettings p : school.pushSettings) {
				if (p.accountId == r.l("accountId") && p.type == r.i("type")) {
					found = p;
				}
			}
			if (found == null) {
				found = new PushSettings();
				found.id = school.nextId();
				found.accountId = r.l("accountId");
				found.type = r.i("type");
				school.pushSettings.add(found);
			}
			found.status = r.i("status");
			return ok(null);
		}
		case "settings/sendFeedback": {
			String content = r.s("content");
			if (content == null || content.trim().isEmpty()) {
				return fail(1388, "empty feedback");
			}
			school.feedback.add(new String[] { r.s("accountId"), r.s("phoneNumber"), content });
			return ok(null);
		}
		case "settings/checkVersionUpdate":
			return r.l("versionCode") < version.versionCode ? ok(version) : fail(2026, "newest version");
		case "thirdJar/getUploadToken":
			return ok(server.url() + "/upload");
		case "thirdJar/getDownloadToken": {
			String key = r.s("avatar");
			return key == null || key.isEmpty() ? fail(1388, "no file name") : ok(server.url() + "/files/" + key);
		}
		case "thirdJar/copyFile": {
			byte[] bytes = r.s("avatar") == null ? null : school.files.get(r.s("avatar"));
			if (bytes == null) {
				return fail(2025, "no such file");
			}
			String key = "copy-" + school.nextId() + "-" + r.s("avatar");
			school.files.put(key, bytes.clone());
			return ok(server.url() + "/files/" + key);
		}
		default:
			return null;
		}
	}

	private boolean codeOk(String phone, String code) {
		return code != null && code.equals(school.vcodes.get(phone));
	}

	private User newParent(String phone, String password, String nick) {
		return school.account(school.parents, school.nextId(), 0, nick != null ? nick : phone, phone, password, 0);
	}

	/** Copies the fields a partial User (type 0) or Kid (type 1) carries onto the stored one. */
	private Reply updateInfo(User me, int type, String json) {
		if (me == null || json == null) {
			return fail(1388, "nothing to update");
		}
		Object target;
		Object partial;
		if (type == 1) {
			Kid k = StandInServer.GSON.fromJson(json, Kid.class);
			target = school.kids.get(k.id);
			if (target == null || school.guardian(k.id, me.id) == null) {
				return fail(1019, "not a parent of this kid");
			}
			if (((Kid) target).mainParentId != me.id) {
				return fail(1020, "only the main parent may edit the kid");
			}
			partial = k;
		} else {
			target = me;
			partial = StandInServer.GSON.fromJson(json, User.class);
		}
		try {
			Object blank = partial.getClass().getDeclaredConstructor().newInstance();
			for (Field f : partial.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("id") || f.getName().equals("password")) {
					continue;
				}
				Object v = f.get(partial), d = f.get(blank);
				if (v != null && !v.equals(d)) {
					f.set(target, v);
				}
			}
		} catch (Exception e) {
			return fail(1, String.valueOf(e));
		}
		return ok(null);
	}
}
