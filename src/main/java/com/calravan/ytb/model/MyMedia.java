package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A picture or video of the device's media store: its id, path, MIME type and duration in ms.
 */
public class MyMedia implements Serializable {
	private long ID;
	private String path;
	private String mimeType;
	private int duration;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
