/*
 * Reads the login answer of the chat socket: the base class reads the result code, and this class
 * keeps the account and nickname from the packet's data object.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login result with the account and nickname the server gave.
 */
public class LoginResponse extends Response {
    private String account;
    private String nickname;

    @Override
    public long getProtocalId() {
        return ProtocolType.RESP_LOGIN.getId();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // Calling the base parse first fills in the code, and without it getCode stays 0; missing
        // keys leave account and nickname null rather than empty.
        super.parseData(data);
        account = data.optString("account", null);
        nickname = data.optString("nickname", null);
    }
}
