/*
 * Chat message of type TEXT, sent as ordinal 1.
 */
package com.taldelor.live.chat;

public class TextMessage extends Message{

	@Override
	public MessageType getMessageType() {
		return MessageType.TEXT;
	}

}
