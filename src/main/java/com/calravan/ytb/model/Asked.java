/*
 * Holds one Asked record as a Serializable bean of ten String fields, each reached only through
 * its own getter and setter; nothing is validated or converted, so every field stays null until
 * set and any text, empty included, is kept as given.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class members; adding,
 * renaming or retyping a field changes it, and copies serialized before that change stop
 * deserializing.
 */
public class Asked implements Serializable{
	private String Askno;
	private String Description;
	private String Statue;
	private String marder_time;
	private String Acount;
	private String DoctorNo;
	private String HeadPortrait;
	private String ID;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	private String name;
	private String Topno;
	public String getTopno() {
		return Topno;
	}
	public void setTopno(String topno) {
		Topno = topno;
	}
	public String getDoctorNo() {
		return DoctorNo;
	}
	public void setDoctorNo(String doctorNo) {
		DoctorNo = doctorNo;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getMarder_time() {
		return marder_time;
	}
	public void setMarder_time(String marder_time) {
		this.marder_time = marder_time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatue() {
		return Statue;
	}
	public void setStatue(String statue) {
		Statue = statue;
	}
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}
	public String getAskno() {
		return Askno;
	}
	public void setAskno(String askno) {
		Askno = askno;
	}
	public String getAcount() {
		return Acount;
	}
	public void setAcount(String acount) {
		Acount = acount;
	}

}
