// Stand-in for the chat push SDK (com.easemob): the text body of an EMMessage; toString gives
// the raw text, which EasemobLibService parses for offline messages.
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
