/*
 * Result of authentication handed to GLCore.Callback: the access token, an expiry value and the
 * granted Role. expiresIn stays 0 and the others null until set.
 */
package com.taldelor.live.core.model;

public class AuthToken implements IResponseObject {
    private String accessToken;
    private long expiresIn;
    private Role role;

    public AuthToken() {

    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
