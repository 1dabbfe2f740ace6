/*
 * Calls the SetLiveStatus API method with a timeout and a LiveStatus, both fixed at construction
 * unless changed through the setters.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.web.response.SetLiveStatusResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLiveStatus extends RoomScopeRequest<SetLiveStatusResponse> {


	private int timeout;
	private LiveStatus status;
	public SetLiveStatus(int timeout, LiveStatus status) {
		super();
		this.timeout = timeout;
		this.status = status;
	}

	@Override
	protected JSONObject encodeParam(JSONObject root) throws JSONException {
		root.put("timeout", timeout);
		// The status is sent as its enum ordinal, so reordering the LiveStatus constants changes
		// the value sent; a null status throws here, which sendRequest catches and then returns
		// null.
		root.put("status", status.ordinal());
		return root;
	}

	@Override
	protected String getMethod() {
		return "SetLiveStatus";
	}


	public int getTimeout() {
		return timeout;
	}

	public LiveStatus getmStatus() {
		return status;
	}


	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setmStatus(LiveStatus status) {
		this.status = status;
	}

}
