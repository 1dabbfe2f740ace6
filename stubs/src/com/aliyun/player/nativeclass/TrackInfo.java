/* Stand-in for the Aliyun player SDK (not served): one quality track of a media. */
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type { TYPE_VIDEO, TYPE_VOD }

    private final int index;
    private final String vodDefinition;
    private final long vodFileSize;
    private final String vodFormat;

    public TrackInfo(int index, String vodDefinition, long vodFileSize, String vodFormat) {
        this.index = index;
        this.vodDefinition = vodDefinition;
        this.vodFileSize = vodFileSize;
        this.vodFormat = vodFormat;
    }

    public int getIndex() {
        return index;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }

    public long getVodFileSize() {
        return vodFileSize;
    }

    public String getVodFormat() {
        return vodFormat;
    }
}
