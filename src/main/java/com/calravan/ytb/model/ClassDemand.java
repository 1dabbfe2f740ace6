/*
 * Serializable holder for a course requirement record with creation, deletion-flag and last-update
 * bookkeeping fields; every member is a string with a direct getter and setter and no logic.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 课程要求
 *
 */
public class ClassDemand implements Serializable {

	private String ID;
	private String No;
	private String Classtitle; // 要求大标题
	private String Demandstatu; // requir 的大标题
	private String Required; // 要求的具体内容
	private String smallmap; // 要求图片地址
	private String mader; // 创建者号
	private String mader_time; // 创建时间
	/**
	 * The flag is a string, so callers must compare against "0" or "1" as text; other values and
	 * null are not rejected here.
	 */
	private String made_dist; // 0未删除 1 删除
	private String updater; //待修改记录账号
	/**
	 * Both time fields are stored as text with no parsing or format check.
	 */
	private String update_time; // 修改时间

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

	public String getClasstitle() {
		return Classtitle;
	}

	public void setClasstitle(String classtitle) {
		Classtitle = classtitle;
	}

	public String getDemandstatu() {
		return Demandstatu;
	}

	public void setDemandstatu(String demandstatu) {
		Demandstatu = demandstatu;
	}

	public String getRequired() {
		return Required;
	}

	public void setRequired(String required) {
		Required = required;
	}

	public String getSmallmap() {
		return smallmap;
	}

	public void setSmallmap(String smallmap) {
		this.smallmap = smallmap;
	}

	public String getMader() {
		return mader;
	}

	public void setMader(String mader) {
		this.mader = mader;
	}

	public String getMader_time() {
		return mader_time;
	}

	public void setMader_time(String mader_time) {
		this.mader_time = mader_time;
	}

    /**
     * Accessors only read or write their field, so null passes through unchanged.
     */
    public String getMade_dist() {
		return made_dist;
	}

	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}

	public String getUpdater() {
		return updater;
	}

	public void setUpdater(String updater) {
		this.updater = updater;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
