/*
 * Holds one animal's profile as a mutable bean: text fields for name, kind, breed, picture, birth
 * date and gender, plus optional PetType and PetVarieties objects. Accessors store and return
 * references directly, with no checks. Serializing an instance also serializes the two object
 * references, which throws at runtime unless their classes are Serializable. No serialVersionUID
 * is declared, so any field change alters the computed id.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class Pet implements Serializable {
	private String ID; // ID
	private String watch_name; // 名称
	private String watch_type; // 种类
	private String watch_varieties; // 品种
	private String head_portrait; // 头像
	/**
	 * The birth date is plain text; no format is checked, so parsing it is left to the caller.
	 */
	private String date_birth; // 出生日期
	private String gender; // 性别
	private String master_pet_id; // 宠物id
	private String made_dist;

	/**
	 * @return made_dist
	 */

	public String getMade_dist() {
		return made_dist;
	}

	/**
	 * @return iD
	 */

	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            要设置的 iD
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @param made_dist
	 *            要设置的 made_dist
	 */
	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}

	public String getWatch_name() {
		return watch_name;
	}

	public void setWatch_name(String watch_name) {
		this.watch_name = watch_name;
	}

	public String getWatch_type() {
		return watch_type;
	}

	public void setWatch_type(String watch_type) {
		this.watch_type = watch_type;
	}

	public String getWatch_varieties() {
		return watch_varieties;
	}

	public void setWatch_varieties(String watch_varieties) {
		this.watch_varieties = watch_varieties;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public String getDate_birth() {
		return date_birth;
	}

	public void setDate_birth(String date_birth) {
		this.date_birth = date_birth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMaster_pet_id() {
		return master_pet_id;
	}

	public void setMaster_pet_id(String master_pet_id) {
		this.master_pet_id = master_pet_id;
	}

	/**
	 * petType and petVarieties sit alongside the watch_type and watch_varieties strings; setting
	 * one never updates the other, so callers must keep them in step.
	 */
	private PetType petType;

	public PetType getPetType() {
		return petType;
	}

	public void setPetType(PetType petType) {
		this.petType = petType;
	}

	private PetVarieties petVarieties;

	public PetVarieties getPetVarieties() {
		return petVarieties;
	}

	public void setPetVarieties(PetVarieties petVarieties) {
		this.petVarieties = petVarieties;
	}

}
