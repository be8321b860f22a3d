// Stand-in for the chat push SDK (com.easemob): SDK entry point; init hands the Context to
// EMChatManager, setAppInited marks the app ready to receive pushes.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	public void setAppInited() {
		EMChatManager.getInstance().appInited();
	}
}
