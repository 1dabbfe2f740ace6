package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A plain choice in a pop-up list: its id and the title shown (the title may carry HTML).
 */
public class CommonObject implements Serializable {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
