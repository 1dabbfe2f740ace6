/*
 * Carries one product line as a mutable bean: codes, name, image and specification text, a float
 * price, an int quantity and two category fields. Accessors read and write fields directly; unset
 * numbers default to 0 and unset strings to null. No serialVersionUID is declared, so adding or
 * removing a field changes the computed id and breaks reading older serialized instances.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class OrderProduct implements Serializable {
	private String imageURL;
	private String name;
	private String specifications;
	private String single_is_rmb;
	private String t_singlecode; // 商品码

	/**
	 * @return the t_singlecode
	 */
	public String getT_singlecode() {
		return t_singlecode;
	}

	/**
	 * @param t_singlecode
	 *            the t_singlecode to set
	 */
	public void setT_singlecode(String t_singlecode) {
		this.t_singlecode = t_singlecode;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getSingle_is_rmb() {
		return single_is_rmb;
	}

	public void setSingle_is_rmb(String single_is_rmb) {
		this.single_is_rmb = single_is_rmb;
	}

	/**
	 * 商品定价
	 */
	private float t_money;

	/**
	 * A float cannot hold most decimal fractions exactly, so totals computed from t_money and
	 * t_num may carry rounding error.
	 */
	public float getT_money() {
		return t_money;
	}

	public void setT_money(float t_money) {
		this.t_money = t_money;
	}

	/**
	 * 商品数量
	 */
	private int t_num;

	public int getT_num() {
		return t_num;
	}

	public void setT_num(int t_num) {
		this.t_num = t_num;
	}

	/**
	 * 商品所属类别
	 */
	private int t_btype;

	/**
	 * t_btype is an int while itemType is a String; nothing here keeps the two consistent.
	 */
	public int getT_btype() {
		return t_btype;
	}

	public void setT_btype(int t_btype) {
		this.t_btype = t_btype;
	}

	/**
	 * SKU码
	 */
	private String t_skuno;

	public String getT_skuno() {
		return t_skuno;
	}

	public void setT_skuno(String t_skuno) {
		this.t_skuno = t_skuno;
	}

	/**
	 * 商品类别
	 */
	private String itemType;

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
