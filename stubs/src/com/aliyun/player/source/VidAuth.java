/* Stand-in for the Aliyun player SDK (not served): a source named by video id and play auth. */
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String region;
    private String playConfig;
    private String title;
    private String quality;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPlayConfig(VidPlayerConfigGen gen) {
        this.playConfig = gen == null ? null : gen.toString();
    }

    public String getPlayConfig() {
        return playConfig;
    }

    public String getTitle() {
        return title;
    }

    public String getQuality() {
        return quality;
    }
}
