/*
 * Shows one video ad inside a SurfaceView driven by an AliPlayer. The constructor builds the
 * player and surface, sets the URL and calls prepare(), but does not start playback. Playback
 * starts or pauses through rectChanged, which runs when the window becomes visible or when
 * adRectChanged walks the shared static list. The onPlay flag, kept current by the player's state
 * callback, stops rectChanged from calling start or pause twice in a row. Detaching from the
 * window releases the player and drops the instance from the list.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: AdVideoManagement
 * @Description: 视频广告播放器
 *
 */
public class AdVideoManagement extends LinearLayout {
    /**
     * Shared list walked by adRectChanged and AdStopPlay. This class only removes entries, in
     * onDetachedFromWindow, so the code that creates an ad view must add it to the list.
     */
    static public List<AdVideoManagement> liveSmallViews = new ArrayList<>();
    private final Context context;
    private final String videoUrl;
    private AliPlayer aliyunVodPlayer;
    /**
     * True only while the last state reported by the player equals 3; rectChanged reads it to
     * decide whether start or pause is needed.
     */
    private boolean onPlay = false;

    /**
     * The player and SurfaceView must exist before setDataSource and prepare can be called. The
     * display is attached later, in surfaceCreated, once the surface exists.
     */
    public AdVideoManagement(Context context, String videoUrl) {
        super(context);
        this.context = context;
        this.videoUrl = videoUrl;
        initAliPlayer();
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoUrl);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    /**
     * Re-checks the on-screen position of every registered ad, so each one starts or pauses on its
     * own.
     */
    public static void adRectChanged() {
        for (AdVideoManagement adVideoManagement : liveSmallViews){
            adVideoManagement.rectChanged();
        }
    }

    /**
     * Only pauses; players stay allocated and can resume through startPlay or rectChanged.
     */
    public static void AdStopPlay() {
        for (AdVideoManagement adVideoManagement : liveSmallViews){
            adVideoManagement.stopPlay();
        }
    }

    /**
     * 创建播放器
     */
    private void initAliPlayer() {
        MyLog.i("VideoAdView", "initAliPlayer : "+aliyunVodPlayer);

        // The null check means a second call cannot add a second SurfaceView or player.
        if (null == aliyunVodPlayer) {
            //创建surfaceView
            SurfaceView surfaceView = new SurfaceView(context);
            //视频显示的宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(params);
            //SurfaceView的生命周期
            surfaceView.getHolder().addCallback(surfaceCallvack);
            // The surface callbacks null-check the player, so any surface event that arrives
            // before the player is assigned does nothing.
            addView(surfaceView);
            //创建播放器
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            //播放完成事件
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    //播放器处于停止状态
                }
            });
            //播放错误事件
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    MyLog.i("VideoAdView", "onError : "+errorInfo.getMsg());
                }
            });

            //准备成功事件
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    //播放器处于准备状态
                    MyLog.i("VideoAdView", "onPrepared : "+"准备完成触发");
                }
            });
            //播放信息事件
            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    MyLog.i("VideoAdView", "infoBean.getCode() : "+infoBean.getCode());
                    MyLog.i("VideoAdView", "infoBean.getExtraValue() : "+infoBean.getExtraValue());
                    MyLog.i("VideoAdView", "infoBean.getExtraMsg() : "+infoBean.getExtraMsg());
                }
            });
            //视频状态切换返回事件
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                    //播放器处于播放状态
                    onPlay = (newState == 3);
                }
            });
            //视频状态切换返回事件
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                    // This listener replaces the one above, so it keeps onPlay too.
                    onPlay = (newState == 3);
                }
            });
            //缓存设置
            CacheConfig cacheConfig = new CacheConfig();
            //开启缓存功能
            cacheConfig.mEnable = true;
            //能够缓存的单个文件最大时长。超过此长度则不缓存
            cacheConfig.mMaxDurationS = 600;
            //缓存目录的位置
            cacheConfig.mDir = QFDownloadImage.ROOT_PATH+"videos";
            //缓存使用的总容量大小，单位MB
            cacheConfig.mMaxSizeMB = 1000;
            // Set inside initAliPlayer, so the cache settings are already in effect when the
            // constructor calls prepare().
            aliyunVodPlayer.setCacheConfig(cacheConfig);
        }
    }

    //surfaceView生命周期实现
    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (null != aliyunVodPlayer) {
                // Rendering only begins once the surface exists; the player's display is bound to
                // this holder here.
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (null != aliyunVodPlayer) {
                // Redraws the current frame after the surface's size or format changes.
                aliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // 设置surface为空
            if (null != aliyunVodPlayer) {
                // Unbinds the display so the player no longer points at a surface that is being
                // torn down.
                aliyunVodPlayer.setDisplay(null);
            }
        }
    };

    //暂停
    public void stopPlay(){
        // Does nothing after reset, because reset nulls the player.
        if (aliyunVodPlayer != null)
            aliyunVodPlayer.pause();
    }

    //播放
    public void startPlay(){
        if (aliyunVodPlayer != null)
            aliyunVodPlayer.start();
    }

    /**
     * Runs stop, reset and release in that order, then clears the field so later startPlay,
     * stopPlay and rectChanged calls do nothing. Nothing in this class builds the player again, so
     * a view that has been reset stays empty.
     */
    public void reset(){
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            removeAllViews();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window always pauses; a visible one re-checks position instead of starting
        // outright.
        if (visibility!=View.VISIBLE){
            stopPlay();
        }else {
            rectChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released before the view leaves the shared list, so a later adRectChanged
        // never reaches a released instance.
        reset();
        liveSmallViews.remove(this);
    }

    public void rectChanged() {
        Rect rect = new Rect();
        // Fills rect with the part of this view that is visible, in the view's own coordinates.
        this.getLocalVisibleRect(rect);
        // Example: if the view is fully on screen, rect is (0,0,w,h), so playback starts unless
        // onPlay is already true. If the top 120 px are scrolled off, top is 120, so a playing ad
        // pauses.
        if (rect.left==0 && rect.top==0) {
            if (!onPlay)
                startPlay();
        } else {
            if (onPlay)
                stopPlay();
        }
    }
}
