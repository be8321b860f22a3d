// Stand-in for the WeChat SDK's API object (the project's ApiImpl, made by ApiFactory): requests
// go to the WeChat app stand-in (com.tencent.mm.sdk.openapi.WXAppStandIn); handleIntent decodes
// what that app sends to WXEntryActivity.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXAppStandIn;

public class ApiImpl implements ApiHandler {

	private final Context context;
	private String appId;

	public ApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appKey) {
		appId = appKey;
		WXAppStandIn.register(appKey);
		return true;
	}

	@Override
	public boolean sendRequest(BaseMessage req) {
		if (!req.checkArgs()) {
			WxLogger.log("ApiImpl", "sendRequest fail, checkArgs fail");
			return false;
		}
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		WXAppStandIn.receive(context, appId, bundle);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, ApiListener listener) {
		if (intent == null || intent.getExtras() == null || !intent.hasExtra("wx.type")) {
			return false;
		}
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("wx.type")) {
		case 2:
			listener.onResponse(new WxMessages.WxMessageResponse(bundle));
			return true;
		case 3:
			listener.onRequest(new ApiRequests.BaseRequest(bundle));
			return true;
		case 4:
			listener.onRequest(new WxAppMessages.WxAppMessageRequest(bundle));
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isSupported() {
		// Always true in this stub, whatever is installed on the device, unlike the WeChat SDK,
		// whose check depends on the WeChat app installed and its version.
		return true;
	}

	@Override
	public int getApiVersion() {
		return WXAppStandIn.API_VERSION;
	}
}
