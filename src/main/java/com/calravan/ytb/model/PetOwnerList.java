/*
 * Groups DoctorMaster entries into three lists, recently, longterm and others, so they serialize
 * as one object.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PetOwnerList implements Serializable{
	/**
	 * Each list starts empty, so the getters never return null unless a setter passes null;
	 * setters swap in the caller's list by reference.
	 */
	private ArrayList<DoctorMaster> recently = new ArrayList<DoctorMaster>();
	private ArrayList<DoctorMaster> longterm = new ArrayList<DoctorMaster>();
	private ArrayList<DoctorMaster> others = new ArrayList<DoctorMaster>();
	public ArrayList<DoctorMaster> getRecently() {
		return recently;
	}
	public void setRecently(ArrayList<DoctorMaster> recently) {
		this.recently = recently;
	}
	public ArrayList<DoctorMaster> getLongterm() {
		return longterm;
	}
	public void setLongterm(ArrayList<DoctorMaster> longterm) {
		this.longterm = longterm;
	}
	public ArrayList<DoctorMaster> getOthers() {
		return others;
	}
	public void setOthers(ArrayList<DoctorMaster> others) {
		this.others = others;
	}
	
}
