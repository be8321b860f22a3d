/*
 * Static wrappers for account, parent and kid calls. Each fills a parameter map (or, for regist,
 * serializes the User itself), turns it into the request body with JsonUtils.toJsonForRequest and
 * passes it to the inherited request method with a server path. Calls whose reply is a model pass
 * a TypeToken so it can be decoded into that type; most String replies pass null. Most calls
 * deliver through an ICallBack, while getKidInfoByKidId, getUserKidsInfos, getStaffGroups and
 * registEasemob use the overload that takes a Handler and a message code what. Several calls add
 * the app's client type from AppConfig under the key type.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.AccountShort;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LoginInfo;
import com.ag.server.kg.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class UserApi extends ZBaseService{

	public static void generateVCode(Context context, String phonenumber, int type,ICallBack<String> callBack) {
		ClassLogger.logStart(UserApi.class, "generateVCode");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phonenumber);
		// The key type carries the client type from AppConfig, so the caller's own type argument
		// travels under messageType.
		params.put("type", "" + AppConfig.getClientType(context));
		params.put("messageType", String.valueOf(type));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getVCode", result, null,  callBack);
	}
	public static void regist(Context context, User newUser,ICallBack<String> callBack) {
		ClassLogger.logStart(UserApi.class, "sendRegistRequest");
		ZResult<String> result = new ZResult<String>();
		// The whole User object is serialized as the body; no parameter map is built.
		request(context, JsonUtils.toJsonForRequest(newUser), "/DistagonServer/user/regist", result, null,  callBack);
		
	}
	
	public static void login(Context context, String phoneNumber, String deviceID,String pwd, ICallBack<LoginInfo> callBack){
		ClassLogger.logStart(UserApi.class, "sendLoginRequest");
		ZResult<LoginInfo> result = new ZResult<LoginInfo>();
		
		TypeToken<LoginInfo> typeToken = new TypeToken<LoginInfo>(){};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("type", "" + AppConfig.getClientType(context));
		params.put("deviceId", deviceID);
		params.put("password", pwd);
		// deviceType is always "0" from this method. versionName comes from AppInfoUtil, so the
		// server sees the running build.
		params.put("deviceType", "0");
		params.put("versionName", AppInfoUtil.getVersionName(context));
		
		
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/login", result, typeToken,  callBack);
	}
	
	public static void logout(Context context, long accountId, String deviceId,ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendLogoutRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// accountId and deviceId are sent together with the client type, all as Strings.
		params.put("accountId", String.valueOf(accountId));
		params.put("deviceId", deviceId);
		params.put("type", "" + AppConfig.getClientType(context));
		
		
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/logout", result, null,  callBack);
	}
	
	public static void checkPassword(Context context, String phoneNumber, String pwd,ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendCheckPwdRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the phone number and password with the client type. The reply is a plain String,
		// so no TypeToken is given.
		params.put("phoneNumber", phoneNumber);
		params.put("password", pwd);
		params.put("type", "" + AppConfig.getClientType(context));
		
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/checkPwd", result, null,  callBack);
	
	}
	
	public static void updatePhoneNumber(Context context, String phonenumber, String newphonenumber, long accountId, String verificationCode,
			ICallBack<String> callBack){
		
		ClassLogger.logStart(UserApi.class, "sendUpdatePhoneNumberRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// phoneNumber is the current number and newPhoneNumber the replacement; the verification
		// code and accountId travel with them.
		params.put("phoneNumber", phonenumber);
		params.put("newPhoneNumber", newphonenumber);
		params.put("accountId", String.valueOf(accountId));
		params.put("verificationCode", verificationCode);
		params.put("type", "" + AppConfig.getClientType(context));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/updatePhoneNumber", result, null,  callBack);	
	}
	
	public static void updatePassword(Context context, String phoneNumber, String oldPwd, String newPwd, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendUpdatePwdRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		// The old and new passwords are sent together, keyed by phone number and client type.
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		params.put("type", "" + AppConfig.getClientType(context));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/updatePwd", result, null,  callBack);
	}
	public static void forgotPassword(Context context, String phoneNumber, String vCode, String newPwd, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendForgotPwdRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		// vCode goes under verificationCode, and the new password goes under password, the same
		// key login uses.
		params.put("verificationCode", vCode);
		params.put("password", newPwd);
		params.put("type", "" + AppConfig.getClientType(context));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/forgotPwd", result, null,  callBack);
	}
	

	public static void addViceParents(Context context, String viceName, String phoneNumber, String vicePhoneNumber, 
			String password, String vcode, long kidId, long accountId, int relation, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendAddViceParentsRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The map is typed HashMap<String, String>, so every number is turned into text;
		// accountId+"" and String.valueOf give the same text.
		params.put("phoneNumber", phoneNumber);
		params.put("vicePhoneNumber", vicePhoneNumber);
		params.put("viceName", viceName);
		params.put("password", password);
		params.put("vcode", vcode);
		params.put("relation", String.valueOf(relation));
		params.put("kidId", String.valueOf(kidId));
		params.put("accountId", accountId+"");
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/addViceParents", result, null,  callBack);		
	}
	/**
	 * Unlike addViceParents, this sends no password or vcode, targets addViceParentsNew, and puts
	 * relation, kidId and accountId as numbers in an Object map.
	 */
	public static void addViceParentsNew(Context context, String viceName, String phoneNumber, String vicePhoneNumber, 
			long kidId, long accountId, int relation, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendAddViceParentsRequestNew");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNumber", phoneNumber);
		params.put("vicePhoneNumber", vicePhoneNumber);
		params.put("viceName", viceName);
		params.put("relation", relation);
		params.put("kidId", kidId);
		params.put("accountId", accountId);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/addViceParentsNew", result, null,  callBack);
	}
	public static void changeMainPhoneNumber(Context context, String mainPhoneNumber, String vCode, String newPhoneNumber, 
			long kidId, long accountId, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendChangeMainPhoneNumberRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The main parent's current number is sent under phoneNumber, and the new one under
		// newPhoneNumber.
		params.put("phoneNumber", mainPhoneNumber);
		params.put("verificationCode", vCode);
		params.put("newPhoneNumber",newPhoneNumber );
		params.put("kidId", String.valueOf(kidId));
		params.put("accountId", accountId+"");
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/changeMainPhoneNumber", result, null,  callBack);	
	}
	
	//删除幼儿的副家长
	public static void delViceParents(Context context,long  kidId, long  accountId, long viceParentId, ICallBack<String> callBack){
		ClassLogger.logStart(UserApi.class, "sendDelViceParentsRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// All three ids are sent as boxed Longs rather than as Strings.
		params.put("viceParentId", viceParentId);
		params.put("accountId",accountId);
		params.put("kidId",kidId);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/delViceParents", result, null,  callBack);	
	}
	
	//获取幼儿的所有家长
	public static void getAllParents(Context context,long  kidId, ICallBack<List<AccountShort>> callBack){
		ClassLogger.logStart(UserApi.class, "sendGetAllParentsRequest");
		ZResult<List<AccountShort>> result = new ZResult<List<AccountShort>>();
		TypeToken<List<AccountShort>> typeToken = new TypeToken<List<AccountShort>>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only kidId is sent; the TypeToken decodes the reply as a list of AccountShort.
		params.put("kidId",kidId);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getAllParents", result, typeToken,  callBack);	
	}
	
	
	public static void getKidInfoByKidId(Context context,long id, int masterId, Handler handler, int what){
		ClassLogger.logStart(UserApi.class, "sendGetKidInfoByKidIdRequest");
		ZResult<Kid> result = new ZResult<Kid>();
		
		
		TypeToken<Kid> typeToken 		= new TypeToken<Kid>(){};
		HashMap<String, Object> params 	= new HashMap<String, Object>();
		// The id argument goes under the key accountId, and the reply is decoded as a single Kid.
		params.put("accountId", id);
		// The type is sent as a long, not an int.
		params.put("type", (long) masterId);
		// The result goes to the Handler with message code what, not to an ICallBack.
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getUserInfoByUserId", result, typeToken, handler, what);
		
	}
	
	public static void getUserInfoListByUserIds(Context context,
			List<long[]> idList, ICallBack<List<User>> callBack) {

		ClassLogger.logStart(UserApi.class,
				"sendGetUserInfoListByUserIdsRequest");
		ZResult<List<User>> result = new ZResult<List<User>>();

		TypeToken<List<User>> typeToken = new TypeToken<List<User>>() {
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id list is serialized to a JSON string first, and that string, not the list, becomes
		// the accountIds value.
		params.put("accountIds", JsonUtils.toJson(idList));
		request(context, JsonUtils.toJsonForRequest(params),
				"/DistagonServer/user/getUserInfoListByUserIds", result, typeToken,  callBack);

	}
	
	
	// 更新个人信息接口
	public static void updateUserInfo(Context context,long accountId,User user,Kid kid,int type,
			ICallBack<String> callBack) {
		ClassLogger.logStart(UserApi.class,"sendUpdateUserInfoRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId + "");
		// user wins when both are given. When both are null, no user key is sent. Whichever object
		// is used is serialized to a JSON string before it is put.
		if(user != null){
			params.put("user", JsonUtils.toJson(user));
		}else if(kid != null){//幼儿
			params.put("user", JsonUtils.toJson(kid));
		}
		
		// accountId and type are put as Strings, even though this map accepts Objects.
		params.put("type", type + "");
		request(context, JsonUtils.toJsonForRequest(params),
				"/DistagonServer/user/updateUserInfo", result, null,  callBack);
	}
	
	public static void getUserInfoByPhoneNumber(Context context,String phoneNumber, int type, ICallBack<List<User>> callBack){
		ClassLogger.logStart(UserApi.class, "sendGetUserInfoByPhoneNumberRequest");
		ZResult<List<User>> result = new ZResult<List<User>>();
		
		TypeToken<List<User>> typeToken = new TypeToken<List<User>>(){};
		HashMap<String, Object> params 	= new HashMap<String, Object>();
		params.put("phoneNumber", phoneNumber);
		// type is the caller's argument, sent as a String, not the AppConfig client type.
		params.put("type", String.valueOf(type));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getUserInfoByPhoneNumber", result, typeToken, callBack);
	}

	public static void getUserKidsInfos(Context context,long accountId,Handler handler, int what){
		ClassLogger.logStart(UserApi.class, "getUserKidsInfos");
		ZResult<List<Kid>> result = new ZResult<List<Kid>>();
		
		
		TypeToken<List<Kid>> typeToken = new TypeToken<List<Kid>>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		// The reply is decoded as a list of Kid and delivered to the Handler with message code
		// what.
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getUserKidsInfos", result, typeToken, handler, what);
		
	}
	
	public static void getStaffGroups(Context context,long accountId,Handler handler, int what){
		ClassLogger.logStart(UserApi.class, "getStaffGroupsByStaffId");
		ZResult<List<Group>> result = new ZResult<List<Group>>();
		
		
		TypeToken<List<Group>> typeToken = new TypeToken<List<Group>>(){};
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The accountId argument is sent under the key staffId; the reply decodes as a list of
		// Group.
		params.put("staffId", accountId);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/getStaffGroupsByStaffId", result, typeToken, handler, what);
		
	}

	

	// 注册环信账号
	public static void registEasemob(Context context,String username, String password, Handler handler, int what){
		ClassLogger.logStart(UserApi.class, "sendRegistEasemobRequest");
		ZResult<String> result = new ZResult<String>();
		TypeToken<String> typeToken = new TypeToken<String>() {
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Username and password are put as they come. Unlike the ICallBack calls with String
		// replies, which pass null, this passes a TypeToken for String.
		params.put("userName", username);
		params.put("password", password);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/user/registEasemob", result, typeToken, handler, what);

	}
}
