package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A row of a bottom pop-up list: a number (type or position, as the list sets it), the title
 * (may carry HTML) and, for reminder choices, a time in minutes.
 */
public class ListViewItem implements Serializable {
	private int id;
	private String title;
	private int time;

	public ListViewItem() {
	}

	public ListViewItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public ListViewItem(int id, String title, int time) {
		this.id = id;
		this.title = title;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
