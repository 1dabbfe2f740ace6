package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A province row of the region table provincelist.
 */
public class Province implements Serializable {
	private String ID;
	private String provinceID;
	private String province;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
