package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * An entry of a letter-indexed list: the name it sorts by, its first letter ("#" for
 * non-letters) and the object it stands for.
 */
public class SortModel implements Serializable {
	private String name;
	private String sortLetters;
	private Object data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
