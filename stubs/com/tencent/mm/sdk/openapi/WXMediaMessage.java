// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the message of a share request
// (title, description, thumbnail, web page), written to and read from a Bundle by Builder.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Only the web page is checked here; the WeChat SDK also rejects an oversized title,
	 * description or thumbnail.
	 */
	public boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}

	public static class Builder {

		public static Bundle toBundle(WXMediaMessage message) {
			Bundle bundle = new Bundle();
			bundle.putString("wx.title", message.title);
			bundle.putString("wx.description", message.description);
			bundle.putByteArray("wx.thumbData", message.thumbData);
			if (message.mediaObject != null) {
				message.mediaObject.toBundle(bundle);
			}
			return bundle;
		}

		public static WXMediaMessage fromBundle(Bundle bundle) {
			WXMediaMessage message = new WXMediaMessage();
			message.title = bundle.getString("wx.title");
			message.description = bundle.getString("wx.description");
			message.thumbData = bundle.getByteArray("wx.thumbData");
			if (bundle.containsKey("wx.webpageUrl")) {
				message.mediaObject = new WXWebpageObject();
				message.mediaObject.fromBundle(bundle);
			}
			return message;
		}
	}
}
