/*
 * Serializable forum-post record carrying post text, author and department details, counters,
 * flags and up to twelve image addresses, all as Strings except the int is_fabulous. The static
 * factory getPostCards is the only method here that reads a key-value map: it logs the map, then
 * copies a fixed subset of keys into a new instance through the setters, leaving the other fields
 * for callers to set. Each getter returns the stored value unchanged, so a screen sees exactly
 * what the factory or a setter put in.
 */
package com.calravan.ytb.model;

import com.calravan.ytb.util.MyLog;

import java.io.Serializable;
import java.util.Map;

public class PostCards implements Serializable {
	/**
	 * Field names keep the capitalisation of the map keys they mirror, such as ID and Department,
	 * so getPostCards uses the same spelling for each key.
	 */
	private String ID;//帖子id
	private String Department;//科室
	private String DoctorNo;//医生No
	private String name;//医生名字
	private String Userlevel;//等级
	/**
	 * DoctorName is separate from name, and getPostCards fills neither, so both stay null until a
	 * setter runs.
	 */
	private String DoctorName;
	private String Title;//帖子标题
	private String Description;//帖子内容
	/**
	 * Twelve image slots; getPostCards reads each from the key of the same name, so an absent key
	 * yields the text "null" rather than null.
	 */
	private String Imgurl1;
	private String Imgurl2;
	private String Imgurl3;
	private String Imgurl4;
	private String Imgurl5;
	private String Imgurl6;
	private String Imgurl7;
	private String Imgurl8;
	private String Imgurl9;
	private String Imgurl10;
	private String Imgurl11;
	private String Imgurl12;
	private String replynumber;//回复数量
	private String looknumber;//浏览数量
	private String RegisteredIidentity;//职称
	private String Gender;//性别
	private String DoctorTitle;//职称
	private String Expertise;//专业
	private String HeadPortrait;//头像
	private String mader;//最后回复人
	private String marder_time;//最后回复时间
	private String made_dist;//距离
	/**
	 * updater and update_time are not read by getPostCards and start as null.
	 */
	private String updater ;
	private String update_time;
	private String adoptAskId;//是否领养帖
	/**
	 * The only int field, so it defaults to 0 rather than null and is never filled by
	 * getPostCards.
	 */
	private int is_fabulous;//是否是答疑达人
	private String Remarks3;//标签
	private String Remarks5;//是否管理员发的帖子
	private String Remarks6;//是否是推荐或者置顶
	/**
	 * No, Statue and Remarks6 are also left unset by getPostCards.
	 */
	private String No;//科室No
	private String Statue;//状态
	private String pub_rewardpoints;//是否红包帖
	private String pub_areacategory;//是否需要自己发布医生服务页
	private String pub_clickalike;//是否是类似帖
	
	public String getPub_clickalike() {
		return pub_clickalike;
	}

	public void setPub_clickalike(String pub_clickalike) {
		this.pub_clickalike = pub_clickalike;
	}

	public String getAdoptAskId() {
		return adoptAskId;
	}

	public void setAdoptAskId(String adoptAskId) {
		this.adoptAskId = adoptAskId;
	}

	public String getPub_areacategory() {
		return pub_areacategory;
	}

	public void setPub_areacategory(String pub_areacategory) {
		this.pub_areacategory = pub_areacategory;
	}

	public String getRemarks3() {
		return Remarks3;
	}

	public void setRemarks3(String remarks3) {
		Remarks3 = remarks3;
	}

	public String getPub_rewardpoints() {
		return pub_rewardpoints;
	}

	public void setPub_rewardpoints(String pub_rewardpoints) {
		this.pub_rewardpoints = pub_rewardpoints;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed; setters for other
	 * capitalised fields, such as setRemarks3, take a lower-case parameter and need no prefix.
	 */
	public void setDoctorName(String DoctorName) {
		this.DoctorName = DoctorName;
	}

	public String getRemarks5() {
		return Remarks5;
	}

	public void setRemarks5(String remarks5) {
		Remarks5 = remarks5;
	}

	public String getRemarks6() {
		return Remarks6;
	}

	public void setRemarks6(String remarks6) {
		Remarks6 = remarks6;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getStatue() {
		return Statue;
	}

	public void setStatue(String statue) {
		Statue = statue;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}
	public String getDoctorNo() {
		return DoctorNo;
	}

	public void setDoctorNo(String doctorNo) {
		DoctorNo = doctorNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserlevel() {
		return Userlevel;
	}

	public void setUserlevel(String userlevel) {
		Userlevel = userlevel;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImgurl1() {
		return Imgurl1;
	}

	public void setImgurl1(String imgurl1) {
		Imgurl1 = imgurl1;
	}

	public String getImgurl2() {
		return Imgurl2;
	}

	public void setImgurl2(String imgurl2) {
		Imgurl2 = imgurl2;
	}

	public String getImgurl3() {
		return Imgurl3;
	}

	public void setImgurl3(String imgurl3) {
		Imgurl3 = imgurl3;
	}

	public String getImgurl4() {
		return Imgurl4;
	}

	public void setImgurl4(String imgurl4) {
		Imgurl4 = imgurl4;
	}

	public String getImgurl5() {
		return Imgurl5;
	}

	public void setImgurl5(String imgurl5) {
		Imgurl5 = imgurl5;
	}

	public String getImgurl6() {
		return Imgurl6;
	}

	public void setImgurl6(String imgurl6) {
		Imgurl6 = imgurl6;
	}

	public String getImgurl7() {
		return Imgurl7;
	}

	public void setImgurl7(String imgurl7) {
		Imgurl7 = imgurl7;
	}

	public String getImgurl8() {
		return Imgurl8;
	}

	public void setImgurl8(String imgurl8) {
		Imgurl8 = imgurl8;
	}

	public String getImgurl9() {
		return Imgurl9;
	}

	public void setImgurl9(String imgurl9) {
		Imgurl9 = imgurl9;
	}

	public String getImgurl10() {
		return Imgurl10;
	}

	public void setImgurl10(String imgurl10) {
		Imgurl10 = imgurl10;
	}

	public String getImgurl11() {
		return Imgurl11;
	}

	public void setImgurl11(String imgurl11) {
		Imgurl11 = imgurl11;
	}

	public String getImgurl12() {
		return Imgurl12;
	}

	public void setImgurl12(String imgurl12) {
		Imgurl12 = imgurl12;
	}

	/**
	 * Reply and view counts are text; compare them numerically only after parsing, since "10"
	 * sorts before "9" as a string.
	 */
	public String getReplynumber() {
		return replynumber;
	}

	public void setReplynumber(String replynumber) {
		this.replynumber = replynumber;
	}

	public String getLooknumber() {
		return looknumber;
	}

	public void setLooknumber(String looknumber) {
		this.looknumber = looknumber;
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

	public String getMader() {
		return mader;
	}

	public void setMader(String mader) {
		this.mader = mader;
	}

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

	public int getIs_fabulous() {
		return is_fabulous;
	}

	public void setIs_fabulous(int is_fabulous) {
		this.is_fabulous = is_fabulous;
	}

	/**
	 * Builds a post from a response map. Every copied value goes through String.valueOf, so a
	 * missing or null key becomes the text "null" and a number becomes its decimal text, for
	 * example 12 becomes "12". Keys are matched with exact case. A null map makes the first
	 * map.get throw NullPointerException.
	 */
	public static PostCards getPostCards(Map map) {
		// The whole map, with every value, is passed to MyLog.i under the tag getPostCards before
		// any field is read.
		MyLog.i("getPostCards", "postCards:"+map);
		PostCards postCards = new PostCards();
		// Copy order has no effect on the result: each setter writes its own field and none reads
		// another.
		postCards.setID(String.valueOf(map.get("ID")));
		postCards.setDepartment(String.valueOf(map.get("Department")));
		postCards.setDoctorNo(String.valueOf(map.get("DoctorNo")));
		postCards.setTitle(String.valueOf(map.get("Title")));
		postCards.setDescription(String.valueOf(map.get("Description")));
		postCards.setReplynumber(String.valueOf(map.get("replynumber")));
		postCards.setPub_rewardpoints(String.valueOf(map.get("pub_rewardpoints")));
		postCards.setLooknumber(String.valueOf(map.get("looknumber")));
		postCards.setMader(String.valueOf(map.get("mader")));
		postCards.setMarder_time(String.valueOf(map.get("marder_time")));
		postCards.setAdoptAskId(String.valueOf(map.get("adoptAskId")));
		postCards.setRemarks3(String.valueOf(map.get("Remarks3")));
		postCards.setRemarks5(String.valueOf(map.get("Remarks5")));
		postCards.setPub_clickalike(String.valueOf(map.get("pub_clickalike")));
		postCards.setPub_areacategory(String.valueOf(map.get("pub_areacategory")));
		// All twelve image keys are copied whether or not the post has that many images; a slot
		// with no key holds the text "null".
		postCards.setImgurl1(String.valueOf(map.get("Imgurl1")));
		postCards.setImgurl2(String.valueOf(map.get("Imgurl2")));
		postCards.setImgurl3(String.valueOf(map.get("Imgurl3")));
		postCards.setImgurl4(String.valueOf(map.get("Imgurl4")));
		postCards.setImgurl5(String.valueOf(map.get("Imgurl5")));
		postCards.setImgurl6(String.valueOf(map.get("Imgurl6")));
		postCards.setImgurl7(String.valueOf(map.get("Imgurl7")));
		postCards.setImgurl8(String.valueOf(map.get("Imgurl8")));
		postCards.setImgurl9(String.valueOf(map.get("Imgurl9")));
		postCards.setImgurl10(String.valueOf(map.get("Imgurl10")));
		postCards.setImgurl11(String.valueOf(map.get("Imgurl11")));
		postCards.setImgurl12(String.valueOf(map.get("Imgurl12")));
		// Fields not copied above, such as name, Userlevel, HeadPortrait, Statue and is_fabulous,
		// keep their defaults of null or 0.
		return postCards;
	}
}
