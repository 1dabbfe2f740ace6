package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A delivery address for an exchanged item: receiver, phone, province/city/area numbers and street.
 */
public class ReceiptAddress implements Serializable {
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String addr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
