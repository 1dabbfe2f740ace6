/*
 * Serializable demand record: a set of string fields describing one demand plus creation,
 * deletion-flag and update bookkeeping, each with a direct getter and setter and no logic.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 精确需求
 *
 */
public class Demand implements Serializable {

	/**
	 * ID and No are separate identifiers; no code here keeps them consistent.
	 */
	private String ID;
	private String No; // 需求编号 年月日 6位编码
	private String Demandtitle; // 需求专业编号
	private String Demandxq; // 需求编号
	private String Demandtime; // 要求时间
	private String Demandstatu; // 要求地点
	private String Required; // 要求内容
	private String smallmap; // 需求图片地址
	/**
	 * Stored as given; no URL syntax check is made, so empty or malformed values reach whatever
	 * opens them.
	 */
	private String Url; // 需求点击地址
	private String Classno; // 需求所属编号
	/**
	 * Remarks1 has no defined meaning in this class; its accessors sit at the end of the file.
	 */
	private String Remarks1;
	private String mader; // 创建者
	private String marder_time; // 创建时间
	/**
	 * Deletion flag kept as text, so compare with "0" or "1" as strings; null means it was never
	 * set.
	 */
	private String made_dist; // 0未删除 1 删除
	private String updater; //待修改记录账号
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

	public String getDemandtitle() {
		return Demandtitle;
	}

	public void setDemandtitle(String demandtitle) {
		Demandtitle = demandtitle;
	}

	public String getDemandxq() {
		return Demandxq;
	}

	public void setDemandxq(String demandxq) {
		Demandxq = demandxq;
	}

	public String getDemandtime() {
		return Demandtime;
	}

	public void setDemandtime(String demandtime) {
		Demandtime = demandtime;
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

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getClassno() {
		return Classno;
	}

	public void setClassno(String classno) {
		Classno = classno;
	}

	public String getMader() {
		return mader;
	}

	public void setMader(String mader) {
		this.mader = mader;
	}

	/**
	 * The creation-time accessor keeps the marder spelling of its field, which differs from the
	 * mader field for the creator.
	 */
	public String getMarder_time() {
		return marder_time;
	}

	public void setMarder_time(String marder_time) {
		this.marder_time = marder_time;
	}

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

	public String getRemarks1() {
		return Remarks1;
	}

	public void setRemarks1(String remarks1) {
		Remarks1 = remarks1;
	}
}
