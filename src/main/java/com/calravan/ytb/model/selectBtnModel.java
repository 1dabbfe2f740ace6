package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A tab of a commonSelectBtn bar: its id and label.
 */
public class selectBtnModel implements Serializable {
	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
