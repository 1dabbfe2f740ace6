/*
 * A video ad view that asks the server for the ad tied to a video code, then plays it in a
 * SurfaceView it creates itself and shows the seconds left. startPlay(code) first calls reset,
 * then requests the ad. On success it builds the player, sets the ad's URL and prepares it.
 * onPrepared starts playback and sends a type 1 record, and position updates drive the countdown
 * and playCurrentPosition. Completion, error, a missing ad or the close button each end in
 * closeView, which passes a type code to CloseViewListener. A null aliyunVodPlayer means no player
 * exists, and the player and its surface are always created and removed together.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

//广告视频
public class VideoAdView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private LinearLayout surfaceLL;
    private LinearLayout countDownLL;
    private TextView countDownTV;
    private AliPlayer aliyunVodPlayer;
    /**
     * Last position in milliseconds from CurrentPosition info events. videoAdRecord clears it
     * after each report, and reset sends a type 2 record only while it is above zero.
     */
    private long playCurrentPosition = 0; //广告播放时间
    private CloseViewListener closeViewListener;
    /**
     * Raw server result for the current ad, set only on a successful request and never cleared by
     * reset. Keys read are video_url, ad_no, ad_info and ad_id.
     */
    private Map videoAdInfo;
    private ProgressBar progressBar;

    public VideoAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        View view = View.inflate(context, R.layout.view_video_ad, this);
        surfaceLL = view.findViewById(R.id.surface_ll);
        surfaceLL.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progessBar);
        progressBar.setVisibility(GONE);
        countDownLL = view.findViewById(R.id.count_down_ll);
        countDownLL.setVisibility(GONE);
        countDownTV = view.findViewById(R.id.count_down_tv);
        view.findViewById(R.id.close_view).setOnClickListener(this);
    }


    /**
     * Builds RelativeLayout params, so this view is meant to sit in a RelativeLayout. When not
     * full, it uses a 16:9 box with integer math: width 1080 gives height 1080*9/16 = 607.
     */
    public void setFull(boolean isFull) {
        if (isFull) {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        }
    }


    //开始广告
    public void startPlay(String videoCode) {
        MyLog.i(VideoAdView.class.getSimpleName(), "startPlay:" + videoCode);
        // Any earlier player is torn down here, with a partial-play record, before a new request
        // starts, so repeated calls never stack players or surfaces.
        reset();
        progressBar.setVisibility(VISIBLE);
        InterFace.getVideoAd(videoCode, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception e) {
                // Any response other than SUCCESS with a Map result closes the view with type 4
                // ("no ad"), and no player is created.
                if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null && data.getResult() instanceof Map) {
                    videoAdInfo = (Map) data.getResult();
                    MyLog.i(VideoAdView.class.getSimpleName(), "videoAdInfo : " + videoAdInfo);
                    initAliPlayer();
                    UrlSource urlSource = new UrlSource();
                    // A missing video_url key becomes the literal text "null" through
                    // String.valueOf.
                    urlSource.setUri(String.valueOf(videoAdInfo.get("video_url")));
                    MyLog.i(VideoAdView.class.getSimpleName(), "urlSource : " + urlSource);
                    aliyunVodPlayer.setDataSource(urlSource);
                    aliyunVodPlayer.prepare();
                } else {
                    closeView(4);
                }
            }
        });

    }

    /**
     * Ties the player's display to this view's surface. Each step checks for null because
     * closeView and reset can release and null the player on their own schedule, apart from the
     * surface's lifecycle.
     */
    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Does nothing if a player already exists. Otherwise it adds a fresh full-size SurfaceView to
     * surfaceLL, then creates the player and registers every listener and the cache settings
     * before startPlay sets a source.
     */
    private void initAliPlayer() {
        MyLog.i(VideoAdView.class.getSimpleName(), "initAliPlayer : " + aliyunVodPlayer);
        if (aliyunVodPlayer == null) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(surfaceCallvack);
            surfaceLL.addView(surfaceView);
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    progressBar.setVisibility(GONE);
                    closeView(3);
                    MyLog.i(VideoAdView.class.getSimpleName(), "onCompletion : 播放正常完成时触发");
                }
            });
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    closeView(5);
                    MyLog.i(VideoAdView.class.getSimpleName(), "onError : " + errorInfo.getMsg());
                }
            });
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    progressBar.setVisibility(GONE);
                    countDownLL.setVisibility(VISIBLE);
                    // The cast assumes the context is an Activity. Playback is skipped if that
                    // Activity is finishing, but the type 1 record below is still sent.
                    if (context != null && !((Activity) context).isFinishing()) {
                        aliyunVodPlayer.start();
                    }
                    videoAdRecord(1);
                    MyLog.i(VideoAdView.class.getSimpleName(), "onPrepared : 准备完成触发");
                }
            });
            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        // Remaining whole seconds, truncated: duration 15000 ms at position 4200
                        // ms gives 10800/1000 = 10, so "10秒" is shown.
                        String time = (aliyunVodPlayer.getDuration() - infoBean.getExtraValue()) / 1000 + "秒";
                        countDownTV.setText(time);
                        playCurrentPosition = infoBean.getExtraValue();
                    }
                }
            });
            aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
                @Override
                public void onLoadingBegin() {
                    progressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingProgress(int i, float v) {

                }

                @Override
                public void onLoadingEnd() {
                    progressBar.setVisibility(GONE);
                }
            });
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int i) {

                }
            });

            // Turns on the player's disk cache, limited by both duration (600 s) and size (500
            // MB).
            CacheConfig cacheConfig = new CacheConfig();
            cacheConfig.mEnable = true;
            //缓存600s的视频
            cacheConfig.mMaxDurationS = 600;

            cacheConfig.mDir = QFDownloadImage.ROOT_PATH + "videos";
            //设置缓存的路径;注意是文件夹路径
            cacheConfig.mMaxSizeMB = 500;
            //设置最大的空间是500M
            aliyunVodPlayer.setCacheConfig(cacheConfig);
        }
    }


    //停止广告
    public void stopPlay() {
        // Only pauses the player and keeps it; startPlay() with no arguments resumes it. Both do
        // nothing when no player exists.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    //开始广告
    public void startPlay() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
        }
    }

    //重置广告
    public void reset() {
        if (aliyunVodPlayer != null) {
            // The record must be sent before the player is nulled, because videoAdRecord sends
            // nothing without a player.
            if (playCurrentPosition > 0) {
                videoAdRecord(2);
            }
            // Stop, reset and release run in that order, then the surface is removed so the next
            // initAliPlayer adds a fresh one.
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            surfaceLL.removeAllViews();
        }
        countDownLL.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // The close button reports type 2. closeView leaves the player in place for that type, so
        // the owner decides whether to call reset or stopPlay.
        if (view.getId() == R.id.close_view) {
            closeView(2);
        } else if (view.getId() == R.id.surface_ll) {
            MyLog.i(VideoAdView.class.getSimpleName(), "videoAdInfo:" + videoAdInfo);
            // A tap on the video opens the ad's detail page only when ad_no is non-empty and
            // ad_info is present and parses into an Advertisement.
            if (videoAdInfo != null && !StringUtil.checkNull(String.valueOf(videoAdInfo.get("ad_no"))) && videoAdInfo.get("ad_info") != null) {
                MyLog.i("advertisement", "ad_info:" + videoAdInfo.get("ad_info"));
                Advertisement advertisement = Advertisement.getAdvertisement((Map) videoAdInfo.get("ad_info"));
                if (advertisement != null) {
                    PageJumpManagement.goDetail(VideoAdView.this.context, "E", advertisement);//跳转链接
                }
            }
        }
    }

    /**
     * The listener is told first. The player is then released and the surface removed for every
     * type except 2, without stop, reset or a play record.
     */
    private void closeView(int type) {
        if (closeViewListener != null) {
            closeViewListener.closeView(type);
        }
        if (aliyunVodPlayer != null && type != 2) {
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            surfaceLL.removeAllViews();
        }
    }

    //广告视频记录
    public void videoAdRecord(int type) {
        // Sends a record only while both the ad info and a live player exist. It sends ad_id, the
        // type, and the position cut to int milliseconds, passes no callback, and then clears the
        // position.
        if (videoAdInfo != null && aliyunVodPlayer != null) {
            InterFace.videoAdRecord(String.valueOf(videoAdInfo.get("ad_id")), type, (int) playCurrentPosition, null);
            playCurrentPosition = 0;
        }
    }

    public interface CloseViewListener {
        //type 2：关闭广告，3：结束播放，4：广告无，5：播放出错
        void closeView(int type);
    }

    public void setCloseViewListener(CloseViewListener closeViewListener) {
        this.closeViewListener = closeViewListener;
    }
}
