package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Work;

import java.util.Map;

/**
 * Sends one home-contact entry built from a caller-supplied map.
 */
public class HomeContactService extends ZBaseService {

	public static void createHomeContact(Context context, Map<String, String> params, ICallBack<String> callback, Work work) {
		ClassLogger.logStart(HomeContactService.class, "/homeContact/createHomeContact");
        ZResult<String> result = new ZResult<String>();
        // The work object rides along on the result so the callback can match the reply to its
        // item.
        result.obj = work;
        
        // The map is serialized as given, so its keys must already be the server's field names.
        String json = JsonUtils.toJsonForRequest(params);
        request(context, json, "/DistagonServer/homeContact/createHomeContact", result, null, callback);
	}
	
}
