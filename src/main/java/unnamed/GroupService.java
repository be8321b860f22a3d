package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.GroupMember;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for get group information
 */
public class GroupService extends ZBaseService {
	
	/**
	 * The school id is sent as groupId and the role type as groupType.
	 */
	public static void getGroupMembers(Context context, long schoolId, long roleType, ICallBack<GroupMember> callback) {
        ClassLogger.logStart(GroupService.class, "sendGetUsersByGroupIdRequest");
        ZResult<GroupMember> result = new ZResult<GroupMember>();
        TypeToken<GroupMember> t = new TypeToken<GroupMember>(){};
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", schoolId);
        params.put("groupType", roleType);
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/group/getUsersByGroupId", result, t, callback);
	}
	
	/**
	 * No groupType is sent here, unlike the callback version.
	 */
	public static void getGroupMembersByHandler(Context context, long schoolId, Handler handler, int requestId) {
        ClassLogger.logStart(GroupService.class, "sendGetUsersByGroupIdRequest");
        ZResult<GroupMember> result = new ZResult<GroupMember>();
        TypeToken<GroupMember> t = new TypeToken<GroupMember>(){};
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", schoolId);
        String json = JsonUtils.toJsonForRequest(params);
        // The school id is also passed to the helper itself, not only inside the JSON body.
        request(context, schoolId, json, "/DistagonServer/group/getUsersByGroupId", result, t, handler, requestId);
	}
}
