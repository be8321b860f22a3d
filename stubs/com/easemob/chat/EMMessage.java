// Stand-in for the chat push SDK (com.easemob): a received text message with string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public boolean isAcked;

	private final String msgId = UUID.randomUUID().toString();
	private final String from;
	private final TextMessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(String from, String text) {
		this.from = from;
		this.body = new TextMessageBody(text);
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) {
		return attributes.get(name);
	}
}
