/*
 * Base chat message holding text, extra data, status, and receiver and sender ids and nicknames.
 * Subclasses fix the type; sending uses the text, extra, receiver id and type.
 */
package com.taldelor.live.chat;

public abstract class Message {
	private String recvId;//接收者id
	private String senderId;//发送者id
	private String recvNickname;//接收者昵称
	private String senderNickname;//发送者昵称
	private int status;//消息状态
	private String text;
	private String extra;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getRecvId() {
		return recvId;
	}
	public void setRecvId(String recvId) {
		this.recvId = recvId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The returned type's ordinal is what goes on the wire, and incoming messages are matched
	 * against it.
	 */
	public abstract MessageType getMessageType();
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getRecvNickname() {
		return recvNickname;
	}
	public void setRecvNickname(String recvNickname) {
		this.recvNickname = recvNickname;
	}
	public String getSenderNickname() {
		return senderNickname;
	}
	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}
}
