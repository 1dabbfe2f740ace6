package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A district row of the region table arealist; fatherID is its city's cityID.
 */
public class Area implements Serializable {
	private String ID;
	private String areaID;
	private String area;
	private String fatherID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFatherID() {
		return fatherID;
	}

	public void setFatherID(String fatherID) {
		this.fatherID = fatherID;
	}

}
