/*
 * Plays a single video advertisement inside an inflated layout, using an AliPlayer that draws onto
 * a SurfaceView it adds to the surface container. Callers use startPlay(adId), which tears down
 * any earlier player, builds a fresh player and surface, and fetches the ad record. When that
 * record arrives, its video_url is prepared, and playback starts in the prepared callback. Player
 * callbacks report events through videoAdRecord and notify the VideoAdListener with a numeric
 * state. playCurrentPosition is shared state: player info events update it, each report sends it,
 * and each report then clears it to zero.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.calravan.ytb.QFView.QFImageView.QFImageView;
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

/**
 * Any context passed in is cast to Activity by the prepared check and the back button, so the view
 * must be created with an Activity context.
 */
public class VideoAdView3 extends LinearLayout implements View.OnClickListener {
    private QFImageView voiceSwitch,liveIV;
    private ProgressBar progressBar;
    private final Context context;
    private boolean isMute = false;
    /**
     * Last playback position from CurrentPosition info events; it is kept as a long but sent
     * truncated to int.
     */
    private long playCurrentPosition = 0;
    /**
     * Server result for the current ad, read by key (video_url, ad_id, ad_no, ad_info); reset does
     * not clear it.
     */
    private Map videoAdInfo;

    private PlayInterface.VideoAdListener videoAdListener;
    private AliPlayer aliyunVodPlayer;
    private LinearLayout surfaceLL;

    public VideoAdView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoAdView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoAdView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated with this view as its parent. The loading spinner and the voice
     * switch start hidden.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.view_video_ad3, this);
        surfaceLL = (LinearLayout) view.findViewById(R.id.surface_ll);
        surfaceLL.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progessBar);
        progressBar.setVisibility(GONE);
        liveIV = (QFImageView) findViewById(R.id.live_image_iv);
        findViewById(R.id.back_iv).setOnClickListener(this);
        voiceSwitch = (QFImageView) view.findViewById(R.id.voice_switch);
        voiceSwitch.setOnClickListener(this);
        voiceSwitch.setVisibility(GONE);
    }

    /**
     * Non-full mode keeps a 16:9 box at screen width; for example, a width of 1080 gives 1080 * 9
     * / 16 = 607 after integer division. Both branches build RelativeLayout params.
     */
    public void setFull(boolean isFull) {
        if (isFull) {
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        }
    }

    /**
     * reset runs before initAliPlayer so that initAliPlayer, which only builds when the field is
     * null, always creates a new player and surface for this ad.
     */
    public void startPlay(String adId) {
        MyLog.i("VideoAdView", "startPlay:" + adId);
        reset();
        initAliPlayer();
        progressBar.setVisibility(VISIBLE);
        liveIV.setVisibility(VISIBLE);

        InterFace.getVideoAd(adId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a success code with a Map result starts loading; prepare is asynchronous,
                // and playback itself begins in onPrepared.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    videoAdInfo = (Map) base.getResult();
                    MyLog.i("VideoAdView", "videoAdInfo : " + videoAdInfo);
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(String.valueOf(videoAdInfo.get("video_url")));
                    MyLog.i("VideoAdView", "urlSource : " + urlSource);
                    // The getter is used instead of the field because reset may have released the
                    // player before this response came back; in that case it builds a new one.
                    getAliyunVodPlayer().setDataSource(urlSource);
                    getAliyunVodPlayer().prepare();
                } else {
                    // videoAdRecord returns without reporting when no ad info has been stored or
                    // no player exists.
                    videoAdRecord(5);
                    if (videoAdListener != null) videoAdListener.onChanged(4);
                }
            }
        });
    }

    /**
     * Lazily recreates the player, and its surface, if the field is null.
     */
    private AliPlayer getAliyunVodPlayer() {
        if (aliyunVodPlayer == null) {
            initAliPlayer();
        }
        return aliyunVodPlayer;
    }

    /**
     * Does nothing if a player already exists, so repeated calls don't add extra SurfaceViews.
     */
    private void initAliPlayer() {
        MyLog.i("VideoAdView", "initAliPlayer : " + aliyunVodPlayer);
        if (aliyunVodPlayer == null) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The display is attached in surfaceCreated, not here, because the holder's surface
            // does not exist until the view is laid out.
            surfaceView.getHolder().addCallback(surfaceCallvack);
            surfaceLL.addView(surfaceView);
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    progressBar.setVisibility(GONE);
                    // The cover image is shown again once the video ends.
                    liveIV.setVisibility(VISIBLE);
                    videoAdRecord(11);
                    if (videoAdListener != null) videoAdListener.onChanged(2);
                }
            });

            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    liveIV.setVisibility(VISIBLE);
                    videoAdRecord(4);
                    if (videoAdListener != null) videoAdListener.onChanged(3);
                    MyLog.i("VideoAdView", "onError : " + errorInfo.getMsg());
                }
            });

            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    progressBar.setVisibility(GONE);
                    liveIV.setVisibility(GONE);

                    // This check avoids starting playback into an Activity that is already
                    // finishing.
                    if (context != null && !((Activity) context).isFinishing() && aliyunVodPlayer != null) {
                        aliyunVodPlayer.start();
                        // Re-applies the mute choice the user made, since each new player starts
                        // with its own default.
                        aliyunVodPlayer.setMute(isMute);
                    }
                    videoAdRecord(10);

                    if (videoAdListener != null) videoAdListener.onChanged(1);
                    MyLog.i("VideoAdView", "onPrepared : 准备完成触发");
                }
            });
            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    MyLog.i("VideoAdView", "infoBean.getCode() : " + infoBean.getCode());
                    MyLog.i("VideoAdView", "infoBean.getExtraValue() : " + infoBean.getExtraValue());
                    MyLog.i("VideoAdView", "infoBean.getExtraMsg() : " + infoBean.getExtraMsg());
                    // Only position events are kept; they feed the position sent by the next
                    // report.
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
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
                public void onLoadingProgress(int percent, float netSpeed) {

                }

                @Override
                public void onLoadingEnd() {
                    progressBar.setVisibility(GONE);
                }
            });
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                }
            });

            // All players share an on-disk cache under QFDownloadImage.ROOT_PATH, which is limited
            // to 1000 MB in total and to files of up to 600 seconds each.
            CacheConfig cacheConfig = new CacheConfig();
            //开启缓存功能
            cacheConfig.mEnable = true;
            //能够缓存的单个文件最大时长
            cacheConfig.mMaxDurationS = 600;
            //缓存目录的位置
            cacheConfig.mDir = QFDownloadImage.ROOT_PATH + "videos";
            //缓存目录的最大大小
            cacheConfig.mMaxSizeMB = 1000;
            aliyunVodPlayer.setCacheConfig(cacheConfig);

        }
    }

    /**
     * Pauses without releasing, so startPlay() can resume from the same point.
     */
    public void stopPlay() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    public void startPlay() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
        }
    }

    /**
     * Code 12 is reported only if a position arrived since the last report, because every report
     * clears the position to zero.
     */
    public void reset() {
        if (aliyunVodPlayer != null) {
            if (playCurrentPosition > 0) videoAdRecord(12);
            // The player is stopped and reset before release. Nulling the field then turns the
            // null-guarded methods into no-ops until a new player is built.
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            // Removes the old SurfaceView so that the next initAliPlayer call adds exactly one new
            // one.
            surfaceLL.removeAllViews();
        }
    }

    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player is null-checked here because the surface can outlive a released player.
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (aliyunVodPlayer != null) {
                // Asks the player to redraw after a size change, for example after setFull
                // switches the layout.
                aliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (aliyunVodPlayer != null) {
                // Detaches the display so the player does not keep rendering to a destroyed
                // surface.
                aliyunVodPlayer.setDisplay(null);
            }
        }

    };

    public interface CloseViewListener {
        void closeView(int viewType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            ((Activity) context).finish();
        } else if (v.getId() == R.id.voice_switch) {
            if (aliyunVodPlayer != null) {
                // The new value is taken from the player's actual state rather than the field,
                // then stored so that onPrepared can re-apply it.
                isMute = !aliyunVodPlayer.isMute();
                aliyunVodPlayer.setMute(isMute);
                voiceSwitch.setImageResource(aliyunVodPlayer.isMute() ? R.drawable.voice_close : R.drawable.voice_open);
            }
        } else if (v.getId() == R.id.surface_ll) {
            // A click on the video opens the ad detail only when ad info is loaded, ad_no is
            // non-empty, and an ad_info map is present.
            if (videoAdInfo == null) return;
            if (StringUtil.checkNull(String.valueOf(videoAdInfo.get("ad_no")))) return;
            if (videoAdInfo.get("ad_info") != null) {
                Advertisement ad = Advertisement.getAdvertisement((Map) videoAdInfo.get("ad_info"));
                if (ad != null) PageJumpManagement.goDetail(context, "E", ad);
            }
        }
    }

    // 上报广告播放事件及当前播放位置，上报后位置清零
    public void videoAdRecord(int remark) {
        // Both the ad info and a live player are required, so calls made after reset or before a
        // successful fetch send nothing.
        if (videoAdInfo == null || aliyunVodPlayer == null) return;
        InterFace.videoAdRecord(String.valueOf(videoAdInfo.get("ad_id")), remark, (int) playCurrentPosition, null);
        // The position is cleared so that the next report never repeats a position that was
        // already sent.
        playCurrentPosition = 0;
    }

    /**
     * There is a single listener, and each call replaces the previous one; it receives the numeric
     * states 1 to 4 from the callbacks above.
     */
    public void setVideoAdListener(PlayInterface.VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public QFImageView getLiveIV() {
        return liveIV;
    }

    public QFImageView getVoiceSwitch() {
        return voiceSwitch;
    }
}
