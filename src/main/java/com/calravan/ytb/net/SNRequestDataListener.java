/*
 * Callback for a request's result, given as a parsed list plus a Base status, or as an exception,
 * each tagged with the API number.
 */
package com.calravan.ytb.net;

import com.calravan.ytb.model.Base;

import java.util.List;

public interface SNRequestDataListener {
	public void onCompleteData(List<Object> listData, Base base, int whichAPI);
	public void onError(Exception e, int whichAPI);
}
