/*
 * Calls the GetServerUrl API method with an empty JSON body and reads the reply into a
 * GetServerUrlResponse.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.web.response.GetServerUrlResponse;

import org.json.JSONObject;

public class GetServerUrl extends RoomScopeRequest<GetServerUrlResponse> {

	@Override
	protected JSONObject encodeParam(JSONObject root) {
		return root;
	}

	@Override
	protected String getMethod() {
		return "GetServerUrl";
	}

}
