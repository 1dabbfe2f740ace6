/*
 * Holds one MedicalRecords entry as a Serializable bean of nine String fields, four of them fixed
 * image slots, plus a list of CourseDisease items, each field behind a plain getter and setter.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalRecords implements Serializable{
	private String ID;
	private String chief_date;
	private String chief_complaint_type;
	private String chief_description;
	/**
	 * There are exactly four image slots, img1 to img4; a fifth image has no place unless a field
	 * is added, and unused slots stay null.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String watch_pet_id;
	/**
	 * Has no initializer, so the getter returns null until setT_course_disease runs; serializing
	 * the record also needs every CourseDisease in the list to be Serializable, or writing throws
	 * NotSerializableException.
	 */
	private ArrayList<CourseDisease> t_course_disease;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getChief_date() {
		return chief_date;
	}
	public void setChief_date(String chief_date) {
		this.chief_date = chief_date;
	}
	public String getChief_complaint_type() {
		return chief_complaint_type;
	}
	public void setChief_complaint_type(String chief_complaint_type) {
		this.chief_complaint_type = chief_complaint_type;
	}
	public String getChief_description() {
		return chief_description;
	}
	public void setChief_description(String chief_description) {
		this.chief_description = chief_description;
	}
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	public String getImg4() {
		return img4;
	}
	public void setImg4(String img4) {
		this.img4 = img4;
	}
	public String getWatch_pet_id() {
		return watch_pet_id;
	}
	public void setWatch_pet_id(String watch_pet_id) {
		this.watch_pet_id = watch_pet_id;
	}
	public ArrayList<CourseDisease> getT_course_disease() {
		return t_course_disease;
	}
	public void setT_course_disease(ArrayList<CourseDisease> t_course_disease) {
		this.t_course_disease = t_course_disease;
	}
	
}
