/*
 * Data subtype carrying the code plus the account and nickname strings, both null until set; its
 * fields match those of a login response packet.
 */
package com.taldelor.live.chat;

/**
 * Login result, with the account and nickname the chat server gave.
 */
public class LoginAck extends Data {
    private String account;
    private String nickname;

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
}
