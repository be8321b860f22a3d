/*
 * Fetches paged notifications for an account and paged home contacts for a kid. Each comes in two
 * forms: one reports through a Handler and request id, the other through a callback. The two forms
 * of a pair send the same fields to the same path. Every parameter map holds only Long values,
 * with the paging cursor under id and freshType beside it. JsonUtils serialises the map for the
 * inherited request helper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.NotificationMsg;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationService extends ZBaseService {

	/**
	 * lastUpdateTimeOrId is sent as "id": a row id, or a time when freshType is 0.
	 */
	public static void getNotifications(Context context, long accountId, long lastUpdateTimeOrId, long freshType, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendGetNotificationsByUserIdRequest");
		ZResult<List<NotificationMsg>> result = new ZResult<List<NotificationMsg>>();
		TypeToken<List<NotificationMsg>> t = new TypeToken<List<NotificationMsg>>() {
		};

		// Map<String, Long> forces each value to be a Long, which is why the int client type is
		// converted on the next line.
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("accountId", accountId);
		params.put("freshType", freshType);
		// Boxes the int from getClientType and widens it to long; for example, 2 becomes 2L.
		params.put("type", Integer.valueOf(AppConfig.getClientType(context)).longValue());
		params.put("id", lastUpdateTimeOrId);
		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/notify/getNotificationsByUserIdPage", result, t, handler, requestId);
	}

	/**
	 * Same body as getNotifications; the different put order changes nothing, because HashMap
	 * keeps no insertion order.
	 */
	public static void getNotificationsWithCallback(Context context, long accountId, long lastUpdateTimeOrId, long freshType, ICallBack<List<NotificationMsg>> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetNotificationsByUserIdRequest");
		ZResult<List<NotificationMsg>> result = new ZResult<List<NotificationMsg>>();
		TypeToken<List<NotificationMsg>> t = new TypeToken<List<NotificationMsg>>() {
		};

		Map<String, Long> params = new HashMap<String, Long>();
		params.put("accountId", accountId);
		params.put("type", Integer.valueOf(AppConfig.getClientType(context)).longValue());
		params.put("id", lastUpdateTimeOrId);
		params.put("freshType", freshType);

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/notify/getNotificationsByUserIdPage", result, t, callback);
	}

	/**
	 * The sending account comes from the session.
	 */
	public static void getHomeContacts(Context context, long kidId, long lastUpdateTimeOrId, long freshType, Handler handler, int requestId) {
		ClassLogger.logStart(FriendService.class, "sendGetHomeContactsByKidIdRequest");
		// A list result, with the token on the next line keeping the HomeContact element type.
		ZResult<List<HomeContact>> result = new ZResult<List<HomeContact>>();
		TypeToken<List<HomeContact>> t = new TypeToken<List<HomeContact>>() {
		};

		Map<String, Long> params = new HashMap<String, Long>();
		params.put("kidId", kidId);
		params.put("accountId", SessionCache.getCurrentUserId(context));
		params.put("id", lastUpdateTimeOrId);
		params.put("freshType", freshType);

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/homeContact/getHomeContactsByKidIdPage", result, t, handler, requestId);
	}

	/**
	 * Callback form of getHomeContacts, sending the same session account and fields to the same
	 * path.
	 */
	public static void getHomeContactsWithCallback(Context context, long kidId, long lastUpdateTimeOrId, long freshType, ICallBack<List<HomeContact>> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetHomeContactsByKidIdRequest");
		ZResult<List<HomeContact>> result = new ZResult<List<HomeContact>>();
		TypeToken<List<HomeContact>> t = new TypeToken<List<HomeContact>>() {
		};

		Map<String, Long> params = new HashMap<String, Long>();
		params.put("kidId", kidId);
		params.put("accountId", SessionCache.getCurrentUserId(context));
		params.put("freshType", freshType);
		params.put("id", lastUpdateTimeOrId);
		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/homeContact/getHomeContactsByKidIdPage", result, t, callback);
	}

}
