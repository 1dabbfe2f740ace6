package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * All fields are strings that start out null, and none of the setters checks or changes its value.
 */
public class Literature implements Serializable {
	private String ID;
	private String No;
	/**
	 * The field is testTitle, with a lowercase first letter, while its neighbours start with a
	 * capital, so name-based mapping sees both styles.
	 */
	private String testTitle;
	private String English;
	/**
	 * ParentNo holds a No value as a plain string, and nothing in this class checks that a
	 * matching record exists.
	 */
	private String ParentNo;
	private String FileSource;
	private String FileAuthor;
	private String FileMechanism;
	private String FileAbstract;
	private String Keyword;
	private String FileAnnex;
	private String marder_time;
	private String made_dist;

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
	 * @return no
	 */

	public String getNo() {
		return No;
	}

	/**
	 * @param no
	 *            要设置的 no
	 */
	public void setNo(String no) {
		No = no;
	}

	/**
	 * @return testTitle
	 */

	public String getTestTitle() {
		return testTitle;
	}

	/**
	 * @param testTitle
	 *            要设置的 testTitle
	 */
	public void setTestTitle(String testTitle) {
		this.testTitle = testTitle;
	}

	/**
	 * @return english
	 */

	public String getEnglish() {
		return English;
	}

	/**
	 * @param english
	 *            要设置的 english
	 */
	public void setEnglish(String english) {
		English = english;
	}

	/**
	 * @return parentNo
	 */

	public String getParentNo() {
		return ParentNo;
	}

	/**
	 * @param parentNo
	 *            要设置的 parentNo
	 */
	public void setParentNo(String parentNo) {
		ParentNo = parentNo;
	}

	/**
	 * @return fileSource
	 */

	public String getFileSource() {
		return FileSource;
	}

	/**
	 * @param fileSource
	 *            要设置的 fileSource
	 */
	public void setFileSource(String fileSource) {
		FileSource = fileSource;
	}

	/**
	 * @return fileAuthor
	 */

	public String getFileAuthor() {
		return FileAuthor;
	}

	/**
	 * @param fileAuthor
	 *            要设置的 fileAuthor
	 */
	public void setFileAuthor(String fileAuthor) {
		FileAuthor = fileAuthor;
	}

	/**
	 * @return fileMechanism
	 */

	public String getFileMechanism() {
		return FileMechanism;
	}

	/**
	 * @param fileMechanism
	 *            要设置的 fileMechanism
	 */
	public void setFileMechanism(String fileMechanism) {
		FileMechanism = fileMechanism;
	}

	/**
	 * @return fileAbstract
	 */

	public String getFileAbstract() {
		return FileAbstract;
	}

	/**
	 * @param fileAbstract
	 *            要设置的 fileAbstract
	 */
	public void setFileAbstract(String fileAbstract) {
		FileAbstract = fileAbstract;
	}

	/**
	 * @return keyword
	 */

	public String getKeyword() {
		return Keyword;
	}

	/**
	 * @param keyword
	 *            要设置的 keyword
	 */
	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	/**
	 * @return fileAnnex
	 */

	public String getFileAnnex() {
		return FileAnnex;
	}

	/**
	 * @param fileAnnex
	 *            要设置的 fileAnnex
	 */
	public void setFileAnnex(String fileAnnex) {
		FileAnnex = fileAnnex;
	}

	/**
	 * @return marder_time
	 */

	public String getMarder_time() {
		return marder_time;
	}

	/**
	 * @param marder_time
	 *            要设置的 marder_time
	 */
	public void setMarder_time(String marder_time) {
		this.marder_time = marder_time;
	}

	/**
	 * @return made_dist
	 */

	public String getMade_dist() {
		return made_dist;
	}

	/**
	 * @param made_dist
	 *            要设置的 made_dist
	 */
	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}

}
