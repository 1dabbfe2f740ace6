package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A day of the week: no 1 (Monday) to 7 (Sunday), with its names.
 */
public class Week implements Serializable {
	private int no;
	private String name;
	private String englishName;
	private String shortName;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}
