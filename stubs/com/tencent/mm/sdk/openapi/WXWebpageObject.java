// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a shared web page link.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject {

	private static final int MAX_URL_LENGTH = 10240;

	public String webpageUrl;

	void toBundle(Bundle bundle) {
		bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
	}

	void fromBundle(Bundle bundle) {
		webpageUrl = bundle.getString("_wxwebpageobject_webpageUrl");
	}

	boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= MAX_URL_LENGTH;
	}
}
