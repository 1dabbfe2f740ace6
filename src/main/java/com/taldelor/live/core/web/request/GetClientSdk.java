/*
 * Calls the GetClientSdk API method with an empty JSON body and reads the reply into a
 * GetClientSdkResponse.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.web.response.GetClientSdkResponse;

import org.json.JSONObject;

public class GetClientSdk extends RoomScopeRequest<GetClientSdkResponse> {

	@Override
	protected JSONObject encodeParam(JSONObject root) {
		return root;
	}

	@Override
	protected String getMethod() {
		return "GetClientSdk";
	}

}
