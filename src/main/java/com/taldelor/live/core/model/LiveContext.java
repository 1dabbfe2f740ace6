/*
 * Result of GLCore.getLiveContext: a share string, two counters and two account names describing
 * the room's current live state. The class only stores and returns values, with no checks on them.
 */
package com.taldelor.live.core.model;

public class LiveContext implements IResponseObject {
    private String share;
    /**
     * Unconstrained int; its values are not interpreted anywhere in this class, and it is 0 until
     * set.
     */
    private int recordingStatus;
    /**
     * Plain int count, 0 until set; the setter accepts any value, including negatives.
     */
    private int playUserCount;
    private String publisherAccount;
    private String talkerAccount;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public int getRecordingStatus() {
        return recordingStatus;
    }

    public void setRecordingStatus(int recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public int getPlayUserCount() {
        return playUserCount;
    }

    public void setPlayUserCount(int playUserCount) {
        this.playUserCount = playUserCount;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public void setPublisherAccount(String publisherAccount) {
        this.publisherAccount = publisherAccount;
    }

    public String getTalkerAccount() {
        return talkerAccount;
    }

    public void setTalkerAccount(String talkerAccount) {
        this.talkerAccount = talkerAccount;
    }
}
