// Stand-in for the chat push SDK (com.easemob): connection events raised by EMChatManager.
package com.easemob.chat;

public interface ConnectionListener {

	void onConnected();

	void onDisConnected(String reason);

	void onReConnected();

	void onReConnecting();

	void onConnecting(String progress);
}
