/*
 * Calls the GetVideoUrls API method with a path and a numeric roomId. Both are read only when the
 * body is built during execution, so setters called before then take effect.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.web.response.GetVideoUrlsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoUrls extends RoomScopeRequest<GetVideoUrlsResponse> {
	private String path;
	private int roomId;

	@Override
	protected JSONObject encodeParam(JSONObject root) throws JSONException {

		root.put("path", path);
		root.put("roomId", roomId);
		return root;
	}

	@Override
	protected String getMethod() {
		return "GetVideoUrls";
	}

	public String getPath() {
		return path;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

}
