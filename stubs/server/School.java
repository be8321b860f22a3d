// In-memory state of the stand-in server (see StandInServer), seeded with a small school: one
// kindergarten, a class with its teacher, a principal and a nurse, two parents with a kid each in
// that class and a grandparent guardian, plus notices, home contacts, attendance, services, week
// content, enrolments, topics, banners and files.
package server;

import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.EnrollInfo;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.NotificationMsg;
import com.ag.server.kg.model.PushSettings;
import com.ag.server.kg.model.ServiceDes;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.WeekContent;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static server.StandInServer.*;

public class School {

	/** Friendship seen from owner: status 0 friends, 1 waiting for friend, 2 friend asks owner. */
	public static class FriendLink {
		public long owner, friend, time;
		public int friendRole, status;
	}

	/** Field names as com.ag.server.kg.model.Topic / Praise / Reply read them. */
	public static class TopicRec {
		public String id, content, title, url;
		public User account;
		public int type, shield;
		public long createtime;
		public List<String> pictureList = new ArrayList<String>();
		public List<PraiseRec> praises = new ArrayList<PraiseRec>();
		public List<ReplyRec> replys = new ArrayList<ReplyRec>();
	}

	public static class PraiseRec {
		public String id, nickname;
		public long accountid, createtime;
		public int roleType;
	}

	public static class ReplyRec {
		public String id, nickname, content;
		public long accountid, createtime;
		public int roleType;
	}

	public static class Banner {
		public String title, img, url;
		public transient int schoolId;
	}

	public final Map<Long, User> parents = new LinkedHashMap<Long, User>();
	public final Map<Long, User> staff = new LinkedHashMap<Long, User>();
	public final Map<Long, Kid> kids = new LinkedHashMap<Long, Kid>();
	public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	/** groupId -> ids of its staff. */
	public final Map<Long, List<Long>> groupStaff = new HashMap<Long, List<Long>>();
	/** {kidId, parentId, relation}; the kid's mainParentId marks the main guardian. */
	public final List<long[]> guardians = new ArrayList<long[]>();
	public final List<MessageChat> messages = new ArrayList<MessageChat>();
	public final List<FriendLink> friendLinks = new ArrayList<FriendLink>();
	public final List<NotificationMsg> notices = new ArrayList<NotificationMsg>();
	public final List<HomeContact> homeContacts = new ArrayList<HomeContact>();
	public final List<Attendance> attendance = new ArrayList<Attendance>();
	public final List<ServiceDes> services = new ArrayList<ServiceDes>();
	public final List<WeekContent> weekContents = new ArrayList<WeekContent>();
	public final List<EnrollInfo> enrollInfos = new ArrayList<EnrollInfo>();
	/** "kidId:enrollInfoId" of the applications made. */
	public final List<String> applications = new ArrayList<String>();
	public final List<TopicRec> topics = new ArrayList<TopicRec>();
	/** {shielder, shielded account, its roleType}. */
	public final List<long[]> shields = new ArrayList<long[]>();
	public final List<PushSettings> pushSettings = new ArrayList<PushSettings>();
	/** {accountId, phoneNumber, content}. */
	public final List<String[]> feedback = new ArrayList<String[]>();
	public final List<Banner> banners = new ArrayList<Banner>();
	/** phone -> last verification code sent. */
	public final Map<String, String> vcodes = new HashMap<String, String>();
	/** chat user name -> password, as registered through user/registEasemob. */
	public final Map<String, String> chatAccounts = new HashMap<String, String>();
	/** Accounts logged in, as "id:deviceId". */
	public final List<String> sessions = new ArrayList<String>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Map<String, String> pages = new ConcurrentHashMap<String, String>();

	private static long lastTime;
	private long lastId = 1000;

	public static synchronized long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	public long nextId() {
		return ++lastId;
	}

	// ---------------------------------------------------------------- lookups

	public User user(long id, int roleType) {
		return roleType == 0 ? parents.get(id) : staff.get(id);
	}

	public User parentByPhone(String phone) {
		for (User u : parents.values()) {
			if (u.phoneNumber != null && u.phoneNumber.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A copy fit to send: no password, chat password or code. */
	public static User pub(User u) {
		User c = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(u), User.class);
		c.password = null;
		c.easemobP = null;
		c.verificationCode = null;
		return c;
	}

	public long[] guardian(long kidId, long parentId) {
		for (long[] g : guardians) {
			if (g[0] == kidId && g[1] == parentId) {
				return g;
			}
		}
		return null;
	}

	public List<User> parentsOf(long kidId) {
		List<User> list = new ArrayList<User>();
		for (long[] g : guardians) {
			if (g[0] == kidId && parents.containsKey(g[1])) {
				list.add(parents.get(g[1]));
			}
		}
		return list;
	}

	/** The parent's kids, each a copy carrying the parent's relation and the kid's groups. */
	public List<Kid> kidsOf(long parentId) {
		List<Kid> list = new ArrayList<Kid>();
		for (long[] g : guardians) {
			if (g[1] == parentId && kids.containsKey(g[0])) {
				Kid k = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(kids.get(g[0])), Kid.class);
				k.relation = (int) g[2];
				list.add(k);
			}
		}
		return list;
	}

	public boolean inGroup(Kid kid, long groupId) {
		if (kid.groups != null) {
			for (Group g : kid.groups) {
				if (g.id == groupId) {
					return true;
				}
			}
		}
		return false;
	}

	public List<Kid> kidsIn(long groupId) {
		List<Kid> list = new ArrayList<Kid>();
		for (Kid k : kids.values()) {
			if (inGroup(k, groupId)) {
				list.add(k);
			}
		}
		return list;
	}

	public List<User> staffIn(long groupId) {
		List<User> list = new ArrayList<User>();
		List<Long> ids = groupStaff.get(groupId);
		if (ids != null) {
			for (Long id : ids) {
				list.add(staff.get(id));
			}
		}
		return list;
	}

	/** Parents of the group's kids and its staff. */
	public List<User> membersOf(long groupId) {
		List<User> list = new ArrayList<User>(staffIn(groupId));
		for (Kid k : kidsIn(groupId)) {
			for (User p : parentsOf(k.id)) {
				if (!list.contains(p)) {
					list.add(p);
				}
			}
		}
		return list;
	}

	/** Ids of the groups of the parent's kids. */
	public List<Long> groupsOfParent(long parentId) {
		List<Long> ids = new ArrayList<Long>();
		for (Kid k : kidsOf(parentId)) {
			if (k.groups != null) {
				for (Group g : k.groups) {
					if (!ids.contains(g.id)) {
						ids.add(g.id);
					}
				}
			}
		}
		return ids;
	}

	/** The {id, roleType} pairs of a receiverIds text such as "[[5,0],[9,1]]". */
	public static List<long[]> pairs(String receiverIds) {
		List<long[]> list = new ArrayList<long[]>();
		if (receiverIds != null) {
			try {
				for (long[] p : StandInServer.GSON.fromJson(receiverIds, long[][].class)) {
					list.add(p);
				}
			} catch (RuntimeException e) {
				// not a pair list: no receivers
			}
		}
		return list;
	}

	private static boolean samePairs(String a, String b) {
		List<String> x = new ArrayList<String>(), y = new ArrayList<String>();
		for (long[] p : pairs(a)) {
			x.add(Arrays.toString(p));
		}
		for (long[] p : pairs(b)) {
			y.add(Arrays.toString(p));
		}
		return !x.isEmpty() && x.containsAll(y) && y.containsAll(x);
	}

	/** The private group already used by these receivers, or a new id. */
	public String priGroupOf(String receiverIds) {
		for (MessageChat m : messages) {
			if (m.type != 1 && m.prigroup_id != null && !m.prigroup_id.startsWith("-") && samePairs(m.receiverIds, receiverIds)) {
				return m.prigroup_id;
			}
		}
		return UUID.randomUUID().toString() + "0";
	}

	// ---------------------------------------------------------------- seed

	School(StandInServer server) {
		long t = now(), day = 24L * 3600 * 1000, today = dayStart(t);
		Group cls = group(CLASS_ID, "Sun Class", 1, t);
		group(CLUB_ID, "Art Club", 2, t);
		group(CHOIR_ID, "Choir", 2, t);
		User teacher = account(staff, TEACHER_ID, 1, "Ms. Li", TEACHER_PHONE, PASSWORD, 0);
		User principal = account(staff, PRINCIPAL_ID, 1, "Mr. Wang", "13900000002", PASSWORD, 1);
		account(staff, NURSE_ID, 1, "Nurse Zhao", "13900000003", PASSWORD, 0);
		groupStaff.put(CLASS_ID, new ArrayList<Long>(Arrays.asList(TEACHER_ID, NURSE_ID)));
		groupStaff.put(CLUB_ID, new ArrayList<Long>(Arrays.asList(TEACHER_ID)));
		groupStaff.put(CHOIR_ID, new ArrayList<Long>(Arrays.asList(PRINCIPAL_ID)));
		account(parents, PARENT_ID, 0, "Tom's mum", PARENT_PHONE, PASSWORD, 0);
		account(parents, PARENT2_ID, 0, "Amy's dad", PARENT2_PHONE, PASSWORD, 1);
		account(parents, GRANDPA_ID, 0, "Tom's grandpa", GRANDPA_PHONE, PASSWORD, 1);
		kid(KID_ID, "Tom", 1, PARENT_ID, cls);
		kid(KID2_ID, "Amy", 0, PARENT2_ID, cls);
		guardians.add(new long[] { KID_ID, PARENT_ID, 0 });
		guardians.add(new long[] { KID_ID, GRANDPA_ID, 2 });
		guardians.add(new long[] { KID2_ID, PARENT2_ID, 1 });
		for (long[] f : new long[][] { { PARENT_ID, PARENT2_ID }, { PARENT2_ID, PARENT_ID } }) {
			FriendLink l = new FriendLink();
			l.owner = f[0];
			l.friend = f[1];
			l.time = t;
			friendLinks.add(l);
		}
		for (int i = 1; i <= 3; i++) {
			NotificationMsg n = new NotificationMsg();
			n.id = nextId();
			n.receiverId = PARENT_ID;
			n.createrId = TEACHER_ID;
			n.senderName = teacher.nickName;
			n.createTime = t - (4 - i) * day;
			n.title = "Notice " + i;
			n.content = i == 3 ? "Parents' meeting on Friday at 4 pm." : "Please bring a water bottle, day " + i + ".";
			n.schoolId = SCHOOL_ID;
			notices.add(n);
		}
		byte[] voice = new byte[1606];
		System.arraycopy("#!AMR\n".getBytes(), 0, voice, 0, 6);
		files.put("voice-welcome.amr", voice);
		String[][] contacts = { { "Tom ate all his lunch today.", null }, { "A song Tom learnt today.", "voice-welcome.amr" } };
		for (int i = 0; i < 2; i++) {
			HomeContact h = new HomeContact();
			h.id = nextId();
			h.kid_id = KID_ID;
			h.createrId = TEACHER_ID;
			h.content = contacts[i][0];
			h.resource = contacts[i][1];
			h.length = i * 2;
			h.createTime = t - (2 - i) * day;
			homeContacts.add(h);
		}
		for (int d = 12; d >= 1; d--) {
			for (int mark = 1; mark >= 0; mark--) {
				Attendance a = new Attendance();
				a.id = nextId();
				a.userId = KID_ID;
				a.userName = "Tom";
				a.mark = mark;
				a.groups_id = CLASS_ID;
				a.groupsName = cls.name;
				a.recordDate = today - d * day;
				a.recordTime = a.createTime = a.recordDate + (mark == 1 ? 8 : 17) * 3600 * 1000L;
				attendance.add(a);
			}
		}
		ServiceDes leave = new ServiceDes();
		leave.id = nextId();
		leave.kid_id = KID_ID;
		leave.kid_name = "Tom";
		leave.type = 2;
		leave.vacationType = 1;
		leave.content = "Doctor's appointment";
		leave.starttime = today - 10 * day;
		leave.endtime = today - 9 * day - 1;
		leave.groups_id = CLASS_ID;
		leave.createTime = t - 11 * day;
		services.add(leave);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		String[] lessons = { "Painting", "Music", "Numbers", "Story time", "English", "Crafts", "Science", "Songs", "Reading", "Dance" };
		String[] breakfast = { "Milk and eggs", "Porridge", "Noodles", "Steamed buns", "Soy milk and bread" };
		List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>(), recipes = new ArrayList<Map<String, Object>>();
		for (int w = 1; w <= 5; w++) {
			List<Map<String, String>> day2 = new ArrayList<Map<String, String>>();
			for (int k = 0; k < 2; k++) {
				Map<String, String> lesson = new LinkedHashMap<String, String>();
				lesson.put("courseName", lessons[2 * w - 2 + k]);
				lesson.put("startTime", (9 + k) + ":00");
				lesson.put("endTime", (9 + k) + ":40");
				day2.add(lesson);
			}
			courses.add(entry("courses", w, day2));
			recipes.add(entry("breakfast", w, Arrays.asList(breakfast[w - 1])));
		}
		weekContent(0, courses, c.getTimeInMillis(), day);
		weekContent(1, recipes, c.getTimeInMillis(), day);

		enroll(CLUB_ID, "Art Club opens", "Drawing and clay every Wednesday afternoon.", 1, t);
		enroll(CHOIR_ID, "Choir (closed)", "The choir is full this term.", 2, t - day);

		files.put("topic-red.png", png(64, 64, new Color(0xE53935)));
		files.put("topic-blue.png", png(64, 64, new Color(0x1E88E5)));
		files.put("official-green.png", png(64, 64, new Color(0x43A047)));
		TopicRec official = new TopicRec();
		official.id = String.valueOf(nextId());
		official.account = pub(principal);
		official.type = 1;
		official.title = "Welcome to the new term";
		official.content = "What is new at " + SCHOOL_NAME + " this term.";
		official.url = server.url() + "/pages/term.html";
		official.pictureList.add("official-green.png");
		official.createtime = t - 3 * day;
		page("term.html", official.title, official.content);
		TopicRec post = new TopicRec();
		post.id = String.valueOf(nextId());
		post.account = pub(parents.get(PARENT2_ID));
		post.content = "Amy's first painting!";
		post.pictureList.addAll(Arrays.asList("topic-red.png", "topic-blue.png"));
		post.createtime = t - day;
		topics.addAll(Arrays.asList(post, official));

		String[] titles = { "Open day", "Summer camp", "Healthy snacks" };
		int[] colours = { 0xFB8C00, 0x8E24AA, 0x00897B };
		for (int i = 0; i < titles.length; i++) {
			Banner bn = new Banner();
			bn.title = titles[i];
			bn.schoolId = SCHOOL_ID;
			files.put("banner" + i + ".png", png(320, 120, new Color(colours[i])));
			bn.img = server.url() + "/files/banner" + i + ".png";
			bn.url = server.url() + "/pages/banner" + i + ".html";
			page("banner" + i + ".html", titles[i], titles[i] + " at " + SCHOOL_NAME + ".");
			banners.add(bn);
		}
	}

	private static Map<String, Object> entry(String key, int week, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("week", week);
		m.put(key, value);
		return m;
	}

	static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private Group group(long id, String name, int type, long t) {
		Group g = new Group();
		g.id = id;
		g.name = name;
		g.type = type;
		g.status = 1;
		g.mainTeacherId = TEACHER_ID;
		g.createTime = t;
		g.startDate = t - 90L * 24 * 3600 * 1000;
		g.endDate = t + 270L * 24 * 3600 * 1000;
		g.schoolId = SCHOOL_ID;
		g.schoolName = SCHOOL_NAME;
		g.schoolType = 0;
		g.schoolModules = new int[] { 1, 1, 1, 1, 1, 1, 1, 1 };
		groups.put(id, g);
		return g;
	}

	/** A new account; parents (roleType 0) get their four push settings, all on. */
	User account(Map<Long, User> into, long id, int roleType, String nick, String phone, String password, int gender) {
		User u = new User();
		u.id = id;
		u.roleType = roleType;
		u.nickName = u.name = nick;
		u.phoneNumber = phone;
		u.password = password;
		u.jobTitle = roleType == 0 ? "parent" : "teacher";
		u.gender = gender;
		u.easemobA = (roleType == 0 ? "kgp" : "kgs") + id;
		u.easemobP = Long.toHexString(id * 2654435761L + 977);
		into.put(id, u);
		for (int type : roleType == 0 ? new int[] { 0, 2, 5, 3 } : new int[0]) {
			PushSettings p = new PushSettings();
			p.id = nextId();
			p.accountId = id;
			p.type = type;
			pushSettings.add(p);
		}
		return u;
	}

	private void kid(long id, String name, int gender, long mainParent, Group g) {
		Kid k = new Kid();
		k.id = id;
		k.name = k.nickName = name;
		k.gender = gender;
		k.mainParentId = mainParent;
		k.birthDate = now() - 4L * 365 * 24 * 3600 * 1000;
		k.enrollTime = g.startDate;
		k.groups = new ArrayList<Group>(Arrays.asList(g));
		kids.put(id, k);
	}

	private void weekContent(int type, Object content, long monday, long day) {
		WeekContent w = new WeekContent();
		w.id = nextId();
		w.type = type;
		w.content = StandInServer.GSON.toJson(content);
		w.startTime = monday;
		w.endTime = monday + 7 * day - 1;
		w.groups_id = CLASS_ID;
		weekContents.add(w);
	}

	private void enroll(long groupId, String title, String content, int status, long t) {
		EnrollInfo e = new EnrollInfo();
		e.id = nextId();
		e.groupId = groupId;
		e.title = title;
		e.content = content;
		e.status = status;
		e.createTime = t;
		e.enrollTime = t + 7L * 24 * 3600 * 1000;
		e.schoolId = SCHOOL_ID;
		e.creatorName = "Mr. Wang";
		e.group = groups.get(groupId);
		enrollInfos.add(e);
	}

	public void page(String name, String title, String text) {
		pages.put(name, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>");
	}

	static byte[] png(int w, int h, Color colour) {
		try {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(colour);
			g.fillRect(0, 0, w, h);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] apk(int versionCode) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + versionCode + "\n").getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
