/* Stand-in for the live player library (not served): a live player with no decoder. It keeps
 * its view, source and mute flag and reports to its listener on the main Looper: a source is
 * "loaded" when it has a URL (else an error), play reports playing (or the not-playing
 * exception when nothing is loaded), stop reports stopped. Nothing is drawn or heard. */
package com.luke.taldelor.livelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TaldelorLivePlayerSDK {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaldelorLiveSDKListener listener;
    private TaldelorLiveSurfaceView surfaceView;
    private String dataSource;
    private boolean playing;
    private boolean muted;

    public TaldelorLivePlayerSDK(Context context) {
    }

    public void TaldelorLiveInit() {
    }

    public void setListener(TaldelorLiveSDKListener listener) {
        this.listener = listener;
    }

    public void setSurfaceView(TaldelorLiveSurfaceView view) {
        surfaceView = view;
    }

    public void setDataSource(String url) {
        dataSource = url;
        final TaldelorLiveError error = url == null || url.isEmpty()
                ? new TaldelorLiveError(-1, "no stream URL") : null;
        if (error != null) dataSource = null;
        handler.post(() -> {
            if (listener != null) listener.onTaldelorLiveDataSourceLoaded(error);
        });
    }

    public void play() {
        final TaldelorNotLivePlayingException e = dataSource == null
                ? new TaldelorNotLivePlayingException("no stream loaded") : null;
        playing = e == null;
        handler.post(() -> {
            if (listener != null) listener.onTaldelorLivePlay(e);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        dataSource = null;
        handler.post(() -> {
            if (listener != null) listener.onTaldelorLiveStop();
        });
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }
}
