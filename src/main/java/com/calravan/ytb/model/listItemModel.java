package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A row of the store-management lists: icon, name and the preset text ("" gives an edit field).
 */
public class listItemModel implements Serializable {
	private int imgId;
	private String name;
	private String lastname = "";

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

}
