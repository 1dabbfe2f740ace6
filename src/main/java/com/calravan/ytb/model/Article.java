/*
 * Serializable value holder for an article record: plain string fields with one getter and setter
 * each and no other logic, so it can be stored or passed around with Java serialization.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 文章
 *
 */
public class Article implements Serializable {

	/**
	 * ID and No are two separate string identifiers; nothing in this class links or checks them.
	 */
	private String ID;
	private String No;
	private String testTitle; // 名称
	private String English; // 英文缩写
	private String DoctorNo; // 上传者编号
	private String FileSource; // 文章来源
	private String FileAuthor; // 文章作者
	private String FileMechanism; // 机构信息
	private String FileAbstract; // 文章摘要
	private String Keyword; // 文章关键字
	/**
	 * Kept as plain text; no path or format check is made here.
	 */
	private String FileAnnex; // 文档附件

	/**
	 * Each accessor reads or writes its field directly, with no validation, trimming or copying,
	 * so null and empty strings pass through unchanged.
	 */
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

	public String getTestTitle() {
		return testTitle;
	}

	public void setTestTitle(String testTitle) {
		this.testTitle = testTitle;
	}

	public String getEnglish() {
		return English;
	}

	public void setEnglish(String english) {
		English = english;
	}

	public String getDoctorNo() {
		return DoctorNo;
	}

	public void setDoctorNo(String doctorNo) {
		DoctorNo = doctorNo;
	}

	public String getFileSource() {
		return FileSource;
	}

	public void setFileSource(String fileSource) {
		FileSource = fileSource;
	}

	public String getFileAuthor() {
		return FileAuthor;
	}

	public void setFileAuthor(String fileAuthor) {
		FileAuthor = fileAuthor;
	}

	public String getFileMechanism() {
		return FileMechanism;
	}

	public void setFileMechanism(String fileMechanism) {
		FileMechanism = fileMechanism;
	}

	public String getFileAbstract() {
		return FileAbstract;
	}

	public void setFileAbstract(String fileAbstract) {
		FileAbstract = fileAbstract;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public String getFileAnnex() {
		return FileAnnex;
	}

	public void setFileAnnex(String fileAnnex) {
		FileAnnex = fileAnnex;
	}

}
