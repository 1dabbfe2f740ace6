/*
 * Calls the GetLiveContext API method for one room, sending roomId as a JSON number; it is 0
 * unless setRoomId is called before the request runs.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.web.response.GetLiveContextResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveContext extends RoomScopeRequest<GetLiveContextResponse> {
	private int roomId;

	@Override
	protected JSONObject encodeParam(JSONObject root) throws JSONException {
		root.put("roomId", roomId);
		return root;
	}

	@Override
	protected String getMethod() {
		return "GetLiveContext";
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

}
