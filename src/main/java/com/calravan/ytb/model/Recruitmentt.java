package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * One job posting: retype "1" means it opens url, else its page by No; recrutime is "/Date(millis)/".
 */
public class Recruitmentt implements Serializable {
	private String No;
	private String title;
	private String details;
	private String smallmap;
	private String recrutime;
	private String retype;
	private String url;

	public String getNo() {
		return No;
	}

	public void setNo(String No) {
		this.No = No;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getSmallmap() {
		return smallmap;
	}

	public void setSmallmap(String smallmap) {
		this.smallmap = smallmap;
	}

	public String getRecrutime() {
		return recrutime;
	}

	public void setRecrutime(String recrutime) {
		this.recrutime = recrutime;
	}

	public String getRetype() {
		return retype;
	}

	public void setRetype(String retype) {
		this.retype = retype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
