/*
 * Holds the single current AdItemView2 in a shared instance. Setting a new view stops the previous
 * view's video. The new view's player is started only when its play state is 2 or 4.
 */
package com.calravan.ytb.InstanceEntity;

import com.calravan.ytb.advertisement.AdItemView2;

/*全屏广告保存*/
public class VideoAd {
    private AdItemView2 adItemView; //广告视频view

    private void VideoAd() {
    }

    public static VideoAd getInstance() {
        return VideoAd.GlobalObjectHolder.globalObject;
    }

    public AdItemView2 getAdItemView() {
        return adItemView;
    }

    public void setAdItemView(AdItemView2 adItemView) {
        // The old view is stopped even when the same view is passed again, and the check below may
        // then restart it.
        if (this.adItemView != null) {
            this.adItemView.stopVideo();
        }
        this.adItemView = adItemView;
        // Passing null just clears the stored view, and a view without a player is stored but not
        // started.
        if (adItemView != null && adItemView.getAliyunVodPlayer() != null && (adItemView.getPlayState() == 2 || adItemView.getPlayState() == 4)) {
            adItemView.getAliyunVodPlayer().start();
        }
    }

    private static class GlobalObjectHolder {
        static final VideoAd globalObject = new VideoAd();
    }
}
