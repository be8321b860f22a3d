// Stand-in for the chat push SDK (com.easemob): the messages received from one user, in memory.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMConversation {

	private final Map<String, EMMessage> messages = new LinkedHashMap<String, EMMessage>();

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	synchronized void addMessage(EMMessage message) {
		messages.put(message.getMsgId(), message);
	}
}
