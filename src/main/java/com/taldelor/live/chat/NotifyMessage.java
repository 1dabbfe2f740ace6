/*
 * Chat message of type NOTIFY, sent as ordinal 3.
 */
package com.taldelor.live.chat;

public class NotifyMessage extends Message{

	@Override
	public MessageType getMessageType() {
		return MessageType.NOTIFY;
	}

}
