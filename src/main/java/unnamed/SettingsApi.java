/*
 * Builds request bodies for the push-setting and feedback calls and hands them to the inherited
 * request method with a server path and a callback. Only getPushSettings supplies a TypeToken, so
 * its reply decodes to a list of PushSettings; the other two pass null and get a String.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.PushSettings;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class SettingsApi extends ZBaseService{

	public static void setPushSettings(Context context, long accountId, int type, int status, ICallBack<String> callBack){
		ClassLogger.logStart(SettingsApi.class, "sendSetPushSettingsRequest");
		
		ZResult<String> result = new ZResult<String>();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		// type and status are widened to long, so every number in this map is a boxed Long, like
		// accountId.
		params.put("type", (long)type);
		params.put("status", (long)status);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/settings/setPushSettings", result,null,callBack);
	}
	
	public static void getPushSettings(Context context, long accountId, ICallBack<List<PushSettings>> callBack){
		ClassLogger.logStart(SettingsApi.class, "sendGetPushSettingsRequest");
		
		ZResult<List<PushSettings>> result = new ZResult<List<PushSettings>>();
		
		TypeToken<List<PushSettings>> typeToken = new TypeToken<List<PushSettings>>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/settings/getPushSettings", result,typeToken,callBack);
	}
	
	public static void sendFeedback(Context context, long accountId, String phoneNumber, String content, ICallBack<String> callBack){
		ClassLogger.logStart(SettingsApi.class, "sendSendFeedbackRequest");
		
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// This map holds only Strings, so accountId is converted with String.valueOf, while the
		// other two calls put it as a number.
		params.put("accountId", String.valueOf(accountId));
		params.put("phoneNumber", phoneNumber);
		params.put("content", content);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/settings/sendFeedback", result, null, callBack);
		
	}
	
	
	

}
