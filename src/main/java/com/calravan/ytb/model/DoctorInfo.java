/*
 * Serializable account profile with string fields only. DoctorInfoM fills it from decrypted JSON
 * with fastjson and keeps instances in a memory map keyed by account number, so the field set and
 * setter names decide which JSON keys are read.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 用户信息
 *
 */
public class DoctorInfo implements Serializable{

	private String No; // 账户编号
	private String name; // 用户昵称
	/**
	 * Kept as text, so leading zeros and a leading plus sign survive.
	 */
	private String registeredIidentity; // 用户电话号码
	private String headPortrait; // 用户头像地址
	private String hospitalNo; // 医院编号
	/**
	 * Status is free text; nothing here limits its values.
	 */
	private String statue; // 状态
	private String invitatioCode; // 邀请码
	private String department; // 科室名称
	/**
	 * The three remarks fields have no fixed meaning in this class and are simply carried along.
	 */
	private String remarks1;
	private String remarks2;
	private String remarks3;

	/**
	 * Accessors only read or write the field; none validates, so null or empty values pass
	 * through.
	 */
	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegisteredIidentity() {
		return registeredIidentity;
	}

	public void setRegisteredIidentity(String registeredIidentity) {
		this.registeredIidentity = registeredIidentity;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}

	public void setHospitalNo(String hospitalNo) {
		this.hospitalNo = hospitalNo;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getInvitatioCode() {
		return invitatioCode;
	}

	public void setInvitatioCode(String invitatioCode) {
		this.invitatioCode = invitatioCode;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getRemarks1() {
		return remarks1;
	}

	public void setRemarks1(String remarks1) {
		this.remarks1 = remarks1;
	}

	public String getRemarks2() {
		return remarks2;
	}

	public void setRemarks2(String remarks2) {
		this.remarks2 = remarks2;
	}

	public String getRemarks3() {
		return remarks3;
	}

	public void setRemarks3(String remarks3) {
		this.remarks3 = remarks3;
	}

}
