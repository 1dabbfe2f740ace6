/* Stand-in for the Aliyun player SDK (not served): a player with no decoder. It keeps its data
 * source, state, position, speed and settings, and reports to the registered listeners on the
 * main Looper: onPrepared after prepare(), state changes (only real ones) on start/pause/stop/reset, the current
 * position after start and seekTo and then each second while it plays (advanced by the speed),
 * completion when playing or a seek reaches the end of a known duration, and onError when the
 * source has no URL or vid. */
package com.aliyun.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer {
    private static final int IDLE = 0, PREPARED = 2, PAUSED = 4, STOPPED = 5, ERROR = 7;
    /** Error code reported for a source without URL or vid. */
    private static final int ERROR_NO_SOURCE = 0x20010001;

    private static final long TICK_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** While started: advances the position by a second of play and reports it, or completes. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != IPlayer.started) return;
            long duration = getDuration();
            position += (long) (TICK_MS * speed);
            if (duration > 0 && position >= duration) {
                position = duration;
                reportPosition();
                if (loop) {
                    position = 0;
                } else {
                    setState(IPlayer.completion);
                    handler.post(() -> {
                        if (onCompletionListener != null) onCompletionListener.onCompletion();
                    });
                    return;
                }
            } else {
                reportPosition();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };
    private UrlSource urlSource;
    private VidAuth vidAuth;
    private MediaInfo mediaInfo;
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private SurfaceHolder display;
    private IPlayer.ScaleMode scaleMode;
    private int state = IDLE;
    private long position;
    private float speed = 1f;
    private boolean mute;
    private boolean loop;
    private int extSubtitleCount;

    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnLoadingStatusListener onLoadingStatusListener;
    private IPlayer.OnRenderingStartListener onRenderingStartListener;
    private IPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IPlayer.OnSnapShotListener onSnapShotListener;
    private IPlayer.OnStateChangedListener onStateChangedListener;
    private IPlayer.OnSubtitleDisplayListener onSubtitleDisplayListener;
    private IPlayer.OnTrackChangedListener onTrackChangedListener;
    private IPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    AliPlayer() {
    }

    public void setDataSource(UrlSource source) {
        urlSource = source;
        vidAuth = null;
    }

    public void setDataSource(VidAuth source) {
        vidAuth = source;
        urlSource = null;
    }

    public void prepare() {
        String id = urlSource != null ? urlSource.getUri() : vidAuth != null ? vidAuth.getVid() : null;
        if (id == null || id.isEmpty() || "null".equals(id)) {
            mediaInfo = null;
            setState(ERROR);
            final ErrorInfo error = new ErrorInfo(ERROR_NO_SOURCE, "no URL or vid in the data source");
            handler.post(() -> {
                if (onErrorListener != null) onErrorListener.onError(error);
            });
            return;
        }
        // A vid source always gets duration 0 here, so play never ends by itself and seeks never
        // clamp; the real player learns the duration from the server.
        mediaInfo = new MediaInfo(vidAuth != null ? id : null, vidAuth != null ? vidAuth.getTitle() : null,
                urlSource != null ? durationOf(id) : 0);
        position = 0;
        setState(PREPARED);
        handler.post(() -> {
            if (onPreparedListener != null) onPreparedListener.onPrepared();
        });
    }

    /** A URL or file's duration in ms, when the platform's metadata reader knows it; else 0. */
    private static int durationOf(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        if (mediaInfo == null || state == IPlayer.started) return;
        boolean first = state == PREPARED;
        setState(IPlayer.started);
        if (first) {
            handler.post(() -> {
                if (onRenderingStartListener != null) onRenderingStartListener.onRenderingStart();
            });
        }
        reportPosition();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == IPlayer.started) setState(PAUSED);
    }

    public void stop() {
        if (state != IDLE && state != STOPPED) setState(STOPPED);
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        urlSource = null;
        vidAuth = null;
        mediaInfo = null;
        position = 0;
        setState(IDLE);
    }

    /** Drops pending reports and the listeners: nothing is reported after release. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        urlSource = null;
        vidAuth = null;
        mediaInfo = null;
        display = null;
        state = IDLE;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onLoadingStatusListener = null;
        onRenderingStartListener = null;
        onSeekCompleteListener = null;
        onSnapShotListener = null;
        onStateChangedListener = null;
        onSubtitleDisplayListener = null;
        onTrackChangedListener = null;
        onVideoSizeChangedListener = null;
    }

    /** Nothing is buffered, so a reload is a loading round with no wait. */
    public void reload() {
        if (mediaInfo == null) return;
        handler.post(() -> {
            if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingBegin();
        });
        handler.post(() -> {
            if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingEnd();
        });
    }

    public void seekTo(long msec) {
        if (mediaInfo == null) return;
        long duration = getDuration();
        position = Math.max(0, msec);
        boolean end = duration > 0 && position >= duration;
        if (end) position = duration;
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete();
        });
        reportPosition();
        if (!end) return;
        if (loop) {
            position = 0;
            reportPosition();
        } else {
            setState(IPlayer.completion);
            handler.post(() -> {
                if (onCompletionListener != null) onCompletionListener.onCompletion();
            });
        }
    }

    /**
     * The mode is ignored: every seek lands exactly on msec, where the SDK's inaccurate mode can
     * snap to a keyframe.
     */
    public void seekTo(long msec, IPlayer.SeekMode mode) {
        seekTo(msec);
    }

    private void reportPosition() {
        final InfoBean info = new InfoBean(InfoCode.CurrentPosition, position);
        handler.post(() -> {
            if (onInfoListener != null) onInfoListener.onInfo(info);
        });
    }

    /** Reports only a change: a start while playing, or a pause while paused, reports nothing. */
    private void setState(final int newState) {
        if (state == newState) return;
        state = newState;
        handler.post(() -> {
            if (onStateChangedListener != null) onStateChangedListener.onStateChanged(newState);
        });
    }

    public long getDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getDuration();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The stand-in knows no tracks. */
    public TrackInfo currentTrack(TrackInfo.Type type) {
        return null;
    }

    /** The stand-in knows no tracks, so there is nothing to switch to. */
    public void selectTrack(int index) {
    }

    /**
     * The url is never read here; the index is reported as soon as the call is made.
     */
    public void addExtSubtitle(final String url) {
        final int trackIndex = extSubtitleCount++;
        handler.post(() -> {
            if (onSubtitleDisplayListener != null) onSubtitleDisplayListener.onSubtitleExtAdded(trackIndex, url);
        });
    }

    /** No subtitle text is decoded, so no line is ever shown. */
    public void selectExtSubtitle(int trackIndex, boolean select) {
    }

    /** There is no picture: the snapshot is a blank image of the display's size. */
    public void snapshot() {
        Rect frame = display != null ? display.getSurfaceFrame() : null;
        final int w = frame != null && frame.width() > 0 ? frame.width() : 1;
        final int h = frame != null && frame.height() > 0 ? frame.height() : 1;
        handler.post(() -> {
            if (onSnapShotListener != null) {
                onSnapShotListener.onSnapShot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), w, h);
            }
        });
    }

    /**
     * Only snapshot() reads this; nothing is ever drawn to the surface, unlike the SDK, which
     * renders video on it.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /**
     * Empty: with no renderer there is nothing to fit to the new surface size or repaint.
     */
    public void surfaceChanged() {
    }

    public void redraw() {
    }

    /**
     * Always 0, where the SDK gives the decoded video's width and height.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Only scales how far each tick moves the position: at 2.0 a tick adds 2000 ms.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Stored only; no sound is played either way.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setScaleMode(IPlayer.ScaleMode mode) {
        scaleMode = mode;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    /**
     * Stored and returned only; none of its settings change playback here.
     */
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Stored only; nothing is cached to disk, unlike the SDK.
     */
    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener l) {
        onLoadingStatusListener = l;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener l) {
        onRenderingStartListener = l;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnSnapShotListener(IPlayer.OnSnapShotListener l) {
        onSnapShotListener = l;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener l) {
        onStateChangedListener = l;
    }

    public void setOnSubtitleDisplayListener(IPlayer.OnSubtitleDisplayListener l) {
        onSubtitleDisplayListener = l;
    }

    /**
     * Kept but never called, since selectTrack switches nothing.
     */
    public void setOnTrackChangedListener(IPlayer.OnTrackChangedListener l) {
        onTrackChangedListener = l;
    }

    /** Kept; the stand-in has no picture, so no size change is ever reported. */
    public void setOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }
}
