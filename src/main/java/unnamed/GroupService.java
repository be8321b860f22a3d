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
	 * The group id is sent as groupId and the group type as groupType.
	 */
	public static void getGroupMembers(Context context, long groupId, long groupType, ICallBack<GroupMember> callback) {
        ClassLogger.logStart(GroupService.class, "sendGetUsersByGroupIdRequest");
        ZResult<GroupMember> result = new ZResult<GroupMember>();
        TypeToken<GroupMember> t = new TypeToken<GroupMember>(){};
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("groupType", groupType);
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/group/getUsersByGroupId", result, t, callback);
	}
	
	/**
	 * No groupType is sent here, unlike the callback version.
	 */
	public static void getGroupMembersByHandler(Context context, long groupId, Handler handler, int requestId) {
        ClassLogger.logStart(GroupService.class, "sendGetUsersByGroupIdRequest");
        ZResult<GroupMember> result = new ZResult<GroupMember>();
        TypeToken<GroupMember> t = new TypeToken<GroupMember>(){};
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        String json = JsonUtils.toJsonForRequest(params);
        // The group id is also passed to the helper itself, not only inside the JSON body.
        request(context, groupId, json, "/DistagonServer/group/getUsersByGroupId", result, t, handler, requestId);
	}
}
