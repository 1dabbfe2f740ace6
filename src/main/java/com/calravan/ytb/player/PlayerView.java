/*
 * Hosts an AliPlayer video inside a custom layout with overlay controls, touch gestures, trial and
 * purchase gating, play-record saving and external subtitles. playVideo releases any earlier
 * player, checks the configuration, then either shows the buy overlay or builds a player through
 * initAliyunVodPlayer, picks a downloaded local file or a VidAuth network source, and prepares it.
 * onPrepared then selects the quality track, starts, seeks and sets up subtitles. Child views
 * report taps through one shared listener that switches on codes and forwards every code to the
 * outer listener, while a MyHandler runs delayed work: controller auto-hide, the 20-second
 * play-record report, tap and long-press decisions and subtitle reselection. The context must be
 * an Activity, since it is cast to one for the handler, orientation changes and finishing.
 */
package com.calravan.ytb.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.subtitle.SubtitleView;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.downloadVideo.DownloadVideoEntity;
import com.calravan.ytb.downloadVideo.DownloadVideoManager;
import com.calravan.ytb.model.VideoConfiguration;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.AudioView;
import com.calravan.ytb.video.BrightnessView;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.video.UserNameBarrageLL;
import com.calravan.ytb.video.VideoQualityView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the touch listener for the video area and as the callback that receives the handler's
 * delayed messages.
 */
@SuppressLint("ClickableViewAccessibility")
public class PlayerView extends LinearLayout implements View.OnTouchListener, MyHandler.MyHandlerCallback {

    /**
     * Message ids for MyHandler; the gesture code also posts the literal ids 101 (tap decision)
     * and 102 (long press), which differ from these.
     */
    private static final int HIDDEN_CONTROLLER = 100001;
    private static final int PLAY_RECORD = 100002;
    private static final int SUBTITLE_RESELECT = 100003;
    /**
     * enableSubtitle reselects at once and again after this many ms; by the second pass
     * onSubtitleExtAdded may have recorded the track index, so the track is selected instead of
     * added again.
     */
    private static final long SUBTITLE_RESELECT_DELAY = 1500;
    private static final String SUBTITLE_TEXT_COLOR = "#FFFFFF";
    private static final float SUBTITLE_TEXT_MIN_SP = 12f;//字幕最小字号，单位 sp
    private static final float SUBTITLE_TEXT_MAX_SP = 30f;//字幕正常显示的最大字号，单位 sp
    private static final float SUBTITLE_TEXT_RATIO = 0.055f;//字幕字号占播放器视频区高度的比例

    private final Context context;          //上下文

    private final String quality = "标清";       //视频清晰度
    /**
     * Speed captured on touch down so a long-press 3x boost can be undone on release.
     */
    private float speed = 1f;             //视频播放速度

    private LinearLayout surfaceLL;         //surfaceView承载的容器
    private QFImageView coverIV;             //视频封面图片
    private PlayerBuyView playerBuyView;          //购买
    private PlayerPreviewAlertView previewAlertView;
    private PlayerNavView navView;         //顶部标题等控制器
    private PlayerControllerView controllerView;      //视中间部播放暂停按钮等控制控件
    private PlayerBottomController bottomController;        //底部进度条等控制器
    private ProgressBar progressBar;        //视频加载提示加载
    private VideoQualityView qualityView;         //视频清晰度选择器
    private VideoQualityView speedView;         //视频倍速选择器
    private UserNameBarrageLL userNameBarrageLL;     //用户弹幕评论
    private TextView speedMsgTV;            //滑动快进信息

    private AudioView audioView;            //音频
    private BrightnessView brightnessView;       //亮度调节
    private PlayerSettingView settingView;

    private PlayerSubtitleView subtitleView;

    private AliPlayer aliyunVodPlayer;        //阿里播放器

    private boolean full = false;           //是否处于全屏状态
    private boolean onPlay = false;         //是否处于播放状态
    private boolean isLockScreen = false;       //是否锁屏
    private RelativeLayout lockScreenRL;
    private QFImageView lockScreenBtn;
    private QFBtn screenshotBtn;
    private QFBtn speedAlertView;


    private float mainx = -1;                //触摸位置监听，用于判断是亮度还是音频等
    private float mainy = -1;
    /**
     * 0 means undecided, 1 horizontal seek, 2 brightness, 3 volume and 4 long-press speed;
     * negative values count taps waiting for message 101.
     */
    private int eventType = 0;              //滑动事件类型或点击事件
    /**
     * Time of ACTION_DOWN, used to detect a finger held still for 500 ms during ACTION_MOVE.
     */
    private long touchTime = 0;
    /**
     * Playback position in ms at touch down; horizontal swipes are measured from it.
     */
    private long startCurrentPosition = 0;

    private int startLight = 0;         //亮度
    private int startVolume = 0;        //音量
    /**
     * Reset on each pause-to-play change and after each server report in savePlayRecord, which
     * skips that report when less than 5 s have passed since this time.
     */
    public long startLookVideoTimeMillis = System.currentTimeMillis();  //记录开始观看视频的时间

    //长按监听
    private Handler handler;
    /**
     * Latest position in ms from the CurrentPosition info event; used for seeking, records and
     * trial checks.
     */
    private long playCurrentPosition = 0;
    /**
     * Target position in ms computed during a horizontal swipe and applied on ACTION_UP.
     */
    private long speedTime = 0;             //快进
    /**
     * When set, snapshot bitmaps go to this listener instead of the gallery save path.
     */
    private IPlayer.OnSnapShotListener snapShotListener;    //截图监听


    private PlayerListView playerListView;  //播放列表
    private JSONObject seriseInfo = null;   //系列课信息
    private JSONArray nodeList = null;      //视频列表

    private String dataNo, dataType;        //视频id

    /**
     * Set when onInfo hits the trial limit so later position events do not hide the buy overlay
     * again; playVideo clears it.
     */
    private boolean tyrPlayEnd = false;

    private PlayerInterface.StartPlayListener startPlayListener;
    private PlayerInterface.PlayChangedListener playChangedListener;
    private PlayerInterface.NodeOnClickListener nodeOnClickListener;
    private PlayerInterface.CourseOnClickListener courseOnClickListener;
    private PlayerInterface.PlayerViewOnClickListener playerOnClickListener;
    /**
     * One dispatcher is wired into the nav, buy, preview, middle controller, bottom controller and
     * setting views in initView. Each code is handled here first, then the same type and view go
     * to playerOnClickListener if one is set, so outer code sees every tap, including codes this
     * switch ignores.
     */
    private final PlayerInterface.PlayerViewOnClickListener myPlayerViewOnClickListener = new PlayerInterface.PlayerViewOnClickListener() {
        @Override
        public void onClick(int type, View view) {
            switch (type) {
                case PlayerVideoCode.NAV_CODE.BACK:
                    // Back first leaves full screen; only from the normal layout does it release
                    // the player and finish the Activity.
                    if (full) {
                        setFull(false);
                    } else {
                        reset();
                        ((Activity) context).finish();
                    }
                    break;
                case PlayerVideoCode.NAV_CODE.SELECTION:
                    showOrHiddenController(true);
                    playerListView.showData(seriseInfo, dataNo);
                    break;
                case PlayerVideoCode.NAV_CODE.SPEED:
                    showOrHiddenController(true);
                    speedView.showSpeetView(String.valueOf(aliyunVodPlayer.getSpeed()));
                    break;
                case PlayerVideoCode.NAV_CODE.SUBTITLE:
                    toggleSubtitle();
                    break;
                case PlayerVideoCode.NAV_CODE.MORE:
                    showOrHiddenController(true);
                    settingView.setVisibility(VISIBLE);
                    break;
                case PlayerVideoCode.PLAYING_CONTROLLER_CODE.PAUSE:
                    onPlay(!onPlay);
                    break;
                // Code 2001 is the seek bar release; its progress is in ms.
                case 2001:
                    SeekBar sb = (SeekBar) view;
                    // Saves the record when the whole-second part of the progress is a multiple of
                    // 10, e.g. 20500 ms gives 20 and saves, while 21500 gives 21 and does not.
                    if (sb.getProgress() / 1000 % 10 == 0) {
                        savePlayRecord();
                    }
                    MyLog.i("playVideo", " getPlayType:" + videoConfiguration.getPlayType());
                    MyLog.i("playVideo", " getTryDuration:" + videoConfiguration.getTryDuration());
                    MyLog.i("playVideo", " getProgress:" + sb.getProgress());
                    // Same trial rule as onInfo: type -1 always blocks, and type 0 blocks once the
                    // target second passes tryDuration. With tryDuration 300, releasing at 301000
                    // ms gives 301 > 300, so playback stops and the buy overlay shows; otherwise
                    // the overlay is hidden and seekTo applies chapter snapping.
                    if (videoConfiguration.getPlayType() == -1
                            || (videoConfiguration.getPlayType() == 0 &&
                            videoConfiguration.getTryDuration() < sb.getProgress() / 1000)) {
                        playerBuyView.setVisibility(VISIBLE);
                        aliyunVodPlayer.stop();
                        showOrHiddenController(true);
                    } else {
                        playerBuyView.setVisibility(GONE);
                        seekTo(sb.getProgress());
                    }
                    break;
                case PlayerVideoCode.PLAYING_CONTROLLER_CODE.BACK15:
                    if (aliyunVodPlayer != null) {
                        // Jumps 15 s from the last reported position rather than through seekTo,
                        // so no chapter snapping is applied.
                        aliyunVodPlayer.seekTo(playCurrentPosition - 15000, IPlayer.SeekMode.Accurate);
                    }
                    break;
                case PlayerVideoCode.PLAYING_CONTROLLER_CODE.FORWORD15:
                    if (aliyunVodPlayer != null) {
                        aliyunVodPlayer.seekTo(playCurrentPosition + 15000, IPlayer.SeekMode.Accurate);
                    }
                    break;
                case PlayerVideoCode.BOTTOM_CODE.QUALIT:
                    showOrHiddenController(true);
                    // The picker receives the current media's track list, and the selection
                    // listener in initView indexes that same list by position, so both read the
                    // current media info.
                    qualityView.showQualityView(aliyunVodPlayer.getMediaInfo().getTrackInfos(),
                            bottomController.getQualitTV().getText().toString());
                    break;
                case PlayerVideoCode.BOTTOM_CODE.FULL_SCREEN:
                    setFull(!full);
                    break;
                case PlayerVideoCode.PLAYING_MODE_CODE.CACHE:
                    // Downloads with the vidAuth field, which playVideo assigns only on the
                    // network path.
                    DownloadVideoEntity.downloadVideo(vidAuth, dataNo, "");
                    break;
                // Code 5003 plays the current configuration again, which resets and rebuilds the
                // player.
                case 5003:
                    playVideo(videoConfiguration);
                    break;
            }
            // Forwarded after local handling, so the outer listener sees the state already changed
            // here.
            if (playerOnClickListener != null)
                playerOnClickListener.onClick(type, view);

        }
    };
    /**
     * Whether subtitles are wanted; kept in step with the saved switch by enableSubtitle and
     * disableSubtitle.
     */
    private boolean subtitleOn = false;
    /**
     * Index the player reported for the added external subtitle; -1 until onSubtitleExtAdded fires
     * and again after each resetSubtitleState.
     */
    private int extSubtitleIndex = -1;
    /**
     * Ensures addExtSubtitle runs at most once until resetSubtitleState or enableSubtitle clears
     * it.
     */
    private boolean subtitleReAdded = false;
    /**
     * Id of the cue now on screen, so hideSubtitleText can clear it without waiting for the
     * player's hide event.
     */
    private String showingSubtitleId = null;

    /**
     * Routes the next snapshot to the given listener; the bitmap arrives later in the onSnapShot
     * callback registered in initAliyunVodPlayer, and the player must already exist.
     */
    public void snapshot(IPlayer.OnSnapShotListener snapShotListener) {
        this.snapShotListener = snapShotListener;
        aliyunVodPlayer.snapshot();
    }

    public void setSeriseInfo(JSONObject seriseInfo) {
        this.seriseInfo = seriseInfo;
    }

    /**
     * The node list feeds both the bottom controller and the chapter snapping in seekTo.
     */
    public void setNodeList(JSONArray nodeList) {
        this.nodeList = nodeList;
        bottomController.setNodeList(nodeList);
    }

    private VideoConfiguration videoConfiguration;  //视频配置
    private VidAuth vidAuth;            //阿里播放凭证管理

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
        // becomes a''b; a null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    // 播放视频
    public void playVideo(VideoConfiguration videoConfiguration) {
        // A non-null configuration first tears down the previous player, saving its record; a null
        // one only clears the stored configuration and returns, leaving any current player
        // untouched.
        if (videoConfiguration != null)
            reset();
        this.videoConfiguration = videoConfiguration;
        if (videoConfiguration == null)
            return;
        this.dataNo = videoConfiguration.getDataNo();
        this.dataType = videoConfiguration.getDataType();
        // Clears the trial-ended flag and the position so the checks in onInfo and onPlay start
        // from zero for the new video.
        tyrPlayEnd = false;
        playCurrentPosition = 0;

        // 输出播放视频所需的所有参数
        MyLog.i("playVideo", "========== 开始播放视频 ==========");
        MyLog.i("playVideo", "dataNo: " + videoConfiguration.getDataNo());
        MyLog.i("playVideo", "dataType: " + videoConfiguration.getDataType());
        MyLog.i("playVideo", "videoName: " + videoConfiguration.getVideoName());
        MyLog.i("playVideo", "aliVid: " + videoConfiguration.getAliVid());
        MyLog.i("playVideo", "mts: " + videoConfiguration.getMts());
        MyLog.i("playVideo", "playAuth length: " + (videoConfiguration.getPlayAuth() != null ? videoConfiguration.getPlayAuth().length() : 0));
        MyLog.i("playVideo", "playType: " + videoConfiguration.getPlayType());
        MyLog.i("playVideo", "tryDuration: " + videoConfiguration.getTryDuration());
        MyLog.i("playVideo", "historyPosition: " + videoConfiguration.getHistoryPosition());
        MyLog.i("playVideo", "subtitleUrl: " + videoConfiguration.getSubtitleUrl());

        // A missing vid or play auth stops here with a toast, before any player is created; the
        // reset above has already released the old one.
        if (StringUtil.checkNull(videoConfiguration.getAliVid())) {
            MyLog.e("playVideo", "错误: VideoId 为空");
            YTBApplication.showToast("视频ID无效");
            return;
        }

        if (StringUtil.checkNull(videoConfiguration.getPlayAuth())) {
            MyLog.e("playVideo", "错误: PlayAuth 为空");
            YTBApplication.showToast("播放凭证无效");
            return;
        }

        navView.getTitleTV().setText(videoConfiguration.getVideoName());
        playerBuyView.getBackImageView().url(videoConfiguration.getVideoImage());
        // Type -1, or a trial of zero seconds, cannot play at all: the buy overlay shows and no
        // player is built. The VIP-buy button is hidden when the item has a sale price or point
        // price, leaving only the course purchase.
        if (videoConfiguration.getPlayType() == -1 ||
                (videoConfiguration.getPlayType() == 0 && videoConfiguration.getTryDuration() == 0)) {
            showOrHiddenController(true);
            if (videoConfiguration.getSaleVipPrice() > 0 || videoConfiguration.getSaleVipIntegral() > 0) {
                playerBuyView.getBuyVipTV().setVisibility(GONE);
            } else {
                playerBuyView.getBuyVipTV().setVisibility(VISIBLE);
            }
            playerBuyView.setVisibility(VISIBLE);
            return;
        }

        // VIP users and priced items see the course-purchase button on the preview alert; other
        // users are offered VIP instead.
        if (LoginUserManage.isVip()) {
            playerBuyView.getBuyVipTV().setVisibility(GONE);
            previewAlertView.getBuyVipTV().setVisibility(GONE);
            previewAlertView.getBuyCourseTV().setVisibility(VISIBLE);
        } else {
            if (videoConfiguration.getSaleVipPrice() > 0 || videoConfiguration.getSaleVipIntegral() > 0) {
                playerBuyView.getBuyVipTV().setVisibility(GONE);
                previewAlertView.getBuyVipTV().setVisibility(GONE);
                previewAlertView.getBuyCourseTV().setVisibility(VISIBLE);
            } else {
                playerBuyView.getBuyVipTV().setVisibility(VISIBLE);
                previewAlertView.getBuyVipTV().setVisibility(VISIBLE);
                previewAlertView.getBuyCourseTV().setVisibility(GONE);
            }
        }
        // The trial is shown in whole minutes by integer division, e.g. tryDuration 150 s shows 2.
        if (videoConfiguration.getSaleVipPrice() > 0 || videoConfiguration.getSaleVipIntegral() > 0) {
            previewAlertView.getTryDurationTV().setText(String.format("试看%d分钟，购买后可观看完整内容", videoConfiguration.getTryDuration() / 60));
        } else {
            previewAlertView.getTryDurationTV().setText(String.format("试看%d分钟，购买会员后可观看完整内容", videoConfiguration.getTryDuration() / 60));
        }
        playerBuyView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        MyLog.i("playVideo", "playAuth2:" + videoConfiguration.getMts());
        // Carries the MTS HLS token; only the network VidAuth path uses it.
        VidPlayerConfigGen gen = new VidPlayerConfigGen();
        gen.setMtsHlsUriToken(videoConfiguration.getMts());


        // Must run after dataType is set above, because the player's user agent embeds it; it
        // returns early if a player already exists.
        initAliyunVodPlayer();
        // 设置播放源
        //从本地读取文件播放
        String sql = " SELECT filePath FROM a_download_video_record WHERE videoNo = '" + escapeSql(dataNo) + "' " +
                "AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "' ";
        // Looks up a finished download of this video for the current user; a null result becomes
        // the text "null" through the concatenation, and that path is what the exists check then
        // tests.
        String filePath = MyDBHelperV2.selectFirstSingleColumn(sql) + "";
        File file = new File(filePath);
        // A local file takes priority over streaming; cache type 3 marks the setting view as
        // cached.
        if (file.exists()) {
            MyLog.i("playVideo 本地播放:");
            UrlSource source = new UrlSource();
            source.setUri(filePath);
            aliyunVodPlayer.setDataSource(source);
            YTBApplication.showToast("本视频已缓存，播放不消耗流程");
            settingView.setCacheType(3);
            settingView.getCacheIV().setImageResource(R.drawable.download3);
        } else {
            MyLog.i("playVideo", "========== 网络播放 ==========");
            MyLog.i("playVideo", "aliVid: " + videoConfiguration.getAliVid());
            MyLog.i("playVideo", "playAuth length: " + videoConfiguration.getPlayAuth().length());
            MyLog.i("playVideo", "mts: " + videoConfiguration.getMts());

            // Network playback uses vid plus play auth; the object stays in vidAuth for later
            // downloads.
            vidAuth = new VidAuth();
            vidAuth.setPlayConfig(gen);
            vidAuth.setVid(videoConfiguration.getAliVid());
            vidAuth.setPlayAuth(videoConfiguration.getPlayAuth());

            MyLog.i("playVideo", "vidAuth 设置完成:");
            MyLog.i("playVideo", "  - Vid: " + vidAuth.getVid());
            MyLog.i("playVideo", "  - PlayAuth length: " + (vidAuth.getPlayAuth() != null ? vidAuth.getPlayAuth().length() : 0));

            aliyunVodPlayer.setDataSource(vidAuth);
            //查询当前dataNo是否下载中
            if (!(DownloadVideoManager.get(dataNo) == null)){
                settingView.setCacheType(1);
            }else {
                settingView.setCacheType(0);
            }
        }
        // 准备播放器
        aliyunVodPlayer.prepare();
        // Starts the periodic play-record report; onHandlerMessage reschedules it every 20 s.
        handler.sendEmptyMessageDelayed(PLAY_RECORD, 1);
    }

    /**
     * Snaps the target to a chapter start when it falls within 30 s on either side, taking the
     * first node in list order that matches. A node at 120 s gives p = 120000; a target of 100000
     * ms lies inside (90000, 150000) and becomes 120000, while 150000 is outside the open range
     * and stays.
     */
    public void seekTo(long position) {
        MyLog.i("playVideo seekTo var1:" + position);
        if (aliyunVodPlayer != null) {
            if (nodeList != null) {
                for (Object object : nodeList) {
                    JSONObject jsonObject = (JSONObject) object;
                    long p = jsonObject.getLongValue("nodePosition") * 1000;
                    MyLog.i("seekTo p:" + p);
                    if (position > p - 30000 && position < p + 30000) {
                        position = p;
                        break;
                    }
                }
            }
            MyLog.i("seekTo var2:" + position);
            aliyunVodPlayer.seekTo(position, IPlayer.SeekMode.Accurate);
        }
    }

    /**
     * Reloads the current source and restarts from the beginning; does nothing without a player.
     */
    public void reload() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.reload();
            aliyunVodPlayer.seekTo(0);
            aliyunVodPlayer.start();
        }
    }

    /**
     * All three constructors keep the context and build the children through initView; the context
     * must be an Activity because initView casts it.
     */
    public PlayerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view and wires each child; the nav and subtitle views start
     * visible and the other overlays hidden. The player itself is built on the first playVideo,
     * not here.
     */
    private void initView() {
        MyLog.i("VideoAdView", "initView");
        // Handler messages come back to onHandlerMessage through this callback.
        handler = new MyHandler((Activity) context, this);

        View view = View.inflate(context, R.layout.view_player, this);

        surfaceLL = view.findViewById(R.id.surface_ll);
        // Touches on the video area go to onTouch for the gesture logic.
        surfaceLL.setOnTouchListener(this);

        coverIV = view.findViewById(R.id.cover_iv);
        coverIV.setVisibility(GONE);
        playerBuyView = view.findViewById(R.id.play_buy_view);
        playerBuyView.setVisibility(GONE);
        playerBuyView.setPlayerViewOnClickListener(myPlayerViewOnClickListener);
        previewAlertView = view.findViewById(R.id.preview_alert_view);
        previewAlertView.setVisibility(GONE);
        previewAlertView.setPlayerViewOnClickListener(myPlayerViewOnClickListener);
        navView = view.findViewById(R.id.top_nav_view);
        navView.setVisibility(VISIBLE);
        navView.getTitleTV().setText("");
        navView.getSelectionsTV().setVisibility(GONE);
        navView.getNoteTV().setVisibility(GONE);
        navView.getSpeedTV().setVisibility(GONE);
        navView.getSubtitleTV().setVisibility(GONE);
        navView.setNavOnClickListener(myPlayerViewOnClickListener);
        controllerView = view.findViewById(R.id.cer_controller_view);
        controllerView.setVisibility(GONE);
        controllerView.setPlayerViewOnClickListener(myPlayerViewOnClickListener);
        bottomController = view.findViewById(R.id.controller);
        bottomController.setVisibility(GONE);
        bottomController.setBottomOnClickListener(myPlayerViewOnClickListener);
        progressBar = view.findViewById(R.id.progessBar);
        progressBar.setVisibility(GONE);
        speedMsgTV = view.findViewById(R.id.speed_msg_tv);
        speedMsgTV.setVisibility(GONE);

        audioView = view.findViewById(R.id.audio_view);
        audioView.setVisibility(View.GONE);

        brightnessView = view.findViewById(R.id.brightness_view);
        brightnessView.setVisibility(View.GONE);

        qualityView = view.findViewById(R.id.quality_view);
        qualityView.setVisibility(GONE);
        //设置清晰度点击事件
        qualityView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
            @Override
            public void selectItem(int position, Object item) {
                // Position indexes the current media's track list; the chosen definition is also
                // saved as the default that onPrepared selects next time.
                bottomController.getQualitTV().setText(item.toString());
                TrackInfo trackInfo = aliyunVodPlayer.getMediaInfo().getTrackInfos().get(position);
                aliyunVodPlayer.selectTrack(trackInfo.getIndex());
                VideoPlaySettingA.setTrack(trackInfo.getVodDefinition());
            }
        });

        speedView = view.findViewById(R.id.speed_view);
        speedView.setVisibility(GONE);
        //设置倍速点击事件
        speedView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
            @Override
            public void selectItem(int position, Object item) {
                // Speed items are parsed as floats with 1 as the fallback, and the nav label shows
                // the chosen value.
                aliyunVodPlayer.setSpeed(StringUtil.toFloat(item, 1));
                navView.getSpeedTV().setText(item + "倍");
            }
        });

        subtitleView = view.findViewById(R.id.subtitle_view);
        subtitleView.setVisibility(VISIBLE);
        // Sets the first font size from the height known now; onSizeChanged applies it again after
        // layout.
        applySubtitleStyle();

        settingView = view.findViewById(R.id.setting_view);
        settingView.setVisibility(GONE);
        settingView.setSettingOnClickListener(myPlayerViewOnClickListener);


        playerListView = view.findViewById(R.id.player_list_view);
        playerListView.setVisibility(GONE);
        // At construction courseOnClickListener is still null; setCourseOnClickListener hands the
        // real one to the list view later.
        playerListView.setCourseOnClickListener(courseOnClickListener);

        userNameBarrageLL = view.findViewById(R.id.user_name_barrage_ll);
        userNameBarrageLL.setVerticalGravity(View.GONE);

        speedAlertView = view.findViewById(R.id.speed_alert_view);
        speedAlertView.setVisibility(GONE);

        lockScreenBtn = view.findViewById(R.id.lock_screen_btn);
        lockScreenBtn.setVisibility(GONE);
        // Locking forces landscape and shows a covering layer, and onTouch ignores gestures while
        // locked; unlocking returns orientation to the sensor.
        lockScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isLockScreen = !isLockScreen;
                lockScreenBtn.setImageResource(isLockScreen ? R.drawable.lock_screen2 : R.drawable.lock_screen1);
                lockScreenRL.setVisibility(isLockScreen ? View.VISIBLE : GONE);
                if (isLockScreen) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                showOrHiddenController(true);
            }
        });
        screenshotBtn = view.findViewById(R.id.screenshot_btn);
        screenshotBtn.setVisibility(GONE);
        screenshotBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading state tells onSnapShot to save the next bitmap to the gallery when
                // no snapShotListener is set.
                screenshotBtn.startLoading();
                aliyunVodPlayer.snapshot();
            }
        });

        lockScreenRL = view.findViewById(R.id.lock_screen_rl);
        lockScreenRL.setVisibility(GONE);
        // While locked, taps on the covering layer toggle the lock and screenshot buttons so the
        // user can reach the unlock button.
        lockScreenRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lockScreenBtn.setVisibility(lockScreenBtn.getVisibility() == View.VISIBLE ? GONE : View.VISIBLE);
                screenshotBtn.setVisibility(screenshotBtn.getVisibility() == View.VISIBLE ? GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Binds the player's output to the SurfaceView that initAliyunVodPlayer adds to surfaceLL, and
     * tells the player when that surface changes size.
     */
    SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            //SurfaceView创建成功后，设置为播放View
            aliyunVodPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            //调用surfaceChanged接口，通知sdk surface发生变化
            aliyunVodPlayer.surfaceChanged();
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        }
    };

    /**
     * Builds the player once per reset cycle: a new SurfaceView is added to surfaceLL, the player
     * is created and configured, and every listener is registered. reset releases the player and
     * removes the SurfaceView, so the next playVideo rebuilds both.
     */
    private void initAliyunVodPlayer() {
        if (aliyunVodPlayer != null)
            return;
        //手动创建SurfaceView
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //SurfaceHolder管理SurfaceView
        SurfaceHolder holder = surfaceView.getHolder();
        //加入surface回调，并实现surface回调函数
        holder.addCallback(surfaceCallvack);
        //将SurfaceView加入到父布局中
        surfaceLL.addView(surfaceView);
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
        JSONObject jo = new JSONObject();
        // User number, device id, app version, client tag and dataType are packed as JSON and
        // AES-encrypted into the player's user agent.
        jo.put("userNo", LoginUserManage.getUserInfo().getNo());
        jo.put("deviceID", YTBApplication.getUUID());
        jo.put("appVersion", YTBApplication.getInstance().getPackageInfo().versionName);
        jo.put("client", "ADR");
        jo.put("dataType", dataType);

        PlayerConfig config = aliyunVodPlayer.getConfig();
        config.mReferrer = "https://www.video-course.example";
        config.mUserAgent = AESUtil.encrypt(jo.toJSONString());
        aliyunVodPlayer.setConfig(config);

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                MyLog.i("playVideo", "播放完成事件:");
                // The position is zeroed before saving, so the stored record starts from the
                // beginning; the end of viewing is then reported and the start listener receives
                // state 2.
                playCurrentPosition = 0;
                savePlayRecord();
                InterFace.inserVideEndRecord(dataNo, null);
                if (startPlayListener != null) {
                    startPlayListener.startPlayListener(aliyunVodPlayer, 2);
                }
            }
        });

        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                MyLog.e("playVideo", "========== 播放器错误 ==========");
                MyLog.e("playVideo", "错误消息: " + errorInfo.getMsg());
                MyLog.e("playVideo", "错误代码: " + errorInfo.getCode());
                MyLog.e("playVideo", "错误详情: " + errorInfo.toString());
            }
        });

        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Bails out through reset when the Activity is finishing or media info is missing.
                MyLog.i("playVideo", "准备成功事件:");
                if (context == null || aliyunVodPlayer == null || aliyunVodPlayer.getMediaInfo() == null
                        || ((Activity) context).isFinishing()) {
                    reset();
                    return;
                }
                navView.resetView(1);
                navView.setVisibility(VISIBLE);
                bottomController.resetView();
                bottomController.setVisibility(VISIBLE);
                //选中设置中保存的清晰度
                String track = VideoPlaySettingA.getTrack();
                // The saved definition is matched ignoring case; failing that, the title comes
                // from the current video track, then from the current VOD track, and with no title
                // the quality label is hidden.
                String title = "";
                for (TrackInfo item : aliyunVodPlayer.getMediaInfo().getTrackInfos()) {
                    if (item.getVodDefinition().equalsIgnoreCase(track)) {
                        aliyunVodPlayer.selectTrack(item.getIndex());
                        title = VideoQualityView.getQualitysTitle().get(item.getVodDefinition());
                        break;
                    }
                }
                if (StringUtil.checkNull(title)) {
                    if (aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO) != null) {
                        title = VideoQualityView.getQualitysTitle().get(aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO).getVodDefinition());
                    } else if (aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VOD) != null) {
                        title = VideoQualityView.getQualitysTitle().get(aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VOD).getVodDefinition());
                    }
                }
                if (StringUtil.checkNull(title)) {
                    //获取不到相应的码率则不显示控件
                    bottomController.getQualitTV().setVisibility(GONE);
                } else {
                    bottomController.getQualitTV().setText(title);
                }

                // The duration in ms becomes the seek bar maximum, matching the ms positions from
                // onInfo.
                bottomController.setMaxProgress(aliyunVodPlayer.getMediaInfo().getDuration());
                progressBar.setVisibility(GONE);
                // Controllers auto-hide after 5 s, and the record report starts again right away.
                handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000L);
                handler.sendEmptyMessageDelayed(PLAY_RECORD, 1);
                MyLog.i("playVideo getVodDefinition4:开始播放");
                //准备完成触发
                if (startPlayListener != null) {
                    startPlayListener.startPlayListener(aliyunVodPlayer, 1);
                }
                //开始播放
                aliyunVodPlayer.start();
                // Purchased content (type above 0) resumes at historyPosition, stored in seconds
                // and converted to ms; trial content starts at 0 with the preview alert shown.
                if (videoConfiguration.getPlayType() > 0) {
                    previewAlertView.setVisibility(GONE);
                    aliyunVodPlayer.seekTo(videoConfiguration.getHistoryPosition() * 1000L);
                } else {
                    previewAlertView.setVisibility(VISIBLE);
                    aliyunVodPlayer.seekTo(0);
                }
                // Subtitle state is rebuilt for the new media on each prepare.
                prepareSubtitle();
            }
        });

        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }
        });

        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });

        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // CurrentPosition events carry the position in ms; other info codes are ignored.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    playCurrentPosition = infoBean.getExtraValue();
                    //当前播放位置
                    if (!bottomController.onDragProgress) {
                        bottomController.setProgress((int) infoBean.getExtraValue());
                    }
                    // Once the position passes the trial, playback rewinds, pauses and shows the
                    // buy overlay. With tryDuration 300 and position 301000 ms, 301 > 300 triggers
                    // it; type -1 triggers it on every event.
                    if (videoConfiguration.getPlayType() == -1 ||
                            (videoConfiguration.getPlayType() == 0 &&
                                    videoConfiguration.getTryDuration() < playCurrentPosition / 1000)) {
                        tyrPlayEnd = true;
                        aliyunVodPlayer.seekTo(0);
                        aliyunVodPlayer.pause();
                        playerBuyView.setVisibility(VISIBLE);
                        if (videoConfiguration.getSaleVipPrice() > 0 || videoConfiguration.getSaleVipIntegral() > 0) {
                            playerBuyView.getBuyVipTV().setVisibility(GONE);
                        } else {
                            playerBuyView.getBuyVipTV().setVisibility(VISIBLE);
                        }
                        showOrHiddenController(true);
                    } else if (playerBuyView.getVisibility() != GONE && !tyrPlayEnd) {
                        // A leftover buy overlay is hidden only while the trial has not ended.
                        playerBuyView.setVisibility(GONE);
                    }
                    if (playChangedListener != null) {
                        playChangedListener.onChangedProgress(dataNo, playCurrentPosition);
                    }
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
                // The barrage starts each time buffering ends.
                userNameBarrageLL.start();
            }
        });

        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Each finished seek selects the external subtitle again, or adds it if no index
                // is known yet.
                reselectSubtitle();
            }
        });

        aliyunVodPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleExtAdded(int trackIndex, String url) {
                MyLog.i("playVideo", "onSubtitleExtAdded index:" + trackIndex + " url:" + url);
                // Remembers the index for later reselects and disabling, and selects it at once if
                // subtitles are on.
                extSubtitleIndex = trackIndex;
                if (subtitleOn) {
                    aliyunVodPlayer.selectExtSubtitle(trackIndex, true);
                }
            }

            @Override
            public void onSubtitleShow(int index, long currentPositionMs, String content) {
                showSubtitle(index, content);
            }

            @Override
            public void onSubtitleHide(int index, long currentPositionMs) {
                dismissSubtitle(index);
            }
        });

        aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
            }
        });

        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                MyLog.i("playVideo", "newState:" + newState);
                // Play state follows the player: only the started state counts as playing, and
                // onPlay responds by starting or pausing.
                onPlay(newState == IPlayer.started);
                // After completion the player rewinds and reloads so the video can be played
                // again.
                if (newState == IPlayer.completion) {
                    aliyunVodPlayer.seekTo(0);
                    aliyunVodPlayer.reload();
                }
            }
        });
        aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int with, int height) {
                // An external listener takes precedence; otherwise a bitmap is saved only when the
                // screenshot button is loading, and a return of 1 from saveImageToPhone shows a
                // toast.
                if (snapShotListener != null) {
                    snapShotListener.onSnapShot(bitmap, with, height);
                } else if (screenshotBtn.isLoading()) {
                    int ret = QFDownloadImage.saveImageToPhone(context, bitmap);
                    if (ret == 1) {
                        YTBApplication.showToast("截图已保存到相册");
                    }
                    screenshotBtn.stopLoading();
                }
            }
        });
    }

    /**
     * Classifies each touch once and keeps the result in eventType. ACTION_DOWN records the start
     * point, time, position, speed, brightness and volume and posts message 102 for a 500 ms long
     * press; ACTION_MOVE decides the type on the first clear motion and applies it; ACTION_UP
     * commits or undoes it. Handled actions return true so the rest of the gesture keeps arriving
     * here.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a player, or while locked, touches fall through to the default handling.
        if (aliyunVodPlayer == null || isLockScreen)
            return super.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);
        Log.i("onTouch", " action:" + action + " eventType:" + eventType);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("onTouch", "ACTION_DOWN");
                mainx = event.getX();
                mainy = event.getY();
                touchTime = System.currentTimeMillis();
                startCurrentPosition = playCurrentPosition;
                // Speed is captured so the long-press boost can be undone.
                speed = aliyunVodPlayer.getSpeed();
                //亮度
                startLight = brightnessView.getLight();
                //音量
                startVolume = audioView.getProgress();
                handler.sendEmptyMessageDelayed(102, 500);//五百毫秒没抬起手，视为长按倍速
                break;
            case MotionEvent.ACTION_UP:
                Log.i("onTouch", "ACTION_UP");
                // Releasing within 500 ms cancels the pending long press.
                handler.removeMessages(102);
                // Type 4 restores the saved speed; type 1 commits the swipe target through seekTo,
                // which may snap it to a chapter.
                if (eventType == 4) {
                    Log.i("onTouch", "speed1:" + aliyunVodPlayer.getSpeed());
                    Log.i("onTouch", "speed2:" + StringUtil.toFloat(speed, 1));
                    aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
                    speedAlertView.setVisibility(GONE);
                    eventType = 0;
                    Log.i("onTouch", "speed3:" + aliyunVodPlayer.getSpeed());
                } else if (eventType == 1) {
                    seekTo(speedTime);
                    eventType = 0;
                } else if (eventType <= 0) {
                    // Each release from 0 or below decrements eventType and posts 101 after 300
                    // ms. One tap leaves -1 and toggles the controllers; a second tap inside that
                    // window leaves -2 and toggles play.
                    eventType = eventType - 1;
                    handler.sendEmptyMessageDelayed(101, 300L);
                } else eventType = 0;
                speedMsgTV.setVisibility(GONE);
                brightnessView.setVisibility(View.GONE);
                audioView.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE: {
                float distanceX;
                float distanceY;
                //如果小于这个值就不会执行移动方法，这样避免的误操作的出现
                float moveLength = 5;
                distanceX = event.getX() - mainx;
                distanceY = event.getY() - mainy;
                Log.i("onTouch", "distanceX:" + distanceX);
                Log.i("onTouch", "distanceY:" + distanceY);
                if (eventType == 0) {
                    // A finger held within 1 px for at least 500 ms also becomes a long press
                    // here, raising speed to 3 unless it is already 3 or more.
                    if ((Math.abs(distanceX) < 1) && (Math.abs(distanceY) < 1) && System.currentTimeMillis() - touchTime >= 500) {
                        eventType = 4;
                        Log.i("onTouch", "speed4:" + speed);
                        if (aliyunVodPlayer.getSpeed() < 3 && !"3.0".equals(StringUtil.format(aliyunVodPlayer.getSpeed(), "0.00"))) {
                            aliyunVodPlayer.setSpeed(3);
                            speedAlertView.setVisibility(VISIBLE);
                        }
                    } else if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > moveLength) {
                        // A swipe counts as horizontal or vertical once its larger axis passes 5
                        // px; vertical swipes on the left half set brightness and on the right
                        // half set volume.
                        eventType = 1;
                    } else if (Math.abs(distanceX) < Math.abs(distanceY) && Math.abs(distanceY) > moveLength) {
                        if (mainx < v.getWidth() / 2) {
                            //亮度
                            eventType = 2;
                        } else {
                            eventType = 3;
                        }
                    }
                }
                if (eventType == 1 && aliyunVodPlayer != null) {
                    //快进
                    Log.i("onTouch", "左右滑动 distanceX:" + distanceX);
                    speedMsgTV.setVisibility(VISIBLE);
                    // The full width spans a quarter of the duration. With width 1000 px, duration
                    // 3600000 ms and a 200 px swipe, 200 / 1000 × 3600000 / 4 = 180000 ms, so 3
                    // minutes forward.
                    speedTime = startCurrentPosition + (long) (distanceX / v.getWidth() * aliyunVodPlayer.getDuration() / 4.0);
                    Log.i("onTouch", "左右滑动 speedTime:" + speedTime);
                    // Clamped to 0 below; a target past the end becomes 10 s before the end.
                    if (speedTime < 0) speedTime = 0;
                    if (speedTime > aliyunVodPlayer.getDuration()) {
                        speedTime = aliyunVodPlayer.getDuration() - 10000L;
                    }
                    // Shows whole hours followed by TimeUtil's play-time format, for both the
                    // target and the duration.
                    String start = (speedTime / (60 * 60 * 1000)) + ":" + TimeUtil.formatPlayTime(speedTime);
                    String end = (aliyunVodPlayer.getDuration() / (60 * 60 * 1000)) + ":" + TimeUtil.formatPlayTime(aliyunVodPlayer.getDuration());
                    String speedtime = start + "/" + end;

                    speedMsgTV.setText(speedtime);
                } else if (eventType == 2) {
                    //上下滑动 在左边上下滑动,亮度
                    Log.i("onTouch", "上下滑动 在左边上下滑动 distanceY:" + distanceY);
                    // The view height spans 255 brightness steps, upward positive. On a 600 px
                    // view a 300 px upward swipe gives distanceY -300 and adds 127.
                    int light = startLight + (int) ((-distanceY) / v.getHeight() * 255);
                    brightnessView.setVisibility(View.VISIBLE);
                    brightnessView.setLight(light);
                } else if (eventType == 3) {
                    //上下滑动 在右边上下滑动,音量
                    Log.i("onTouch", "上下滑动 在右边上下滑动 distanceY:" + distanceY);
                    // Volume scales the same way against the audio view's maximum.
                    int volume = startVolume + (int) ((-distanceY) / v.getHeight() * audioView.getMaxProgress());
                    audioView.setVisibility(View.VISIBLE);
                    audioView.setProgress(volume);
                } else if (eventType < 0) {
                    // Movement after a tap cancels the pending tap decision.
                    handler.removeMessages(101);
                }
                break;
            }
            // Other actions, such as cancel, undo a long press, set eventType to -1 and hide the
            // swipe indicators.
            default:
                if (eventType == 4) {
                    aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
                    speedAlertView.setVisibility(GONE);
                }
                eventType = -1;
                speedMsgTV.setVisibility(GONE);
                brightnessView.setVisibility(View.GONE);
                audioView.setVisibility(View.GONE);
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Receives every delayed message posted to handler and branches on its id.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onHandlerMessage(int what, Message msg) {
        MyLog.i("playVideo onHandlerMessage：" + what, "eventType:" + eventType);
        // -1 toggles the controllers and -2 toggles play; any other value is dropped, and
        // eventType returns to 0 in every case.
        if (what == 101) {
            if (eventType == -1) {
                showOrHiddenController(false);
            } else if (eventType == -2) {
                onPlay(!onPlay);
            }
            eventType = 0;
        } else if (what == 102) {
            // The long press applies only if no other gesture has started.
            if (eventType == 0) {
                eventType = 4;
                Log.i("onTouch", "speed:" + speed);
                if (aliyunVodPlayer.getSpeed() < 3 && !"3.0".equals(StringUtil.format(aliyunVodPlayer.getSpeed(), "0.00"))) {
                    aliyunVodPlayer.setSpeed(3);
                    speedAlertView.setVisibility(VISIBLE);
                }
            }
        } else if (msg.what == HIDDEN_CONTROLLER) {
            // Auto-hide waits another 5 s while the seek bar is being dragged.
            if (bottomController.onDragProgress) {
                handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000L);
            } else {
                showOrHiddenController(true);
            }
        } else if (msg.what == PLAY_RECORD) {
            // Removing pending copies first keeps a single 20 s chain, even though both playVideo
            // and onPrepared post PLAY_RECORD; the position is reported in seconds.
            handler.removeMessages(PLAY_RECORD);
            handler.sendEmptyMessageDelayed(PLAY_RECORD, 1000 * 20);
            InterFace3.playRecord(dataNo, playCurrentPosition / 1000, null);
        } else if (what == SUBTITLE_RESELECT) {
            reselectSubtitle();
        }
    }

    /**
     * Replaces this user's local record for the video, then, when at least 5 s have passed since
     * startLookVideoTimeMillis, reports viewing time to the server and restarts that clock.
     * Returns at once without a player; exceptions are caught and printed, so callers such as
     * reset and onPlay carry on.
     */
    public void savePlayRecord() {
        try {
            if (aliyunVodPlayer == null)
                return;

            MyLog.i("PlayerVideo", "           nowTimeMillis: " + System.currentTimeMillis());
            MyLog.i("PlayerVideo", "startLookVideoTimeMillis: " + startLookVideoTimeMillis);
            MyLog.i("\n");

            MyLog.i("savePlayRecord", "playCurrentPosition: " + playCurrentPosition);
            //用户播放记录
            JSONObject jo = new JSONObject();
            // Position and total duration are stored in ms alongside image, title and id.
            jo.put("playTime", playCurrentPosition);
            jo.put("totalTime", aliyunVodPlayer.getDuration());
            jo.put("image", StringUtil.nonEmpty(videoConfiguration.getVideoImage()));
            jo.put("title", StringUtil.nonEmpty(videoConfiguration.getVideoName()));
            jo.put("no", dataNo);

            // Delete before insert keeps one row per user and video on this path.
            String sql = "DELETE FROM t_video_record WHERE mader = '" + escapeSql(LoginUserManage.getUserInfo().getNo()) +
                    "' AND data_no = '" + escapeSql(dataNo) + "' ";
            MyDBHelperV2.execSQL(sql);
            Map<String, Object> map = new HashMap<>();
            map.put("content", jo.toString());
            map.put("data_no", dataNo);
            map.put("r2", dataType);
            map.put("mader", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
            map.put("mader_time", TimeUtil.getTimeString(null));
            MyDBHelperV2.insert("t_video_record", map);
            // Under 5 s since the last report, the record stays local only.
            if (System.currentTimeMillis() - startLookVideoTimeMillis < 5000) {
                return;
            }
            InterFace.inserVipVideTime2(dataNo, startLookVideoTimeMillis, playCurrentPosition / 1000, null);
            startLookVideoTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // isHide 为 true 时隐藏所有控制器；为 false 时在控制器全部隐藏的情况下显示它们，否则隐藏
    private void showOrHiddenController(boolean isHide) {
        // Every show or hide cancels the pending auto-hide first.
        handler.removeMessages(HIDDEN_CONTROLLER);
        if (navView.getVisibility() != VISIBLE
                && controllerView.getVisibility() != VISIBLE
                && bottomController.getVisibility() != VISIBLE
                && qualityView.getVisibility() != VISIBLE
                && speedView.getVisibility() != VISIBLE
                && settingView.getVisibility() != VISIBLE
                && playerListView.getVisibility() != VISIBLE
                && !isHide) {
            // Lock and screenshot buttons appear only in full screen, and the middle and bottom
            // controllers only when a player exists; showing arms a new 5 s auto-hide.
            if (full) {
                lockScreenBtn.setVisibility(VISIBLE);
                screenshotBtn.setVisibility(VISIBLE);
            }
            navView.setVisibility(VISIBLE);
            if (aliyunVodPlayer != null) {
                controllerView.setVisibility(VISIBLE);
                bottomController.setVisibility(VISIBLE);
            }
            handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000L);
        } else {
            // Hiding also closes the pickers, settings, list and preview alert.
            lockScreenBtn.setVisibility(GONE);
            screenshotBtn.setVisibility(GONE);
            navView.setVisibility(GONE);
            controllerView.setVisibility(GONE);
            bottomController.setVisibility(GONE);
            qualityView.setVisibility(GONE);
            speedView.setVisibility(GONE);
            settingView.setVisibility(GONE);
            playerListView.setVisibility(GONE);

            previewAlertView.setVisibility(GONE);
        }
    }

    public boolean isFull() {
        return full;
    }

    /**
     * Hides the controllers, then resizes to fill the parent in full screen or to a 16:9 box from
     * the screen width otherwise, using LayoutParams of the parent's kind, and requests landscape
     * or portrait. With Config.SCREEN_WIDTH 1080 the normal height is 1080 × 9 / 16 = 607 by
     * integer division.
     */
    public void setFull(boolean full) {
        this.full = full;
        showOrHiddenController(true);
        if (full) {
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams){
                setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (getLayoutParams() instanceof LinearLayout.LayoutParams){
                setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                setLayoutParams(new LinearLayout.LayoutParams(
                        Config.SCREEN_WIDTH,
                        Config.SCREEN_WIDTH * 9 / 16));
            } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams){
                setLayoutParams(new RelativeLayout.LayoutParams(
                        Config.SCREEN_WIDTH,
                        Config.SCREEN_WIDTH * 9 / 16));
            } else if (getLayoutParams() instanceof LinearLayout.LayoutParams){
                setLayoutParams(new LinearLayout.LayoutParams(
                        Config.SCREEN_WIDTH,
                        Config.SCREEN_WIDTH * 9 / 16));
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        navView.setFullScreen(full);
        bottomController.isFullScreen(full);
        if (full) {
            // The episode selector shows in full screen only when series info is present and not
            // empty.
            navView.getSelectionsTV().setVisibility(seriseInfo == null || seriseInfo.isEmpty() ? GONE : VISIBLE);
        }
    }

    /**
     * Called by taps, the middle controller and the player's state listener. A pause-to-play
     * change restarts the viewing clock; the player is started only when the trial rule allows,
     * otherwise paused, and leaving play saves the record.
     */
    public void onPlay(boolean onPlay) {
        if (!this.onPlay && onPlay) {
            startLookVideoTimeMillis = System.currentTimeMillis();
        }
        this.onPlay = onPlay;
        if (controllerView != null)
            controllerView.onPlay(this.onPlay);
        if (this.onPlay) {
            if (coverIV.getVisibility() != GONE) {
                coverIV.setVisibility(GONE);
            }
        }
        if (aliyunVodPlayer != null) {
            // Allowed when type is not -1 and, for type 0, the current second is within
            // tryDuration; with tryDuration 300, position 300000 ms still plays but 301000 does
            // not.
            if (onPlay && (videoConfiguration.getPlayType() != -1) &&
                    (videoConfiguration.getPlayType() != 0 || videoConfiguration.getTryDuration() >= playCurrentPosition / 1000)) {
                aliyunVodPlayer.start();
            } else {
                aliyunVodPlayer.pause();
            }

        }
        if (!this.onPlay) {
            savePlayRecord();
        }
    }

    //销毁视频类
    public void reset() {
        // Saves the record while the player still exists, because savePlayRecord reads its
        // duration, then stops, releases and clears it and removes the SurfaceView so
        // initAliyunVodPlayer starts over. The overlays and subtitle state are reset and the
        // record timer stopped even when there is no player.
        if (aliyunVodPlayer != null) {
            savePlayRecord();
            aliyunVodPlayer.stop();
            aliyunVodPlayer.seekTo(0);
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            surfaceLL.removeAllViews();
            bottomController.setProgressBar(0, 0);
        }
        handler.removeMessages(PLAY_RECORD);
        navView.resetView(0);
        navView.setVisibility(VISIBLE);
        bottomController.resetView();
        bottomController.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        audioView.setVisibility(GONE);
        brightnessView.setVisibility(GONE);
        qualityView.setVisibility(GONE);
        speedView.setVisibility(GONE);
        speedMsgTV.setVisibility(GONE);
        settingView.setVisibility(GONE);
        playerListView.setVisibility(GONE);
        userNameBarrageLL.setVisibility(GONE);
        resetSubtitleState();
    }

    /**
     * Places subtitles at location 24 in white with the computed size; runs at construction and on
     * every size change.
     */
    private void applySubtitleStyle() {
        int textSize = getSubtitleTextSize();
        subtitleView.setSubtitleTextSize(textSize);
        subtitleView.setDefaultValue(new SubtitleView.DefaultValueBuilder()
                .setLocation(24)
                .setSize(textSize)
                .setColor(SUBTITLE_TEXT_COLOR));
    }

    /**
     * Size in px is 5.5% of the view height, clamped between 12 sp and 30 sp converted with
     * scaledDensity. Before layout the height is 0, so a 16:9 height from the screen width is
     * used; height 607 with scaledDensity 3 gives 33, which is raised to the 36 minimum.
     */
    private int getSubtitleTextSize() {
        int height = getHeight();
        if (height <= 0) {
            height = Config.SCREEN_WIDTH * 9 / 16;
        }
        float density = getResources().getDisplayMetrics().scaledDensity;
        int textSize = (int) (height * SUBTITLE_TEXT_RATIO);
        int minSize = (int) (SUBTITLE_TEXT_MIN_SP * density);
        int maxSize = (int) (SUBTITLE_TEXT_MAX_SP * density);
        return Math.max(minSize, Math.min(maxSize, textSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySubtitleStyle();
    }

    /**
     * Subtitles turn on only when a URL exists, the saved switch is on and the configuration
     * grants permission; the nav entry is refreshed either way.
     */
    private void prepareSubtitle() {
        resetSubtitleState();
        subtitleOn = hasSubtitle()
                && PlayerSubtitleConfig.isSubtitleOn()
                && PlayerSubtitleConfig.hasPermission(videoConfiguration);
        refreshSubtitleEntry();
        MyLog.i("playVideo", "prepareSubtitle 字幕开关:" + subtitleOn + " url:" + getSubtitleUrl());
        if (subtitleOn) {
            enableSubtitle();
        }
    }

    /**
     * Cancels a pending reselect, clears shown text and forgets the track index so new media adds
     * its subtitle afresh.
     */
    private void resetSubtitleState() {
        handler.removeMessages(SUBTITLE_RESELECT);
        hideSubtitleText();
        extSubtitleIndex = -1;
        subtitleReAdded = false;
    }

    private String getSubtitleUrl() {
        return videoConfiguration == null ? null : videoConfiguration.getSubtitleUrl();
    }

    private boolean hasSubtitle() {
        return !StringUtil.checkNull(getSubtitleUrl());
    }

    /**
     * The nav entry shows only when a subtitle URL exists; its text and color follow subtitleOn.
     */
    private void refreshSubtitleEntry() {
        TextView subtitleTV = navView == null ? null : navView.getSubtitleTV();
        if (subtitleTV == null) {
            return;
        }
        subtitleTV.setVisibility(hasSubtitle() ? VISIBLE : GONE);
        subtitleTV.setText(subtitleOn ? "AI字幕" : "AI字幕关");
        subtitleTV.setTextColor(ResourcesCompat.getColor(getResources(), subtitleOn ? R.color.head_back_blue : R.color.white, null));
    }

    /**
     * No URL gives a toast, no permission opens the membership dialog, and otherwise the switch
     * flips.
     */
    private void toggleSubtitle() {
        if (!hasSubtitle()) {
            YTBApplication.showToast("本视频暂不支持字幕");
            return;
        }
        if (!PlayerSubtitleConfig.hasPermission(videoConfiguration)) {
            showSubtitlePermissionDialog();
            return;
        }
        if (subtitleOn) {
            disableSubtitle();
        } else {
            enableSubtitle();
        }
    }

    /**
     * Saves the switch and refreshes the label even without a player; with one, it reselects now
     * and again after SUBTITLE_RESELECT_DELAY.
     */
    private void enableSubtitle() {
        subtitleOn = true;
        subtitleReAdded = false;
        PlayerSubtitleConfig.setSubtitleOn(true);
        refreshSubtitleEntry();
        if (aliyunVodPlayer == null) {
            return;
        }
        reselectSubtitle();
        handler.removeMessages(SUBTITLE_RESELECT);
        handler.sendEmptyMessageDelayed(SUBTITLE_RESELECT, SUBTITLE_RESELECT_DELAY);
    }

    private void disableSubtitle() {
        subtitleOn = false;
        PlayerSubtitleConfig.setSubtitleOn(false);
        handler.removeMessages(SUBTITLE_RESELECT);
        // The track is deselected only when its index is known.
        if (aliyunVodPlayer != null && extSubtitleIndex >= 0) {
            aliyunVodPlayer.selectExtSubtitle(extSubtitleIndex, false);
        }
        hideSubtitleText();
        refreshSubtitleEntry();
    }

    /**
     * Selects the known external track, otherwise adds the URL once; the player then reports the
     * new index through onSubtitleExtAdded.
     */
    private void reselectSubtitle() {
        if (aliyunVodPlayer == null || !subtitleOn) {
            return;
        }
        if (extSubtitleIndex >= 0) {
            aliyunVodPlayer.selectExtSubtitle(extSubtitleIndex, true);
        } else if (!subtitleReAdded) {
            subtitleReAdded = true;
            aliyunVodPlayer.addExtSubtitle(getSubtitleUrl());
        }
    }

    private void showSubtitle(int id, String data) {
        if (subtitleView == null || !subtitleOn || StringUtil.checkNull(data)) {
            return;
        }
        subtitleView.setVisibility(VISIBLE);
        SubtitleView.Subtitle subtitle = new SubtitleView.Subtitle();
        subtitle.id = String.valueOf(id);
        subtitle.content = data;
        // Dismissing the same id first replaces a cue already shown under that index.
        subtitleView.dismiss(subtitle.id);
        subtitleView.show(subtitle);
        showingSubtitleId = subtitle.id;
    }

    private void dismissSubtitle(int id) {
        String subtitleId = String.valueOf(id);
        if (subtitleView != null) {
            subtitleView.dismiss(subtitleId);
        }
        // The tracked id is cleared only when the hidden cue is the tracked one.
        if (subtitleId.equals(showingSubtitleId)) {
            showingSubtitleId = null;
        }
    }

    private void hideSubtitleText() {
        if (showingSubtitleId == null) {
            return;
        }
        if (subtitleView != null) {
            subtitleView.dismiss(showingSubtitleId);
        }
        showingSubtitleId = null;
    }

    /**
     * Any button closes the dialog; the first one forwards code 5001 to the outer listener,
     * passing the subtitle label as the view when available, otherwise this view.
     */
    private void showSubtitlePermissionDialog() {
        QFDialogView.showAialog("提示",
                "AI字幕为会员专享功能，开通会员后即可使用",
                new String[]{"开通会员", "取消"},
                new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String text) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if ("开通会员".equals(text) && playerOnClickListener != null) {
                            View target = navView != null && navView.getSubtitleTV() != null
                                    ? navView.getSubtitleTV()
                                    : PlayerView.this;
                            playerOnClickListener.onClick(5001, target);
                        }
                    }
                });
    }

    public void setStartPlayListener(PlayerInterface.StartPlayListener startPlayListener) {
        this.startPlayListener = startPlayListener;
    }

    public void setPlayChangedListener(PlayerInterface.PlayChangedListener playChangedListener) {
        this.playChangedListener = playChangedListener;
    }

    public void setCourseOnClickListener(PlayerInterface.CourseOnClickListener courseOnClickListener) {
        this.courseOnClickListener = courseOnClickListener;
        // Also hands the listener to the list view, which received null in initView.
        playerListView.setCourseOnClickListener(courseOnClickListener);
    }

    public void setPlayerOnClickListener(PlayerInterface.PlayerViewOnClickListener playerOnClickListener) {
        this.playerOnClickListener = playerOnClickListener;
    }

    public void setSnapShotListener(IPlayer.OnSnapShotListener snapShotListener) {
        this.snapShotListener = snapShotListener;
    }

    // 下载逻辑统一由 DownloadVideoEntity 负责
    public void downloadView() {
        // Does nothing without a player or data number; downloads with the vidAuth from the last
        // network playVideo.
        if (aliyunVodPlayer == null || StringUtil.checkNull(dataNo))
            return;
        DownloadVideoEntity.downloadVideo(vidAuth, dataNo, "");
    }

    public long getPlayCurrentPosition() {
        // Position in ms from the last CurrentPosition event; 0 after completion or a new
        // playVideo.
        return playCurrentPosition;
    }

    public PlayerNavView getNavView() {
        return navView;
    }

    public PlayerBottomController getController() {
        return bottomController;
    }

    public QFImageView getCoverIV() {
        return coverIV;
    }
    //购买
    public PlayerBuyView getPlayerBuyView() {
        return playerBuyView;
    }
    //试听提示
    public PlayerPreviewAlertView getPreviewAlertView() {
        return previewAlertView;
    }

    public VideoQualityView getQualityView() {
        return qualityView;
    }

    public VideoQualityView getSpeedView() {
        return speedView;
    }

    public boolean isOnPlay() {
        return onPlay;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public String getDataNo() {
        return dataNo;
    }

    public String getDataType() {
        return dataType;
    }
}
