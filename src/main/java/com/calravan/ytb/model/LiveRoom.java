package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A live room as the server sends it (JSON.parseObject) and as screens pass it on in the intent
 * extra "room". Times are "/Date(millis)/" strings; required is the points a sign-up costs.
 */
public class LiveRoom implements Serializable {
	private String roomId;
	private String roomName;
	private String userPwd;
	private String name;
	private String smallmap;
	private String starttime;
	private String stoptime;
	private String mader_time;
	private String required;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallmap() {
		return smallmap;
	}

	public void setSmallmap(String smallmap) {
		this.smallmap = smallmap;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public String getMader_time() {
		return mader_time;
	}

	public void setMader_time(String mader_time) {
		this.mader_time = mader_time;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

}
