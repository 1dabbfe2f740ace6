/*
 * Hosts an AliPlayer-backed video view that plays either an on-demand video (playType 0), resolved
 * from an encrypted play-info response, or a live stream (playType 1), resolved from an encrypted
 * URL. Requests create the player lazily through initAliyunVodPlayer; its prepared callback then
 * shapes the nav bar and controller for the mode, resumes from the locally stored position and
 * starts playback. Touch gestures on the surface container drive seeking, brightness, volume, a
 * held 3x speed and tap or double-tap handling, using the shared eventType state and delayed
 * handler messages. Progress is saved to a local table and reported to the server by
 * savePlayRecord and by a PLAY_RECORD message that repeats every 20 seconds. reset releases the
 * player and restores the idle layout, and playVideo always calls it before loading.
 */
package com.calravan.ytb.video;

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
import com.calravan.ytb.db.MyDBHelper;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频布局
 */
public class IsvpsPlayView extends LinearLayout implements View.OnTouchListener, MyHandler.MyHandlerCallback {

	/**
	 * Handler message that hides the overlays after 5 seconds of inactivity;
	 * showOrHiddenController cancels and re-posts it whenever the overlays are shown.
	 */
	private static final int HIDDEN_CONTROLLER = 100001;
	/**
	 * Handler message that reports the current position to the server and re-posts itself every 20
	 * seconds until reset removes it.
	 */
	private static final int PLAY_RECORD = 100002;

	private final Context context;
	/**
	 * Created in initView as a MyHandler bound to the Activity, so the Context passed to the
	 * constructors must be an Activity; every cast to Activity in this class relies on that.
	 */
	private Handler handler;
	private String dataNo, dataType; //播放视频的编号 类型

	private LinearLayout surfaceLL;
	private AliPlayer aliyunVodPlayer;
	/**
	 * Kept after playVideo so downloadView can pass the same credentials to the downloader.
	 */
	private VidAuth vidAuth;
	private UrlSource urlSource;

	private PlayNavView navView;
	private PlayMediaController controller;
	private PlayInfoView playInfoView;
	private QFImageView lockScreenBtn;
	private RelativeLayout lockScreenRL;
	private ProgressBar progressBar;
	private AudioView audioView;
	private BrightnessView brightnessView;
	private VideoQualityView qualityView, speedView; //倍速控件
	private TextView speedMsgTV;

	private BarrageView barrageView;
	private UserNameBarrageLL userNameBarrageLL;

	private QFBtn speedAlertView; //长按 三倍速提示
	private QFBtn screenshotBtn;

	/**
	 * Touch-down coordinates; ACTION_MOVE measures every drag distance from this point, not from
	 * the previous move event.
	 */
	private float mainx = -1;
	private float mainy = -1;
	/**
	 * Gesture state shared by onTouch and onHandlerMessage: 0 idle, 1 horizontal seek, 2 left-side
	 * brightness, 3 right-side volume, 4 long-press speed-up, and negative values count taps
	 * waiting for the 300 ms tap message.
	 */
	private int eventType = 0;
	private long touchTime = 0;
	/**
	 * Position, light and volume captured on ACTION_DOWN so each move event computes an absolute
	 * target from the gesture start.
	 */
	private long startCurrentPosition = 0;
	private int startLight = 0;
	private int startVolume = 0;
	/**
	 * speedTime holds the seek target previewed during a horizontal drag; ACTION_UP seeks to it.
	 */
	private long playCurrentPosition = 0, speedTime = 0;
	private int playType = 1; //播放类型 0点播 1直播
	private String quality = "标清";
	/**
	 * Speed captured on touch-down and restored when a long press ends, so the temporary 3x speed
	 * never overwrites the user's chosen rate.
	 */
	private float speed = 1;
	private boolean full = false, isBackPlay = false, onPlay = false, isLockScreen = false;
	private IPlayer.OnSnapShotListener snapShotListener;
	/**
	 * Decoded play info built in playVideo; savePlayRecord reads the title and cover keys from it.
	 */
	private Map authMap;

	/**
	 * Start of the current viewing interval; savePlayRecord reports it with the position and
	 * restarts it, and a state change to 3 restarts it as well.
	 */
	public long startLookVideoTimeMillis = System.currentTimeMillis();

	private PlayInterface.PlayChangedListener playChangedListener;
	private PlayInterface.StartPlayListener startPlayListener;
	private PlayInterface.PlayInfoViewOnClickListener playInfoViewOnClickListener;

	public IsvpsPlayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public IsvpsPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public IsvpsPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	/**
	 * Inflates the layout, hides every overlay until a stream is prepared, and wires the nav bar,
	 * controller, quality and speed pickers, lock and screenshot buttons; no player exists until a
	 * play call arrives.
	 */
	private void initView() {
		MyLog.i("VideoAdView", "initView");
		handler = new MyHandler((Activity) context, this);

		View view = View.inflate(context, R.layout.view_play, this);
		surfaceLL = (LinearLayout) view.findViewById(R.id.surface_ll);
		surfaceLL.setOnTouchListener(this);

		navView = (PlayNavView) view.findViewById(R.id.top_nav_view);
		navView.setVisibility(GONE);
		navView.getFullScreenIV().setVisibility(GONE);
		navView.getBlackPlayIV().setVisibility(GONE);
		navView.getMultipleTV().setVisibility(GONE);
		navView.getPlayerSpeedTV().setVisibility(GONE);
		navView.getPopUpTV().setVisibility(GONE);

		// The nav bar's back button first leaves full screen; only when already in portrait does
		// it release the player and finish the Activity.
		navView.setNavOnClickListener(new PlayInterface.NavOnClickListener() {
			@Override
			public void navOnClick(View v) {
				switch (v.getId()) {
				case R.id.full_screen_iv:
					setFull(!full);
					break;
				case R.id.back_iv:
					if (full) {
						setFull(false);
					} else {
						reset();
						((Activity) context).finish();
					}
					break;
				case R.id.multiple_tv:
					// On-demand quality choices come from the prepared media's track list, so this
					// needs a created and prepared player; live choices are built from the current
					// label text alone.
					if (playType == 0) {
						qualityView.showQualityView(aliyunVodPlayer.getMediaInfo().getTrackInfos(), navView.getMultipleTV().getText().toString());
					} else if (playType == 1) {
						qualityView.showQualityView(navView.getMultipleTV().getText().toString().trim());
					}
					break;
				case R.id.black_play_iv: //后台播放
					ImageView blackPlayIV = (ImageView) v;
					// isBackPlay is flipped after the branch, so the icon and config written here
					// follow the state before the click: false shows the off icon and writes 0,
					// then the flag becomes true for the next click.
					if (isBackPlay) {
						blackPlayIV.setImageResource(R.drawable.erji2);
						YTBApplication.getInstance().setBackPlayVideo(true);
						QFDialogView.showAialog("已开启后台播放功能");
					} else {
						blackPlayIV.setImageResource(R.drawable.erji);
					}
					VideoPlaySettingA.setPlayConfig(isBackPlay ? 1 : 0);
					isBackPlay = !isBackPlay;
					break;
				case R.id.pop_up_tv: //弹幕
					// The label text is the barrage state itself; turning it back on is only
					// allowed for live streams, so on demand the click after hiding does nothing.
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
				case R.id.speed_tv: //倍速
					speedView.showSpeetView(String.valueOf(aliyunVodPlayer.getSpeed()));
					break;
				}
			}
		});

		controller = (PlayMediaController) view.findViewById(R.id.controller);
		controller.setVisibility(GONE);
		controller.getSpeedTV().setVisibility(GONE);
		controller.getFullScreenIV().setVisibility(GONE);
		controller.getQualitTV().setVisibility(GONE);
		controller.getDownload().setVisibility(GONE);

		controller.setControllerViewOnClickListener(new PlayInterface.ControllerViewOnClickListener() {
			@Override
			public void controllerOnClick(View v) {
				switch (v.getId()) {
				case R.id.full_screen_iv:
					setFull(!full);
					break;
				case R.id.media_controller_progress:
					SeekBar seekBar = (SeekBar) v;
					int progress = seekBar.getProgress();
					// Saves the record only when the seek bar sits in the first second of each
					// 10-second block; for example 20500 ms gives 20 % 10 == 0 and saves, while
					// 21500 ms gives 1 and skips.
					if (progress / 1000 % 10 == 0) {
						savePlayRecord();
					}
					aliyunVodPlayer.seekTo(seekBar.getProgress());
					break;
				case R.id.pause:
					if (aliyunVodPlayer != null) {
						// Toggles the local flag first and drives the player from it; pausing also
						// persists the position.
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
				case R.id.player_back15:
					// The 15-second jumps are relative to the last position reported by the info
					// listener, not a fresh query to the player.
					if (aliyunVodPlayer != null) aliyunVodPlayer.seekTo(playCurrentPosition - 15000, IPlayer.SeekMode.Accurate);
					break;
				case R.id.player_forward15:
					if (aliyunVodPlayer != null) aliyunVodPlayer.seekTo(playCurrentPosition + 15000, IPlayer.SeekMode.Accurate);
					break;
				case R.id.qualit_tv:
					if (playType == 0) {
						qualityView.showQualityView(aliyunVodPlayer.getMediaInfo().getTrackInfos(), controller.getQualitTV().getText().toString());
					} else if (playType == 1) {
						qualityView.showQualityView(controller.getQualitTV().getText().toString());
					}
					break;
				case R.id.speed_tv: //倍速
					speedView.showSpeetView(String.valueOf(aliyunVodPlayer.getSpeed()));
					break;
				case R.id.download_video: //下载
					downloadView();
					break;
				}
			}
		});

		playInfoView = (PlayInfoView) view.findViewById(R.id.play_info_view);
		playInfoView.setVisibility(GONE);

		progressBar = (ProgressBar) view.findViewById(R.id.progessBar);
		progressBar.setVisibility(GONE);
		speedMsgTV = (TextView) view.findViewById(R.id.speed_msg_tv);
		speedMsgTV.setVisibility(GONE);

		audioView = (AudioView) view.findViewById(R.id.audio_view);
		audioView.setVisibility(GONE);

		brightnessView = (BrightnessView) view.findViewById(R.id.brightness_view);
		brightnessView.setVisibility(GONE);

		qualityView = (VideoQualityView) view.findViewById(R.id.quality_view);
		qualityView.setVisibility(GONE);
		// A picked quality is mirrored into both labels; on demand it switches tracks on the
		// running player, while live it restarts the stream by requesting a new URL for the chosen
		// quality.
		qualityView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
			@Override
			public void selectItem(int position, Object object) {
				navView.getMultipleTV().setText(object.toString());
				controller.getQualitTV().setText(object.toString());
				if (playType == 0) {
					// position indexes the same track list passed to showQualityView, so the
					// picker and the player must agree on order.
					TrackInfo trackInfo = aliyunVodPlayer.getMediaInfo().getTrackInfos().get(position);
					aliyunVodPlayer.selectTrack(trackInfo.getIndex());
				} else if (playType == 1) {
					// The picker returns a display title; zhToEn turns it into the code that
					// playLive sends to the server.
					String q = VideoQualityView.zhToEn(String.valueOf(object));
					MyLog.i("playVideo", "object:" + object);
					MyLog.i("playVideo", "quality:" + q);
					playLive(dataNo, dataType, q);
					navView.getMultipleTV().setText(String.valueOf(object));
				}
			}
		});

		//倍速
		speedView = (VideoQualityView) view.findViewById(R.id.speed_view);
		speedView.setVisibility(GONE);
		speedView.setSelectPositionListener(new PlayInterface.VideoQualityListener() {
			@Override
			public void selectItem(int position, Object object) {
				// Unparseable picker values fall back to 1x speed through StringUtil.toFloat.
				aliyunVodPlayer.setSpeed(StringUtil.toFloat(object, 1));
				navView.getPlayerSpeedTV().setText(object + "倍");
				controller.getSpeedTV().setText(object + "倍");
			}
		});

		barrageView = (BarrageView) view.findViewById(R.id.barrage_view);
		userNameBarrageLL = (UserNameBarrageLL) view.findViewById(R.id.user_name_barrage_ll);
		speedAlertView = (QFBtn) view.findViewById(R.id.speed_alert_view);
		speedAlertView.setVisibility(GONE);

		lockScreenBtn = (QFImageView) view.findViewById(R.id.lock_screen_btn);
		lockScreenBtn.setVisibility(GONE);
		lockScreenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locking forces landscape and shows lockScreenRL over the view; while locked,
				// onTouch ignores gestures, and unlocking returns to sensor orientation.
				isLockScreen = !isLockScreen;
				lockScreenBtn.setImageResource(isLockScreen ? R.drawable.lock_screen2 : R.drawable.lock_screen1);
				lockScreenRL.setVisibility(isLockScreen ? VISIBLE : GONE);
				if (isLockScreen) {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				showOrHiddenController(true);
			}
		});
		screenshotBtn = (QFBtn) view.findViewById(R.id.screenshot_btn);
		screenshotBtn.setVisibility(GONE);
		screenshotBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenshotBtn.startLoading();
				aliyunVodPlayer.snapshot();
			}
		});

		lockScreenRL = (RelativeLayout) view.findViewById(R.id.lock_screen_rl);
		lockScreenRL.setVisibility(GONE);
		lockScreenRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the lock overlay flip each button's visibility on its own, so the lock
				// and screenshot buttons show or hide together only if they started in the same
				// state.
				int visibility = (lockScreenBtn.getVisibility() == VISIBLE) ? GONE : VISIBLE;
				lockScreenBtn.setVisibility(visibility);
				int screenVisibility = (screenshotBtn.getVisibility() == VISIBLE) ? GONE : VISIBLE;
				screenshotBtn.setVisibility(screenVisibility);
			}
		});

	}

	/**
	 * Registers a listener that receives the next bitmap instead of the screenshot button; it
	 * stays registered, so later button snapshots also go to it rather than to the gallery.
	 */
	public void snapshot(IPlayer.OnSnapShotListener snapShotListener) {
		this.snapShotListener = snapShotListener;
		aliyunVodPlayer.snapshot();
	}

	/**
	 * Loads an on-demand video: resets the current player, asks the server for encrypted play
	 * info, decrypts it, builds VidAuth credentials and prepares a fresh player; playback then
	 * starts in the prepared callback.
	 */
	public void playVideo(final String dataNo, String dataType) {
		reset();
		playCurrentPosition = 0;
		this.dataNo = dataNo;
		this.dataType = dataType;
		playType = 0;
		MyLog.i("playVideo", "dataNo:" + dataNo);
		MyLog.i("playVideo", "dataType:" + dataType);

		progressBar.setVisibility(VISIBLE);

		InterFace3.getVideoPlayInfo(dataNo, dataType, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception exception) {
				// Only a success code with a Map result proceeds; any other response shows the
				// server message in the speed text view and leaves the spinner visible.
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
					Map result = (Map) base.getResult();
					// Responses whose videoNo differs from the requested dataNo are dropped, so a
					// late reply for an earlier request cannot start the wrong video.
					if (!dataNo.equals(result.get("videoNo"))) {
						return;
					}

					handler.sendEmptyMessage(PLAY_RECORD);

					// Both decryption keys are slices of the MD5 of dataNo: characters 3 to 18
					// open dateStr and characters 1 to 16 open the nested playAuth.
					String keyStr = StringUtil.md5String(dataNo);

					Map videoPlayInfo = null;
					try {
						// Any decrypt or JSON parse failure is logged and leaves videoPlayInfo
						// null, which aborts playback below without telling the user.
						String aliPlayInfoStr = AESUtil.decryptAES(String.valueOf(result.get("dateStr")), keyStr.substring(3, 19), "0102030405060708");
						JSONObject aliPlayInfo = JSONObject.parseObject(aliPlayInfoStr);

						String mts = aliPlayInfo.getString("mts");

						String playAuth = AESUtil.decryptAES(aliPlayInfo.getString("playAuth"), keyStr.substring(1, 17), "0102030405060708");
						videoPlayInfo = new HashMap();
						videoPlayInfo.put("videoName", StringUtil.nonEmpty(result.get("videoName")));
						videoPlayInfo.put("videoImage", StringUtil.nonEmpty(result.get("videoImage")));
						videoPlayInfo.put("videoNo", StringUtil.nonEmpty(result.get("videoNo")));
						videoPlayInfo.put("Title", aliPlayInfo.getString("aliTitle"));
						videoPlayInfo.put("VideoId", aliPlayInfo.getString("aliVid"));
						videoPlayInfo.put("CoverURL", aliPlayInfo.getString("aliCoverURL"));
						videoPlayInfo.put("Duration", aliPlayInfo.getString("videoDuration"));
						videoPlayInfo.put("Status", aliPlayInfo.getString("videoStatus"));
						videoPlayInfo.put("PlayAuth", playAuth);
						videoPlayInfo.put("mtsHlsUriTokenStr", mts);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.i("playVideo", "exception.getMessage():" + e.getMessage());
					}
					if (videoPlayInfo == null) {
						return;
					}

					// Stored before the player is created so savePlayRecord has the title and
					// cover as soon as playback begins.
					authMap = videoPlayInfo;

					VidPlayerConfigGen generator = new VidPlayerConfigGen();
					generator.setMtsHlsUriToken(String.valueOf(authMap.get("mtsHlsUriTokenStr")));

					// Must run before setDataSource because the player field is null after the
					// reset at the start of playVideo.
					initAliyunVodPlayer();
					vidAuth = new VidAuth();
					vidAuth.setPlayConfig(generator);
					vidAuth.setVid(String.valueOf(authMap.get("VideoId")));
					vidAuth.setPlayAuth(String.valueOf(authMap.get("PlayAuth")));

					aliyunVodPlayer.setDataSource(vidAuth);
					aliyunVodPlayer.prepare();
				} else {
					speedMsgTV.setVisibility(VISIBLE);
					speedMsgTV.setText(base.getMessage());
				}
			}
		});

	}

	/**
	 * 这里播放的直播
	 * @params params [dataNo] 播放资源编号
	 * @params params [dataType] 播放资源类型
	 * @params params [quality] 播放清晰度
	 **/
	public void playLive(final String dataNo, final String dataType, String quality) {
		// Switches to live mode without calling reset, so an existing player is reused with a new
		// URL source; quality changes rely on this to restart the stream.
		this.dataNo = dataNo;
		this.dataType = dataType;
		// An empty quality is stored as LD for the label lookup in onPrepared, but the raw
		// argument is what goes into the request.
		this.quality = StringUtil.nonEmpty(quality, "LD");
		playType = 1;
		MyLog.i("playVideo", "dataNo:" + dataNo);
		MyLog.i("playVideo", "dataType:" + dataType);
		MyLog.i("playVideo", "quality:" + quality);
		progressBar.setVisibility(VISIBLE);

		InterFace.getLivePlayUrl(dataNo, quality, dataType, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception exception) {
				// Only a String result is treated as the encrypted stream URL; other results and
				// decrypt failures are dropped silently with the spinner still shown.
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof String) {
					try {
						String pathUrl = AESUtil.decryptAES(base.getResult().toString(), "REPLACE_WITH_KEY", "0102030405060708");
						initAliyunVodPlayer();
						urlSource = new UrlSource();
						urlSource.setUri(pathUrl);
						aliyunVodPlayer.setDataSource(urlSource);
						aliyunVodPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Seeks only while onPlay is true, so calls made before playback starts or while paused are
	 * ignored.
	 */
	public void seekTo(long msec) {
		if (aliyunVodPlayer != null && onPlay) {
			aliyunVodPlayer.seekTo(msec);
		}
	}

	/**
	 * 初始化视频播放器
	 */
	private void initAliyunVodPlayer() {
		// Idempotent: a live quality switch reuses the existing player and surface instead of
		// adding another SurfaceView.
		if (aliyunVodPlayer != null) {
			return;
		}
		// The surface is created with the player and added to surfaceLL; reset removes it with
		// removeAllViews so the next player gets a new one.
		SurfaceView surfaceView = new SurfaceView(context);
		LayoutParams surfaceViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(surfaceViewLayoutParams);
		surfaceView.getHolder().addCallback(surfaceCallvack);
		surfaceLL.addView(surfaceView);

		// 初始化播放器
		aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);

		// 设置用户标识
		JSONObject jsonObject = new JSONObject();
		// The user agent carries an encrypted JSON of user number, device id, app version and
		// client type, sent with every request the player makes.
		jsonObject.put("userNo", LoginUserManage.getUserInfo().getNo());
		jsonObject.put("deviceID", YTBApplication.getUUID());
		jsonObject.put("appVersion", YTBApplication.getInstance().getPackageInfo().versionName);
		jsonObject.put("client", "ADR");

		PlayerConfig config = aliyunVodPlayer.getConfig();
		config.mReferrer = "https://www.video-site.example";//视频来源页签
		config.mUserAgent = AESUtil.encrypt(jsonObject.toJSONString());
		aliyunVodPlayer.setConfig(config);
		// 播放完成监听
		aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// On completion the position is zeroed before saving, so the stored record
				// restarts the video next time; the player is then reloaded at 0 and listeners get
				// code 2.
				playCurrentPosition = 0;
				savePlayRecord();
				InterFace.inserVideEndRecord(dataNo, null);

				aliyunVodPlayer.reload();
				aliyunVodPlayer.seekTo(0);
				if (startPlayListener != null) {
					startPlayListener.startPlayListener(aliyunVodPlayer, 2);
				}
			}
		});
		// 出错监听
		aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
			@Override
			public void onError(ErrorInfo errorInfo) {
			}
		});
		// 准备成功监听
		aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Guards against a prepare that finishes after the Activity began finishing or
				// without media info; the player is released instead of started.
				if (context == null || aliyunVodPlayer == null || aliyunVodPlayer.getMediaInfo() == null || ((Activity) context).isFinishing()) {
					reset();
					return;
				}

				if (playType == 0) {
					navView.resetView();
					navView.getBlackPlayIV().setVisibility(VISIBLE);
					navView.getPlayerSpeedTV().setVisibility(VISIBLE);
					navView.getPopUpTV().setVisibility(GONE);
					navView.getMultipleTV().setVisibility(GONE);
					navView.getFullScreenIV().setVisibility(VISIBLE);

					controller.resetView();
					controller.setVisibility(VISIBLE);
					controller.getQualitTV().setVisibility(VISIBLE);
					controller.getFullScreenIV().setVisibility(GONE);
					// The download button appears only for dataType values 15, 0 and 9.
					if ("15".equals(dataType) || "0".equals(dataType) || "9".equals(dataType)) {
						controller.getDownload().setVisibility(VISIBLE);
					}
					barrageView.setVisibility(GONE);

					// Maps the current video track's definition to a display title through the
					// VideoQualityView table and shows it in both quality labels.
					if (aliyunVodPlayer.getMediaInfo() != null && aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO) != null) {
						String qualitTitle = VideoQualityView.getQualitysTitle().get(aliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VIDEO).getVodDefinition());
						controller.getQualitTV().setText(qualitTitle);
						navView.getMultipleTV().setText(qualitTitle);
					}
					// The seek bar range equals the media duration in milliseconds, matching the
					// positions passed to seekTo.
					controller.setMaxProgress(aliyunVodPlayer.getMediaInfo().getDuration());
				} else if (playType == 1) {
					navView.resetView();
					navView.getBlackPlayIV().setVisibility(GONE);
					navView.getPlayerSpeedTV().setVisibility(GONE);
					navView.getPopUpTV().setVisibility(VISIBLE);
					navView.getMultipleTV().setVisibility(VISIBLE);
					navView.getFullScreenIV().setVisibility(VISIBLE);

					controller.resetView();
					controller.setVisibility(GONE);

					// Re-applies the barrage state kept in the nav label, so a live quality
					// restart keeps the user's barrage choice.
					if ("弹幕开".equals(navView.getPopUpTV().getText())) {
						barrageView.setVisibility(VISIBLE);
					} else {
						if (playType == 1) {
							barrageView.setVisibility(GONE);
						}
					}
					navView.getMultipleTV().setText(VideoQualityView.getQualitysTitle().get(quality));
				}

				progressBar.setVisibility(GONE);
				// Schedules the first auto-hide 5 seconds after playback is ready.
				handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);

				// A 1 ms delay starts the 20-second PLAY_RECORD loop almost at once.
				handler.sendEmptyMessageDelayed(PLAY_RECORD, 1);

				//获取播放记录
				String sql = "SELECT " + "  content " + "FROM " + "  t_video_record " + "WHERE " + "  mader = '" + sqlEscape(LoginUserManage.getInstance().getPersonalUserInfo().getNo())
						+ "'" + " " + "AND data_no = '" + sqlEscape(dataNo) + "' " + "";

				// Reads the saved JSON for this user and video from the local table; values are
				// quoted through sqlEscape.
				Object object = MyDBHelper.selectFristSingleColumn(sql);
				MyLog.i("PlayView", "object:" + object);
				if (object != null) {
					JSONObject jsonObject = JSONObject.parseObject(object.toString());
					MyLog.i("PlayView", "jsonObject:" + jsonObject);
					if (jsonObject != null) {
						// Resumes from the stored playTime before start; after completion that
						// stored value is 0, so playback begins from the top.
						long playTime = jsonObject.getLong("playTime");
						aliyunVodPlayer.seekTo((int) playTime);
					}
				}

				// Playback always starts here once prepared, and listeners receive code 1 to tell
				// it apart from the completion callback's 2.
				aliyunVodPlayer.start();
				if (startPlayListener != null) {
					startPlayListener.startPlayListener(aliyunVodPlayer, 1);
				}
			}
		});
		// 视频大小变化监听
		aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int width, int height) {
			}
		});
		// 开始渲染监听
		aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
			@Override
			public void onRenderingStart() {
			}
		});

		aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
			@Override
			public void onInfo(InfoBean infoBean) {
				// Position updates arrive in milliseconds; they feed playCurrentPosition, which
				// the seek jumps, swipe seeking, saved records and server reports all read.
				if (infoBean.getCode() == InfoCode.CurrentPosition) {
					playCurrentPosition = infoBean.getExtraValue();
					MyLog.i("playVideo", "playCurrentPosition:" + playCurrentPosition);
					controller.setProgress((int) infoBean.getExtraValue());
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
			public void onLoadingEnd() {
				progressBar.setVisibility(GONE);
				// The username barrage starts whenever buffering ends, including after seeks and
				// rebuffering.
				userNameBarrageLL.start();
			}

			@Override
			public void onLoadingProgress(int i, float v) {
			}
		});

		aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {
			}
		});

		aliyunVodPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
			@Override
			public void onSubtitleShow(int i, long l, String s) {
			}

			@Override
			public void onSubtitleHide(int i, long l) {
			}

			@Override
			public void onSubtitleExtAdded(int i, String s) {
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
				// Only state 3 marks the view as playing and restarts the viewing timer; every
				// other state clears onPlay, which makes the public seekTo a no-op.
				if (newState == 3) {
					onPlay = true;
					startLookVideoTimeMillis = System.currentTimeMillis();
				} else {
					onPlay = false;
				}
				controller.onPlay(onPlay);
			}
		});

		aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
			@Override
			public void onSnapShot(Bitmap bm, int i, int j) {
				// A registered snapshot listener takes precedence; otherwise the image is saved
				// only when the screenshot button started the capture, and its loading state is
				// cleared either way.
				if (snapShotListener != null) {
					snapShotListener.onSnapShot(bm, i, j);
				} else {
					if (screenshotBtn.isLoading()) {
						int result = QFDownloadImage.saveImageToPhone(context, bm);
						if (result == 1) {
							YTBApplication.showToast("图片已保存到相册");
						}
						screenshotBtn.stopLoading();
					}
				}
			}
		});

	}

	/**
	 * Binds the player's output to the surface once it exists and forwards size changes; it reads
	 * the player field directly, so it relies on the player living as long as the surface.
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

	/**
	 * Gestures work only while a player exists and the screen is unlocked; each gesture is
	 * classified once from the first clear movement and then followed until ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Delegating to onTouchEvent when there is no player or the screen is locked lets taps
		// fall through without starting a gesture.
		if (aliyunVodPlayer == null || isLockScreen) {
			return super.onTouchEvent(event);
		}

		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN: {
			// Captures the starting values so every later move computes an absolute result from
			// the drag distance; returning true keeps the following events of this gesture.
			mainx = event.getX();
			mainy = event.getY();
			touchTime = System.currentTimeMillis();
			startCurrentPosition = playCurrentPosition;
			speed = aliyunVodPlayer.getSpeed();
			startLight = brightnessView.getLight();// 获取当前亮度
			startVolume = audioView.getProgress(); // 获取当前声音大小
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			float endx = event.getX();
			float endy = event.getY();
			float distanceX = endx - mainx;
			float distanceY = endy - mainy;
			Log.i("onTouch", "distanceX:" + distanceX);
			Log.i("onTouch", "distanceY:" + distanceY);

			// 判断 0没有操作 1判断为左右滑动 2判断为左侧上下滑动 3 判断为右侧上下滑动 4长按
			if (eventType == 0) {
				// A long press is detected only on a move event with zero travel that arrives more
				// than a second after touch-down; below 3x it switches to 3x and shows the alert
				// until release.
				if (Math.abs(distanceX) == 0 && Math.abs(distanceY) == 0 && System.currentTimeMillis() - touchTime > 1000) {
					eventType = 4;
					Log.i("onTouch", "speed:" + speed);
					//倍速小于3时长按切换为三倍速
					if (aliyunVodPlayer.getSpeed() < 3 && !"3.0".equals(StringUtil.format(aliyunVodPlayer.getSpeed(), "0.00"))) {
						aliyunVodPlayer.setSpeed(3);
						speedAlertView.setVisibility(VISIBLE);
					}
				} else {
					// The dominant axis decides the gesture, and more than 5 px of travel is
					// needed to commit, so small jitter stays unclassified.
					if (Math.abs(distanceX) > Math.abs(distanceY)) {
						// 左右滑动
						if (Math.abs(distanceX) > 5)
							eventType = 1;
					} else {
						// Vertical drags split at the view's middle: the left half adjusts
						// brightness, the right half volume.
						if (mainx < v.getWidth() / 2) {
							// 左侧上下滑动
							if (Math.abs(distanceY) > 5)
								eventType = 2;
						} else {
							// 右侧上下滑动
							if (Math.abs(distanceY) > 5)
								eventType = 3;
						}
					}
				}
			}

			// Horizontal seeking applies only to on-demand video; live streams ignore the swipe.
			if (playType == 0 && eventType == 1 && aliyunVodPlayer != null) {
				Log.i("onTouch", "左右滑动 distanceX:" + distanceX);
				speedMsgTV.setVisibility(VISIBLE);
				// A full-width swipe moves a quarter of the duration; for example width 1000 px,
				// duration 400000 ms and a 500 px drag give 0.5 * 400000 / 4 = 50000 ms past the
				// start position.
				speedTime = startCurrentPosition + (long) (distanceX / v.getWidth() * aliyunVodPlayer.getDuration() / 4.0);
				Log.i("onTouch", "左右滑动 speedTime:" + speedTime);
				if (speedTime < 0) {
					speedTime = 0;
				}
				// Targets past the end snap to 10 seconds before the end; for example duration
				// 600000 ms and a target of 650000 ms gives 590000 ms.
				if (speedTime > aliyunVodPlayer.getDuration()) {
					speedTime = aliyunVodPlayer.getDuration() - 10000;
				}
				// The preview prefixes whole hours from integer division, so 3725000 ms gives 1,
				// followed by the TimeUtil text for the same value.
				speedMsgTV.setText((speedTime / 3600000) + ":" + TimeUtil.formatPlayTime(speedTime));
			} else if (eventType == 2) {
				Log.i("onTouch", "上下滑动 在左边上下滑动 distanceY:" + distanceY);
				// A drag over the full height changes brightness by 255; for example height 600 px
				// and an upward drag of 300 px adds 127 to the starting light.
				int light = startLight + (int) (-distanceY / v.getHeight() * 255);// 改变亮度值
				brightnessView.setVisibility(VISIBLE);
				brightnessView.setLight(light);
			} else if (eventType == 3) {
				Log.i("onTouch", "上下滑动 在右边上下滑动 distanceY:" + distanceY);
				// Volume scales the same way against the audio view's maximum, and moving up
				// raises it because the sign of distanceY is flipped.
				int progress = startVolume + (int) (-distanceY / v.getHeight() * audioView.getMaxProgress());
				audioView.setVisibility(VISIBLE);
				audioView.setProgress(progress);
			} else if (eventType < 0)
				handler.removeMessages(101);
			return true;
		}

		case MotionEvent.ACTION_UP: {
			Log.i("onTouch", "ACTION_UP");
			// Releasing a long press restores the speed captured on touch-down; releasing a
			// horizontal swipe commits the previewed seek.
			if (eventType == 4) {
				aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
				speedAlertView.setVisibility(GONE);
				eventType = 0;
			} else if (eventType == 1) {
				aliyunVodPlayer.seekTo((int) speedTime);
				eventType = 0;
			} else {
				// An unmoved release decrements eventType and posts message 101 after 300 ms; a
				// second tap before it fires makes eventType -2, which onHandlerMessage treats as
				// a double tap.
				if (eventType <= 0) {
					handler.sendEmptyMessageDelayed(101, 300);
					eventType--;
				} else {
					eventType = 0;
				}
			}

			speedMsgTV.setVisibility(GONE);
			brightnessView.setVisibility(GONE);
			audioView.setVisibility(GONE);
			return true;
		}

		default:
			// Cancel and other actions end any speed-up and set eventType to -1, which a pending
			// 101 message will treat as a single tap.
			if (eventType == 4) {
				aliyunVodPlayer.setSpeed(StringUtil.toFloat(speed, 1));
				speedAlertView.setVisibility(GONE);
			}
			eventType = -1;
			speedMsgTV.setVisibility(GONE);
			brightnessView.setVisibility(GONE);
			audioView.setVisibility(GONE);
			return super.onTouchEvent(event);
		}

	}

	/**
	 * Runs on the handler's thread for the tap timer (101), the auto-hide and the repeating
	 * play-record report.
	 */
	@Override
	public void onHandlerMessage(int what, Message msg) {
		MyLog.i("onHandlerMessage："+what, "eventType:"+eventType);
		if (what == 101) {
			// With -1 a single tap toggles the overlays; with -2 a double tap toggles play and
			// pause like the pause button, saving the position on pause. Resetting to 0 makes the
			// second queued 101 message of a double tap do nothing.
			if (eventType == -1) {
				showOrHiddenController(false);
			} else if (eventType == -2) {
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
		} else if (msg.what == HIDDEN_CONTROLLER) {
			// While the user drags the progress bar the hide is postponed by another 5 seconds
			// rather than hiding the bar mid-drag.
			if (controller.onDragProgress) {
				handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);
			} else {
				lockScreenBtn.setVisibility(GONE);
				screenshotBtn.setVisibility(GONE);
				navView.setVisibility(GONE);
				controller.setVisibility(GONE);
			}
		} else if (msg.what == PLAY_RECORD) {
			// Removing before re-posting keeps exactly one pending report, even when playVideo and
			// onPrepared both send PLAY_RECORD; the server gets whole seconds.
			handler.removeMessages(PLAY_RECORD);
			handler.sendEmptyMessageDelayed(PLAY_RECORD, 20 * 1000);
			InterFace3.playRecord(dataNo, playCurrentPosition / 1000, null);
		}
	}

	/**
	 * Persists on-demand progress in the local table by deleting the row for this user and video
	 * and inserting a fresh one, then reports viewing time to the server. Every exception is
	 * caught and printed, so callers such as reset and the pause paths are never interrupted.
	 */
	public void savePlayRecord() {
		try {
			// Live streams have no resumable position, so nothing is saved for them.
			if (aliyunVodPlayer == null || playType == 1) {
				return;
			}

			MyLog.i("savePlayRecord", "playCurrentPosition: " + playCurrentPosition);

			// The title prefers the server's videoName and falls back to the decoded Title; the
			// cover checks videoImage, then img, then CoverURL.
			String title = "";
			if (!StringUtil.checkNull(authMap.get("videoName"))) {
				title = String.valueOf(authMap.get("videoName"));
			} else if (!StringUtil.checkNull(authMap.get("Title"))) {
				title = String.valueOf(authMap.get("Title"));
			}

			String imgStr = "";
			if (!StringUtil.checkNull(authMap.get("videoImage"))) {
				imgStr = String.valueOf(authMap.get("videoImage"));
			} else if (!StringUtil.checkNull(authMap.get("img"))) {
				imgStr = String.valueOf(authMap.get("img"));
			} else if (!StringUtil.checkNull(authMap.get("CoverURL"))) {
				imgStr = String.valueOf(authMap.get("CoverURL"));
			}

			JSONObject playRecord = new JSONObject();
			playRecord.put("playTime", playCurrentPosition);
			playRecord.put("totalTime", aliyunVodPlayer.getDuration());
			playRecord.put("image", imgStr);
			playRecord.put("title", title);
			playRecord.put("no", dataNo);
			// Delete then insert keeps at most one row per user and video, the same row onPrepared
			// reads to resume playback.
			String sql = "DELETE " + "FROM " + "  t_video_record " + "WHERE " + "  mader = '" + sqlEscape(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "' " + "AND data_no = '"
					+ sqlEscape(dataNo) + "' " + "";

			MyDBHelper.execSQL(sql);

			Map<String, Object> values = new HashMap<String, Object>();
			values.put("content", playRecord.toString());
			values.put("data_no", dataNo);
			values.put("r2", dataType);
			values.put("mader", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
			values.put("mader_time", TimeUtil.getTimeString(null));
			MyDBHelper.insert("t_video_record", values);

			// Viewing time is reported only when at least 5 seconds have passed since the last
			// report or start; the timer then restarts so intervals are not counted twice.
			long times = System.currentTimeMillis() - startLookVideoTimeMillis;
			if (times < 5 * 1000) {
				return;
			}

			InterFace.inserVipVideTime2(dataNo, startLookVideoTimeMillis, playCurrentPosition / 1000, null);
			startLookVideoTimeMillis = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String sqlEscape(Object value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal; a null value
		// becomes the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Hides all overlays when any of them is visible or when hidden is true; otherwise it shows
	 * the nav bar, the controller for on-demand video only, the lock and screenshot buttons only
	 * in full screen, and re-arms the 5-second auto-hide.
	 */
	private void showOrHiddenController(boolean hidden) {
		handler.removeMessages(HIDDEN_CONTROLLER);
		if (navView.getVisibility() == VISIBLE || controller.getVisibility() == VISIBLE || qualityView.getVisibility() == VISIBLE || speedView.getVisibility() == VISIBLE || hidden) {
			lockScreenBtn.setVisibility(GONE);
			screenshotBtn.setVisibility(GONE);
			navView.setVisibility(GONE);
			controller.setVisibility(GONE);
			qualityView.setVisibility(GONE);
			speedView.setVisibility(GONE);
		} else {
			if (full) {
				lockScreenBtn.setVisibility(VISIBLE);
				screenshotBtn.setVisibility(VISIBLE);
			}
			navView.setVisibility(VISIBLE);
			if (aliyunVodPlayer != null && playType == 0) {
				controller.setVisibility(VISIBLE);
			}
			handler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000);
		}
	}

	public boolean isFull() {
		return full;
	}

	/**
	 * Full screen fills the parent and forces landscape; leaving it sizes the view to screen width
	 * at 16:9, for example 1080 * 9 / 16 = 607 px high, and forces portrait. Only LinearLayout and
	 * RelativeLayout parents are resized.
	 */
	public void setFull(boolean full) {
		this.full = full;
		// Overlays are hidden first so they come back laid out for the new mode on the next tap.
		showOrHiddenController(true);
		if (full) {
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
			} else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
			} else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
			}
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		navView.isFullScreen(full);
		controller.isFullScreen(full);
	}

	/**
	 * 暂停播放并保存播放记录
	 */
	public void stopPlay() {
		// Pauses without releasing, so startPlay can resume the same player; the position is saved
		// each time.
		if (aliyunVodPlayer != null) {
			aliyunVodPlayer.pause();
			savePlayRecord();
		}
	}

	/**
	 * 用于暂停后继续播放
	 */
	public void startPlay() {
		if (aliyunVodPlayer != null) {
			aliyunVodPlayer.start();
		}
	}

	/**
	 * Saves progress, then stops, releases and drops the player and its surface so the next play
	 * call builds a new one; when no player exists only the layout is reset.
	 */
	public void reset() {
		if (aliyunVodPlayer != null) {
			savePlayRecord();
			aliyunVodPlayer.stop();
			aliyunVodPlayer.seekTo(0);
			aliyunVodPlayer.reset();
			aliyunVodPlayer.release();
			aliyunVodPlayer = null;

			surfaceLL.removeAllViews();
			controller.setProgressBar(0, 0);
		}
		// Removed even without a player so the 20-second report loop never outlives playback.
		handler.removeMessages(PLAY_RECORD);

		// Returns the nav bar and controller to their default visible state and hides every
		// transient overlay, including the barrage layers.
		navView.resetView();
		navView.setVisibility(View.VISIBLE);
		controller.resetView();
		controller.setVisibility(View.VISIBLE);

		playInfoView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		brightnessView.setVisibility(View.GONE);
		qualityView.setVisibility(View.GONE);
		speedView.setVisibility(View.GONE);
		barrageView.setVisibility(View.GONE);
		speedMsgTV.setVisibility(View.GONE);
		userNameBarrageLL.setVisibility(GONE);
	}

	/**
	 * 下载视频
	 **/
	public void downloadView() {
		// Needs a player and a dataNo, and passes the vidAuth saved by playVideo.
		if (aliyunVodPlayer != null && !StringUtil.checkNull(dataNo)) {
			DownloadVideoEntity.downloadVideo(vidAuth, dataNo, "");
		}
	}

	public String getDataNo() {
		return dataNo;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isOnPlay() {
		return onPlay;
	}

	public boolean isLockScreen() {
		return isLockScreen;
	}

	public void setStartPlayListener(PlayInterface.StartPlayListener startPlayListener) {
		this.startPlayListener = startPlayListener;
	}

	public void setPlayChangedListener(PlayInterface.PlayChangedListener playChangedListener) {
		this.playChangedListener = playChangedListener;
	}

	/**
	 * The listener is also stored in a field and forwarded to playInfoView at once.
	 */
	public void setPlayInfoViewOnClickListener(PlayInterface.PlayInfoViewOnClickListener playViewOnClickListener) {
		playInfoViewOnClickListener = playViewOnClickListener;
		if (playInfoView != null) {
			this.playInfoView.setPlayViewOnClickListener(playInfoViewOnClickListener);
		}
	}

	public void setSnapShotListener(IPlayer.OnSnapShotListener snapShotListener) {
		this.snapShotListener = snapShotListener;
	}

	public long getPlayCurrentPosition() {
		return playCurrentPosition;
	}

	public PlayNavView getNavView() {
		return navView;
	}

	public PlayMediaController getController() {
		return controller;
	}

	public VideoQualityView getQualityView() {
		return qualityView;
	}

	public VideoQualityView getSpeedView() {
		return speedView;
	}

	public BarrageView getBarrageView() {
		return barrageView;
	}

	public PlayInfoView getPlayInfoView() {
		return playInfoView;
	}
}
