/* Stand-in for the Aliyun player SDK (not served): keeps the play config a VidAuth carries. */
package com.aliyun.player;

public class VidPlayerConfigGen {
    private String mtsHlsUriToken;

    public void setMtsHlsUriToken(String token) {
        this.mtsHlsUriToken = token;
    }

    @Override
    public String toString() {
        return "{\"MtsHlsUriToken\":\"" + mtsHlsUriToken + "\"}";
    }
}
