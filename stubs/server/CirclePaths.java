// Stand-in server paths (see StandInServer): circle/ topics (paged by createtime, 20 a page,
// user and official topics), praises, replies and shields, over School.topics.
package server;

import com.ag.server.kg.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.School.PraiseRec;
import server.School.ReplyRec;
import server.School.TopicRec;
import server.StandInServer.Reply;
import server.StandInServer.Req;

import static server.StandInServer.GSON;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

class CirclePaths {

	private final School school;

	CirclePaths(StandInServer server) {
		this.school = server.school;
	}

	Reply handle(String op, Req r) {
		User me = school.user(r.l("accountid"), r.i("roleType"));
		TopicRec topic = null;
		for (TopicRec t : school.topics) {
			topic = t.id.equals(r.s("topicid")) ? t : topic;
		}
		if (op.equals("topic/list")) {
			long cursor = r.l("createtime");
			List<TopicRec> page = new ArrayList<TopicRec>();
			for (TopicRec t : KgPaths.page(school.topics, t -> true, t -> t.createtime, cursor > 0, cursor)) {
				TopicRec c = GSON.fromJson(GSON.toJson(t), TopicRec.class);
				for (long[] s : school.shields) {
					c.shield |= s[0] == r.l("accountid") && s[1] == t.account.id && s[2] == t.account.roleType ? 1 : 0;
				}
				page.add(c);
			}
			return ok(page);
		}
		if (op.equals("topic/create")) {
			String content = r.s("content"), picture = r.s("picture");
			if (me == null) {
				return fail(1018, "unknown account");
			}
			if ((content == null || content.trim().isEmpty()) && (picture == null || picture.isEmpty())) {
				return fail(1388, "empty topic");
			}
			return ok(create(me, content, picture, null, null, 0).id);
		}
		if (op.equals("shield/create") || op.equals("shield/remove")) {
			long shielder = r.l("shielder");
			long[] found = null;
			for (long[] s : school.shields) {
				found = topic != null && s[0] == shielder && s[1] == topic.account.id && s[2] == topic.account.roleType ? s : found;
			}
			if (topic == null) {
				return fail(2025, "no such topic");
			}
			if (op.equals("shield/create") && found == null) {
				school.shields.add(new long[] { shielder, topic.account.id, topic.account.roleType });
			} else if (op.equals("shield/remove")) {
				school.shields.remove(found);
			}
			return ok(null);
		}
		if (topic == null) {
			return op.startsWith("topic/") || op.startsWith("praise/") || op.startsWith("reply/") ? fail(2025, "no such topic") : null;
		}
		switch (op) {
		case "topic/remove":
			school.topics.remove(topic);
			return ok(null);
		case "praise/create": {
			if (me == null) {
				return fail(1018, "unknown account");
			}
			for (PraiseRec p : topic.praises) {
				if (p.accountid == me.id && p.roleType == me.roleType) {
					return ok(p);
				}
			}
			PraiseRec p = new PraiseRec();
			p.id = String.valueOf(school.nextId());
			p.accountid = me.id;
			p.roleType = me.roleType;
			p.nickname = me.nickName;
			p.createtime = School.now();
			topic.praises.add(p);
			return ok(p);
		}
		case "praise/remove":
			for (PraiseRec p : topic.praises) {
				if (p.id.equals(r.s("praiseid"))) {
					topic.praises.remove(p);
					return ok(null);
				}
			}
			return fail(2025, "no such praise");
		case "reply/create": {
			String content = r.s("content");
			if (me == null || content == null || content.trim().isEmpty()) {
				return fail(1388, "empty reply");
			}
			ReplyRec p = new ReplyRec();
			p.id = String.valueOf(school.nextId());
			p.accountid = me.id;
			p.roleType = me.roleType;
			p.nickname = me.nickName != null ? me.nickName : me.phoneNumber;
			p.content = content;
			p.createtime = School.now();
			topic.replys.add(p);
			return ok(p);
		}
		case "reply/remove":
			for (ReplyRec p : topic.replys) {
				if (p.id.equals(r.s("replyid"))) {
					topic.replys.remove(p);
					return ok(null);
				}
			}
			return fail(2025, "no such reply");
		default:
			return null;
		}
	}

	/** A new topic, newest first; type 0 user, 1 official (with a title and a page address). */
	TopicRec create(User author, String content, String pictures, String title, String url, int type) {
		TopicRec t = new TopicRec();
		t.id = String.valueOf(school.nextId());
		t.account = School.pub(author);
		t.content = content;
		t.title = title;
		t.url = url;
		t.type = type;
		t.createtime = School.now();
		if (pictures != null && !pictures.trim().isEmpty()) {
			t.pictureList.addAll(Arrays.asList(pictures.split(",")));
		}
		school.topics.add(0, t);
		return t;
	}
}
