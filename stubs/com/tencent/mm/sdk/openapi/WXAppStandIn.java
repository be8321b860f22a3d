// Stand-in for the WeChat app itself: it accepts a share request (the request Bundle), keeps
// it, and answers the sending app through <app package>.wxapi.WXEntryActivity with a response
// Bundle: command type, errCode 0 (or -4 when the sender's app id was never registered) and the
// request's transaction.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WXAppStandIn {

	/** The SDK level the stand-in app reports; timeline sharing needs at least this. */
	public static final int API_VERSION = 0x21020001;

	/** Share requests received, oldest first. */
	public static final List<Bundle> receivedRequests = new ArrayList<Bundle>();

	private static final Set<String> registeredAppIds = new HashSet<String>();

	private WXAppStandIn() {
	}

	public static synchronized void register(String appId) {
		registeredAppIds.add(appId);
	}

	public static void receive(Context context, String appId, Bundle request) {
		boolean registered;
		synchronized (WXAppStandIn.class) {
			receivedRequests.add(request);
			registered = registeredAppIds.contains(appId);
		}
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra("wx.type", request.getInt("wx.type"));
		answer.putExtra("wx.errCode", registered ? 0 : -4);
		answer.putExtra("wx.errStr", registered ? null : "app id not registered");
		answer.putExtra("wx.transaction", request.getString("wx.transaction"));
		context.startActivity(answer);
	}
}
