/*
 * Static wrappers that each build a parameter map, serialize it with JsonUtils.toJsonForRequest
 * and pass it to the inherited request method. Along with it go a server path, an empty ZResult, a
 * TypeToken for the expected reply type and the caller's callback. Requests tied to the current
 * group read its id from SessionCache at call time. The two create calls and the two convert
 * helpers turn a timestamp into start and end bounds the same way: format it with the
 * z_format_time_1 pattern in the default locale, then parse it back. isKidInvalid checks, from
 * SessionCache, whether the current user may act for the current kid.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.ServiceDes;
import com.ag.server.kg.model.WeekContent;
import com.google.gson.reflect.TypeToken;
import com.solsaro.app.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ServiceApi extends ZBaseService{

	public static void getWeekContent(Context context, final long type, ICallBack<WeekContent> callback){
		ClassLogger.logStart(SettingsApi.class, "sendGetWeekContentRequest");
		ZResult<WeekContent> result = new ZResult<WeekContent>();
		
		// The anonymous TypeToken subclass keeps the full generic type, so the reply can be
		// decoded into WeekContent.
		TypeToken<WeekContent> typeToken = new TypeToken<WeekContent>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", SessionCache.getCurrentGroupId(context));
		params.put("type", type);
		// time carries the client's current clock in milliseconds.
		params.put("time", System.currentTimeMillis());
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/service/getWeekContent", result,typeToken,callback);
	}
	
	public static void getServicesByKidId(Context context, long kidId, long lastUpdateTime, ICallBack<List<ServiceDes>> callback){
		ClassLogger.logStart(SettingsApi.class, "sendGetServicesByKidIdRequest");
		ZResult<List<ServiceDes>> result = new ZResult<List<ServiceDes>>();
		
		TypeToken<List<ServiceDes>> typeToken = new TypeToken<List<ServiceDes>>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("groupId", SessionCache.getCurrentGroupId(context));
		params.put("lastUpdateTime", lastUpdateTime);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/service/getGroupServicesByKidId", result,typeToken,callback);
	}
	
	
	public static void createService(Context context, String content, long starttime, long endtime, int type, 
			long kidId, int vacationType, ICallBack<String> callback){
		
		ClassLogger.logStart(SettingsApi.class, "sendCreateServiceRequest");
		// A new SimpleDateFormat is made on each call. Formatting and then parsing keeps only the
		// fields the pattern holds; if it holds just the date, 10:30 on a day becomes that day's
		// midnight in the default time zone.
		SimpleDateFormat sdf 	= new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_1), Locale.getDefault());
		String startDateStr 	= sdf.format(starttime);
		String endDateStr 		= sdf.format(endtime);
		
		long startDateLong 	= 0;
		long endDateLong	= 0;
		
		try {
			startDateLong	= sdf.parse(startDateStr).getTime();
			// 24 * 60 * 60 * 1000 - 1 = 86,399,999 ms is added, so the end is the last millisecond
			// of the 24 hours that start at the truncated end date, for example 23:59:59.999 with
			// a date-only pattern.
			endDateLong		= sdf.parse(endDateStr).getTime() + (24 * 60 * 60 * 1000) - 1 ;
		} catch (ParseException e) {
			// If parsing fails, whichever bound was not yet assigned stays 0 and is still sent.
			e.printStackTrace();
		}
		
		ZResult<String> result = new ZResult<String>();
		// Every value in this map is a String, while getWeekContent and the other reads put boxed
		// numbers.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("starttime", String.valueOf(startDateLong));
		params.put("endtime", String.valueOf(endDateLong));
		params.put("type", String.valueOf(type));
		params.put("kidId", String.valueOf(kidId));
		params.put("groupId", String.valueOf(SessionCache.getCurrentGroupId(context)));
		params.put("vacationType", String.valueOf(vacationType));
		// null is passed for the TypeToken because the result is a plain String.
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/service/createService", result, null, callback);
	}
	/**
	 * Same as createService, but sends no vacationType key; the path is the same.
	 */
	public static void createServiceWithoutVacation(Context context, String content, long starttime, long endtime, int type, 
			long kidId, ICallBack<String> callback){
		
		ClassLogger.logStart(SettingsApi.class, "sendCreateServiceRequest");
		SimpleDateFormat sdf 	= new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_1), Locale.getDefault());
		String startDateStr 	= sdf.format(starttime);
		String endDateStr 		= sdf.format(endtime);
		
		long startDateLong 	= 0;
		long endDateLong	= 0;
		
		try {
			startDateLong	= sdf.parse(startDateStr).getTime();
			endDateLong		= sdf.parse(endDateStr).getTime() + (24 * 60 * 60 * 1000) - 1 ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("starttime", String.valueOf(startDateLong));
		params.put("endtime", String.valueOf(endDateLong));
		params.put("type", String.valueOf(type));
		params.put("kidId", String.valueOf(kidId));
		params.put("groupId", String.valueOf(SessionCache.getCurrentGroupId(context)));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/service/createService", result, null, callback);
	}
	
	
	//查询幼儿考勤
	public static void getAttendanceRecords(Context context, long kidId, long freshType, long lastUpdateTime, ICallBack<List<Attendance>> callback){
		ClassLogger.logStart(SettingsApi.class, "sendGetAttendanceRecordsByKidIdRequest");
		
		ZResult<List<Attendance>> result = new ZResult<List<Attendance>>();
		
		TypeToken<List<Attendance>> typeToken = new TypeToken<List<Attendance>>(){};
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("groupId", SessionCache.getCurrentGroupId(context));
		// Both the group id and the user id come from SessionCache, not from the caller.
		params.put("accountId", SessionCache.getCurrentUserId(context));
		params.put("lastUpdateTime", lastUpdateTime);
		params.put("freshType", freshType);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/attendance/getAttendanceRecordsByKidIdPage", result,typeToken,callback);
	}
	
	/**
	 * 跟幼儿身份有关的接口，判断幼儿身份，是否能够相应该接口，就要用这个方法判断<br>
	 * 判断规则就成员身份的有效性为主判断
	 * @return boolean
	 */
	public static boolean isKidInvalid(Context context){
		Kid kid = SessionCache.getCurrentKid(context);
		long uid	= SessionCache.getCurrentUserId(context);
		// True when no kid is cached, when the kid id or user id is the -1 marker, or when the
		// current user is not the kid's main parent. So a signed-in user who is not the main
		// parent also gets true.
		return (kid == null 
				|| kid.id == -1L
				|| uid == -1L 
				|| kid.mainParentId != uid);
	}
	
	
	public static long convertDateToStartMillis(Context context, long date){
		SimpleDateFormat sdf 	= new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_1), Locale.getDefault());
		String startDateStr 	= sdf.format(date);
		long startDateLong 	= 0;
		try {
			startDateLong	= sdf.parse(startDateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns 0 if the formatted string cannot be parsed back.
		return startDateLong;
	}
	public static long convertDateToEndMillis(Context context, long date){
		SimpleDateFormat sdf 	= new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_1), Locale.getDefault());
		String endDateStr 		= sdf.format(date);
		long endDateLong	= 0;
		try {
			// Same truncation as convertDateToStartMillis, plus 86,399,999 ms. Returns 0 when
			// parsing fails.
			endDateLong		= sdf.parse(endDateStr).getTime() + (24 * 60 * 60 * 1000) - 1 ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return endDateLong;
	}
		
}
