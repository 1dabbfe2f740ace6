package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * The app version the server announces (code "version"); forced "0" lets the user skip the update.
 */
public class AppVersion implements Serializable {
	private String forced;

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

}
