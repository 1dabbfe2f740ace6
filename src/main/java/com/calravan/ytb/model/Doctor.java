/*
 * Holds one Doctor profile as a Serializable bean of twenty-six fields, twenty-four Strings and
 * two ints, each with a plain getter and setter pair. No method checks, converts or links fields,
 * so the object is only as consistent as whatever fills it, and the String fields stay null until
 * set.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * As in Asked, no serialVersionUID is declared, so changing the field list changes the derived
 * stream version and previously serialized instances can no longer be read.
 */
public class Doctor implements Serializable{
	/**
	 * An int, unlike the String ID of Asked, so a fresh object reports 0 rather than null, and an
	 * unset ID can't be told apart from a stored 0.
	 */
	private int ID;
	/**
	 * No is kept apart from ID; the setters change each one independently and nothing here keeps
	 * the two in step.
	 */
	private String No;
	private String name;
	private String RegisteredIidentity;
	private String Gender;
	private String email;
	private String DoctorTitle;
	private String Expertise;
	private String HeadPortrait;
	private String Possword;
	private String CommonAuthenticationScan;
	private String AuthorityAuthenticationScan;
	private String GraduationSchool;
	private String InaugurationHospital;
	/**
	 * Province, City, Area and Addr are four independent strings; none is derived from or checked
	 * against the others.
	 */
	private String Province;
	private String City;
	private String Area;
	private String Addr;
	private String Userlevel;
	private String Statue;
	/**
	 * Stored as text, so sorting or comparing on this field orders characters, not points in time.
	 */
	private String RegistrationTime;
	/**
	 * Ipaddr and Macaddr take any string; no format is enforced.
	 */
	private String Ipaddr;
	private String Macaddr;
	private String IMID;
	private String IMPWD;
	/**
	 * Starts at 0, and setSignInNum accepts any int, negatives included, since no bound is
	 * checked.
	 */
	private int SignInNum;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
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
		return RegisteredIidentity;
	}
	public void setRegisteredIidentity(String registeredIidentity) {
		RegisteredIidentity = registeredIidentity;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDoctorTitle() {
		return DoctorTitle;
	}
	public void setDoctorTitle(String doctorTitle) {
		DoctorTitle = doctorTitle;
	}
	public String getExpertise() {
		return Expertise;
	}
	public void setExpertise(String expertise) {
		Expertise = expertise;
	}
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}
	public String getPossword() {
		return Possword;
	}
	public void setPossword(String possword) {
		Possword = possword;
	}
	public String getCommonAuthenticationScan() {
		return CommonAuthenticationScan;
	}
	public void setCommonAuthenticationScan(String commonAuthenticationScan) {
		CommonAuthenticationScan = commonAuthenticationScan;
	}
	public String getAuthorityAuthenticationScan() {
		return AuthorityAuthenticationScan;
	}
	public void setAuthorityAuthenticationScan(String authorityAuthenticationScan) {
		AuthorityAuthenticationScan = authorityAuthenticationScan;
	}
	public String getGraduationSchool() {
		return GraduationSchool;
	}
	public void setGraduationSchool(String graduationSchool) {
		GraduationSchool = graduationSchool;
	}
	public String getInaugurationHospital() {
		return InaugurationHospital;
	}
	public void setInaugurationHospital(String inaugurationHospital) {
		InaugurationHospital = inaugurationHospital;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getAddr() {
		return Addr;
	}
	public void setAddr(String addr) {
		Addr = addr;
	}
	public String getUserlevel() {
		return Userlevel;
	}
	public void setUserlevel(String userlevel) {
		Userlevel = userlevel;
	}
	public String getStatue() {
		return Statue;
	}
	public void setStatue(String statue) {
		Statue = statue;
	}
	public String getRegistrationTime() {
		return RegistrationTime;
	}
	public void setRegistrationTime(String registrationTime) {
		RegistrationTime = registrationTime;
	}
	public String getIpaddr() {
		return Ipaddr;
	}
	public void setIpaddr(String ipaddr) {
		Ipaddr = ipaddr;
	}
	public String getMacaddr() {
		return Macaddr;
	}
	public void setMacaddr(String macaddr) {
		Macaddr = macaddr;
	}
	public String getIMID() {
		return IMID;
	}
	public void setIMID(String iMID) {
		IMID = iMID;
	}
	public String getIMPWD() {
		return IMPWD;
	}
	public void setIMPWD(String iMPWD) {
		IMPWD = iMPWD;
	}
	public int getSignInNum() {
		return SignInNum;
	}
	public void setSignInNum(int signInNum) {
		SignInNum = signInNum;
	}
}
