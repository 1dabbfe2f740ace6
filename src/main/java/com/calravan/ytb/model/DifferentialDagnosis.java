/*
 * Serializable record for one differential-diagnosis entry, holding string identifiers, a title,
 * an abbreviation, a parent number, a link and a deletion flag, each with a plain getter and
 * setter.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 鉴别诊断
 *
 */
public class DifferentialDagnosis implements Serializable{

	private String ID;
	private String No;
	private String testTitle; //鉴别名称
	private String English; //英文缩写
	/**
	 * Only a number is stored, not a reference, so any hierarchy has to be rebuilt by the caller
	 * through lookups.
	 */
	private String ParentNo; //父节点编号
	private String NewstInfo; //最新资讯连接地址
	private String made_dist;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getTestTitle() {
		return testTitle;
	}

	public void setTestTitle(String testTitle) {
		this.testTitle = testTitle;
	}

	public String getEnglish() {
		return English;
	}

	public void setEnglish(String english) {
		English = english;
	}

	public String getParentNo() {
		return ParentNo;
	}

	public void setParentNo(String parentNo) {
		ParentNo = parentNo;
	}

	public String getNewstInfo() {
		return NewstInfo;
	}

	public void setNewstInfo(String newstInfo) {
		NewstInfo = newstInfo;
	}

    public String getMade_dist() {
		return made_dist;
	}

	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}

}
