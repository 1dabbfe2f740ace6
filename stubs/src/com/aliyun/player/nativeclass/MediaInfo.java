/* Stand-in for the Aliyun player SDK (not served): what a prepared source describes. The
 * stand-in has no media service: the track list starts empty and the downloader adds its one. */
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {
    private final String videoId;
    private final String title;
    private final int duration;
    private final List<TrackInfo> trackInfos = new ArrayList<>();

    public MediaInfo(String videoId, String title, int duration) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return null;
    }

    /** Milliseconds. */
    public int getDuration() {
        return duration;
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
