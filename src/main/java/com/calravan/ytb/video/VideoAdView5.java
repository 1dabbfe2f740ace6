/*
 * Plays one looping, unmuted video in a surface with rounded corners, starting as soon as it is
 * prepared. The startPlay listener is told prepared (1), completion (2) and error (3), and the
 * state listener receives every raw player state code. The player and surface are created lazily
 * in startPlay, so a freshly built view is empty. Hiding the window pauses playback and showing it
 * again resumes only what the hiding interrupted. Detaching releases the player and removes the
 * surface; a later startPlay builds both again.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class VideoAdView5 extends LinearLayout {

    private final Context context;

    private String videoUrl;

    private AliPlayer aliyunVodPlayer;

    private boolean onPlay = false;

    /**
     * Set only when the window hid the view while it was playing, so showing it again does not
     * resume playback the caller paused.
     */
    private boolean pausedByWindow = false;

    private PlayInterface.StartPlayListener startPlayListener;
    private PlayInterface.OnStateChangedListener playStateChangedListener;

    public VideoAdView5(Context context) {
        super(context);
        this.context = context;
    }

    public VideoAdView5(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoAdView5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The returned view is already preparing, and playback begins from onPrepared.
     */
    public static VideoAdView5 initUrl(Context context, String videoUrl){
        VideoAdView5 videoAdView = new VideoAdView5(context);
        videoAdView.startPlay(videoUrl);
        return videoAdView;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Example: the video is playing and the window turns INVISIBLE, so the flag is set and the
        // player pauses; when it turns VISIBLE the flag is cleared and playback starts. If the
        // video was already paused, the flag stays false and it stays paused.
        if(visibility != View.VISIBLE && aliyunVodPlayer != null){
            if (onPlay) {
                pausedByWindow = true;
            }
            aliyunVodPlayer.pause();
        } else if (visibility == View.VISIBLE && aliyunVodPlayer != null && pausedByWindow) {
            pausedByWindow = false;
            aliyunVodPlayer.start();
        }
        MyLog.i( "VideoAdView5 onWindowVisibilityChanged");

    }


    public void startPlay(String videoUrl) {
        this.videoUrl = videoUrl;
        // The player may be null on a new view or after detach released it, so it is created
        // first.
        initAliPlayer();
        MyLog.i( "VideoAdView5 url:" + videoUrl);
        if (!StringUtil.checkNull(videoUrl)) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
        } else {
            reset();
        }
    }

    private void initAliPlayer() {
        if (aliyunVodPlayer == null) {
            MyLog.i( "VideoAdView5 initAliPlayer:");
            SurfaceView surface = new SurfaceView(context);
            surface.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            surface.getHolder().addCallback(surfaceCallvack);
            // Config.dp turns 5dp into pixels; the outline is recomputed from the surface's
            // current size.
            float radius = Config.dp(5);
            surface.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    //View内容圆角
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // Without clipping, the outline would not crop the surface's corners.
            surface.setClipToOutline(true);

            addView(surface);

            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            aliyunVodPlayer.setLoop(true);
            // Always unmuted; this view has no mute control.
            aliyunVodPlayer.setMute(false);
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    MyLog.i( "VideoAdView5 onCompletion");
                    if (startPlayListener != null) {
                        startPlayListener.startPlayListener(aliyunVodPlayer, 2);
                    }
                }
            });
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo error) {
                    MyLog.i( "VideoAdView5 onError");
                    if (startPlayListener != null) {
                        startPlayListener.startPlayListener(aliyunVodPlayer, 3);
                    }
                }
            });
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    MyLog.i( "VideoAdView5 setOnPreparedListener");
                    // Casts the context to Activity, so an Activity context is required; on a
                    // finishing screen playback is not started.
                    if (context == null || ((Activity)context).isFinishing()) {
                        return;
                    }
                    aliyunVodPlayer.start();
                    if (startPlayListener != null) {
                        startPlayListener.startPlayListener(aliyunVodPlayer, 1);
                    }
                }
            });
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int i) {
                    // 3: started
                    onPlay = i == 3;
                    // Forwards the raw state code after onPlay is updated.
                    if (playStateChangedListener != null) {
                        playStateChangedListener.onStateChanged(aliyunVodPlayer, i);
                    }
                }
            });
            CacheConfig cacheConfig = new CacheConfig();
            cacheConfig.mEnable = true;
            cacheConfig.mDir = "/aaaa";
            // 最长缓存时间（秒）
            cacheConfig.mMaxDurationS = 10 * 60;
            // 最大缓存容量（MB）
            cacheConfig.mMaxSizeMB = 500;
            aliyunVodPlayer.setCacheConfig(cacheConfig);
        }
    }

    /**
     * Stops and then resets so the player can take a new data source.
     */
    public void reset() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
        }
    }

    /**
     * Surface 回调
     */
    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        /**
         * 界面销毁
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            if(aliyunVodPlayer != null){
                aliyunVodPlayer.setDisplay(null);
            }
        }
        /**
         * 界面创建
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            if(aliyunVodPlayer != null){
                aliyunVodPlayer.setDisplay(surfaceholder);
            }
        }
        /**
         * 界面改变
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            if(aliyunVodPlayer != null){
                aliyunVodPlayer.redraw();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i( "VideoAdView5 onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Releases the player and drops its surface, as LiveSmallView does; a later startPlay
            // creates both again.
            if (aliyunVodPlayer != null) {
                reset();
                aliyunVodPlayer.release();
                // Nulling the field before removeAllViews means the surfaceDestroyed callback that
                // follows finds no player and does nothing.
                aliyunVodPlayer = null;
                removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i( "VideoAdView5 onDetachedFromWindow");
    }

    public AliPlayer getAliyunVodPlayer() {
        return aliyunVodPlayer;
    }


    public void setStartPlayListener(PlayInterface.StartPlayListener startPlayListener) {
        this.startPlayListener = startPlayListener;
    }

    public void setPlayStateChangedListener(PlayInterface.OnStateChangedListener playStateChangedListener) {
        this.playStateChangedListener = playStateChangedListener;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Only stores the value; startPlay must be called to load the URL.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
