package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A user's point total as the server answers it.
 */
public class IntegralSum implements Serializable {
	private String sum;

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

}
