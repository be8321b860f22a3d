// Stand-in for the chat push SDK (com.easemob): the chat settings MainApplication applies (the stand-in keeps
// none of them).
package com.easemob.chat;

public class EMChatOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setNotificationEnable(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setShowNotificationInBackgroud(boolean value) {
	}
}
