/*
 * Requests download and upload tokens and file copies from the server's thirdJar paths through the
 * inherited request method. None of the calls passes a TypeToken, and each returns its result to a
 * String callback.
 */
package unnamed;

import android.content.Context;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;

import java.util.HashMap;
import java.util.Map;

public class ThirdJarApi extends ZBaseService{

	/**
	 * 获取下载的Token
	 * 
	 * @param fileName
	 *            文件名
	 * @param type
	 *            文件所属分支
	 */
	public static void getDownloadToken(Context context, String fileName, final int type, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetDownloadTokenRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The file name is sent under the key avatar; copyFile uses the same key.
		params.put("avatar", fileName);
		params.put("type", String.valueOf(type));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/thirdJar/getDownloadToken", result, null,
				callback);
	}

	/**
	 * 获得上传的Token
	 * 
	 * @param type
	 *            文件所属分支
	 */
	public static void getUploadToken(Context context, int type, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetUploadTokenRequest");
		Map<String, Object> params = new HashMap<String, Object>();
		// type is put as a boxed Integer here, while getDownloadToken and copyFile send it as a
		// String.
		params.put("type", type);
		ZResult<String> result = new ZResult<String>();
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/thirdJar/getUploadToken", result, null,
				callback);
	}

	/**
	 * 获得上传的Token,不支持重发
	 * 
	 * @param type
	 *            文件所属分支
	 */
	public static void getUploadTokenNoRetry(Context context, int type, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "sendGetUploadTokenRequest");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		ZResult<String> result = new ZResult<String>();
		// The only difference from getUploadToken is the trailing false passed to the request
		// overload; the path and parameters are the same.
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/thirdJar/getUploadToken", result, null,
				callback, false);
	}

	/**
	 * 复制文件接口
	 * 
	 * @param fileName
	 *            文件名
	 * @param type
	 *            文件所属分支
	 */
	public static void copyFile(Context context, String fileName, final int type, ICallBack<String> callback) {
		ClassLogger.logStart(FriendService.class, "sendCopyFileRequest");
		ZResult<String> result = new ZResult<String>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("avatar", fileName);
		params.put("type", String.valueOf(type));
		request(context, JsonUtils.toJsonForRequest(params), "/DistagonServer/thirdJar/copyFile", result, null, callback);
	}

}
