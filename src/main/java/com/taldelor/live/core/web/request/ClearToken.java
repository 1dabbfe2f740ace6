/*
 * Calls the ClearToken API method with an empty JSON body, so only the Authorization header from a
 * set session goes with it.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.web.response.BaseResponse;

import org.json.JSONObject;

public class ClearToken extends RoomScopeRequest<BaseResponse> {

	@Override
	protected JSONObject encodeParam(JSONObject root) {
		return root;
	}

	@Override
	protected String getMethod() {
		return "ClearToken";
	}

}
