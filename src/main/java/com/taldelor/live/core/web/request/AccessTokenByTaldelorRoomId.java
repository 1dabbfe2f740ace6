/*
 * Access-token request for a room given by its own room id. The body carries scope, room id,
 * password and nickname, plus a key signed with the session factory's access key.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.GLRoomSessionFactory;
import com.taldelor.live.core.utils.StringUtil;
import com.taldelor.live.core.web.response.AccessTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenByTaldelorRoomId extends
		RoomScopeRequest<AccessTokenResponse> {

	private String scope;
	private String roomId;
	private String password;
	private String nickname;

	public AccessTokenByTaldelorRoomId(String scope, String roomId,
			String password, String nickname) {
		super();
		this.scope = scope;
		this.roomId = roomId;
		this.password = password;
		this.nickname = nickname;
	}

	@Override
	protected JSONObject encodeParam(JSONObject root) throws JSONException {
		root.put("scope", scope);
		root.put("roomId", roomId);
		root.put("password", password);
		root.put("nickName", nickname);
		// secretKey is the MD5 of the room id, password and access key joined with no separator;
		// for example, room "42", password "pw" and key "k" hash the string "42pwk".
		root.put("secretKey", StringUtil.getMD5Str(roomId + password
				+ GLRoomSessionFactory.getInstance().getAccessKey()));
		return root;
	}

	@Override
	protected String getMethod() {
		// Uses the same method name as the third-party variant; only the body differs.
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
