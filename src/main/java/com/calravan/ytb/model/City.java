package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A city row of the region table citylist; fatherID is its province's provinceID.
 */
public class City implements Serializable {
	private String ID;
	private String cityID;
	private String city;
	private String fatherID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFatherID() {
		return fatherID;
	}

	public void setFatherID(String fatherID) {
		this.fatherID = fatherID;
	}

}
