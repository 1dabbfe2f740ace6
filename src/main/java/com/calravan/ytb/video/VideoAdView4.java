/*
 * Plays one looping video from a URL in a 16:9 surface, with a mute button whose state is stored
 * in shared preferences and pushed to every instance. Each attached instance sits in the static
 * videoAdViews list, and videoAdRectChanged makes each one start or pause depending on whether its
 * top-left corner is on screen. startPlay only prepares the video, and playback begins from
 * rectChanged, which also runs when the window becomes visible again. On detach the view pauses
 * and leaves the list; views with position "40" move into videoAdViewRmoveMap so that mute toggles
 * still reach them.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoAdView4 extends LinearLayout {

    private final Context context;

    private String videoUrl;

    private AliPlayer aliyunVodPlayer;

    private LinearLayout surfaceLL;

    private QFImageView muteIV;

    /**
     * Mirrors the player's mute flag; initAliPlayer loads it from the "videoAdMute" preference,
     * which defaults to true, so a view starts muted when nothing is stored.
     */
    private boolean isMute = false;

    /**
     * Filled in onAttachedToWindow and emptied in onDetachedFromWindow; the static helpers and
     * every mute click iterate it, across all screens in the process.
     */
    public static List<VideoAdView4> videoAdViews = new ArrayList<>();

    /**
     * Tracks the player's last reported state so that rectChanged neither starts a player twice
     * nor pauses one that is not playing.
     */
    private boolean onPlay = false;

    /**
     * Cleared when the window stops being visible, so rectChanged cannot start playback while the
     * window is hidden.
     */
    private boolean isOnWindow = true;

    /**
     * Set only by initUrl and read only on detach, where it is compared with "40".
     */
    private String position;

    /**
     * Detached instances with position "40", keyed by video URL, so a mute toggle still reaches
     * them. An entry is dropped when a view with that URL is attached again or when its screen
     * finishes; a later view with the same URL overwrites the earlier one.
     */
    public static Map<String, VideoAdView4> videoAdViewRmoveMap = new HashMap<>();

    private final boolean isShow = true;

    private PlayInterface.StartPlayListener startPlayListener;

    /**
     * Call after anything that may move these views, such as a scroll, so each one re-runs its
     * visibility rule.
     */
    public static void videoAdRectChanged(){
        for (int i = 0; i < videoAdViews.size(); i++) {
            videoAdViews.get(i).rectChanged();
        }
    }

    /**
     * Pauses every attached player but leaves isOnWindow unchanged, so a later rectChanged can
     * start a view again once it is in view.
     */
    public static void videoAdStopPlay(){
        for (int i = 0; i < videoAdViews.size(); i++) {
            videoAdViews.get(i).getAliyunVodPlayer().pause();
        }
    }

    public VideoAdView4(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoAdView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoAdView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * position is assigned before startPlay so it is set before the view can be attached or
     * detached; the returned view is only prepared and plays once rectChanged finds it in view.
     */
    public static VideoAdView4 initUrl(Context context, String videoUrl, String position){
        VideoAdView4 videoAdView = new VideoAdView4(context);
        videoAdView.position = position;
        videoAdView.startPlay(videoUrl);
       return videoAdView;
    }

    private void initView() {
        View view = View.inflate(context, R.layout.view_video_ad4, this);
        surfaceLL = view.findViewById(R.id.surface_ll);
        muteIV = view.findViewById(R.id.mute_iv);
        muteIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("VideoAdView4 isMute:" + isMute);
                // The new value is saved first and then broadcast; if this view is attached it is
                // in the list, so setMute also refreshes its own icon.
                isMute = !isMute;
                YTBApplication.getInstance().setBooleanToSharePreferences("videoPlaySetting","videoAdMute", isMute);
                for(int i = 0 ; i < videoAdViews.size(); i ++){
                    videoAdViews.get(i).setMute(isMute);
                }
                // Detached views kept in the map are updated as well, so they show the current
                // mute state when they are attached again.
                for(String url : videoAdViewRmoveMap.keySet()){
                    VideoAdView4 videoAdView4 = videoAdViewRmoveMap.get(url);
                    if (videoAdView4 != null){
                        videoAdView4.setMute(isMute);
                    }
                }
            }
        });

        initAliPlayer();
        // Height for a 16:9 box whose width is the screen minus 50dp; with SCREEN_WIDTH 1080 and
        // DENSITY 3 that is (1080 - 150) * 9 / 16 = 523.125, stored as 523.
        surfaceLL.getLayoutParams().height = (int) ((Config.SCREEN_WIDTH - 50 * Config.DENSITY) * 9f / 16f);
    }

    /**
     * A null or empty URL, by StringUtil.checkNull, stops and resets the player instead of
     * loading; prepare is asynchronous and does not start playback here.
     */
    public void startPlay(String videoUrl) {
        this.videoUrl = videoUrl;
        MyLog.i("VideoAdView4 url:" + videoUrl);
        if (!StringUtil.checkNull(videoUrl)) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
        } else {
            reset();
        }
    }

    /**
     * The surface and player are built only once; the mute lines after the block run on every call
     * and re-read the stored preference.
     */
    private void initAliPlayer() {
        if (aliyunVodPlayer == null) {
            MyLog.i("VideoAdView4 initAliPlayer:");
            SurfaceView surface = new SurfaceView(context);
            surface.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            // The callback attaches the player to the surface when the surface is created and
            // detaches it when the surface is destroyed.
            surface.getHolder().addCallback(surfaceCallvack);
            surfaceLL.addView(surface);

            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            aliyunVodPlayer.setLoop(true);
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    MyLog.i( "VideoAdView4 onCompletion");
                    if (startPlayListener != null) {
                        startPlayListener.startPlayListener(aliyunVodPlayer, 2);
                    }
                }
            });
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo error) {
                    MyLog.i( "VideoAdView4 onError");
                    if (startPlayListener != null) {
                        startPlayListener.startPlayListener(aliyunVodPlayer, 3);
                    }
                }
            });
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    MyLog.i( "VideoAdView4 setOnPreparedListener");
                    // Casts the context to Activity, so the view must be built with an Activity
                    // context; on a finishing screen the prepared callback is dropped.
                    if (context == null || ((Activity)context).isFinishing()) {
                        return;
                    }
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
        isMute = YTBApplication.getInstance().getBooleanForSharePreferences("videoPlaySetting","videoAdMute", true);
        // player_mute_no is shown while muted and player_mute_off while sound is on.
        muteIV.setImageResource(isMute ? R.drawable.player_mute_no : R.drawable.player_mute_off);
        aliyunVodPlayer.setMute(isMute);
        MyLog.i("VideoAdView4 isMute:" + isMute);
    }

    /**
     * Stops and then resets, so a later setDataSource and prepare in startPlay can load a new URL.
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

    public void rectChanged(){
        Rect rect = new Rect();
        // A local visible rect that starts at (0,0) means the top-left corner is not clipped; if
        // half the view is scrolled above the top edge, rect.top is greater than 0 and the view
        // pauses.
        getLocalVisibleRect(rect);
        MyLog.i("VideoAdView4" + " rectChanged videoUrl:" + videoUrl);
        MyLog.i("VideoAdView4" + " rectChanged top:" + rect.top);
        MyLog.i("VideoAdView4" + " rectChanged left:" + rect.left);
        MyLog.i("VideoAdView4" + " rectChanged onPlay:" + onPlay);

        // Starts only when the corner is visible, the view is not already playing and the window
        // is shown.
        if(rect.left == 0 && rect.top == 0 && !onPlay && aliyunVodPlayer != null && isOnWindow){
            aliyunVodPlayer.start();
            MyLog.i("VideoAdView4" + " rectChanged 开始播放:");
        } else if((!(rect.left == 0 && rect.top == 0) || !isOnWindow) && onPlay && aliyunVodPlayer != null){
            aliyunVodPlayer.pause();
            MyLog.i("VideoAdView4" + " rectChanged 暂停播放:");
        } else {
            MyLog.i("VideoAdView4" + " rectChanged 播放状态:" + (onPlay ? "播放中" : "暂停中"));
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // If the player is null this branch is skipped and the else branch runs, which is harmless
        // because rectChanged checks for null.
        if(visibility != View.VISIBLE && aliyunVodPlayer != null){
            isOnWindow = false;
            aliyunVodPlayer.pause();
        } else {
            isOnWindow = true;
            rectChanged();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MyLog.i( "VideoAdView4 onSizeChanged1");
        MyLog.i("getAd", "onAttachedToWindow - onPlay:" + onPlay );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        videoAdViews.add(this);
        // A view attached again under the same URL leaves the detached map, so it is updated only
        // through the list.
        videoAdViewRmoveMap.remove(this.videoUrl);
        MyLog.i("getAd", "onAttachedToWindow - onPlay:" + onPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.pause();
            }
            videoAdViews.remove(this);
            // Only views with position "40" are kept after detach, and none whose screen is finishing.
            boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
            if("40".equals(this.position) && !finishing){
                 videoAdViewRmoveMap.put(this.videoUrl, this);
            }
            // When the screen finishes, every map entry built with this same context is removed,
            // so the map keeps no views of a closed screen.
            if (finishing) {
                Iterator<VideoAdView4> it = videoAdViewRmoveMap.values().iterator();
                while (it.hasNext()) {
                    if (it.next().context == context) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i("getAd", "onDetachedFromWindow - videoAdViewRmoveMap:" + videoAdViewRmoveMap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sets the height to 16:9 of the current width (a width of 960 gives 540); the new params
        // apply on the next layout pass.
        this.getLayoutParams().height = this.getWidth() * 9 / 16;
        MyLog.i( "VideoAdView4 onLayout3");
    }

    public AliPlayer getAliyunVodPlayer() {
        return aliyunVodPlayer;
    }

    public QFImageView getMuteIV() {
        return muteIV;
    }

    /**
     * Uses aliyunVodPlayer directly; initView always creates it in the constructor, so it is not
     * null here.
     */
    public void setMute(boolean isMute){
        this.isMute = isMute;
        muteIV.setImageResource(isMute ? R.drawable.player_mute_no : R.drawable.player_mute_off);
        aliyunVodPlayer.setMute(this.isMute);
    }

    public boolean isMute(){
        return isMute;
    }
}
