package com.calravan.ytb.model;

import com.alibaba.fastjson.util.TypeUtils;
import java.io.Serializable;
import java.util.Map;

/**
 * One advertisement (banner, full-screen, floating, room or video ad) as the server's ad lists
 * send it and as t_advertisement keeps it. Remarks2 is the detail type the ad opens (Remarks3 the
 * number of that item), Remarks5 "1" means Remarks6 is a link to open, Remarks_dec3 >= 1 means a
 * tap anywhere opens it; info is the decoded extra data.
 */
public class Advertisement implements Serializable {
	private String No;
	private String Title;
	private String SmallImg;
	private String VideoUrl;
	private String VideoVid;
	private String Enddate;
	private String update_time;
	private String Remarks2;
	private String Remarks3;
	private String Remarks5;
	private String Remarks6;
	private double Remarks_dec3;
	private Map<String, Object> info;

	/**
	 * Builds an advertisement from one row of ad data: a server list entry, a t_advertisement row
	 * read back from the database, or a JSONObject. Keys are matched to the properties as fastjson
	 * matches them; a null map gives null.
	 */
	public static Advertisement getAdvertisement(Map map) {
		if (map == null) {
			return null;
		}
		return TypeUtils.castToJavaBean(map, Advertisement.class);
	}

	public String getNo() {
		return No;
	}

	public void setNo(String No) {
		this.No = No;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getSmallImg() {
		return SmallImg;
	}

	public void setSmallImg(String SmallImg) {
		this.SmallImg = SmallImg;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}

	public String getVideoVid() {
		return VideoVid;
	}

	public void setVideoVid(String VideoVid) {
		this.VideoVid = VideoVid;
	}

	public String getEnddate() {
		return Enddate;
	}

	public void setEnddate(String Enddate) {
		this.Enddate = Enddate;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getRemarks2() {
		return Remarks2;
	}

	public void setRemarks2(String Remarks2) {
		this.Remarks2 = Remarks2;
	}

	public String getRemarks3() {
		return Remarks3;
	}

	public void setRemarks3(String Remarks3) {
		this.Remarks3 = Remarks3;
	}

	public String getRemarks5() {
		return Remarks5;
	}

	public void setRemarks5(String Remarks5) {
		this.Remarks5 = Remarks5;
	}

	public String getRemarks6() {
		return Remarks6;
	}

	public void setRemarks6(String Remarks6) {
		this.Remarks6 = Remarks6;
	}

	public double getRemarks_dec3() {
		return Remarks_dec3;
	}

	public void setRemarks_dec3(double Remarks_dec3) {
		this.Remarks_dec3 = Remarks_dec3;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public void setInfo(Map<String, Object> info) {
		this.info = info;
	}

}
