/*
 * Login request whose only payload is the access token under the key "token". encodeData and
 * parseData use the same key, so the packet round-trips.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to the room chat with the session's access token.
 */
public class LoginRequest extends Request {
    private String accessToken;

    @Override
    public long getProtocalId() {
        return ProtocolType.REQ_LOGIN.getId();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    protected void encodeData(JSONObject data) throws JSONException {
        // A null token drops the "token" key, because put with null removes the mapping.
        data.put("token", accessToken);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // The null fallback keeps a missing token null rather than an empty string.
        accessToken = data.optString("token", null);
    }
}
