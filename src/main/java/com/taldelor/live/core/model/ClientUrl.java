/*
 * Result of GLCore.getClientUrls, carrying two URL strings that stay null until their setters run.
 */
package com.taldelor.live.core.model;

public class ClientUrl implements IResponseObject {
    private String educVisitorUrl;
    private String modChatUrl;

    public ClientUrl() {
    }

    public String getEducVisitorUrl() {
        return educVisitorUrl;
    }

    public void setEducVisitorUrl(String educVisitorUrl) {
        this.educVisitorUrl = educVisitorUrl;
    }

    public String getModChatUrl() {
        return modChatUrl;
    }

    public void setModChatUrl(String modChatUrl) {
        this.modChatUrl = modChatUrl;
    }
}
