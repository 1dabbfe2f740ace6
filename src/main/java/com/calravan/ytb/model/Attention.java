/*
 * Serializable record of one follow relation: who follows, who is followed and when, each kept as
 * a plain string with a getter and setter and no logic.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 关注
 *
 */
public class Attention implements Serializable {

	private String ID; // 关注编号
	private String pay_attention_to_no; // 关注人
	private String pay_attention_to_no_bei; // 被关注人
	/**
	 * The time is stored as text, so ordering or comparing follows string rules unless the caller
	 * parses it.
	 */
	private String pay_attention_to_date; // 关注时间

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPay_attention_to_no() {
		return pay_attention_to_no;
	}
	public void setPay_attention_to_no(String pay_attention_to_no) {
		this.pay_attention_to_no = pay_attention_to_no;
	}
	public String getPay_attention_to_no_bei() {
		return pay_attention_to_no_bei;
	}
	public void setPay_attention_to_no_bei(String pay_attention_to_no_bei) {
		this.pay_attention_to_no_bei = pay_attention_to_no_bei;
	}
	public String getPay_attention_to_date() {
		return pay_attention_to_date;
	}
	public void setPay_attention_to_date(String pay_attention_to_date) {
		this.pay_attention_to_date = pay_attention_to_date;
	}
}
