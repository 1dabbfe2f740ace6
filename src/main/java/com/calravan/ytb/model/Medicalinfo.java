package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * One medical news item: title, date, picture and summary (Remarks1); Remarks_dec1 counts views and
 * Remarks_dec3 comments.
 */
public class Medicalinfo implements Serializable {
	private String NO;
	private String newsTitle;
	private String newsdate;
	private String smallImg;
	private String marder_time;
	private String Remarks1;
	private String Remarks_dec1;
	private String Remarks_dec3;

	public String getNO() {
		return NO;
	}

	public void setNO(String NO) {
		this.NO = NO;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsdate() {
		return newsdate;
	}

	public void setNewsdate(String newsdate) {
		this.newsdate = newsdate;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public String getMarder_time() {
		return marder_time;
	}

	public void setMarder_time(String marder_time) {
		this.marder_time = marder_time;
	}

	public String getRemarks1() {
		return Remarks1;
	}

	public void setRemarks1(String Remarks1) {
		this.Remarks1 = Remarks1;
	}

	public String getRemarks_dec1() {
		return Remarks_dec1;
	}

	public void setRemarks_dec1(String Remarks_dec1) {
		this.Remarks_dec1 = Remarks_dec1;
	}

	public String getRemarks_dec3() {
		return Remarks_dec3;
	}

	public void setRemarks_dec3(String Remarks_dec3) {
		this.Remarks_dec3 = Remarks_dec3;
	}

}
