/*
 * Serializable settlement bean for checkout totals: goods price, points that may be deducted,
 * coupon and full-reduction discounts, shipping cost and the amount to pay. Every field is preset,
 * numbers to 0 and strings to "", so a new instance reads as an empty cart rather than holding
 * nulls. No method computes one total from another; orderPayAmount and the rest hold whatever
 * callers set.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 *
 * 结算Bean
 */
public class Settlement implements Serializable{
	private float orderAmount = 0f;//		商品总价
	private int productIntegral = 0;//		商品总可抵扣积分：最多被抵扣
	private int integral_max_deductible = 0;//		总可抵扣积分：指产品可支付积分数+客户拥有积分数（与宠主积分数比较取小值）
	private int integral = 0;//		宠主积分
	private int t_sumnum = 0;//		购物车商品数量
	/**
	 * Starts as "" rather than null, so checks on the getter see an empty string when no coupon
	 * was chosen, unless a setter stored null.
	 */
	private String coupon_amount_no = "";//		优惠券11位
	private float coupon_amount_amout = 0f;//		消费折扣
	private float fullCutAmout = 0f;//优惠价格
	private String t_address = "";//	  	宠主地址
	private float logistics = 0f;//			物流费用
	private float orderPayAmount = 0f;//	总支付金额
	/**
	 * Getters and setters store and return values without validation; negative amounts or points
	 * are accepted.
	 */
	public float getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}
	public int getProductIntegral() {
		return productIntegral;
	}
	public void setProductIntegral(int productIntegral) {
		this.productIntegral = productIntegral;
	}
	public int getIntegral_max_deductible() {
		return integral_max_deductible;
	}
	public void setIntegral_max_deductible(int integral_max_deductible) {
		this.integral_max_deductible = integral_max_deductible;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public int getT_sumnum() {
		return t_sumnum;
	}
	public void setT_sumnum(int t_sumnum) {
		this.t_sumnum = t_sumnum;
	}
	public String getCoupon_amount_no() {
		return coupon_amount_no;
	}
	public void setCoupon_amount_no(String coupon_amount_no) {
		this.coupon_amount_no = coupon_amount_no;
	}
	public float getCoupon_amount_amout() {
		return coupon_amount_amout;
	}
	public void setCoupon_amount_amout(float coupon_amount_amout) {
		this.coupon_amount_amout = coupon_amount_amout;
	}
	public float getFullCutAmout() {
		return fullCutAmout;
	}
	public void setFullCutAmout(float fullCutAmout) {
		this.fullCutAmout = fullCutAmout;
	}
	public String getT_address() {
		return t_address;
	}
	public void setT_address(String t_address) {
		this.t_address = t_address;
	}
	public float getLogistics() {
		return logistics;
	}
	public void setLogistics(float logistics) {
		this.logistics = logistics;
	}
	public float getOrderPayAmount() {
		return orderPayAmount;
	}
	public void setOrderPayAmount(float orderPayAmount) {
		this.orderPayAmount = orderPayAmount;
	}
}
