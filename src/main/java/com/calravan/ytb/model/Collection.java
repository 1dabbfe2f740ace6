package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * One saved favourite: the number, type and title of the item kept.
 */
public class Collection implements Serializable {
	private String ID;
	private String c_no;
	private String c_type;
	private String c_titel;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getC_no() {
		return c_no;
	}

	public void setC_no(String c_no) {
		this.c_no = c_no;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
	}

	public String getC_titel() {
		return c_titel;
	}

	public void setC_titel(String c_titel) {
		this.c_titel = c_titel;
	}

}
