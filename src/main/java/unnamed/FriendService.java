/*
 * Sends friend-list requests: fetching friends changed since a timestamp, and adding, agreeing to
 * and deleting a friend. Every call tags the body with this client's own type from
 * AppConfig.getClientType, cast to long. Each then passes the serialised map to the inherited
 * request helper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Friends;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendService extends ZBaseService {

	
	/**
	 * Uses the Handler-and-requestId form of the helper instead of a callback, unlike the other
	 * three methods here.
	 */
	public static void getFriends(Context context, long accountId, long timeStamp, Handler handler, int requestId) {
        ClassLogger.logStart(FriendService.class, "sendGetFriendsRequest");
        ZResult<List<Friends>> result = new ZResult<List<Friends>>();
        // A typed token for a list of Friends, read at run time through the anonymous subclass.
        TypeToken<List<Friends>> t = new TypeToken<List<Friends>>(){};
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The Object-valued map keeps the ids as boxed longs, not text.
        params.put("accountId", accountId);
        params.put("lastUpdateTime", timeStamp);
        // The client type is sent as a long.
        params.put("type", (long) AppConfig.getClientType(context));
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/friend/getFriends", result, t, handler, requestId);
	}
	
	/**
	 * addFriend, agreeFriend and deleteFriend build the same four fields; only the path and the
	 * logged name differ.
	 */
	public static void addFriend(Context context, long accountId, long friendId, int typeFriend, ICallBack<String> callback) {
        ClassLogger.logStart(FriendService.class, "sendAddFriendRequest");
        ZResult<String> result = new ZResult<String>();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("friendId", friendId);
        params.put("type", (long) AppConfig.getClientType(context));
        // typeFriend is widened from int to long to match the type field, so both are stored as
        // longs.
        params.put("typeFriend", (long) typeFriend);
        
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/friend/addFriend", result, null, callback);
	}
	
	public static void agreeFriend(Context context, long accountId, long friendId, int typeFriend, ICallBack<String> callback) {
        ClassLogger.logStart(FriendService.class, "sendAgreeFriendRequest");
        ZResult<String> result = new ZResult<String>();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("friendId", friendId);
        params.put("type", (long) AppConfig.getClientType(context));
        params.put("typeFriend", (long) typeFriend);
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/friend/agreeFriend", result, null, callback);
	}
	
	public static void deleteFriend(Context context, long accountId, long friendId, int typeFriend, ICallBack<String> callback) {
        ClassLogger.logStart(FriendService.class, "sendDeleteFriendRequest");
        ZResult<String> result = new ZResult<String>();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("friendId", friendId);
        params.put("type", (long) AppConfig.getClientType(context));
        params.put("typeFriend", (long) typeFriend);
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/friend/deleteFriend", result, null, callback);
	}
	
	
	
}
