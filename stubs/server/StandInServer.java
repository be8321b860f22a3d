// Stand-in for the app's server, which cannot be had: a small working replacement on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1 on a free port and started in-process by tests and the
// launcher. It answers /DistagonServer/<module>/<op> over the in-memory School, serves uploads,
// files, banner_client.php and the banner pages, and pushes through the chat SDK stand-in.
package server;

import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.NotificationMsg;
import com.ag.server.kg.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** Seed values. */
	public static final int SCHOOL_ID = 1;
	public static final String SCHOOL_NAME = "Sunflower Kindergarten";
	public static final long CLASS_ID = 101, CLUB_ID = 102, CHOIR_ID = 103;
	public static final long TEACHER_ID = 201, PRINCIPAL_ID = 202, NURSE_ID = 203;
	public static final long PARENT_ID = 301, PARENT2_ID = 302, GRANDPA_ID = 303;
	public static final long KID_ID = 401, KID2_ID = 402;
	public static final String PARENT_PHONE = "13800000001", PARENT2_PHONE = "13800000002",
			GRANDPA_PHONE = "13800000003", TEACHER_PHONE = "13900000001", PASSWORD = "123456";
	public static final int APP_VERSION = 1;

	/** The whole in-memory state; tests read and change it (locking this server while doing so). */
	public final School school;
	/** Every API path asked, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	static final Gson GSON = new Gson();
	private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().create();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final UserPaths userPaths;
	private final ChatPaths chatPaths;
	private final KgPaths kgPaths;
	private final CirclePaths circlePaths;
	private volatile int forcedCode;

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		school = new School(this);
		userPaths = new UserPaths(this);
		chatPaths = new ChatPaths(this);
		kgPaths = new KgPaths(this);
		circlePaths = new CirclePaths(this);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The next API request answers this session-end code (1126-1130) instead of its result. */
	public void forceSessionEnd(int code) {
		forcedCode = code;
	}


	/**
	 * A member (roleType 0 parent, 1 staff) writes to a class group chat (groupId > 0) or else to a
	 * parent in a private chat; stored and pushed to the other members.
	 */
	public synchronized MessageChat memberSends(long fromId, int fromRole, long groupId, long toParentId, String text) {
		return memberSends(fromId, fromRole, groupId, toParentId, text, 0, 0);
	}

	/** As above with a content type: 1 picture, 2 voice, 3 video, text then being an upload key. */
	public synchronized MessageChat memberSends(long fromId, int fromRole, long groupId, long toParentId, String text,
			int contentType, int length) {
		User f = school.user(fromId, fromRole);
		MessageChat m = new MessageChat();
		m.senderId = fromId;
		m.typeSender = fromRole;
		m.senderName = f.nickName;
		m.senderAvatar = f.avatar;
		m.type = groupId > 0 ? 1 : 0;
		m.group_id = groupId;
		if (groupId <= 0) {
			m.receiverIds = fromRole > 0 || fromId > toParentId ? "[[" + toParentId + ",0],[" + fromId + "," + fromRole
					+ "]]" : "[[" + fromId + "," + fromRole + "],[" + toParentId + ",0]]";
			m.prigroup_id = school.priGroupOf(m.receiverIds);
		}
		m.content = text;
		m.contentType = contentType;
		m.length = length;
		return chatPaths.store(m);
	}

	/** A staff member sends a notice to a parent account; stored and pushed. */
	public synchronized NotificationMsg postNotice(long staffId, long toParentId, String title, String content) {
		return kgPaths.notice(school.staff.get(staffId), toParentId, title, content, 0, 0);
	}

	/** A staff member leaves a home contact for a kid (voiceKey: a stored upload key or null). */
	public synchronized HomeContact postHomeContact(long staffId, long kidId, String content, String voiceKey, int length) {
		return kgPaths.homeContact(staffId, kidId, content, voiceKey, length);
	}

	/** A card reader marks a kid: mark 1 arrives, 0 leaves; stored and pushed to the kid's parents. */
	public synchronized Attendance recordAttendance(long kidId, int mark) {
		return kgPaths.attendance(kidId, mark, School.now());
	}

	/** A member posts a circle topic (pictures: comma-separated upload keys or null); its id. */
	public synchronized String postTopic(long accountId, int roleType, String content, String pictures) {
		return circlePaths.create(school.user(accountId, roleType), content, pictures, null, null, 0).id;
	}

	/** Another parent asks the given parent to be friends. */
	public synchronized void requestFriend(long fromParentId, long toParentId) {
		chatPaths.addFriend(fromParentId, toParentId, 0);
	}

	/**
	 * A system operation for a parent: -2 kid groups changed, -3 friends changed, -5 members of
	 * groupId changed, -6 kid info changed, -4 identity changed. Stored for the unread sync and
	 * pushed.
	 */
	public synchronized void systemOperation(long parentId, long messageId, long groupId) {
		chatPaths.operation(parentId, messageId, groupId);
	}

	/** Publishes a newer app version; checkVersionUpdate then offers it. */
	public synchronized void publishVersion(int versionCode, String notes, int installType) {
		userPaths.publish(versionCode, notes, installType);
	}

	/** Stores bytes under a key, as an upload would; its download address. */
	public String putFile(String key, byte[] bytes) {
		school.files.put(key, bytes);
		return url() + "/files/" + key;
	}


	/** Hands a PayLoad to the chat SDK stand-in when the account has registered chat credentials. */
	void push(User from, User to, int type, long messageId, long groupId, Object content) {
		if (to == null || to.easemobA == null || !school.chatAccounts.containsKey(to.easemobA)) {
			return;
		}
		JsonObject p = new JsonObject();
		p.addProperty("messageId", messageId);
		p.addProperty("type", type);
		p.addProperty("groupId", groupId);
		if (content != null) {
			p.add("content", GSON.toJsonTree(content));
		}
		String json = GSON.toJson(p);
		String fromName = from == null ? "admin" : from.easemobA;
		com.easemob.chat.EMChatManager.deliver(fromName, to.easemobA, json);
	}


	static final class Reply {
		int resultCode;
		String resultMessage;
		String data;

		Reply(int code, String message, String data) {
			resultCode = code;
			resultMessage = message;
			this.data = data;
		}
	}

	static Reply ok(Object payload) {
		return new Reply(0, "", payload == null ? null : payload instanceof String ? (String) payload : GSON.toJson(payload));
	}

	static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}

	/** A request body: a JSON object (or array) whose numbers may come as strings. */
	static final class Req {
		final JsonElement body;
		final JsonObject o;

		Req(JsonElement body) {
			this.body = body;
			o = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		}

		String s(String k) {
			JsonElement e = o.get(k);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		long l(String k) {
			String v = s(k);
			if (v == null || v.trim().isEmpty()) {
				return 0;
			}
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(v.trim());
				} catch (NumberFormatException e2) {
					return 0;
				}
			}
		}

		int i(String k) {
			return (int) l(k);
		}

	}


	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/DistagonServer/")) {
				api(ex, path.substring("/DistagonServer/".length()), new String(in, "UTF-8"));
			} else if (path.equals("/upload")) {
				upload(ex, in);
			} else if (path.startsWith("/files/")) {
				byte[] b = school.files.get(URLDecoder.decode(path.substring(7), "UTF-8"));
				send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
			} else if (path.equals("/banner_client.php")) {
				String q = ex.getRequestURI().getQuery();
				send(ex, 200, "application/json", kgPaths.banners(q == null ? "" : q).getBytes("UTF-8"));
			} else if (path.startsWith("/pages/")) {
				String page = school.pages.get(path.substring(7));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "" : page).getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path, String body) throws IOException {
		requests.add(path);
		int slash = path.indexOf('/');
		String module = slash < 0 ? path : path.substring(0, slash);
		String op = slash < 0 ? "" : path.substring(slash + 1);
		JsonElement json = body.trim().isEmpty() ? null : JsonParser.parseString(body);
		Req r = new Req(json);
		Reply reply;
		long date;
		int forced = forcedCode;
		if (forced != 0) {
			forcedCode = 0;
			date = School.now();
			reply = fail(forced, "session ended");
		} else {
			synchronized (this) {
				date = School.now();
				switch (module) {
				case "user":
				case "settings":
				case "thirdJar":
					reply = userPaths.handle(module + "/" + op, r);
					break;
				case "message":
				case "group":
				case "friend":
					reply = chatPaths.handle(module + "/" + op, r);
					break;
				case "service":
				case "attendance":
				case "kid":
				case "notify":
				case "homeContact":
					reply = kgPaths.handle(module + "/" + op, r);
					break;
				case "circle":
					reply = circlePaths.handle(op, r);
					break;
				default:
					reply = null;
				}
			}
		}
		if (reply == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		JsonObject env = new JsonObject();
		env.addProperty("resultCode", reply.resultCode);
		env.addProperty("resultMessage", reply.resultMessage);
		env.addProperty("serverDate", date);
		env.addProperty("data", reply.data);
		send(ex, 200, "application/json; charset=utf-8", ENVELOPE.toJson(env).getBytes("UTF-8"));
	}

	private void upload(HttpExchange ex, byte[] bytes) throws IOException {
		String hash = digest("SHA-1", bytes);
		String key = null;
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				if (kv.startsWith("key=") && kv.length() > 4) {
					key = URLDecoder.decode(kv.substring(4), "UTF-8");
				}
			}
		}
		if (key == null || key.isEmpty()) {
			key = hash;
		}
		school.files.put(key, bytes);
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("hash", hash);
		send(ex, 200, "application/json", GSON.toJson(o).getBytes("UTF-8"));
	}

	static String digest(String algorithm, byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(bytes));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
