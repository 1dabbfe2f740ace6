/*
 * Result of TaldelorIM.login; account and nickname are filled only on SUCCESS, otherwise only the
 * code is set.
 */
package com.taldelor.im.lightly;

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
