package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * One row of the message list: the other side of a conversation, its last message and how many are
 * unread.
 */
public class MsgList implements Serializable {
	private String sender;
	private String no;
	private String imID;
	private String name;
	private String imgUrl;
	private String text;
	private String msgType;
	private String not_read;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getImID() {
		return imID;
	}

	public void setImID(String imID) {
		this.imID = imID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getNot_read() {
		return not_read;
	}

	public void setNot_read(String not_read) {
		this.not_read = not_read;
	}

}
