/*
 * Wraps the circle feature's server calls: listing, creating and removing topics, and creating and
 * removing replies, praises and shields. Each method puts its arguments into a map under the
 * server's field names and adds roleType from AppConfig.getOppositeClientType. It then serialises
 * the map with JsonUtils and passes the body, path, result holder and type token to the inherited
 * request helper along with the caller's callback. Calls that return data (the topic list, a
 * reply, a praise) pass a TypeToken for that type. The rest use a String result and pass null for
 * the token. No state is kept between calls.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Praise;
import com.ag.server.kg.model.Reply;
import com.ag.server.kg.model.Topic;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleService extends ZBaseService {

	// ====================topic===========================
	public static void getTopicList(Context context, long accountId, long timeStamp, ICallBack<List<Topic>> callback) {

		ClassLogger.logStart(FriendService.class, "getTopicList");
		ZResult<List<Topic>> result = new ZResult<List<Topic>>();
		// The anonymous subclass keeps the generic List<Topic> type past erasure so it can be read
		// at run time.
		TypeToken<List<Topic>> t = new TypeToken<List<Topic>>() {
		};

		// An Object-valued map keeps accountId and timeStamp as boxed longs rather than text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountid", accountId);
		params.put("createtime", timeStamp);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/topic/list", result, t, callback);
	}

	public static void createTopic(Context context, long accountId, String content, String picture, ICallBack<String> callback) {

		ClassLogger.logStart(FriendService.class, "createTopic");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountid", accountId);
		params.put("content", content);
		// The picture is put as given, so a null picture still adds the key to the map with a null
		// value.
		params.put("picture", picture);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		// The null token goes with a String result, since creation returns no typed object here.
		request(context, json, "/DistagonServer/circle/topic/create", result, null, callback);

	}

	public static void removeTopic(Context context, String topicId, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "removeTopic");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		// Only the topic id identifies what to remove; no account id is sent.
		params.put("topicid", topicId);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/topic/remove", result, null, callback);
	}

	// ====================reply===========================
	public static void createReply(Context context, String topicId, String content, long accountId, ICallBack<Reply> callback) {
		ClassLogger.logStart(FriendService.class, "createReply");
		ZResult<Reply> result = new ZResult<Reply>();
		// This token lets the response be read as a single Reply rather than a list.
		TypeToken<Reply> t = new TypeToken<Reply>() {
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		params.put("content", content);
		params.put("accountid", accountId);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/reply/create", result, t, callback);
	}

	public static void removeReply(Context context, String topicId, String replyId, ICallBack<String> callback) {

		ClassLogger.logStart(FriendService.class, "removeReply");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		// Removing a reply needs both the parent topic id and the reply id.
		params.put("replyid", replyId);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/reply/remove", result, null, callback);
	}

	// ====================praise==========================
	public static void createPraise(Context context, String topicId, long accountId, ICallBack<Praise> callback) {

		ClassLogger.logStart(FriendService.class, "createPraise");
		ZResult<Praise> result = new ZResult<Praise>();
		// The token is for a single Praise object, not a list.
		TypeToken<Praise> t = new TypeToken<Praise>() {
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		params.put("accountid", accountId);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/praise/create", result, t, callback);
	}

	public static void removePraise(Context context, String topicId, String praiseId, ICallBack<String> callback) {

		ClassLogger.logStart(FriendService.class, "removePraise");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		// As with replies, removal is keyed by the parent topic id plus the praise id.
		params.put("praiseid", praiseId);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/praise/remove", result, null, callback);
	}

	// ====================shield==========================
	public static void createShield(Context context, String topicId, long accountId, int accountType, long shielder, ICallBack<String> callback) {

		ClassLogger.logStart(FriendService.class, "createShield");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		params.put("accountid", accountId);
		// accountType is an int, boxed as an Integer, while the two ids around it stay longs.
		params.put("accounttype", accountType);
		params.put("shielder", shielder);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/shield/create", result, null, callback);
	}

	public static void removeShield(Context context, String topicId, long shielder, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "removeShield");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicId);
		// Removal is keyed by topic and shielder only, without the accountId and accountType sent
		// when the shield was created.
		params.put("shielder", shielder);
		params.put("roleType", AppConfig.getOppositeClientType(context));

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/circle/shield/remove", result, null, callback);
	}

}
