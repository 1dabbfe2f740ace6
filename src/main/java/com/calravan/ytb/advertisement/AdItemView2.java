/*
 * Shows one advertisement as a cover image and, when the ad carries a video URL, plays that video
 * muted and looping in a rounded SurfaceView on top of the image. The player and its surface are
 * created lazily on the first playback request and reused after that. Callers first set the ad
 * with setData or showAd, then call startVideo. Playback starts when the player reports it is
 * prepared, and rectChanged later starts or pauses it depending on whether the view sits unclipped
 * on screen. The player's state listener keeps onPlay in step and hides the cover image only while
 * the video is actually playing.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.LayoutInflater;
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
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.InstanceEntity.VideoAd;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class AdItemView2 extends LinearLayout {

    private Advertisement adv;
    /**
     * Passed unchanged to PageJumpManagement.goDetail when the view is tapped.
     */
    private String position;
    private final Context context;
    private final LinearLayout surfaceLL;
    /**
     * Last URL handed to startPlay; rectChanged only logs it.
     */
    private String videoUrl;
    private final QFImageView imageView;
    private AliPlayer aliyunVodPlayer;
    /**
     * True only while the player's last reported state is IPlayer.started; written by the state
     * listener.
     */
    private boolean onPlay = false;
    /**
     * Raw state code from the last onStateChanged callback, exposed through getPlayState.
     */
    private int playState = 0;
    //是否显示view
    private boolean isOnWindow = true;
    /**
     * Binds the player to the surface when the surface is created and unbinds it when the surface
     * is destroyed, so the player never keeps a surface that is gone; a size change only asks for
     * a redraw.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.setDisplay(null);
            }
        }
    };

    public String getTitle() {
        if (adv != null) {
            return adv.getTitle();
        }
        return "";
    }

    public AdItemView2(Context context) {
        super(context);
        MyLog.i("AdItemView intiView");
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_ad_item2, this);
        imageView = findViewById(R.id.image_view);
        surfaceLL = findViewById(R.id.surface_ll);
        // A tap before any ad is set does nothing; afterwards it opens the ad's detail page with
        // the stored position.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adv != null) {
                    PageJumpManagement.goDetail(context, position, adv);
                }
            }
        });
    }



    public void showAd(Advertisement adv, String position) {
        setData(adv, position);
        showAd();
    }

    public void setData(Advertisement adv, String position) {
        this.adv = adv;
        this.position = position;
    }

    /**
     * A URL that StringUtil.checkNull treats as empty pauses any existing player instead of
     * loading; any exception from the player is printed and swallowed.
     */
    public void startVideo() {
        if (adv == null) {
            return;
        }
        try {
            String videoUrl = adv.getVideoUrl();
            if (!StringUtil.checkNull(videoUrl)) {
                // initAliPlayer is guarded by a null check, so this call and the repeat inside
                // startPlay create at most one player.
                initAliPlayer();
                startPlay(videoUrl);
            } else {
                stopVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopVideo() {
        try {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        if (adv == null) {
            return;
        }
        // A stored path is made absolute only when it does not already start with "http"; for
        // example "a/b.jpg" becomes MCBaseAPI.IMG_URL + "a/b.jpg".
        String url = adv.getSmallImg().startsWith("http") ? adv.getSmallImg() : MCBaseAPI.IMG_URL + adv.getSmallImg();
        imageView.setVisibility(VISIBLE);
        imageView.imageSize(1000, 1000, 1000).placeholderResId(R.drawable.defaule_3).setImageUrl(url);
    }

    public void startPlay(String url) {
        videoUrl = url;
        initAliPlayer();
        MyLog.i("VideoAdView5 url:" + url);
        if (!StringUtil.checkNull(url)) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            aliyunVodPlayer.setDataSource(urlSource);
            // prepare only loads the source; the prepared listener decides whether to start
            // playback.
            aliyunVodPlayer.prepare();
        } else {
            // An empty URL stops and resets the player, so it holds no data source until startPlay
            // is given a real URL.
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.stop();
                aliyunVodPlayer.reset();
            }
        }
    }

    /**
     * The visible rect starts at (0,0) only when neither the top nor the left edge is clipped. For
     * example, if the view scrolls 50px past the top, top becomes 50 and a playing video is
     * paused. Playback starts only when the player exists, the window is visible and nothing is
     * playing.
     */
    public void rectChanged() {
        Rect currentViewRect = new Rect();
        getLocalVisibleRect(currentViewRect);
        MyLog.i("VideoAdView4 rectChanged videoUrl:" + videoUrl);
        MyLog.i("VideoAdView4 rectChanged top:" + currentViewRect.top);
        MyLog.i("VideoAdView4 rectChanged left:" + currentViewRect.left);
        MyLog.i("VideoAdView4 rectChanged onPlay:" + onPlay);
        MyLog.i("VideoAdView4 getWidth:" + getWidth());
        MyLog.i("VideoAdView4 getHeight:" + getHeight());
        if (currentViewRect.left == 0 && currentViewRect.top == 0 && !onPlay) {
            if (aliyunVodPlayer != null && isOnWindow) {
                aliyunVodPlayer.start();
                MyLog.i("VideoAdView4 rectChanged 开始播放:");
                return;
            }
        }

        // The pause branch also fires when the window was reported hidden, even if the rect is
        // still at (0,0).
        if ((currentViewRect.left != 0 || currentViewRect.top != 0 || !isOnWindow) && onPlay) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.pause();
                MyLog.i("VideoAdView4 rectChanged 暂停播放:");
                return;
            }
        }
        MyLog.i("VideoAdView4 rectChanged 播放状态:" + (onPlay ? "播放中" : "暂停中"));
    }

    // 初始化播放器
    private void initAliPlayer() {
        // Runs once per view; later calls find the player already built and do nothing.
        if (aliyunVodPlayer == null) {
            MyLog.i("VideoAdView5 initAliPlayer:");
            SurfaceView surfaceView = new SurfaceView(context);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.getHolder().addCallback(surfaceCallback);
            surfaceLL.addView(surfaceView);

            // The 12dp outline together with clipToOutline rounds the video's corners to match the
            // image.
            final float radius = Config.dp(12);
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // Use clip to the outline to enforce rounding.
            surfaceView.setClipToOutline(true);

            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            // Looping and muting are set once here and are never changed elsewhere in this class.
            aliyunVodPlayer.setLoop(true);
            aliyunVodPlayer.setMute(true);
            // 设置状态监听
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    MyLog.i("VideoAdView5 onCompletion");
                }
            });
            // 出错时回调
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo info) {
                    MyLog.i("VideoAdView5 onError");
                }
            });

            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    MyLog.i("VideoAdView5 setOnPreparedListener");
                    MyLog.i("VideoAdView5 setOnPreparedListener" + VideoAd.getInstance().getAdItemView());
                    MyLog.i("VideoAdView5 setOnPreparedListener" + this);
                    // Visibility is checked on prepare only when VideoAd's singleton has no ad
                    // item view set.
                    if (VideoAd.getInstance().getAdItemView() == null) {
                        rectChanged();
                    }
                }
            });

            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int i) {
                    MyLog.i("VideoAdView5 onStateChanged newState:" + i);
                    playState = i;
                    // Only the started state counts as playing, so paused, prepared or error
                    // states all bring the cover image back.
                    onPlay = playState == IPlayer.started;
                    if (onPlay) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                    }
                }
            });

            // Caching is enabled for videos up to 600 seconds long, within a 500 MB directory
            // limit.
            CacheConfig cacheConfig = new CacheConfig();
            //开启缓存功能
            cacheConfig.mEnable = true;
            //能够缓存的单个文件最大时长。超过此长度则不缓存,单位秒
            cacheConfig.mMaxDurationS = 600;
            //缓存目录的位置
            cacheConfig.mDir = "/aaaa";
            //缓存目录的最大大小。单位MB
            cacheConfig.mMaxSizeMB = 500;
            aliyunVodPlayer.setCacheConfig(cacheConfig);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 当VISIBLE时等于0 其它为INVISIBLE和GONE时 值不为 0
        if (visibility != VISIBLE) {
            // isOnWindow is cleared only when a player already exists; with no player the method
            // falls through and leaves the flag true.
            if (aliyunVodPlayer != null) {
                isOnWindow = false;
                aliyunVodPlayer.pause();
                return;
            }
        }
        // Reached when the window becomes visible, and also when it is hidden before any player is
        // built.
        isOnWindow = true;
    }

    public void setRound(int round) {
        imageView.setRound(round);
    }

    public boolean isOnPlay() {
        return onPlay;
    }

    public LinearLayout getSurfaceLL() {
        return surfaceLL;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public AliPlayer getAliyunVodPlayer() {
        return aliyunVodPlayer;
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("AdItemView onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i("AdItemView onAttachedToWindow");
    }
}
