/*
 * Sends enrolment requests: fetching a page of enrolment info for a school and account, and
 * applying for or cancelling an enrolment for a kid. Each method builds a parameter map,
 * serialises it with JsonUtils, and passes it to the inherited request helper with the caller's
 * callback.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.EnrollInfo;
import com.ag.server.kg.model.Group;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 招生服务
 */
public class EnrollService extends ZBaseService {

	public static void getEnrollInfos(Context context, int schoolId, long currentUserId, long lastUpdateTimeOrId, int freshType, ICallBack<List<EnrollInfo>> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetEnrollInfoByAccountIdRequest");
		ZResult<List<EnrollInfo>> result = new ZResult<List<EnrollInfo>>();
		TypeToken<List<EnrollInfo>> t = new TypeToken<List<EnrollInfo>>() {
		};

		// This is a String map, so every number is turned into text first; for example, schoolId
		// 12 becomes "12".
		Map<String, String> params = new HashMap<String, String>();
		params.put("schoolId", schoolId + "");
		params.put("accountId", currentUserId + "");
		params.put("id", lastUpdateTimeOrId + "");
		params.put("freshType", freshType + "");
		params.put("type", "1");
		// The kid comes from the session cache, not from an argument, so it follows whichever kid
		// the session currently holds.
		params.put("kidId", SessionCache.getCurrentKidId(context) + "");
		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/kid/getEnrollInfoByAccountIdPage", result, t, callback);
	}

	public static void applyEnroll(Context context, int schoolId, long kidId, long enrollInfoId, long accountId, ICallBack<Group> callback) {
		ClassLogger.logStart(FriendService.class, "sendApplyEnrollRequest");
		ZResult<Group> result = new ZResult<Group>();
		TypeToken<Group> t = new TypeToken<Group>() {
		};

		Map<String, Object> params = new HashMap<String, Object>();
		// The int schoolId is boxed as a Long, so 7 is stored as the Long 7, matching the other
		// ids rather than being text.
		params.put("schoolId", Long.valueOf(schoolId));
		params.put("accountId", accountId);
		params.put("enrollInfoId", enrollInfoId);
		params.put("kidId", kidId);

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/kid/applyEnroll", result, t, callback);
	}

	/**
	 * Sends the same four fields as applyEnroll; only the path and the String result with no type
	 * token differ.
	 */
	public static void cancelEnroll(Context context, int schoolId, long kidId, long enrollInfoId, long accountId, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "sendApplyEnrollRequest");
		ZResult<String> result = new ZResult<String>();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", Long.valueOf(schoolId));
		params.put("accountId", accountId);
		params.put("enrollInfoId", enrollInfoId);
		params.put("kidId", kidId);

		String json = JsonUtils.toJsonForRequest(params);
		request(context, json, "/DistagonServer/kid/cancelEnroll", result, null, callback);
	}

}
