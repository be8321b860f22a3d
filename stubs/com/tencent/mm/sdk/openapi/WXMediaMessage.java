// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the message of a share request
// (title, description, thumbnail, web page), written to and read from a Bundle by Builder.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {

	private static final int MAX_THUMB_LENGTH = 64 * 1024;

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public boolean checkArgs() {
		if (thumbData != null && thumbData.length > MAX_THUMB_LENGTH) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}

	public static class Builder {

		public static Bundle toBundle(WXMediaMessage message) {
			Bundle bundle = new Bundle();
			bundle.putString("_wxobject_title", message.title);
			bundle.putString("_wxobject_description", message.description);
			bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
			if (message.mediaObject != null) {
				message.mediaObject.toBundle(bundle);
			}
			return bundle;
		}

		public static WXMediaMessage fromBundle(Bundle bundle) {
			WXMediaMessage message = new WXMediaMessage();
			message.title = bundle.getString("_wxobject_title");
			message.description = bundle.getString("_wxobject_description");
			message.thumbData = bundle.getByteArray("_wxobject_thumbdata");
			if (bundle.containsKey("_wxwebpageobject_webpageUrl")) {
				message.mediaObject = new WXWebpageObject();
				message.mediaObject.fromBundle(bundle);
			}
			return message;
		}
	}
}
