/*
 * An ad video player that is given an Advertisement directly and plays its URL, or its vid when no
 * URL is set, in a SurfaceView it creates. Each startPlay resets any earlier player, then builds a
 * new surface and player. Progress goes out only through PayListener: startPay after prepare,
 * endPay on completion and errorPay on error. There is no countdown and no server record.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class VideoAdView2 extends LinearLayout {
    private final Context context;
    private LinearLayout surfaceLL;
    private AliPlayer aliyunVodPlayer;
    /**
     * Kept from the last startPlay call; nothing else in this class reads it.
     */
    private Advertisement videoAdInfo;
    private PayListener payListener;


    public VideoAdView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        View view = View.inflate(context, R.layout.view_video_ad2, this);
        surfaceLL = view.findViewById(R.id.surface_ll);
    }


    //开始广告
    public void startPlay(Advertisement videoAdInfo) {
        // The ad must be non-null, since its getters are called right away.
        this.videoAdInfo = videoAdInfo;
        MyLog.i(VideoAdView.class.getSimpleName(), "videoAdInfo1:" + videoAdInfo);
        MyLog.i(VideoAdView.class.getSimpleName(), "videoAdInfo1:" + videoAdInfo.getVideoUrl());
        MyLog.i(VideoAdView.class.getSimpleName(), "videoAdInfo1:" + videoAdInfo.getVideoVid());
        reset();
        // Runs on every call with no existing-player check, so reset just above must run first to
        // release the old player and surface.
        initAliPlayer();
        // A non-empty URL takes priority over the vid. If both are empty, the player and surface
        // are created but get no source and are never prepared, so no PayListener callback fires.
        if (!StringUtil.checkNull(videoAdInfo.getVideoUrl())) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoAdInfo.getVideoUrl());
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            MyLog.i(VideoAdView.class.getSimpleName(), "urlSource:" + urlSource);
        } else if (!StringUtil.checkNull(videoAdInfo.getVideoVid())) {
            VidAuth vidAuth = new VidAuth();
            vidAuth.setVid(videoAdInfo.getVideoVid());
            // As in the URL branch, prepare is called so onPrepared fires for a vid source.
            aliyunVodPlayer.setDataSource(vidAuth);
            aliyunVodPlayer.prepare();
        }
    }

    /**
     * Hands the surface holder to the player on creation and tells it about size changes.
     * Destruction needs no action here.
     */
    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            aliyunVodPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            aliyunVodPlayer.surfaceChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    };

    /**
     * Adds a full-size SurfaceView to surfaceLL, creates the player, and wires the three listeners
     * to PayListener, each skipped when no listener is set.
     */
    private void initAliPlayer() {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(surfaceCallvack);
        surfaceLL.addView(surfaceView);
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (payListener != null) {
                    payListener.endPay();
                }
            }
        });
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (payListener != null) {
                    payListener.errorPay();
                }
            }
        });
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (context != null) {
                    // Playback starts as soon as the source is prepared, and startPay is called
                    // after that.
                    aliyunVodPlayer.start();
                }
                if (payListener != null) {
                    payListener.startPay();
                }
                MyLog.i(VideoAdView.class.getSimpleName(), "onPrepared : 准备完成触发");
            }
        });
        // Enables the player cache, capped at 600 s of video and 500 MB, in a fixed folder.
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        //缓存600s的视频
        cacheConfig.mMaxDurationS = 600;
        //设置缓存的路径;注意是文件夹路径
        cacheConfig.mDir = "/aaaa";
        cacheConfig.mMaxSizeMB = 500;
        //设置最大的空间是500M
        aliyunVodPlayer.setCacheConfig(cacheConfig);
    }

    //重置广告
    public void reset() {
        if (aliyunVodPlayer != null) {
            // The player is stopped, reset and released, then the reference is dropped.
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            surfaceLL.removeAllViews();
        }
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Callbacks for the owner: startPay when playback begins after prepare, endPay when the ad
     * finishes normally, and errorPay on a player error.
     */
    public interface PayListener {
        void startPay();

        void endPay();

        void errorPay();
    }
}
