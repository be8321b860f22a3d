// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a shared web page link.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject {

	public String webpageUrl;

	void toBundle(Bundle bundle) {
		bundle.putString("wx.webpageUrl", webpageUrl);
	}

	void fromBundle(Bundle bundle) {
		webpageUrl = bundle.getString("wx.webpageUrl");
	}

	boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0;
	}
}
