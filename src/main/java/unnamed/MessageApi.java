/*
 * Builds chat-message requests: the messages of one group, all group messages for an account,
 * sending one message, and new messages since a timestamp. Each method reports through a Handler
 * and request id rather than a callback. The query methods put every value into a String map and
 * add roleType from AppConfig.getOppositeClientType. sendMessage instead serialises the
 * MessageChat itself.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.MessageChat;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server requests for chat messages (the message/ paths); the background MessageService sends
 * them.
 */
public class MessageApi extends ZBaseService {

	public static void getGroupMessages(Context context, int schoolId, long groupId, String priGroupId, long accountId, long timeStamp, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendGetMessagesByGroupIdRequest");
		ZResult<List<MessageChat>> result = new ZResult<List<MessageChat>>();
		TypeToken<List<MessageChat>> t = new TypeToken<List<MessageChat>>() {
		};

		// This is a String map, so numbers become text; for example, groupId 42 is stored as "42".
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId + "");
		params.put("accountId", accountId + "");
		// priGroupId is the only value put without conversion, so a null argument gives a null
		// entry.
		params.put("prigroup_id", priGroupId);
		params.put("lastUpdateTime", timeStamp + "");
		// The key is type, so the schoolId argument goes out under that name rather than a school
		// field.
		params.put("type", schoolId + "");
		params.put("roleType", AppConfig.getOppositeClientType(context) + "");

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/message/getMessagesByGroupId", result, t, handler, requestId);
	}

	public static void getAllGroupMessages(Context context, long accountId, long timeStamp, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendGetAllGroupMessagesByAccountId");
		ZResult<List<MessageChat>> result = new ZResult<List<MessageChat>>();
		TypeToken<List<MessageChat>> t = new TypeToken<List<MessageChat>>() {};

		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId + "");
		params.put("lastUpdateTime", timeStamp + "");
		params.put("roleType", AppConfig.getOppositeClientType(context) + "");
		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/message/getAllGroupMessagesByAccountId", result, t, handler, requestId);
	}

	public static void sendMessage(Context context, MessageChat message, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendSendMessageRequest");
		ZResult<MessageChat> result = new ZResult<MessageChat>();
		TypeToken<MessageChat> t = new TypeToken<MessageChat>() {
		};

		String json = JsonUtils.toJsonForRequest(message);
		// The message object is also handed to this overload of the helper, besides being
		// serialised as the JSON body.
		request(context, json, message, "/DistagonServer/message/sendMessage", result, t, handler, requestId);
	}

	public static void getNewMessages(Context context, long timeStamp, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendGetNewMessagesByAccountIdRequest");
		ZResult<List<MessageChat>> result = new ZResult<List<MessageChat>>();
		TypeToken<List<MessageChat>> t = new TypeToken<List<MessageChat>>() {
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("lastUpdateTime", timeStamp + "");
		params.put("roleType", AppConfig.getOppositeClientType(context) + "");
		// The account comes from the session cache, so this fetches for the session's current user
		// rather than an argument.
		params.put("accountId", SessionCache.getCurrentUserId(context) + "");

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/message/getNewMessagesByAccountId", result, t, handler, requestId);
	}

}
