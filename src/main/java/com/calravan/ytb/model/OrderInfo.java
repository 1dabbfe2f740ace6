package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * An order handed to the pay screen (OrderPayA, ShoppPayActivity) in the intent extra "orderInfo":
 * trade number, subject, body, product code, amount and time-out in the pay request's terms, and
 * the app's own order number and order type.
 */
public class OrderInfo implements Serializable {
	private String out_trade_no;
	private String subject;
	private String body;
	private String product_code;
	private String total_amount;
	private String timeout_express;
	private String orderNo;
	private String orderType;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getTimeout_express() {
		return timeout_express;
	}

	public void setTimeout_express(String timeout_express) {
		this.timeout_express = timeout_express;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

}
