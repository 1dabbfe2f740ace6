package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A grid cell: icon resource and label. {@link ItemModel} adds the number the cell stands for.
 */
public class gvItemModel implements Serializable {
	private int imgId;
	private String text;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
