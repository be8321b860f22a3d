// Stand-in server paths (see StandInServer): service/ (leave, delay, care and bus requests, week
// content), attendance/, kid/ (enrolment), notify/ and homeContact/, plus banner_client.php;
// notices, home contacts and attendance marks are pushed to the kid's parents.
package server;

import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.EnrollInfo;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.NotificationMsg;
import com.ag.server.kg.model.PayLoad;
import com.ag.server.kg.model.ServiceDes;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.WeekContent;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import static server.StandInServer.GSON;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

class KgPaths {

	static final int PAGE = 20;

	private final StandInServer server;
	private final School school;

	KgPaths(StandInServer server) {
		this.server = server;
		this.school = server.school;
	}

	Reply handle(String path, Req r) {
		long kidId = r.l("kidId"), cursor = r.l("id");
		boolean older = r.l("freshType") == 1;
		switch (path) {
		case "service/getGroupServicesByKidId": {
			List<ServiceDes> list = new ArrayList<ServiceDes>();
			for (ServiceDes s : school.services) {
				if (s.kid_id == kidId && s.createTime > r.l("lastUpdateTime")) {
					list.add(0, s);
				}
			}
			return ok(list);
		}
		case "service/createService": {
			Kid k = school.kids.get(kidId);
			long start = r.l("starttime"), end = r.l("endtime");
			int type = r.i("type");
			String content = r.s("content");
			if (k == null || content == null || content.trim().isEmpty() || start <= 0 || end < start) {
				return fail(1388, "kid, content and a time range needed");
			}
			for (ServiceDes s : school.services) {
				if (s.kid_id == kidId && s.type == type && s.starttime <= end && start <= s.endtime) {
					return fail(1024, "overlaps a request already made");
				}
			}
			ServiceDes s = new ServiceDes();
			s.id = school.nextId();
			s.kid_id = kidId;
			s.kid_name = k.name;
			s.gender = k.gender;
			s.avator = k.avatar;
			s.type = type;
			s.content = content;
			s.starttime = start;
			s.endtime = end;
			s.vacationType = r.i("vacationType");
			s.groups_id = r.l("groupId");
			s.createTime = School.now();
			school.services.add(s);
			return ok(String.valueOf(s.id));
		}
		case "service/getWeekContent":
			for (WeekContent w : school.weekContents) {
				long time = r.l("time");
				if (w.groups_id == r.l("groupId") && w.type == r.i("type") && w.startTime <= time && time <= w.endTime) {
					return ok(w);
				}
			}
			return fail(2024, "nothing for this week");
		case "attendance/getAttendanceRecordsByKidIdPage":
			// A refresh (freshType 0) with a time gets only the entries after it.
			return ok(page(school.attendance, a -> a.userId == kidId && (older || a.recordTime > r.l("lastUpdateTime")),
					a -> a.recordTime, older, r.l("lastUpdateTime")));
		case "attendance/createAttendanceRecord":
			for (JsonElement e : r.body.getAsJsonArray()) {
				Attendance a = GSON.fromJson(e, Attendance.class);
				attendance(a.userId, a.mark, a.recordTime > 0 ? a.recordTime : School.now());
			}
			return ok(null);
		case "kid/getEnrollInfoByAccountIdPage": {
			List<EnrollInfo> list = new ArrayList<EnrollInfo>();
			// A refresh (freshType 0) with an id gets only the enrolments after it.
			for (EnrollInfo e : page(school.enrollInfos, e -> e.schoolId == r.i("schoolId") && (older || e.id > cursor), e -> e.id,
					older, cursor)) {
				EnrollInfo c = GSON.fromJson(GSON.toJson(e), EnrollInfo.class);
				c.kidId = kidId;
				c.enrollStatus = school.applications.contains(kidId + ":" + e.id) ? 0 : -1;
				list.add(c);
			}
			return ok(list);
		}
		case "kid/applyEnroll":
		case "kid/cancelEnroll": {
			EnrollInfo e = null;
			for (EnrollInfo x : school.enrollInfos) {
				e = x.id == r.l("enrollInfoId") ? x : e;
			}
			Kid k = school.kids.get(kidId);
			if (e == null || k == null || school.guardian(kidId, r.l("accountId")) == null) {
				return fail(1019, "not a parent of this kid");
			}
			String key = kidId + ":" + e.id;
			Group g = school.groups.get(e.groupId);
			if (path.equals("kid/cancelEnroll")) {
				if (!school.applications.remove(key)) {
					return fail(2016, "no application to cancel");
				}
				for (int i = k.groups.size() - 1; i >= 0; i--) {
					if (k.groups.get(i).id == g.id) {
						k.groups.remove(i);
					}
				}
				return ok(null);
			}
			if (e.status >= 2) {
				return fail(2016, "enrolment has ended");
			}
			if (!school.applications.contains(key)) {
				school.applications.add(key);
				k.groups.add(g);
			}
			return ok(g);
		}
		case "notify/getNotificationsByUserIdPage":
			return ok(page(school.notices, n -> n.receiverId == r.l("accountId"), n -> n.id, older, cursor));
		case "homeContact/getHomeContactsByKidIdPage":
			return ok(page(school.homeContacts, h -> h.kid_id == kidId, h -> h.id, older, cursor));
		case "homeContact/createHomeContact": {
			long kid = kidId > 0 ? kidId : r.l("kid_id");
			long creator = r.l("createrId") > 0 ? r.l("createrId") : r.l("accountId");
			if (!school.kids.containsKey(kid)) {
				return fail(2022, "no such kid");
			}
			return ok(String.valueOf(homeContact(creator, kid, r.s("content"), r.s("resource"), r.i("length")).id));
		}
		default:
			return null;
		}
	}

	/**
	 * The newest page (20, newest first) of the rows kept; with older, only those whose key is
	 * below the cursor.
	 */
	static <T> List<T> page(List<T> all, Predicate<T> keep, ToLongFunction<T> key, boolean older, long cursor) {
		List<T> list = new ArrayList<T>();
		for (T x : all) {
			if (keep.test(x) && (!older || key.applyAsLong(x) < cursor)) {
				list.add(x);
			}
		}
		list.sort(Comparator.comparingLong(key).reversed());
		return new ArrayList<T>(list.subList(0, Math.min(PAGE, list.size())));
	}

	/** Banners of the school asked for ("kindergarten=<schoolId>"), as a JSON array. */
	String banners(String query) {
		List<School.Banner> list = new ArrayList<School.Banner>();
		synchronized (server) {
			for (School.Banner b : school.banners) {
				if (Arrays.asList(query.split("&")).contains("kindergarten=" + b.schoolId)) {
					list.add(b);
				}
			}
		}
		return GSON.toJson(list);
	}

	NotificationMsg notice(User from, long toParentId, String title, String content, int type, long enrollId) {
		NotificationMsg n = new NotificationMsg();
		n.id = school.nextId();
		n.receiverId = toParentId;
		n.createrId = from.id;
		n.senderName = from.nickName;
		n.title = title;
		n.content = content;
		n.type = type;
		n.enroll_id = enrollId;
		n.schoolId = StandInServer.SCHOOL_ID;
		n.createTime = School.now();
		school.notices.add(n);
		server.push(from, school.parents.get(toParentId), PayLoad.TYPE_NOTIFICATION, n.id, 0, n);
		return n;
	}

	HomeContact homeContact(long creatorId, long kidId, String content, String resource, int length) {
		HomeContact h = new HomeContact();
		h.id = school.nextId();
		h.kid_id = kidId;
		h.content = content;
		h.resource = resource;
		h.length = length;
		h.createrId = creatorId;
		h.createTime = School.now();
		school.homeContacts.add(h);
		User from = school.staff.get(creatorId);
		for (User p : school.parentsOf(kidId)) {
			server.push(from, p, PayLoad.TYPE_HOMECONTACT, h.id, 0, h);
		}
		return h;
	}

	Attendance attendance(long kidId, int mark, long time) {
		Kid k = school.kids.get(kidId);
		Attendance a = new Attendance();
		a.id = school.nextId();
		a.userId = kidId;
		a.userType = 0;
		a.mark = mark;
		a.userName = k == null ? null : k.name;
		a.recordTime = time;
		a.recordDate = School.dayStart(time);
		a.createTime = School.now();
		if (k != null && k.groups != null && !k.groups.isEmpty()) {
			a.groups_id = k.groups.get(0).id;
			a.groupsName = k.groups.get(0).name;
		}
		school.attendance.add(a);
		for (User p : school.parentsOf(kidId)) {
			server.push(null, p, PayLoad.TYPE_ATTENDANCE, a.id, a.groups_id, a);
		}
		return a;
	}
}
