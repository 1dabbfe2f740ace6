/*
 * Wraps one AliPlayer instance in a view that inflates its own layout and plays either on-demand
 * video (playType 0) or a live stream (playType 1). playVideo and playIsvpsVideo fetch play info,
 * decrypt an auth payload, and then play either a downloaded local file or a stream addressed by
 * video id and play auth; playLive instead decrypts a stream URL. initAliyunVodPlayer creates the
 * surface and player lazily, and its listeners drive the nav bar, the controller, progress and
 * resume positions. Touches on the surface are sorted into seek, brightness, volume, speed-up and
 * tap gestures through the shared eventType field and delayed handler messages. reset() releases
 * the player so the next load builds a new one, and savePlayRecord stores progress locally and
 * reports watch time.
 */
package com.calravan.ytb.video;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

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
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.BarrageView.BarrageView;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.downloadVideo.DownloadVideoEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to touches on the surface container, and receives delayed messages (CLICK_NO,
 * HIDDEN_CONTROLLER, PLAY_RECORD) back through onHandlerMessage as the MyHandler callback.
 */
public class PlayView extends LinearLayout implements View.OnTouchListener, MyHandler.MyHandlerCallback{

	/**
	 * Cast to Activity for the handler, finish() and orientation requests, so this view must be
	 * created with an Activity context.
	 */
	private final Context context;
	/**
	 * Filled only after a successful on-demand fetch and decryption; savePlayRecord reads its
	 * title and image keys.
	 */
	private Map authMap;
	private QFImageView lockScreenBtn;//锁屏按钮
	private RelativeLayout lockScreenRL;//锁屏，隐藏视图按钮层
	private TextView speedMsgTV;
	private BarrageView barrageView;
	private UserNameBarrageLL userNameBarrageLL;
	private QFBtn speedAlertView;
	private QFBtn screenshotBtn;
	private VideoQualityView qualityView;
	private VideoQualityView speedView;
	private BrightnessView brightnessView;
	private AudioView audioView;
	private ProgressBar progressBar;
	private LinearLayout surfaceLL;
	private PlayNavView navView;// 播放的导航栏
	private PlayMediaController controller;
	private PlayInfoView playInfoView;
	/**
	 * Touch-down coordinates; every ACTION_MOVE measures its distances from these, not from the
	 * previous move.
	 */
	private float mainx = -1;
	private float mainy = -1;
	/**
	 * 触摸事件结果代码
	 */
	private int eventType = 0;
	/**
	 * Used to detect a long press: a finger that has not moved after more than 1000 ms becomes the
	 * speed-up gesture.
	 */
	private long touchTime = 0;//触摸事件开始的时间
	/**
	 * Horizontal drags add their offset to this snapshot, so position updates that arrive during
	 * the drag do not shift the seek target.
	 */
	private long startCurrentPosition = 0;//触摸事件开始的时间，记录视频播放的进度
	/**
	 * Brightness at touch-down; vertical drags on the left half add their offset to it.
	 */
	private int startLight = 0;//触摸事件开始的时间，灯光的亮度
	/**
	 * Volume at touch-down; vertical drags on the right half add their offset to it.
	 */
	private int startVolume = 0;//触摸事件开始的时间，音量的大小
	
	/**
	 * Milliseconds, taken from CurrentPosition info events; set back to 0 when an on-demand video
	 * starts or finishes, and read by the 15-second skips, saved records and progress reports.
	 */
	private long playCurrentPosition = 0;//当前视频播放的点
	/**
	 * playVideo and playIsvpsVideo set 0 and playLive sets 1; quality handling, onPrepared layout,
	 * horizontal seeking (on-demand only) and savePlayRecord (skipped for live) all branch on it.
	 */
	private int playType = 1;//视频播放的类型 0.点播播放  1.直播播放
	/**
	 * Seek target worked out during a horizontal drag and applied only on ACTION_UP.
	 */
	private long speedTime = 0;//快进或后退到的时间
	private String dataNo,dataType;
	/**
	 * Quality code for live streams; playLive defaults it to "LD", and onPrepared maps it to the
	 * label shown in the nav bar.
	 */
	private String quality = "标清";
	/**
	 * Player speed captured at touch-down and restored when the long-press speed-up ends.
	 */
	private float speed = 1;
	private boolean full = false;
	/**
	 * Flipped on each background-play click; the click handler branches on the value from before
	 * the flip.
	 */
	private boolean isBackPlay = false;//是否后台播放
	/**
	 * True only while the player reports state 3; the pause button and a double tap also flip it
	 * by hand.
	 */
	private boolean onPlay = false;//播放状态
	/**
	 * While true, onTouch ignores gestures and the lock overlay intercepts taps.
	 */
	private boolean isLockScreen = false;//是否已锁屏!
	/**
	 * Null until initAliyunVodPlayer runs and again after reset().
	 */
	private AliPlayer aliyunVodPlayer;
	private UrlSource urlSource;
	private VidAuth vidAuth;
	/**
	 * Resume point in milliseconds from setPosition; when above 0, onPrepared seeks here instead
	 * of using the stored record.
	 */
	private long position ;
	private Handler handler;
	/**
	 * Message codes for MyHandler: tap resolution after 300 ms, auto-hide of controls after 5 s,
	 * and the 20-second progress report.
	 */
	private static final int CLICK_NO = 101;
	private static final int HIDDEN_CONTROLLER = 100001;
	private static final int PLAY_RECORD = 100002;
	private PlayInterface.StartPlayListener startPlayListener;
	private PlayInterface.PlayChangedListener playChangedListener;
	private PlayInterface.PlayInfoViewOnClickListener playInfoViewOnClickListener;
	/**
	 * When set, snapshots are handed to this listener instead of being saved to the gallery.
	 */
	private IPlayer.OnSnapShotListener snapShotListener;
	
	public PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// context is stored before initView because initView casts it and inflates with it.
		this.context = context;
		initView();
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PlayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	/**
	 * Inflates view_play into this layout, hides nearly every child and wires their listeners; the
	 * player itself is not created until a video is loaded.
	 */
	private void initView() {
		MyLog.i("VideoAdView", "initView");
		handler = new MyHandler((Activity)context, this);
		View view = View.inflate(context, R.layout.view_play, this);
		surfaceLL = (LinearLayout)view.findViewById(R.id.surface_ll);
		// Gestures are taken from the surface container, which is what onTouch receives as its
		// view.
		surfaceLL.setOnTouchListener(this);
		navView = (PlayNavView)view.findViewById(R.id.top_nav_view);
		// Nav items stay hidden until onPrepared shows the set that suits the playback type.
		navView.setVisibility(View.GONE);
		navView.getFullScreenIV().setVisibility(GONE);
		navView.getBlackPlayIV().setVisibility(GONE);
		navView.getMultipleTV().setVisibility(GONE);
		navView.getPlayerSpeedTV().setVisibility(GONE);
		navView.getPopUpTV().setVisibility(GONE);
		navView.setNavOnClickListener(new PlayInterface.NavOnClickListener() {
			@Override
			public void navOnClick(View v) {
				switch (v.getId()) {
				case R.id.back_iv:
					// In full screen the back button only leaves full screen; otherwise reset()
					// saves progress and releases the player before the activity finishes.
					if (full) {
						setFull(false);// 当前为全屏，点击后切换到竖屏
					} else {
						reset();
						((Activity)context).finish();
					}
					break;
				case R.id.multiple_tv:
					
					// On-demand lists the tracks from the player's media info; live shows the
					// fixed quality list marked with the current label.
					if (playType == 0) {
						qualityView.showQualityView(aliyunVodPlayer.getMediaInfo().getTrackInfos(), navView.getMultipleTV().getText().toString());
					} else if (playType == 1) {
						qualityView.showQualityView(navView.getMultipleTV().getText().toString().trim());
					}
					break;
				case R.id.speed_tv:
					speedView.showSpeetView(String.valueOf(aliyunVodPlayer.getSpeed()));
					break;
				case R.id.black_play_iv:// 后台播放
					ImageView imageView = (ImageView) v;
					// Branches on the value before the flip at the end: the first click (false)
					// shows erji and stores 0, then sets true; the next click shows erji2, enables
					// background play, stores 1 and sets false again.
					if (isBackPlay) {
						imageView.setImageResource(R.drawable.erji2);
						YTBApplication.getInstance().setBackPlayVideo(true);
						QFDialogView.showAialog("已开启后台播放功能");
					} else {
						imageView.setImageResource(R.drawable.erji);
					}
					VideoPlaySettingA.setPlayConfig(isBackPlay?1:0);
					isBackPlay = !isBackPlay;
					break;
				case R.id.full_screen_iv:
					setFull(!full);
					break;
				case R.id.pop_up_tv:
					// The label text doubles as the barrage state; barrage can be switched on only
					// for live playback.
					if ("弹幕开".equals(navView.getPopUpTV().getText())) {
						barrageView.setVisibility(GONE);
						navView.getPopUpTV().setText("弹幕关");
					} else {
						if (playType == 1) {
							barrageView.setVisibility(VISIBLE);
							navView.getPopUpTV().setText("弹幕开");
						}
					}
					break;
				}
			}
		});
		controller = (PlayMediaController)view.findViewById(R.id.controller);
		controller.setVisibility(View.GONE);
		controller.getSpeedTV().setVisibility(GONE);
		controller.getFullScreenIV().setVisibility(GONE);
		controller.getQualitTV().setVisibility(GONE);
		controller.getDownload().setVisibility(GONE);
		controller.setControllerViewOnClickListener(new PlayInterface.ControllerViewOnClickListener() {
			@Override
			public void controllerOnClick(View view) {
				switch(view.getId()) {
				case R.id.download_video:
					downloadView();
					break;
				case R.id.full_screen_iv:
					setFull(!full);
					break;
				case R.id.qualit_tv:
					if (playType == 0) {
						qualityView.showQualityView(aliyunVodPlayer.getMediaInfo().getTrackInfos(), controller.getQualitTV().getText().toString());
					} else if (playType == 1) {
						qualityView.showQualityView(controller.getQualitTV().getText().toString());
					}
					break;
				case R.id.speed_tv:
					speedView.showSpeetView(String.valueOf(aliyunVodPlayer.getSpeed()));
					break;
				// onPlay is flipped and passed to the controller first, then the player is started
				// or paused; pausing also saves the record.
				case R.id.pause:
					if (aliyunVodPlayer != null) {
						onPlay = !onPlay;
						controller.onPlay(onPlay);
						if (onPlay) {
							aliyunVodPlayer.start();
						} else {
							aliyunVodPlayer.pause();
							savePlayRecord();
						}
					}
					break;
				case R.id.media_controller_progress:
					SeekBar seekBar = (SeekBar)view;
					int progress = seekBar.getProgress();
					// Saves a record when the whole seconds of progress are a multiple of ten:
					// 30999 ms gives 30, so it saves; 23456 ms gives 23, so it does not. The seek
					// then uses the raw millisecond value.
					if ((progress / 1000) % 10 == 0) {
						savePlayRecord();
					}
					aliyunVodPlayer.seekTo(seekBar.getProgress());
					break;
				case R.id.player_back15:
					// Skips relative to the last reported position in accurate mode; the target is
					// not clamped here.
					if (aliyunVodPlayer != null) aliyunVodPlayer.seekTo(playCurrentPosition - 15000, IPlayer.SeekMode.Accurate);
					break;
				case R.id.player_forward15:
					if (aliyunVodPlayer != null) aliyunVodPlayer.seekTo(playCurrentPosition + 15000, IPlayer.SeekMode.Accurate);
					break;
				}
			}
		});
		playInfoView = (PlayInfoView)view.findViewById(R.id.play_info_view);
		playInfoView.setVisibility(GONE);
		progressBar = (ProgressBar)view.findViewById(R.id.progessBar);
		progressBar.setVisibility(View.GONE);
		speedMsgTV = (TextView)view.findViewById(R.id.speed_msg_tv);
		speedMsgTV.setVisibility(View.GONE);
		audioView = (AudioView)view.findViewById(R.id.audio_view);
		audioView.setVisibility(View.GONE);
		brightnessView = (BrightnessView)view.findViewById(R.id.brightness_view);
		brightnessView.setVisibility(View.GONE);
		qualityView = (VideoQualityView)view.findViewById(R.id.quality_view);
		qualityView.setVisibility(View.GONE);
		qualityView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
			@Override
			public void selectItem(int position, Object object) {
				navView.getMultipleTV().setText(object.toString());
				controller.getQualitTV().setText(object.toString());
				if (playType == 0) {
					List<TrackInfo> trackInfos = aliyunVodPlayer.getMediaInfo().getTrackInfos();
					TrackInfo trackInfo = trackInfos.get(position);
					aliyunVodPlayer.selectTrack(trackInfo.getIndex());
				} else if (playType== 1) {
					String quality = VideoQualityView.zhToEn(String.valueOf(object));
					MyLog.i("playVideo", "object:" + object);
					MyLog.i("playVideo", "quality:" + quality);
					// playLive reuses the existing player, since initAliyunVodPlayer returns early
					// when one exists, and then sets a new source and prepares it.
					playLive(dataNo, dataType, quality);
					navView.getMultipleTV().setText(String.valueOf(object));
				}
			}
		});
		speedView = (VideoQualityView)view.findViewById(R.id.speed_view);
		speedView.setVisibility(View.GONE);
		speedView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
			@Override
			public void selectItem(int position, Object object) {
				// Converts the chosen item to a float, falling back to 1, and mirrors it as "N倍"
				// on both speed labels.
				aliyunVodPlayer.setSpeed(StringUtil.toFloat(object, 1));
				navView.getPlayerSpeedTV().setText(object + "倍");
				controller.getSpeedTV().setText(object + "倍");
			}
		});
		barrageView = (BarrageView)view.findViewById(R.id.barrage_view);
		userNameBarrageLL = (UserNameBarrageLL)view.findViewById(R.id.user_name_barrage_ll);
		speedAlertView = (QFBtn)view.findViewById(R.id.speed_alert_view);
		speedAlertView.setVisibility(GONE);
		//锁屏按钮
		lockScreenBtn = (QFImageView)view.findViewById(R.id.lock_screen_btn);
		lockScreenBtn.setVisibility(GONE);
		lockScreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Locking shows the overlay, forces landscape and hides all controls; unlocking
				// hands orientation back to the sensor.
				isLockScreen = !isLockScreen;
				lockScreenBtn.setImageResource(isLockScreen ? R.drawable.lock_screen2:R.drawable.lock_screen1);
				lockScreenRL.setVisibility(isLockScreen?VISIBLE:GONE);//遮罩层，阻挡点击事件
				if (isLockScreen) {
					((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				showOrHiddenController(true);
			}
		});
		screenshotBtn = (QFBtn)view.findViewById(R.id.screenshot_btn);
		screenshotBtn.setVisibility(GONE);
		screenshotBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Marks the button as loading; the snapshot callback saves the image only while
				// this flag is set and no external listener is present.
				screenshotBtn.startLoading();
				aliyunVodPlayer.snapshot();
			}
		});
		lockScreenRL = (RelativeLayout)view.findViewById(R.id.lock_screen_rl);
		lockScreenRL.setVisibility(GONE);
		lockScreenRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps on the lock overlay toggle the lock and screenshot buttons, which keeps the
				// way to unlock reachable.
				lockScreenBtn.setVisibility(lockScreenBtn.getVisibility()==View.VISIBLE?GONE:VISIBLE);
				screenshotBtn.setVisibility(screenshotBtn.getVisibility()==View.VISIBLE?GONE:VISIBLE);
			}
		});
	}
	//截图
	public void snapshot(IPlayer.OnSnapShotListener onSnapShotListener) {
		// The listener is kept in the field, so all later snapshots, including ones from the
		// screenshot button, go to it.
		snapShotListener = onSnapShotListener;
		aliyunVodPlayer.snapshot();
	}
	public void playVideo(String dataNo , final String dataType) {
		// Releases any previous player so initAliyunVodPlayer, run in the callback, builds a new
		// one for this video.
		reset();
		playCurrentPosition = 0;
		this.dataNo = dataNo;
		this.dataType = dataType;
		playType = 0;// 点播
		MyLog.i("playVideo", "dataNo:" + dataNo);
		MyLog.i("playVideo", "dataType:" + dataType);
		progressBar.setVisibility(View.VISIBLE);
		InterFace3.getVideoPlayInfo(dataNo, dataType, new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base data, Exception exception) {
				if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null && data.getResult() instanceof Map) {
					Map<String, Object> videoPlayInfo = (Map<String, Object>) data.getResult();
					// Inside the callback dataNo is this call's parameter, so a response whose
					// videoNo differs from the requested number is dropped.
					if (!dataNo.equals(videoPlayInfo.get("videoNo"))) return;//如果两次的数据不对应时直接返回
					// Starts the progress report loop; each PLAY_RECORD message schedules the next
					// one 20 s later.
					handler.sendEmptyMessage(PLAY_RECORD);//定时记录学习进度
					// Both AES keys are 16-character slices of the MD5 string of dataNo:
					// characters 3 to 18 decrypt dateStr, and characters 1 to 16 decrypt playAuth.
					String keyStr = StringUtil.md5String(dataNo);
					MyLog.i("playVideo", "keyStr:" + keyStr);
					Map<String, String> map = null;
					try {
						String aliPlayInfoStr = AESUtil.decryptAES(String.valueOf(videoPlayInfo.get("dateStr")), keyStr.substring(3, 19), "0102030405060708");
						MyLog.i("playVideo", "aliPlayInfoStr:" + aliPlayInfoStr);
						JSONObject aliPlayInfo = JSONObject.parseObject(aliPlayInfoStr);
						MyLog.i("playVideo", "aliPlayInfo:" + aliPlayInfo);
						String mts = aliPlayInfo.getString("mts");
						MyLog.i("playVideo", "mts:" + mts);
						String playAuth = AESUtil.decryptAES(aliPlayInfo.getString("playAuth"), keyStr.substring(1, 17), "0102030405060708");
						MyLog.i("playVideo", "playAuth:" + playAuth);
						// The map is built only after both decryptions and the JSON parse succeed;
						// any exception leaves it null, and the callback returns below.
						map = new HashMap<String, String>();
						map.put("videoName", StringUtil.nonEmpty(videoPlayInfo.get("videoName")));
						map.put("videoImage", StringUtil.nonEmpty(videoPlayInfo.get("videoImage")));
						map.put("videoNo", StringUtil.nonEmpty(videoPlayInfo.get("videoNo")));
						map.put("Title", aliPlayInfo.getString("aliTitle"));
						map.put("VideoId", aliPlayInfo.getString("aliVid"));
						map.put("CoverURL", aliPlayInfo.getString("aliCoverURL"));
						map.put("Duration", aliPlayInfo.getString("videoDuration"));
						map.put("Status", aliPlayInfo.getString("videoStatus"));
						map.put("PlayAuth", playAuth);
						map.put("mtsHlsUriTokenStr", mts);
						MyLog.i("playVideo", "videoPlayInfo:" + map);
					} catch (Exception exception2) {
						exception2.printStackTrace();
						MyLog.i("playVideo", "exception.getMessage():" + exception2.getMessage());
					}
					if (map == null) return;
					authMap = map;
					MyLog.i("playVideo", "authMap:" + authMap);
					MyLog.i("playVideo", "mtsHlsUriTokenStr:" + authMap.get("mtsHlsUriTokenStr"));
					// Carries the decrypted mts token into the VidAuth source used for streaming.
					VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
					vidPlayerConfigGen.setMtsHlsUriToken(String.valueOf(authMap.get("mtsHlsUriTokenStr")));
					initAliyunVodPlayer();

					// Finds this user's download record for the video; escapeSql doubles single
					// quotes so each value stays inside its SQL literal.
					String sql = " SELECT *  FROM a_download_video_record WHERE videoNo = '" + escapeSql(dataNo) 
							+ "'   AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "' ";
					Map<String, Object> selectData = MyDBHelperV2.selectFirst(sql);
					MyLog.i("playVideo", "selectData:" + selectData);
					
					// A local file is played only if the record exists and the file is still on
					// disk; otherwise the video streams by id and play auth.
					if (selectData != null && new File(String.valueOf(selectData.get("filePath"))).exists()) {
						MyLog.i("playVideo", "map:" + selectData);
						urlSource = new UrlSource();
						urlSource.setUri(String.valueOf(selectData.get("filePath")));
						aliyunVodPlayer.setDataSource(urlSource);
						YTBApplication.showToast("本视频已缓存，播放不消耗流程");
					} else {
						if (selectData == null) {
							MyLog.i("playVideo", "VideoId:" + authMap.get("VideoId"));
							MyLog.i("playVideo", "PlayAuth:" + authMap.get("PlayAuth"));
							vidAuth = new VidAuth();
							vidAuth.setPlayConfig(vidPlayerConfigGen);
							vidAuth.setVid(String.valueOf(authMap.get("VideoId")));
							vidAuth.setPlayAuth(String.valueOf(authMap.get("PlayAuth")));
							aliyunVodPlayer.setDataSource(vidAuth);
						} else {
							vidAuth = new VidAuth();
							vidAuth.setPlayConfig(vidPlayerConfigGen);
							vidAuth.setVid(String.valueOf(authMap.get("VideoId")));
							vidAuth.setPlayAuth(String.valueOf(authMap.get("PlayAuth")));
							aliyunVodPlayer.setDataSource(vidAuth);
						}
					}
					// Playback continues asynchronously in onPrepared, which lays out controls,
					// restores the position and starts the player.
					aliyunVodPlayer.prepare();
				} else {
					// On failure the server message is shown in speedMsgTV and no player is
					// created.
					speedMsgTV.setVisibility(View.VISIBLE);
					speedMsgTV.setText(data.getMessage());
				}
			}
		});
	}
	/**
	 * 播放直播视频
	 * 
	 * @param dataNo 视频编号
	 * @param dataType 视频数据类型
	 */
	public void playLive(String dataNo, String dataType, String quality) {
		// Unlike the on-demand loaders this does not call reset(), so an existing player and its
		// surface are reused.
		this.dataNo = dataNo;
		this.dataType = dataType;
		this.quality = StringUtil.nonEmpty(quality, "LD");
		playType = 1;// 直播
		MyLog.i("playVideo", "dataNo:" + dataNo);
		MyLog.i("playVideo", "dataType:" + dataType);
		MyLog.i("playVideo", "quality:" + quality);
		progressBar.setVisibility(View.VISIBLE);
		// The request receives the raw quality argument; the "LD" default applies only to the
		// field used for the label in onPrepared.
		InterFace.getLivePlayUrl(dataNo, quality, dataType, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base data, Exception exception) {
				// The result is an encrypted stream URL; if decryption or setup throws, the
				// exception is only printed and nothing is prepared.
				if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null && data.getResult() instanceof String) {
					String pathUrl;
					try {
						pathUrl = AESUtil.decryptAES(data.getResult().toString(), "PLACEHOLDER_KEY_", "0102030405060708");
						MyLog.i("playVideo", "pathUrl: " + pathUrl);
						initAliyunVodPlayer();
						urlSource = new UrlSource();
						urlSource.setUri(pathUrl);
						aliyunVodPlayer.setDataSource(urlSource);
						aliyunVodPlayer.prepare();
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		});
	}
	/** 播放点播视频 */
	@SuppressWarnings("unchecked")
	public void playIsvpsVideo(String dataNo , final String dataType) {
		// Follows the same sequence as playVideo: reset, fetch, stale-response check, decryption,
		// then a local file or a vid and auth stream.
		reset();
		playCurrentPosition = 0;
		this.dataNo = dataNo;
		this.dataType = dataType;
		playType = 0;// 点播
		MyLog.i("playVideo", "dataNo:" + dataNo);
		MyLog.i("playVideo", "dataType:" + dataType);
		progressBar.setVisibility(View.VISIBLE);
		InterFace3.getVideoPlayInfo(dataNo, dataType, new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base data, Exception exception) {
				if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null && data.getResult() instanceof Map) {
					Map<String, Object> videoPlayInfo = (Map<String, Object>) data.getResult();
					if (!dataNo.equals(videoPlayInfo.get("videoNo"))) return;//如果两次的数据不对应时直接返回
					handler.sendEmptyMessage(PLAY_RECORD);//定时记录学习进度
					String keyStr = StringUtil.md5String(dataNo);
					MyLog.i("playVideo", "keyStr:" + keyStr);
					Map<String, String> map = null;
					try {
						String aliPlayInfoStr = AESUtil.decryptAES(String.valueOf(videoPlayInfo.get("dateStr")), keyStr.substring(3, 19), "0102030405060708");
						MyLog.i("playVideo", "aliPlayInfoStr:" + aliPlayInfoStr);
						JSONObject aliPlayInfo = JSONObject.parseObject(aliPlayInfoStr);
						MyLog.i("playVideo", "aliPlayInfo:" + aliPlayInfo);
						String mts = aliPlayInfo.getString("mts");
						MyLog.i("playVideo", "mts:" + mts);
						String playAuth = AESUtil.decryptAES(aliPlayInfo.getString("playAuth"), keyStr.substring(1, 17), "0102030405060708");
						MyLog.i("playVideo", "playAuth:" + playAuth);
						map = new HashMap<String, String>();
						map.put("videoName", StringUtil.nonEmpty(videoPlayInfo.get("videoName")));
						map.put("videoImage", StringUtil.nonEmpty(videoPlayInfo.get("videoImage")));
						map.put("videoNo", StringUtil.nonEmpty(videoPlayInfo.get("videoNo")));
						map.put("Title", aliPlayInfo.getString("aliTitle"));
						map.put("VideoId", aliPlayInfo.getString("aliVid"));
						map.put("CoverURL", aliPlayInfo.getString("aliCoverURL"));
						map.put("Duration", aliPlayInfo.getString("videoDuration"));
						map.put("Status", aliPlayInfo.getString("videoStatus"));
						map.put("PlayAuth", playAuth);
						map.put("mtsHlsUriTokenStr", mts);
						MyLog.i("playVideo", "videoPlayInfo:" + map);
					} catch (Exception exception2) {
						exception2.printStackTrace();
						MyLog.i("playVideo", "exception.getMessage():" + exception2.getMessage());
					}
					if (map == null) return;
					authMap = map;
					MyLog.i("playVideo", "authMap:" + authMap);
					MyLog.i("playVideo", "mtsHlsUriTokenStr:" + authMap.get("mtsHlsUriTokenStr"));
					VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
					vidPlayerConfigGen.setMtsHlsUriToken(String.valueOf(authMap.get("mtsHlsUriTokenStr")));
					initAliyunVodPlayer();
					String sql = " SELECT *  FROM a_download_video_record WHERE videoNo = '" + escapeSql(dataNo) 
							+ "'   AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "' ";
					Map<String, Object> selectData = MyDBHelperV2.selectFirst(sql);
					MyLog.i("playVideo", "selectData:" + selectData);
					if (selectData != null && new File(String.valueOf(selectData.get("filePath"))).exists()) {
						MyLog.i("playVideo", "map:" + selectData);
						urlSource = new UrlSource();
						urlSource.setUri(String.valueOf(selectData.get("filePath")));
						aliyunVodPlayer.setDataSource(urlSource);
						YTBApplication.showToast("本视频已缓存，播放不消耗流程");
					} else {
						vidAuth = new VidAuth();
						vidAuth.setPlayConfig(vidPlayerConfigGen);
						vidAuth.setVid(String.valueOf(authMap.get("VideoId")));
						vidAuth.setPlayAuth(String.valueOf(authMap.get("PlayAuth")));
						aliyunVodPlayer.setDataSource(vidAuth);
					}
					aliyunVodPlayer.prepare();
				} else {
					speedMsgTV.setVisibility(View.VISIBLE);
					speedMsgTV.setText(data.getMessage());
				}
			}
		});
	}
	
	public void seekTo(long progress) {
		// Ignored unless a player exists and is currently playing.
		if (aliyunVodPlayer != null && onPlay) {
			aliyunVodPlayer.seekTo(progress);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initAliyunVodPlayer() {
		// Returns at once when a player exists, so only the first call after reset() adds a
		// surface and registers the listeners.
		if (aliyunVodPlayer != null) {
			return ;
		}
		SurfaceView sfv = new SurfaceView(context);
		sfv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The callback binds the player as display once the surface exists; the player is created
		// just after, before the surface is ready.
		sfv.getHolder().addCallback(surfaceCallvack);
		surfaceLL.addView(sfv);
		aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
		JSONObject userAgent = new JSONObject();
		userAgent.put("userNo", LoginUserManage.getUserInfo().getNo());
		userAgent.put("deviceID", YTBApplication.getUUID());
		userAgent.put("appVersion", YTBApplication.getInstance().getPackageInfo().versionName);
		userAgent.put("client", "ADR");
		// dataType goes into the encrypted user agent, so callers assign this.dataType before
		// calling this method.
		userAgent.put("dataType", dataType);
		PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
		playerConfig.mReferrer = "https://www.video-site.example";
		String encrypt = AESUtil.encrypt(userAgent.toJSONString());
		playerConfig.mUserAgent = encrypt;
		aliyunVodPlayer.setConfig(playerConfig);
		//播放完成回调
		aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// The position is zeroed before saving so the record resumes from the start; after
				// the end is reported the player reloads at 0 and the listener gets code 2.
				playCurrentPosition = 0;
				savePlayRecord();
				//播放完成信息
				InterFace.inserVideEndRecord(dataNo, null);
				//重新初始化，重新播放
				aliyunVodPlayer.reload();
				aliyunVodPlayer.seekTo(0);
				if (startPlayListener != null) {
					startPlayListener.startPlayListener(aliyunVodPlayer, 2);
				}
			}
		});
		//播放错误回调
		aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
			@Override
			public void onError(ErrorInfo errorInfo) {
			}
		});
		//准备完成回调
		aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
			// If the activity is finishing or media info is missing, the player is released
			// instead of started.
			if (context == null || aliyunVodPlayer == null || aliyunVodPlayer.getMediaInfo() == null || ((Activity)context).isFinishing()) {
					reset();
					return;
				}
				if (playType == 0) {
					navView.resetView();
					navView.getBlackPlayIV().setVisibility(VISIBLE);
					navView.getPlayerSpeedTV().setVisibility(View.VISIBLE);
					navView.getPopUpTV().setVisibility(View.GONE);
					navView.getMultipleTV().setVisibility(View.GONE);
					navView.getFullScreenIV().setVisibility(View.VISIBLE);
					controller.resetView();
					controller.setVisibility(View.VISIBLE);
					controller.getQualitTV().setVisibility(VISIBLE);
					controller.getFullScreenIV().setVisibility(GONE);
					// The download button appears only for dataType 15, 0, 90 and 9.
					if ("15".equals(dataType) || "0".equals(dataType) || "90".equals(dataType) || "9".equals(dataType)) {
						controller.getDownload().setVisibility(VISIBLE);
					}
					barrageView.setVisibility(GONE);
					if (aliyunVodPlayer.getMediaInfo() != null && aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO) != null) {
						// Maps the current video track's definition to its display title for both
						// quality labels.
						String string = VideoQualityView.getQualitysTitle().get(aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO).getVodDefinition());
						controller.getQualitTV().setText(string);
						navView.getMultipleTV().setText(string);
					}
					// The controller's progress range is the media duration in milliseconds.
					controller.setMaxProgress(aliyunVodPlayer.getMediaInfo().getDuration());
				} else if (playType == 1) {
					navView.resetView();
					navView.getBlackPlayIV().setVisibility(GONE);
					navView.getPlayerSpeedTV().setVisibility(View.GONE);
					navView.getPopUpTV().setVisibility(View.VISIBLE);
					navView.getMultipleTV().setVisibility(View.VISIBLE);
					navView.getFullScreenIV().setVisibility(View.VISIBLE);
					controller.resetView();
					controller.setVisibility(View.GONE);
					if ("弹幕开".equals(navView.getPopUpTV().getText())) {
						barrageView.setVisibility(View.VISIBLE);
					} else if (playType == 1) {
						barrageView.setVisibility(View.GONE);
					}
					// Shows the display title for the live quality code kept in the field.
					navView.getMultipleTV().setText((CharSequence) VideoQualityView.getQualitysTitle().get(quality));
				}
				progressBar.setVisibility(View.GONE);
				// Controls auto-hide after 5 s, and the first progress report goes out almost at
				// once.
				handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);
				handler.sendEmptyMessageDelayed(PLAY_RECORD, 1);
				// Resume order: an explicit position from setPosition, else playTime from the
				// stored t_video_record row, else 0. position is never cleared in this class, so
				// each onPrepared with a value above 0 seeks there.
				if (position > 0) {
					aliyunVodPlayer.seekTo((int) position);
				} else {
					Object object = MyDBHelperV2.selectFirstSingleColumn("SELECT content FROM t_video_record WHERE mader = '"
							+ escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "' AND data_no = '" + escapeSql(dataNo) + "' ");
					MyLog.i("PlayView", "object:" + object);
					if (object != null) {
						JSONObject jsonObject = JSONObject.parseObject(object.toString());
						MyLog.i("PlayView", "jsonObject:" + jsonObject);
						if (jsonObject != null) {
							long playTime = jsonObject.getLong("playTime");
							aliyunVodPlayer.seekTo((int) playTime);
						}
					}
				}
				// The listener gets code 1 when playback starts here and code 2 on completion.
				aliyunVodPlayer.start();
				if (startPlayListener != null) {
					startPlayListener.startPlayListener(aliyunVodPlayer, 1);
				}
			}
		});
		//视频大小改变回调
		aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int width, int height) {
			}
		});
		//首帧显示回调
		aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
			@Override
			public void onRenderingStart() {
			}
		});
		//信息回调
		aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
			@Override
			public void onInfo(InfoBean infoBean) {
				if (infoBean.getCode() == InfoCode.CurrentPosition) {//当前视频播放位置
					// The extra value is the position in milliseconds; it feeds the controller and
					// the progress listener.
					playCurrentPosition = infoBean.getExtraValue();
					MyLog.i("playVideo", "playCurrentPosition:" + playCurrentPosition);
					controller.setProgress((int) infoBean.getExtraValue());
					if (playChangedListener != null) {
						playChangedListener.onChangedProgress(dataNo, playCurrentPosition);
					}
				}
			}
		});
		//加载回调
		aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
			@Override
			public void onLoadingEnd() {
				progressBar.setVisibility(View.GONE);
				// When buffering ends the spinner hides and the username barrage starts.
				userNameBarrageLL.start();
			}
			@Override
			public void onLoadingBegin() {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingProgress(int i, float v) {
			}
		});
		//跳转完成
		aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {
			}
		});
		//切换完成
		aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
			@Override
			public void onChangedSuccess(TrackInfo trackInfo) {
			}
			@Override
			public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
			}
		});
		//播放器状态改变回调
		aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
			@Override
			public void onStateChanged(int newState) {
				MyLog.i("playVideo", "newState:" + newState);
				// Only state 3 counts as playing; each resume restarts the watch-time span that
				// savePlayRecord reports.
				onPlay = newState == 3;
				controller.onPlay(onPlay);
				if (onPlay) {
					startLookVideoTimeMillis = System.currentTimeMillis();
				}
			}
		});
		// 截图回调
		aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
			@Override
			public void onSnapShot(Bitmap bm, int with, int height) {
				// An external listener takes priority; otherwise the bitmap is saved only for a
				// button-triggered snapshot, and a result of 1 means it was saved.
				if (snapShotListener != null) {
					snapShotListener.onSnapShot(bm, with, height);
				} else {
					if (screenshotBtn.isLoading()) { // 直接保存到本地,此时为保存截图
						if (QFDownloadImage.saveImageToPhone(context, bm) == 1) {
							YTBApplication.showToast("图片已保存到相册");
						}
						screenshotBtn.stopLoading();
					}
				}
			}
		});
	}
	/**
	 * Start of the current watch span; savePlayRecord reports it and then restarts it.
	 */
	public long startLookVideoTimeMillis = System.currentTimeMillis();//开始观看视频的时间
	/**
	 * Both calls assume the player exists; they bind the display and tell the player about size
	 * changes.
	 */
	SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			aliyunVodPlayer.setDisplay(holder);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			aliyunVodPlayer.surfaceChanged();
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// eventType codes: 0 undecided, 1 horizontal seek, 2 left-half brightness, 3 right-half
		// volume, 4 long-press speed-up, and negative values count pending taps (-1 single, -2
		// double).
		if (aliyunVodPlayer == null || isLockScreen) return super.onTouchEvent(event);
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		// Snapshots position, speed, brightness and volume so the move handling can work from
		// fixed starting values.
		case MotionEvent.ACTION_DOWN: {
			mainx = event.getX();
			mainy = event.getY();
			touchTime = System.currentTimeMillis();
			startCurrentPosition = playCurrentPosition;
			speed = aliyunVodPlayer.getSpeed();
			startLight = brightnessView.getLight();
			startVolume = audioView.getProgress();
			return true;
		}
		case MotionEvent.ACTION_UP: {
			Log.i("onTouch", "ACTION_UP");
			// Speed-up restores the saved speed and seek applies speedTime. A tap queues CLICK_NO
			// for 300 ms and lowers eventType: two quick taps leave -2, so the play state toggles,
			// while a lone tap leaves -1 and the controls show.
			if (eventType == 4) {
				aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
				speedAlertView.setVisibility(View.GONE);
				eventType = 0;
			} else if (eventType == 1) {
				aliyunVodPlayer.seekTo((int)speedTime);
				eventType = 0;
			} else if (eventType <= 0) {
				handler.sendEmptyMessageDelayed(CLICK_NO, 300);
				eventType -= 1;
			} else {
				eventType = 0;
			}
			speedMsgTV.setVisibility(View.GONE);
			brightnessView.setVisibility(View.GONE);
			audioView.setVisibility(View.GONE);
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			float distanceX = event.getX() - mainx;
			float distanceY = event.getY() - mainy;
			Log.i("onTouch", "distanceX:" + distanceX);
			Log.i("onTouch", "distanceY:" + distanceY);
			if (eventType == 0) {//未确定触摸事件
				// A move event with zero distance after 1000 ms counts as a long press;
				// classification happens only while eventType is 0, so one gesture keeps its type
				// until release.
				if (Math.abs(distanceX) == 0 && Math.abs(distanceY) == 0 && (System.currentTimeMillis() - touchTime) > 1000) {
					eventType = 4;//快进触摸
					Log.i("onTouch", "speed:" + speed);
					// Switches to 3x only when the current speed is below 3; the speed from
					// touch-down is restored on release.
					if (aliyunVodPlayer.getSpeed() < 3 &&
						!"3.0".equals(StringUtil.format(aliyunVodPlayer.getSpeed(), "0.00"))) {
						aliyunVodPlayer.setSpeed(3f);
						speedAlertView.setVisibility(View.VISIBLE);
					} 
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {//左右的滑动
					// A drag becomes a gesture only after moving more than 5 px; vertical drags
					// are split by which half the finger first touched.
					if (Math.abs(distanceX) > 5) {
						eventType = 1;
					}
				} else {//在左边上下滑动
					if (mainx < view.getWidth()/2) {
						if (Math.abs(distanceY) > 5) {
							eventType = 2;
						}
					} else {//在右边上下滑动
						if (Math.abs(distanceY) > 5) {
							eventType = 3;
						}
					}
				}
			}
			if (playType == 0 && eventType == 1 && aliyunVodPlayer != null) {//左右滑动
				Log.i("onTouch", "左右滑动 distanceX:" + distanceX);
				speedMsgTV.setVisibility(View.VISIBLE);
				// A full-width drag covers a quarter of the duration: width 1080, drag 540 px and
				// duration 3600000 ms give +450000 ms. A result below 0 becomes 0, and one beyond
				// the end becomes duration minus 10000.
				speedTime = startCurrentPosition 
						+ (long)((event.getX() - mainx)/view.getWidth()*aliyunVodPlayer.getDuration()/4.0);
				Log.i("onTouch", "左右滑动 speedTime:" + speedTime);
				if (speedTime < 0) {
					speedTime = 0;
				}
				if (speedTime > aliyunVodPlayer.getDuration()) {
					speedTime = aliyunVodPlayer.getDuration() - 10000;
				}
				// The hour count is shown before the text from formatPlayTime.
				speedMsgTV.setText(speedTime/(1000*3600)+":"+TimeUtil.formatPlayTime(speedTime));
			} else if (eventType == 2) {//在左边上下滑动
				Log.i("onTouch", "上下滑动 在左边上下滑动 distanceY:" + distanceY);
				// A full-height upward drag adds 255: on a 600 px view, moving up 120 px adds 51.
				int light = startLight + (int) (-distanceY / view.getHeight() * 255);
				brightnessView.setVisibility(View.VISIBLE);
				brightnessView.setLight(light);
			} else if (eventType == 3) {//在右边上下滑动
				Log.i("onTouch", "上下滑动 在右边上下滑动 distanceY:" + distanceY);
				// The same mapping as brightness, scaled by the audio view's maximum progress.
				int volume = startVolume + (int) (-distanceY / view.getHeight() * audioView.getMaxProgress());
				audioView.setVisibility(View.VISIBLE);
				audioView.setProgress(volume);
			} else if (eventType < 0) {//单次点击
				// Movement while a tap is pending cancels the queued CLICK_NO.
				handler.removeMessages(CLICK_NO);//清除单次点击事件
			}
			return true;
		}
		// Other actions, such as cancel, undo a speed-up, set eventType to -1 and hide the
		// overlays.
		if (eventType == 4) {
			aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
			speedAlertView.setVisibility(View.GONE);
		}
		eventType = -1;
		speedMsgTV.setVisibility(View.GONE);
		brightnessView.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
	@Override
	public void onHandlerMessage(int what, Message message) {
		MyLog.i("onHandlerMessage：" + what, "eventType:" + eventType);
		// A tap count of -1 toggles the controls and -2 toggles play; eventType is always cleared
		// afterwards.
		if (what == CLICK_NO) {//单击事件
			if (eventType == -1) {//点击事件
				showOrHiddenController(false);
			} else if (eventType == -2) {//双击事件
				onPlay = !onPlay;
				controller.onPlay(onPlay);
				if (onPlay) {
					aliyunVodPlayer.start();
				} else {
					aliyunVodPlayer.pause();
					savePlayRecord();
				}
			} 
			eventType = 0;
		} else if (message.what == HIDDEN_CONTROLLER) {
			// Controls stay up while the progress bar is being dragged, and the hide is checked
			// again 5 s later.
			if (controller.onDragProgress) {//如果当前正在调节进度条，则不隐藏
				handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);
			} else {
				lockScreenBtn.setVisibility(View.GONE);
				screenshotBtn.setVisibility(View.GONE);
				navView.setVisibility(View.GONE);
				controller.setVisibility(View.GONE);
			}
		} else if (message.what == PLAY_RECORD) {//定时记录学习进度
			// Clearing pending copies first keeps a single 20-second loop; the position is
			// reported in whole seconds.
			handler.removeMessages(PLAY_RECORD);
			handler.sendEmptyMessageDelayed(PLAY_RECORD, 20000);
			InterFace3.playRecord(dataNo, playCurrentPosition/1000, null);
		}
	}
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null"; a value such as a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * 保存播放记录
	 */
	public void savePlayRecord() {
		try {
			// Nothing is stored without a player or during live playback.
			if (aliyunVodPlayer == null || playType == 1) return;
			MyLog.i("savePlayRecord", "playCurrentPosition: " + playCurrentPosition);
			String title = "", img = "";
			// Title falls back from videoName to Title; the image falls back from videoImage to
			// img to CoverURL, else stays empty.
			if (!StringUtil.checkNull(authMap.get("videoName"))) {
				title = String.valueOf(authMap.get("videoName"));
			} else if (!StringUtil.checkNull(authMap.get("Title"))) {
				title = String.valueOf(authMap.get("Title"));
			}
			if (!StringUtil.checkNull(authMap.get("videoImage"))) {
				img = String.valueOf(authMap.get("videoImage"));
			} else if (!StringUtil.checkNull(authMap.get("img"))) {
				img = String.valueOf(authMap.get("img"));
			} else if (!StringUtil.checkNull(authMap.get("CoverURL"))) {
				img = String.valueOf(authMap.get("CoverURL"));
			}
			JSONObject playRecord = new JSONObject();
			playRecord.put("playTime", playCurrentPosition);
			playRecord.put("totalTime", aliyunVodPlayer.getDuration());
			playRecord.put("image", img);
			playRecord.put("title", title);
			playRecord.put("no", dataNo);
			// Delete then insert leaves one row per user and video, which onPrepared reads to
			// resume.
			MyDBHelperV2.execSQL("DELETE FROM t_video_record WHERE mader = '"+
					escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo())+"' AND data_no = '"+escapeSql(dataNo)+"' ");
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("content", playRecord.toString());
			values.put("data_no", dataNo);
			values.put("r2", dataType);
			values.put("mader", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
			values.put("mader_time", TimeUtil.getTimeString(null));
			MyDBHelperV2.insert("t_video_record", values);
			// Spans under 5 s are not reported and not restarted: a pause 3 s after resuming saves
			// the row but sends no time.
			if (System.currentTimeMillis() - startLookVideoTimeMillis < 5000) return;//如果没观看五秒，则不进行计时
			InterFace.inserVipVideTime2(dataNo, startLookVideoTimeMillis, playCurrentPosition/1000, null);
			startLookVideoTimeMillis = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示、隐藏控制条
	 */
	private void showOrHiddenController(boolean action) {
		// Any pending auto-hide is cancelled first so an older message cannot hide freshly shown
		// controls.
		handler.removeMessages(HIDDEN_CONTROLLER);
		// true always hides everything; false shows the controls only when all four panels are
		// hidden, so repeated taps toggle. Lock and screenshot buttons appear only in full screen,
		// and the controller only for on-demand.
		if (navView.getVisibility() != VISIBLE && controller.getVisibility() != VISIBLE 
				&& qualityView.getVisibility() != VISIBLE && speedView.getVisibility() != VISIBLE && !action) {
			if (full) {
				lockScreenBtn.setVisibility(VISIBLE);
				screenshotBtn.setVisibility(VISIBLE);
			}
			navView.setVisibility(View.VISIBLE);
			if (aliyunVodPlayer != null && playType == 0) {
				controller.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);
		} else {
			lockScreenBtn.setVisibility(GONE);
			screenshotBtn.setVisibility(GONE);
			navView.setVisibility(View.GONE);
			controller.setVisibility(View.GONE);
			qualityView.setVisibility(View.GONE);
			speedView.setVisibility(View.GONE);
		}
	}
	public boolean isFull() {return full;}
	
	public void setFull(boolean full) {
		this.full = full;
		// Controls are hidden first, and then layout params of the parent's type are replaced.
		showOrHiddenController(true);
		if (full) {
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			} else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			} else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			}
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				// Windowed height is 9/16 of the screen width with integer division: 1080 gives
				// 607. If the params match neither type the size stays, but orientation is still
				// requested.
				setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH,Config.SCREEN_WIDTH*9/16));
			} else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH,Config.SCREEN_WIDTH*9/16));
			} else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH,Config.SCREEN_WIDTH*9/16));
			}
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		navView.isFullScreen(full);
		controller.isFullScreen(full);
	}
	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (aliyunVodPlayer != null) {
			// Pausing saves the record; startPlay resumes without saving.
			aliyunVodPlayer.pause();
			savePlayRecord();
		}
	}
	/**
	 * 开始播放
	 */
	public void startPlay() {
		if (aliyunVodPlayer != null) {
			aliyunVodPlayer.start();
		}
	}
	/**
	 * 将播放器销毁
	 */
	public void reset() {
		if (aliyunVodPlayer != null) {
			// The record is saved while the player still reports its duration, and the player is
			// then stopped, released and nulled so the next load rebuilds it and its surface.
			savePlayRecord();
			aliyunVodPlayer.stop();
			aliyunVodPlayer.seekTo(0);
			aliyunVodPlayer.reset();
			aliyunVodPlayer.release();
			aliyunVodPlayer = null;
			//移除所有子视图
			surfaceLL.removeAllViews();
			controller.setProgressBar(0, 0);
		}
		// Stops the report loop and restores the idle layout; this part runs even when no player
		// exists.
		handler.removeMessages(PLAY_RECORD);
		navView.resetView();
		navView.setVisibility(View.VISIBLE);
		controller.resetView();
		controller.setVisibility(View.VISIBLE);
		playInfoView.setVisibility(GONE);
		progressBar.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		brightnessView.setVisibility(View.GONE);
		qualityView.setVisibility(View.GONE);
		speedView.setVisibility(View.GONE);
		barrageView.setVisibility(GONE);
		speedMsgTV.setVisibility(GONE);
		userNameBarrageLL.setVisibility(GONE);
	}
	
	public void downloadView() {
		// Requires a player and a non-empty dataNo, and hands over the VidAuth last built by the
		// on-demand loaders.
		if (aliyunVodPlayer != null && !StringUtil.checkNull(dataNo)) {
			DownloadVideoEntity.downloadVideo(vidAuth, dataNo, "");
		}
	}
	public String getDataNo() { return dataNo; }
	
	public String getDataType() { return dataType; }
	
	public boolean isOnPlay() { return onPlay; }
	
	public boolean isLockScreen() {return isLockScreen;}
	
	/**
	 * Takes effect only in the next onPrepared, so it has to be set before the video finishes
	 * preparing.
	 */
	public void setPosition(long position) { this.position = position; }

	public void setStartPlayListener(PlayInterface.StartPlayListener startPlayListener) {
		this.startPlayListener = startPlayListener;
	}
	public void setPlayChangedListener(PlayInterface.PlayChangedListener playChangedListener) {
		this.playChangedListener = playChangedListener;
	}
	public void setPlayInfoViewOnClickListener(PlayInterface.PlayInfoViewOnClickListener playInfoViewOnClickListener) {
		this.playInfoViewOnClickListener = playInfoViewOnClickListener;
		// The listener is stored and also forwarded to the info view found in initView.
		if (playInfoView != null) {
			playInfoView.setPlayViewOnClickListener(playInfoViewOnClickListener);
		}
	}
	public void setSnapShotListener(IPlayer.OnSnapShotListener snapShotListener) {
		this.snapShotListener = snapShotListener;
	}
	public long getPlayCurrentPosition() { return playCurrentPosition; }
	
	public PlayNavView getNavView() { return navView; }
	
	public PlayMediaController getController() { return controller; }
	
	public VideoQualityView getQualityView() { return qualityView; }
	
	public VideoQualityView getSpeedView() { return speedView; }
	
	public BarrageView getBarrageView() { return barrageView; }
	
	public PlayInfoView getPlayInfoView() { return playInfoView; }

}
