/*
 * Builds a bar of icon buttons under a detail page from a WebConfigure, then keeps each button's
 * icon and click handling in step with server state. setWebConfigure stores the config, starts a
 * points request and calls initView. initView binds every button, hides it and registers it in
 * bottomTools. showBottomBtns then reveals the buttons named by the config or picked from the
 * content type, and runs the collection, sign-up and purchase checks, whose async replies swap
 * icons, listeners and tags. Taps go through MyOnClick; PDF types add download, view and email
 * actions backed by an UpdateManager and a send intent.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailBottomToolView extends LinearLayout {
	private final Context context;
	/**
	 * Each button is bound in initView, so all of these stay null until setWebConfigure has run;
	 * the trailing comments give each button's meaning.
	 */
	private ZhuanQuanAnniuView collection,// 收藏
			goumaixilie, // 购买订阅
			share, // 分享
			review, // 点评
			praise, // 赞
			interview_invitation,// 面试邀请
			communicate, // 沟通
			launch_resume,// 投递简历
			sign_up, // 报名
			attend, // 参报
			download, // 下载
			email, // email
			look, // 查看
			video, // 视频
			direct_seeding, train;
	/**
	 * Set by setWebConfigure and dereferenced without null checks by nearly every method below, so
	 * none of them may run before it is set.
	 */
	private WebConfigure webConfigure;
	/**
	 * Shown at the start of each accepted tap; every click branch must dismiss it, and the
	 * collection and praise branches do so only in their request callbacks.
	 */
	protected Dialog loadingDialog;
	// 应用实例
	private YTBApplication application;
	// 消息接收处理
	protected Handler handler;
	private static final int SUCCESS = 1, FAILED = -1;
	/**
	 * Same map as webConfigure.getInfo() at the time setWebConfigure ran; the video purchase check
	 * and the train tap read this field.
	 */
	private HashMap info;
	private Map guanggaomap;
	private final boolean is_dianji = true;
	/**
	 * loginUserNo stays empty unless init finds personal info; showBottomBtns sets bigtype to "0"
	 * for type 15, "1" for 17 and "2" for 29, and it keeps "1" otherwise.
	 */
	private String loginUserNo = "", bigtype = "1";
	private final int WEBACTIVITY = 1111;
	private LinearLayout ll;
	/**
	 * Filled asynchronously by getUserIntegral; until that reply arrives it is 0, so an early
	 * train tap compares the price against 0 points.
	 */
	private int userIntegral = 0;
	/**
	 * Maps WebConfigure key strings to buttons, filled in initView; the list-driven loops look
	 * buttons up here by String.valueOf of each list entry.
	 */
	private final HashMap<String, ZhuanQuanAnniuView> bottomTools = new HashMap<String, ZhuanQuanAnniuView>();
	protected LiveRoom liveRoom = null;
	protected String url_shipin = "";

	public DetailBottomToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * The style argument is not passed on; this behaves like the two-argument constructor.
	 */
	public DetailBottomToolView(Context context, AttributeSet attrs, int style) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * The points request and initView run only after the config and its info map are stored,
	 * because both read them.
	 */
	public void setWebConfigure(WebConfigure webConfigure) {
		this.webConfigure = webConfigure;
		info = webConfigure.getInfo();
		if (null != this.webConfigure) {
			getUserIntegral();
			initView();
		}
	}

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inflates the layout into this view so initView's findViewById calls resolve; the context
	 * must be an Activity because of the getApplication cast.
	 */
	private void init() {
		// 创建加载对话框
		loadingDialog = CustomDialog.LineDialog(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_detail_bottom_tool, this);
		application = (YTBApplication) ((Activity) context).getApplication();
		if (null != application && null != application.getPersonalInfo())
			loginUserNo = application.getPersonalInfo().getNo();
		serviceApi = new DataRequestSynchronization(new Handler(), context);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Unknown message codes fall through and are just passed to the base handler.
				switch (msg.what) {
				case FAILED:
					showToast("邮件发送失败！");
					break;
				case SUCCESS:
					showToast("邮件发送成功！");
					application.setSendEmailLimitNum(true);
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * Every button starts hidden and registered, so the visibility that showBottomBtns and the
	 * helpers set is the only visibility in effect.
	 */
	private void initView() {
		MyOnClick onclick = new MyOnClick();
		ll = (LinearLayout) findViewById(R.id.ll);
		collection = (ZhuanQuanAnniuView) findViewById(R.id.collection);
		collection.setOnClickListener(onclick);
		collection.setVisibility(GONE);
		bottomTools.put(WebConfigure.collection, collection);
		goumaixilie = (ZhuanQuanAnniuView) findViewById(R.id.goumaixilie);
		goumaixilie.setOnClickListener(onclick);
		goumaixilie.setVisibility(GONE);
		bottomTools.put(WebConfigure.goumaixilie, goumaixilie);
		share = (ZhuanQuanAnniuView) findViewById(R.id.share);
		share.setOnClickListener(onclick);
		share.setVisibility(GONE);
		bottomTools.put(WebConfigure.share, share);
		review = (ZhuanQuanAnniuView) findViewById(R.id.review);
		review.setOnClickListener(onclick);
		review.setVisibility(GONE);
		bottomTools.put(WebConfigure.review, review);
		praise = (ZhuanQuanAnniuView) findViewById(R.id.praise);
		praise.setOnClickListener(onclick);
		praise.setVisibility(GONE);
		bottomTools.put(WebConfigure.praise, praise);
		interview_invitation = (ZhuanQuanAnniuView) findViewById(R.id.interview_invitation);
		interview_invitation.setOnClickListener(onclick);
		interview_invitation.setVisibility(GONE);
		bottomTools.put(WebConfigure.interview_invitation, interview_invitation);
		communicate = (ZhuanQuanAnniuView) findViewById(R.id.communicate);
		communicate.setOnClickListener(onclick);
		communicate.setVisibility(GONE);
		bottomTools.put(WebConfigure.communicate, communicate);
		launch_resume = (ZhuanQuanAnniuView) findViewById(R.id.launch_resume);
		launch_resume.setOnClickListener(onclick);
		launch_resume.setVisibility(GONE);
		bottomTools.put(WebConfigure.launch_resume, launch_resume);
		sign_up = (ZhuanQuanAnniuView) findViewById(R.id.sign_up);
		sign_up.setOnClickListener(onclick);
		sign_up.setVisibility(GONE);
		bottomTools.put(WebConfigure.sign_up, sign_up);
		attend = (ZhuanQuanAnniuView) findViewById(R.id.attend);
		attend.setOnClickListener(onclick);
		attend.setVisibility(GONE);
		bottomTools.put(WebConfigure.attend, attend);
		download = (ZhuanQuanAnniuView) findViewById(R.id.download);
		download.setOnClickListener(onclick);
		download.setVisibility(GONE);
		bottomTools.put(WebConfigure.download, download);
		email = (ZhuanQuanAnniuView) findViewById(R.id.email);
		email.setOnClickListener(onclick);
		email.setVisibility(GONE);
		bottomTools.put(WebConfigure.email, email);
		look = (ZhuanQuanAnniuView) findViewById(R.id.look);
		look.setOnClickListener(onclick);
		look.setVisibility(GONE);
		bottomTools.put(WebConfigure.look, look);
		video = (ZhuanQuanAnniuView) findViewById(R.id.video);
		video.setOnClickListener(onclick);
		video.setVisibility(GONE);
		bottomTools.put(WebConfigure.video, video);
		direct_seeding = (ZhuanQuanAnniuView) findViewById(R.id.direct_seeding);
		direct_seeding.setOnClickListener(onclick);
		direct_seeding.setVisibility(GONE);
		bottomTools.put(WebConfigure.direct_seeding, direct_seeding);
		train = (ZhuanQuanAnniuView) findViewById(R.id.train);
		train.setOnClickListener(onclick);
		train.setVisibility(GONE);
		bottomTools.put(WebConfigure.train, train);

		showBottomBtns();
	}

	/**
	 * A non-empty list already in the config is used as-is; only an empty or null list makes the
	 * type switch choose one.
	 */
	private void showBottomBtns() {
		// 没有自己设置
		if (null == webConfigure.getBottomTools()
				|| webConfigure.getBottomTools().size() <= 0) {
			ArrayList<String> temp = new ArrayList<String>();

			final String type = webConfigure.getType();
			// Example: type "17" gives goumaixilie, share, direct_seeding and collection, and sets
			// bigtype to "1"; types "9" and any unlisted type leave the list empty, so no buttons
			// appear.
			switch (type) {
			case "13":
				// Types 13, 7 and 10 delegate to helpers that store their own list and show their
				// buttons; temp stays empty in those cases.
				uploadActivityBtns();

				break;
			// 调查问卷
			case "3":
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.collection);
				temp.add(WebConfigure.review);
				break;
			case "12":
				temp.add(WebConfigure.collection);
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.review);
				break;
			case "1":
			case "2":
			case "4":
			case "5":
			case "6":
			case "8":
			case "25":
			case "16":
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.collection);
				break;
			// 实务资料
			case "7":
				uploadPDFBtns();
				break;
			// 视频
			case "15":
				bigtype = 0 + "";
				temp.add(WebConfigure.goumaixilie);
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.video);
				break;
			// 直播
			case "17":
				bigtype = 1 + "";
				temp.add(WebConfigure.goumaixilie);
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.direct_seeding);
				temp.add(WebConfigure.collection);
				break;
			case "9":
				break;
			// 产品教程
			case "10":
				uploadPDFBtns();
				break;
			// 招聘
			case "27":
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.interview_invitation);
				temp.add(WebConfigure.communicate);
				break;
			// 人才求职
			case "28":
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.launch_resume);
				temp.add(WebConfigure.communicate);
				break;
			// 讲座
			case "29":
				bigtype = 2 + "";
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.train);
				break;
			case "31":
				temp.add(WebConfigure.share);
				break;
			// 牙医交流
			case "32":
				temp.add(WebConfigure.praise);
				temp.add(WebConfigure.review);
				break;
			default:
				break;
			}
			// For the delegating types this replaces the helper's list with the empty temp; the
			// buttons the helper already showed stay visible, so the checks below still see them.
			webConfigure.setBottomTools(temp);
		}

		// Entries with no registered button are skipped by the null check.
		if (null != webConfigure.getBottomTools()) {
			for (Object temp : webConfigure.getBottomTools()) {
				final ZhuanQuanAnniuView tool = bottomTools.get(String
						.valueOf(temp));
				if (null != tool)
					tool.setVisibility(VISIBLE);
			}
		}
		// 判断是否收藏
		isCollection();
		// 判断是否已经报名
		isSignUP();
		// 判断是否已经购买
		isBuy();
	}

	// 直播状态：1 距开始超过半小时，2 已结束，0 其他
	private int zhibozhuangtai() {
		// 1800000 ms is 30 minutes, the lead time before the start that still counts as status 1.
		long betweenT = 1800000;
		String startimeT = String.valueOf(webConfigure.getInfo().get(
				"starttime"));
		long startTime = System.currentTimeMillis();
		// Strings of 16 characters or fewer, including "null" from a missing key, are ignored and
		// the start defaults to now.
		if (startimeT.length() > 16) {
			startTime = TimeUtil.getStringToDate(startimeT);
		}

		String endTimeT = String.valueOf(webConfigure.getInfo().get("endtime"));
		// Without a usable end time, the end is taken to equal the start.
		long stopTime = startTime;
		if (endTimeT.length() > 16) {
			stopTime = TimeUtil.getStringToDate(endTimeT);
		}
		long nowTime = System.currentTimeMillis();
		// Example: a start 40 minutes ahead gives 1; a start 20 minutes ahead with an end 2 hours
		// ahead gives 0; an end an hour ago gives 2.
		if (startTime > betweenT + nowTime) {
			return 1;
		} else if (stopTime < nowTime) {
			return 2;
		}
		return 0;

	}
	
	
	/**
	 * Sends its own request; the callback only changes userIntegral when the code is SUCCESS, the
	 * result is a Map and "sum" is non-blank, e.g. {"sum":"120"} gives 120.
	 */
	public void getUserIntegral() {
		DataRequestSynchronization api = new DataRequestSynchronization(
				new Handler(), context);
		api.getinterlist(new DataRequestSynchronization.RequestDataCallBack() {

				@Override
				public void completeback(Base bean, Exception exception) {
					if (bean.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						if (null != bean.getResult()
								&& bean.getResult() instanceof Map) {
							Map map = (Map) bean.getResult();
							if (!StringUtil.checkNull(String.valueOf(map.get("sum")))){
								userIntegral = Integer.parseInt(String.valueOf(map.get("sum")));
							}
						}
					}
				}
			
		});
	}

	// PDF资料的底部按钮
	public void uploadPDFBtns() {
		// 初始化
		if (null != webConfigure.getBottomTools()) {
			// Hides and clears the current list first so the rebuilt list starts from all-hidden;
			// this lookup has no null guard and relies on every listed key having been registered
			// in initView.
			for (Object temp : webConfigure.getBottomTools()) {
				bottomTools.get(String.valueOf(temp)).setVisibility(GONE);
			}
			webConfigure.getBottomTools().clear();
		}
		ArrayList<String> temp = new ArrayList<String>();
		if (null != webConfigure.getInfo()) {
			final String pdfUrlString = String.valueOf(webConfigure.getInfo()
					.get("FileAnnex"));
			// With no attachment only share and collection are offered, and no UpdateManager is
			// created.
			if (StringUtil.checkNull(pdfUrlString)) {
				// 附件不存在
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.collection);
			} else {
				// The cache path is the cache directory plus the URL's last segment, e.g. a URL
				// ending "/docs/a.pdf" maps to PDF_CACHE_PATH + "/a.pdf".
				final String localFile = Config.PDF_CACHE_PATH
						+ "/"
						+ pdfUrlString.substring(pdfUrlString.lastIndexOf("/") + 1);
				// A cached file offers email and view instead of download.
				if (new File(localFile).exists()) {
					temp.add(WebConfigure.share);
					temp.add(WebConfigure.collection);
					temp.add(WebConfigure.email);
					temp.add(WebConfigure.look);
					download.setVisibility(GONE);
				} else {
					temp.add(WebConfigure.share);
					temp.add(WebConfigure.collection);
					temp.add(WebConfigure.download);
				}
				// The manager is made once, for the first attachment URL seen; when it reports
				// state 0 this method runs again and rebuilds the buttons from whether the file
				// now exists.
				if (null == manager) {
					manager = new UpdateManager(context, pdfUrlString,
							new UpdateManager.DownCallBack() {

								@Override
								public void downState(int type) {
									switch (type) {
									case 0:
										uploadPDFBtns();
										break;

									default:
										break;
									}
								}
							});
				}

			}
		}
		// Replaces the cleared list, so later calls hide exactly these buttons.
		webConfigure.setBottomTools(temp);

		if (null != webConfigure.getBottomTools()) {
			for (Object button : webConfigure.getBottomTools()) {
				final ZhuanQuanAnniuView tool = bottomTools.get(String
						.valueOf(button));
				if (null != tool)
					tool.setVisibility(VISIBLE);
			}
		}
	}

	// 活动类详情的底部按钮
	public void uploadActivityBtns() {
		// 初始化
		if (null != webConfigure.getBottomTools()) {
			// Same reset as in uploadPDFBtns: hide and clear the previous list before choosing a
			// new one.
			for (Object temp : webConfigure.getBottomTools()) {
				bottomTools.get(String.valueOf(temp)).setVisibility(GONE);
			}
			webConfigure.getBottomTools().clear();
		}
		ArrayList<String> temp = new ArrayList<String>();
		if (null != webConfigure.getInfo()) {

			// Activitytype 为 2、3、5 时可以参报
			HashMap info = webConfigure.getInfo();
			Log.i("web", "info:" + info.toString());
			// The value is compared with equals against strings, so a non-string value such as an
			// Integer never matches and falls to the share-only branch. Example: "3" gives review,
			// share and attend.
			if (info.get("Activitytype").equals("1")) {
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.review);
			} else if (info.get("Activitytype").equals("2") || info.get("Activitytype").equals("3")
					|| info.get("Activitytype").equals("5") ) {
				temp.add(WebConfigure.review);
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.attend);
			} else if (info.get("Activitytype").equals("7")) {
				temp.add(WebConfigure.share);
				temp.add(WebConfigure.sign_up);
			} else {
				temp.add(WebConfigure.share);
			}

		}
		webConfigure.setBottomTools(temp);

		// These checks only act on visible buttons; showBottomBtns runs both again after this
		// returns.
		if (null != webConfigure.getBottomTools()) {
			for (Object button : webConfigure.getBottomTools()) {
				final ZhuanQuanAnniuView tool = bottomTools.get(String
						.valueOf(button));
				if (null != tool)
					tool.setVisibility(VISIBLE);
			}
			// 判断是否收藏
			isCollection();
			// 判断是否已经报名
			isSignUP();
		}
	}

	/**
	 * 判断是否收藏
	 */
	private void isCollection() {
		// Skipped when the button is hidden; otherwise a reply count of "1" shows the collected
		// icon (_2), and any other count shows _1.
		if (collection.getVisibility() == VISIBLE) {
			InterFace3.isCollection(webConfigure.getType(), webConfigure.getNo(),
					new QFHttpInterface.RequestDataCallBack() {

						@Override
						public void completeback(Base bean, Exception exception) {
							if (BaseInterFace.SUCCESS.equals(bean.getCode())
									&& null != bean.getResult()) {
								if (bean.getResult() instanceof Map) {
									JSONObject object = ( JSONObject) bean.getResult();
									if (object.getString(
											"count").equals("1"))
										collection
												.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
									else
										collection
												.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
								}
							}
						}

					});

		}
	}

	/**
	 * 判断是否已经报名
	 */
	private void isSignUP() {
		// Posts the activity number and the login number; the reply decides whether the button
		// stays tappable.
		if (sign_up.getVisibility() == VISIBLE) {
			UrlParameters urlParameters = new UrlParameters();
			urlParameters.add("type", "activityIsSignUp");
			urlParameters.add("dataType", "36");
			urlParameters.add("dataNo", webConfigure.getNo());
			urlParameters.add("doctorNo", loginUserNo);
			DataRequestSynchronization api = new DataRequestSynchronization(
					new Handler(), context);
			api.httpPostData(MCBaseAPI.API_URL, urlParameters,
					new DataRequestSynchronization.RequestDataCallBack() {

						@Override
						public void completeback(Base bean, Exception exception) {
							// This check compares against the literal "success" rather than a
							// shared constant.
							if (bean.getCode().equals("success")) {
								if (null != bean.getResult()) {
									if (bean.getResult() instanceof Map) {
										Map map = (Map) bean.getResult();
										// Count "1" means already signed up: the _2 icon is shown
										// and the listener is removed so the button no longer
										// responds; otherwise a fresh listener is set.
										if (map.get("count").equals("1")) {
											sign_up.setImageResource(R.drawable.detail_bottom_btn_sign_up_2);
											sign_up.setOnClickListener(null);
										} else {
											sign_up.setImageResource(R.drawable.detail_bottom_btn_sign_up_1);
											sign_up.setOnClickListener(new MyOnClick());
										}
									}
								}
							}
						}
					});

		}
	}

	/**
	 * 判断是否购买
	 */
	private void isBuy() {
		// Only the first visible button among direct_seeding, video and train is checked, in that
		// order.
		if (direct_seeding.getVisibility() == VISIBLE) {

			// The live status is taken before the request, so the reply is judged against the time
			// of this call.
			int finalA = zhibozhuangtai();
			InterFace.isBuyServiceItem(
					String.valueOf(webConfigure.getInfo().get("shopNo")), "1",
					new QFHttpInterface.RequestDataCallBack() {

						@Override
						public void completeback(Base bean, Exception exception) {
							if (bean.getCode().equals(
									DataRequestSynchronization.SUCCESS)) {
								// For a purchase, status 0 sets tag 3 and stays tappable, status 1
								// sets tag 2 and removes the listener, and status 2 shows the
								// replay icon with tag 4.
								if (finalA == 0) {
									direct_seeding
											.setImageResource(R.drawable.detail_bottom_btn_direct_3);
									direct_seeding.setOnClickListener(new MyOnClick());
									direct_seeding.setTag(3);

								} else if (finalA == 1)

								{
									direct_seeding
											.setImageResource(R.drawable.detail_bottom_btn_direct_2);
									direct_seeding.setOnClickListener(null);
									direct_seeding.setTag(2);
								} else if (finalA == 2)

								{
									direct_seeding
											.setImageResource(R.drawable.huifanganniu);
									direct_seeding.setOnClickListener(new MyOnClick());
									direct_seeding.setTag(4);
								}

							} else {
								// Any non-success code means not purchased: tag 1, tappable.
								direct_seeding
										.setImageResource(R.drawable.detail_bottom_btn_direct_1);
								direct_seeding.setOnClickListener(new MyOnClick());
								direct_seeding.setTag(1);
							}
						}

					});

		} else if (video.getVisibility() == VISIBLE) {
			// The video check passes "0" as its second argument, where the live check passes "1"
			// and the lecture check "2".
			InterFace.isBuyServiceItem(String.valueOf(webConfigure.getInfo().get("shopNo")), "0", new QFHttpInterface.RequestDataCallBack() { 
				@Override
				public void completeback(Base bean, Exception exception) {
					if (bean.getCode().equals(DataRequestSynchronization.SUCCESS)) {

						if (null != bean.getResult()
								&& bean.getResult() instanceof Map) {
							Map m = (Map) bean.getResult();
							// Both the purchase count and internum must be nonzero for tag 1;
							// internum is parsed as a float and truncated, e.g. "15.0" gives 15
							// (tag 1) but "0.5" gives 0 (tag 2).
							if( !m.get("count").equals("0") && (int)Float.parseFloat(String.valueOf(info.get("internum")))!=0){
								video.setImageResource(R.drawable.detail_bottom_btn_video_1);
								video.setTag(1);
							}else{
								video.setImageResource(R.drawable.detail_bottom_btn_video_2);
								video.setTag(2);
							}
						}

					} 
				}

			});
		} else if (train.getVisibility() == VISIBLE) {
			// Repeats the timing rule of zhibozhuangtai inline, with the same 16-character
			// threshold and 30-minute lead.
			String startimeT = String.valueOf(webConfigure.getInfo().get("starttime"));
			String endTimeT = String.valueOf(webConfigure.getInfo().get("endtime"));
			long betweenT = 1800000;
			long startTime = System.currentTimeMillis();
			if (startimeT.length() > 16) {
				startTime = TimeUtil.getStringToDate(startimeT);
			}

			long stopTime = startTime;
			if (endTimeT.length() > 16) {
				stopTime = TimeUtil.getStringToDate(endTimeT);
			}
			long nowTime = System.currentTimeMillis();
			Log.i("time", "startTime:" + startTime);
			Log.i("time", "stopTime:" + stopTime);
			Log.i("time", "nowTime:" + nowTime);
			int status = 0;
			if (startTime > betweenT + nowTime) {
				status = 1;
			} else if (stopTime < nowTime) {
				status = 2;
			} else {
				status = 0;
			}
			final int finalA = status;
			// An ended lecture gets tag 3 and no listener, and no purchase request is sent.
			if (finalA == 2) {
				train.setImageResource(R.drawable.detail_bottom_btn_direct_4);
				train.setOnClickListener(null);
				train.setTag(3);
			} else {
				InterFace.isBuyServiceItem(
						String.valueOf(webConfigure.getInfo().get("shopNo")), "2",
						new QFHttpInterface.RequestDataCallBack() {

							@Override
							public void completeback(Base bean,
									Exception exception) {
								// Purchased gives tag 2 and no listener; not purchased gives tag 1
								// and a fresh listener.
								if (bean.getCode().equals(
										DataRequestSynchronization.SUCCESS)) {

									train.setImageResource(R.drawable.detail_bottom_btn_train_2);
									train.setOnClickListener(null);
									train.setTag(2);
								} else {
									train.setImageResource(R.drawable.detail_bottom_btn_train_1);
									train.setOnClickListener(new MyOnClick());
									train.setTag(1);
								}

							}
						});

			}

		}
	}

	// 定义监听器
	private class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Unless the type is "13", a user who is not logged in or whose status parses to 0 gets
			// the auth alert and no action. This check runs before the double-click guard and
			// before the loading dialog is shown.
			if ((null == application.getPersonalInfo() || Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) && !"13".equals(webConfigure.getType())) {
				LoginUserManage.showAuthAlertView();
				return;
			}
			// Rapid repeat taps are dropped before the loading dialog appears, so they need no
			// dismissal.
			if (!Tool.isFastDoubleClick()) {
				loadingDialog.show();
				switch (v.getId()) {

				// 收藏
				case R.id.collection:
					MyLog.i("MyOnClick", "收藏或取消收藏");
					// The server toggles the state; a null result shows the uncollected icon and a
					// non-null result the collected one, and a failure toasts the server message.
					InterFace3.collection(webConfigure.getType(),
							webConfigure.getNo(), webConfigure.getTitle(),
							new QFHttpInterface.RequestDataCallBack() {

								@Override
								public void completeback(Base bean,
										Exception exception) {
									if (BaseInterFace.SUCCESS.equals(bean
											.getCode())) {
										if (null == bean.getResult()) {
											collection
													.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
										} else {
											collection
													.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
										}
									} else {
										Toast.makeText(context,
												bean.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
									loadingDialog.dismiss();
								}

							});

					break;
				// 面试邀请
				case R.id.interview_invitation:
					// Interview invitation and resume taps only close the loading dialog.
					loadingDialog.dismiss();
					break;
				// 投递简历
				case R.id.launch_resume:
					loadingDialog.dismiss();
					break;
				// 点评
				case R.id.review:
					// This branch requires the context to be a WebDetailActivity, as does the
					// praise callback.
					loadingDialog.dismiss();
					((WebDetailActivity) context).huiFuPinLuo();
					break;
				// 赞
				case R.id.praise:
					// Outside type "32" both values stay empty strings when sent.
					String littletype = "";
					String dataNo1 = "";
					if (webConfigure.getType().equals("32")) {
						littletype = "32";
						dataNo1 = webConfigure.getNo();
					}
					DataRequestSynchronization apit = new DataRequestSynchronization(
							new Handler(), context);
					apit.uploadFabulous(littletype, dataNo1, "",
							new DataRequestSynchronization.RequestDataCallBack() {

								@Override
								public void completeback(Base bean,
										Exception exception) {
									if (bean.getCode().equals(
											DataRequestSynchronization.SUCCESS)) {
										// A result of "1" shows the liked icon; after any reply
										// the page is refreshed and the dialog closed.
										if (bean.getResult().toString()
												.equals("1")) {
											praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_2);
										} else {
											praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_1);
										}

									} 
									((WebDetailActivity) context)
											.shuaxinweb();
									loadingDialog.dismiss();
								}
							});
					break;
				// 分享
				case R.id.share:
					ShareObject shareObject = new ShareObject();
					shareObject.setTitle(webConfigure.getTitle());
					shareObject.setDescribe(webConfigure.getDescribe());
					shareObject.setImageUrl(webConfigure.getImageUrl());
					shareObject.setShareType(webConfigure.getType());
					shareObject.setShareContentNo(webConfigure.getNo());
					shareObject.setUrl("");
					// A non-blank share URL from the config wins; otherwise GlobalObject builds
					// one from the type and number.
					if (!StringUtil.checkNull(webConfigure.getShareUrl())) {
						shareObject.setUrl(webConfigure.getShareUrl());
					} else {
						shareObject.setUrl(GlobalObject.getShareDetailUrl(
								webConfigure.getType(), webConfigure.getNo(), null));
					}
					shareObject.setShareItems("微信,朋友圈,微博,讨论群,关注的人,");
					Intent shareIntent = new Intent(context, ShareA.class);
					shareIntent.putExtra("shareObject", shareObject);
					context.startActivity(shareIntent);
					loadingDialog.dismiss();
					break;
				// 邮箱
				case R.id.email:
					// The loading dialog is closed right away, since the email dialog waits for
					// its own input.
					edittextDialog();
					loadingDialog.dismiss();
					break;
				// 下载
				case R.id.download:
					// The manager is null when the PDF had no attachment, and then the tap does
					// nothing beyond closing the dialog.
					if (null != manager) {
						manager.showNoticeDialog();
					}
					loadingDialog.dismiss();
					break;
				// 查看
				case R.id.look:
					if (null != manager) {
						manager.openPDFReader();
					}
					loadingDialog.dismiss();
					break;
				// 讲座
				case R.id.train:
					loadingDialog.dismiss();
					// Only tag 1, set for a lecture that is neither purchased nor ended, goes
					// further.
					if (train.getTag() != null
							&& train.getTag().equals(1)) {
						if (null != info
								&& "1".equals(info.get("numtype"))) {
							 // When numtype is "1" the stored points must reach internum (0 if
							 // unparsable); e.g. 50 points against "100" shows the alert and
							 // stops.
							 if(userIntegral < StringUtil.toInt(String.valueOf(info.get("internum")), 0)){
								loadingDialog.dismiss();
								initReturnBack("您的积分不够！");
								return;
							}
						}

						if (train.getTag() != null) {
							showToast("请联系客服购买");
						}

					}
					break;
				// 参与视频
				case R.id.video:
					loadingDialog.dismiss();
					break;
				// 沟通
				case R.id.communicate:
					loadingDialog.dismiss();
					break;

				default:
					loadingDialog.dismiss();
					break;
				}

			} 

		}
	}

	// 更新管理
	private UpdateManager manager;
	private DataRequestSynchronization serviceApi;

	private void edittextDialog() {
		final EditText edit = new EditText(context);
		// Prefills the address saved in shared preferences under the user's number.
		if (null != LoginUserManage.getInstance().getPersonalUserInfo()) {
			String pdfEmailDizhi = YTBApplication.getInstance()
					.getStringForSharePreferences("emailAddress",
							LoginUserManage.getInstance().getPersonalUserInfo().getNo());
			if (!StringUtil.checkNull(pdfEmailDizhi)) {
				edit.setText(pdfEmailDizhi);
			}
		}

		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// 按钮响应事件
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank input is ignored, so nothing is saved or sent.
						if (null != edit.getText()
								&& edit.getText().toString().trim().length() > 0) {
							final String edittexting = edit.getText()
									.toString().trim();
							// Any non-blank input is saved before the format check, so the next
							// prefill shows it even if it was invalid.
							if (!StringUtil.checkNull(edittexting) && null != LoginUserManage.getInstance().getPersonalUserInfo() ) {
								YTBApplication.getInstance()
										.setStringToSharePreferences(
												"emailAddress",
												LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
												edittexting);
							}
							if (StringUtil.checkEmail(edittexting)) {
								// More than 2 on the application's counter refuses the send; the
								// handler's SUCCESS case calls setSendEmailLimitNum.
								if (application.getSendEmailLimitNum() > 2) {
									showToast("今日已经发送三次了！明天再来试试吧~");
								} else {
									sendPDF(edittexting);
								}
								dialog.dismiss();
							} else {
								edit.setText("");
								showToast("邮箱格式不正确，请重新输入");
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// 按钮响应事件
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	private void sendPDF(String emailTo) {
		// Only types "7" and "10" send anything; for other types the call does nothing.
		if (webConfigure.getType().equals("7")
				|| webConfigure.getType().equals("10")) {
			if (webConfigure.getInfo() == null) {
				return;
			}
			HashMap info = webConfigure.getInfo();
			final String pdfUrlString = String.valueOf((info.get("FileAnnex")));
			// Uses the same cache-path rule as uploadPDFBtns, so the attachment goes out only if
			// that download is present.
			final String localFile = Config.PDF_CACHE_PATH
					+ "/"
					+ pdfUrlString.substring(pdfUrlString.lastIndexOf("/") + 1);
			final String emailTitle = String.valueOf(info.get("testTitle"));
			final String emailText = "感谢使用宠医客！本邮件无需回复，如有疑问，请联系service@mail.example";

			Intent send_intent = new Intent(
					Intent.ACTION_SEND_MULTIPLE);
			send_intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emailTo });
			/*
			 * 设置邮件标题
			 */
			send_intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					emailTitle);
			/*
			 * 设置邮件内容
			 */
			send_intent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

			if (!StringUtil.checkNull(localFile)) {
				// A folder named files in external storage must exist; if it cannot be created the
				// method returns before starting any activity.
				File fileDir = new File(
						Environment.getExternalStorageDirectory() + "/files");
				if (!fileDir.exists()) {
					if (!fileDir.mkdirs()) {
						Log.d("camera_photos",
								"failed to create directory");
						return;
					}
				}

				Uri uri;
				File file = new File(localFile);
				// From Android N on, file URIs must be shared through the FileProvider authority;
				// older versions use a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(context,
							"com.calravan.ytb.fileProvider", file);
				} else {
					uri = Uri.fromFile(file);
				}
				ArrayList uris = new ArrayList();
				uris.add(uri);
				send_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uris);
				// The second setType replaces this one, so the intent goes out as message/rfc822.
				send_intent.setType("file/*");
				// 设置邮件格式
				send_intent.setType("message/rfc822");
				Intent.createChooser(send_intent, "分享一下");
			}

			context.startActivity(send_intent);
		}
	}

	/**
	 * Only defers to the LinearLayout drawing.
	 */
	@Override
	protected void onDraw( final Canvas canvas) {
		super.onDraw(canvas);
	}

	// 对话框
	protected Dialog dialogVersion;

	// 弹出提示对话框
	private void initReturnBack(String text) {
		// Both buttons just close the dialog; dialogVersion keeps the latest dialog so these
		// listeners can dismiss it.
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void RightBtnClick(View v, String title) {
				dialogVersion.dismiss();
			}

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

		};
		dialogInfo.setTitle(text);
		dialogInfo.setLeftBtnText("否");
		dialogInfo.setRightBtnText("是");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(context, dialogInfo,
				false);
		dialogVersion.show();
	}

	/**
	 * Needs an Activity context for the slide-in transition applied right after the start.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
