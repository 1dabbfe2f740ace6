package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * One stored chat or system message (table t_message): msgType "1" text, "2" voice, "4" picture;
 * remark "0" unread, "1" read; userData "time" marks a time row.
 */
public class CoMessage implements Serializable {
	private String msgid;
	private String msgType;
	private String sender;
	private String receiver;
	private String serverTime;
	private String text;
	private String URL;
	private String userData;
	private String remark;
	private String Remarks1;
	private String Remarks2;
	private String SID; // conversation id, column SID of t_message

	public String getSID() { return SID; }

	public void setSID(String SID) { this.SID = SID; }

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemarks1() {
		return Remarks1;
	}

	public void setRemarks1(String Remarks1) {
		this.Remarks1 = Remarks1;
	}

	public String getRemarks2() {
		return Remarks2;
	}

	public void setRemarks2(String Remarks2) {
		this.Remarks2 = Remarks2;
	}

}
