package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.Map;

/**
 * What a message, reply or search hit carries about the item it points to (type and number of
 * the item, its title, subtitle, picture and link); PageJumpManagement.intoDetail opens it.
 */
public class AdditionalEntity implements Serializable {
	public String type;
	public String no;
	public String title;
	public String describe;
	public String imageUrl;
	public String url;
	public Map<String, Object> info;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public void setInfo(Map<String, Object> info) {
		this.info = info;
	}

}
