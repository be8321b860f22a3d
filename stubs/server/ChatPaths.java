// Stand-in server paths (see StandInServer): message/ (send, group and private chats, unread
// sync), group/ (members) and friend/ (requests, friends); stored messages are pushed to their
// receivers through the chat SDK stand-in.
package server;

import com.ag.server.kg.model.Friends;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.PayLoad;
import com.ag.server.kg.model.User;

import java.util.ArrayList;
import java.util.List;

import server.School.FriendLink;
import server.StandInServer.Reply;
import server.StandInServer.Req;

import static server.StandInServer.GSON;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

class ChatPaths {

	private final StandInServer server;
	private final School school;

	ChatPaths(StandInServer server) {
		this.server = server;
		this.school = server.school;
	}

	Reply handle(String path, Req r) {
		long me = r.l("accountId"), last = r.l("lastUpdateTime");
		List<MessageChat> list = new ArrayList<MessageChat>();
		switch (path) {
		case "message/sendMessage": {
			MessageChat m = GSON.fromJson(r.body, MessageChat.class);
			User sender = m == null ? null : school.user(m.senderId, m.typeSender);
			if (sender == null || m.content == null || m.content.trim().isEmpty()) {
				return fail(1388, "no sender or no content");
			}
			if (m.type == 1 && !school.membersOf(m.group_id).contains(sender)) {
				return fail(1019, "not a member of this group");
			}
			if (m.type != 1 && (m.prigroup_id == null || m.prigroup_id.isEmpty())) {
				m.prigroup_id = school.priGroupOf(m.receiverIds);
			}
			return ok(store(m));
		}
		case "message/getMessagesByGroupId":
		case "message/getAllGroupMessagesByAccountId":
		case "message/getNewMessagesByAccountId": {
			User u = school.parents.get(me);
			List<Long> groups = school.groupsOfParent(me);
			String pri = r.s("prigroup_id");
			for (MessageChat m : school.messages) {
				boolean keep = path.contains("All") ? m.type == 1 && groups.contains(m.group_id)
						: path.endsWith("GroupId") && r.i("type") == 1 ? m.type == 1 && m.group_id == r.l("groupId")
						: m.type != 1 && (pri == null || pri.equals(m.prigroup_id)) && participates(u, m.prigroup_id);
				if (keep && m.createTime > last) {
					list.add(m);
				}
			}
			return ok(list);
		}
		case "group/getUsersByGroupId": {
			long gid = r.l("groupId");
			if (!school.groups.containsKey(gid)) {
				return fail(2025, "no such group");
			}
			GroupMember gm = new GroupMember();
			gm.groupId = gid;
			gm.staffList = new ArrayList<User>();
			for (User s : school.staffIn(gid)) {
				gm.staffList.add(School.pub(s));
			}
			gm.kidList = school.kidsIn(gid);
			return ok(gm);
		}
		case "friend/getFriends": {
			List<Friends> friends = new ArrayList<Friends>();
			for (FriendLink l : school.friendLinks) {
				User f = school.user(l.friend, l.friendRole);
				if (l.owner == me && l.time > last && f != null) {
					Friends fr = new Friends();
					fr.friendId = l.friend;
					fr.status = l.status;
					fr.typeFriend = l.friendRole;
					fr.friend = School.pub(f);
					friends.add(fr);
				}
			}
			return ok(friends);
		}
		case "friend/addFriend": {
			String state = addFriend(me, r.l("friendId"), r.i("typeFriend"));
			return state == null ? fail(1018, "no such account") : ok(state);
		}
		case "friend/agreeFriend": {
			FriendLink mine = link(me, r.l("friendId"), r.i("typeFriend"));
			if (mine == null || mine.status != 2) {
				return fail(1, "no request from this account");
			}
			befriend(me, mine.friend, mine.friendRole);
			return ok(null);
		}
		case "friend/deleteFriend": {
			school.friendLinks.remove(link(me, r.l("friendId"), r.i("typeFriend")));
			if (r.i("typeFriend") == 0) {
				school.friendLinks.remove(link(r.l("friendId"), me, 0));
			}
			return ok(null);
		}
		default:
			return null;
		}
	}

	/** Stores a message with a server id and time and pushes it to every receiver but the sender. */
	MessageChat store(MessageChat m) {
		m.id = school.nextId();
		m.createTime = School.now();
		m.status = 0;
		m.isSelf = false;
		m.uploadSuccess = true;
		m._id = 0;
		school.messages.add(m);
		User sender = school.user(m.senderId, m.typeSender);
		List<User> to = new ArrayList<User>();
		if (m.type == 1) {
			to.addAll(school.membersOf(m.group_id));
		} else {
			for (long[] p : School.pairs(m.receiverIds)) {
				User u = p.length < 2 ? null : p[1] < 0 ? school.staff.get(StandInServer.PRINCIPAL_ID) : school.user(p[0], (int) p[1]);
				if (u != null && !to.contains(u)) {
					to.add(u);
				}
			}
		}
		for (User u : to) {
			if (!u.equals(sender)) {
				server.push(sender, u, PayLoad.TYPE_NORMAL, m.id, m.group_id, m);
			}
		}
		return m;
	}

	/** Whether the parent is among a private chat's receivers or has written into it. */
	private boolean participates(User u, String prigroup) {
		if (u == null || prigroup == null) {
			return false;
		}
		for (MessageChat m : school.messages) {
			if (prigroup.equals(m.prigroup_id)) {
				if (m.senderId == u.id && m.typeSender == 0) {
					return true;
				}
				for (long[] p : School.pairs(m.receiverIds)) {
					if (p.length > 1 && p[0] == u.id && p[1] == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private FriendLink link(long owner, long friend, int friendRole) {
		for (FriendLink l : school.friendLinks) {
			if (l.owner == owner && l.friend == friend && l.friendRole == friendRole) {
				return l;
			}
		}
		return null;
	}

	private FriendLink put(long owner, long friend, int friendRole, int status) {
		FriendLink l = link(owner, friend, friendRole);
		if (l == null) {
			l = new FriendLink();
			l.owner = owner;
			l.friend = friend;
			l.friendRole = friendRole;
			school.friendLinks.add(l);
		}
		l.status = status;
		l.time = School.now();
		return l;
	}

	/**
	 * A parent asks another account: "0" when they are friends now (the other had asked, or is
	 * staff, who take every parent), "1" when the request waits; null for an unknown account.
	 */
	String addFriend(long owner, long friend, int friendRole) {
		if (school.user(friend, friendRole) == null || school.parents.get(owner) == null) {
			return null;
		}
		FriendLink mine = link(owner, friend, friendRole);
		if (mine != null && mine.status == 0) {
			return "0";
		}
		if (friendRole != 0 || mine != null && mine.status == 2) {
			befriend(owner, friend, friendRole);
			return "0";
		}
		put(owner, friend, 0, 1);
		put(friend, owner, 0, 2);
		operation(friend, -3, 0);
		return "1";
	}

	private void befriend(long owner, long friend, int friendRole) {
		put(owner, friend, friendRole, 0);
		if (friendRole == 0) {
			put(friend, owner, 0, 0);
			operation(friend, -3, 0);
		}
	}

	/** A system operation for a parent; -2, -5 and -6 are also kept for the unread sync. */
	void operation(long parentId, long messageId, long groupId) {
		User p = school.parents.get(parentId);
		if (p == null) {
			return;
		}
		if (messageId == -2 || messageId == -5 || messageId == -6) {
			MessageChat m = new MessageChat();
			m.id = school.nextId();
			m.createTime = School.now();
			m.prigroup_id = String.valueOf(messageId);
			m.receiverIds = "[[" + parentId + ",0]]";
			m.content = String.valueOf(groupId);
			school.messages.add(m);
		}
		server.push(null, p, PayLoad.TYPE_SYSTEM_NOTIFY, messageId, groupId, null);
	}
}
