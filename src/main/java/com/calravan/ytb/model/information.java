/*
 * Carries one person record as a serializable bean of strings: name, status, telephone, level,
 * document type, address, filing body, clerk, maker and time, a check value, a change marker, area
 * number and ID. It has no logic: every getter returns its field, every setter overwrites it, and
 * each field is null until it is set.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class information implements Serializable {
	/**
	 * Several fields start with a capital letter and their setters take the lower-case name, so an
	 * assignment like No = no needs no this; Java tells the two names apart by case.
	 */
	private String No;	
	private String Name;			//姓名	
	private String h_statu;			//现况	
	private String h_telephone;		//联系电话
	private String h_level;			//级别 
	private String h_type;			//证件类型 
	private String Addr;			//Addr地址
	private String made_dist;		//备案机构
	private String h_person;		//办事员 
	private String mader ;	
	private String mader_time;
	private String backup1;			//验证
	private String ChangeTracker;		//更新标识
	private String Areano;
	private String ID;	
	
	
	public String getChangeTracker() {
		return ChangeTracker;
	}
	public void setChangeTracker(String changeTracker) {
		// If the parameter were renamed to ChangeTracker, this line would assign the parameter to
		// itself and leave the field unchanged.
		ChangeTracker = changeTracker;
	} 
	public String getMader() {
		return mader;
	}
	public void setMader(String mader) {
		this.mader = mader;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getBackup1() {
		return backup1;
	}
	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}
	public String getAreano() {
		return Areano;
	}
	public void setAreano(String areano) {
		Areano = areano;
	}
	public String getMader_time() {
		return mader_time;
	}
	public void setMader_time(String mader_time) {
		this.mader_time = mader_time;
	}
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getH_statu() {
		return h_statu;
	}
	public void setH_statu(String h_statu) {
		this.h_statu = h_statu;
	}
	public String getH_telephone() {
		return h_telephone;
	}
	public void setH_telephone(String h_telephone) {
		this.h_telephone = h_telephone;
	}
	public String getH_level() {
		return h_level;
	}
	public void setH_level(String h_level) {
		this.h_level = h_level;
	}
	public String getH_type() {
		return h_type;
	}
	public void setH_type(String h_type) {
		this.h_type = h_type;
	}
	public String getAddr() {
		return Addr;
	}
	public void setAddr(String addr) {
		Addr = addr;
	}
	public String getMade_dist() {
		return made_dist;
	}
	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}
	public String getH_person() {
		return h_person;
	}
	public void setH_person(String h_person) {
		this.h_person = h_person;
	}
	
	
	
	
}
