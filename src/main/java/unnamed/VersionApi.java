/*
 * Asks the server whether an update exists for the given package name and version code, decodes
 * the reply as VersionUpdate and returns it through the callback.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.VersionUpdate;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class VersionApi extends ZBaseService{
	public static void checkVersionUpdate(Context context,String packName, String versionCode, ICallBack<VersionUpdate> callBack){
		ZResult<VersionUpdate> result = new ZResult<VersionUpdate>();
		TypeToken<VersionUpdate> typeToken = new TypeToken<VersionUpdate>() {
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// versionCode is sent as the String the caller gives, not parsed to a number.
		params.put("versionCode", versionCode);
		params.put("packageName", packName);
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/settings/checkVersionUpdate", result, typeToken,  callBack);
				
	}

}
