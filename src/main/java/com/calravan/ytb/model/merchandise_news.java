/*
 * Serializable bean pairing a number and a name, both strings that stay null until set.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class merchandise_news implements Serializable{
	private String No;
	private String Name;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
}
