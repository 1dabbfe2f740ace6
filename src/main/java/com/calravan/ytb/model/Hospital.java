package com.calravan.ytb.model;

/**
 * A hospital as the hospital lists and look-ups send it (getHospitList, getareahospitlist ...) and
 * as screens pass it on in the extras "Hospital"/"hospital". The record itself (No, Name, Addr,
 * Areano, h_statu, h_level, h_telephone, h_person ...) is {@link information}; this adds the
 * chain, mobile, longitude, account number and branch name.
 */
public class Hospital extends information {
	private String h_group;
	private String h_mobile;
	private String h_longitude;
	private String h_account;
	private String backup2;

	public String getH_group() {
		return h_group;
	}

	public void setH_group(String h_group) {
		this.h_group = h_group;
	}

	public String getH_mobile() {
		return h_mobile;
	}

	public void setH_mobile(String h_mobile) {
		this.h_mobile = h_mobile;
	}

	public String getH_longitude() {
		return h_longitude;
	}

	public void setH_longitude(String h_longitude) {
		this.h_longitude = h_longitude;
	}

	public String getH_account() {
		return h_account;
	}

	public void setH_account(String h_account) {
		this.h_account = h_account;
	}

	public String getBackup2() {
		return backup2;
	}

	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}

}
