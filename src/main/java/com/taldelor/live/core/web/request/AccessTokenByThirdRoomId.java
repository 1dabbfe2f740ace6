/*
 * Access-token request for a room given by a third-party id, which is qualified with the session
 * factory's company value into a roomKey instead of being sent alone.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.GLRoomSessionFactory;
import com.taldelor.live.core.web.response.AccessTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenByThirdRoomId extends
		RoomScopeRequest<AccessTokenResponse> {

	private String scope;
	private String roomId;
	private String password;
	private String nickname;

	public AccessTokenByThirdRoomId(String scope, String roomId,
			String password, String nickname) {
		super();
		this.scope = scope;
		this.password = password;
		this.roomId = roomId;
		this.nickname = nickname;
	}

	@Override
	protected JSONObject encodeParam(JSONObject root) throws JSONException {
		// The body's scope is fixed to "room", and the scope field is read only by its getter.
		root.put("scope", "room");
		root.put("password", password);
		root.put("nickName", nickname);
		// For example, room id "42" with company "c1" gives roomKey "42@c1"; unlike the other
		// variant, no secretKey is sent.
		root.put("roomKey", roomId + "@"
				+ GLRoomSessionFactory.getInstance().getCompany());
		return root;
	}

	@Override
	protected String getMethod() {
		return "AccessToken";
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getScope() {
		return scope;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
