/*
 * Shows a live room's web page, with the LiveRoom taken from the "room" intent extra, and offers a
 * sign-up / enter button under it. Whether the user has signed up is read from the local database.
 * Clicking compares the room's start and stop times with the clock and then shows a hint, opens
 * the sign-up dialog that spends points, or opens LiveActivity. Network results come back through
 * onCompleteData keyed by API id (100066 point list, 100067 point sum, 100079 sign-up result).
 * upLoadData also syncs the point list in the background, and a floating button scrolls the page
 * back to the top.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.MyWebView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.IntegralSum;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播web页
 */
public class TaldelorPlayActivity extends BaseActivity implements View.OnClickListener {

	private MyWebView webView;
	private LiveRoom liveRoom;
	private ProgressBar progressBar;
	private TextView btn_goplay;
	/**
	 * Holds whichever dialog was shown last by hintDialog or initReturnBack; their button
	 * callbacks dismiss through this field, so opening a new dialog replaces the reference.
	 */
	private Dialog dialogVersion; // 提示对话框

	/**
	 * Set by the upLoadData thread only when local records exist, and saved as the 100066 update
	 * time once that list has been stored.
	 */
	private String curTime = "";

	private ImageView toTop;

	/**
	 * Filled once in onPreDraw; they read 0 until the layout has been measured.
	 */
	private int layoutW;
	private int layoutH;
	private int toTopW;
	private int toTopH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_taldelor_play), params);
		// The rest of onCreate dereferences liveRoom, so callers must pass a "room" extra.
		liveRoom = (LiveRoom) getIntent().getSerializableExtra("room");
		upLoadData();
		initTop();
		// The query is appended directly, so the Config prefix has to supply the separator before
		// "No=".
		init(Config.GET_LIVE_ROOM_APP + "No=" + liveRoom.getRoomId()
				+ "&UserNo=" + application.getPersonalInfo().getNo());
	}

	private void init(String url) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.taldelor_play_rl);
		toTop = new ImageView(this);
		toTop.setImageResource(R.drawable.top);
		toTop.setVisibility(View.GONE);
		// Added without layout params; its size and position are set later in the scroll callback.
		layout.addView(toTop);

		btn_goplay = (TextView) findViewById(R.id.taldelor_play_tv_send_msg);
		// The label reflects the sign-up records stored at this moment; a successful sign-up
		// updates it in onCompleteData.
		if (isBuy()) {
			btn_goplay.setText("进入直播间");
		} else {
			btn_goplay.setText("报  名");
		}

		btn_goplay.setOnClickListener(this);
		webView = (MyWebView) findViewById(R.id.taldelor_play_webview);
		progressBar = (ProgressBar) findViewById(R.id.taldelor_play_progressbar);

		/** 加载url */
		webView.clearHistory();
		webView.loadUrl(url);
		ii("TaldelorPlayActivity:" + url);

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存方式
		webSettings.setJavaScriptEnabled(true);

		/**
		 * 点击链接还在本webView中打开网页页面
		 */
		webView.setWebViewClient(new WebViewClient() {

			// Loads every link in this same WebView and returns true, so the link is not passed to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		/**
		 * 显示加载进度条
		 */
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the bar; below that, the bar is shown again only if it is
				// INVISIBLE, and its progress is updated.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// The button is placed 40px from the right and bottom edges; for example, with a
				// 1080-wide layout and a 100px button, the left margin is 1080 - 100 - 40 = 940.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						toTopW, toTopH);
				layoutParams.setMargins(layoutW - toTopW - 40, layoutH - toTopW
						- 40, 40, 40);
				toTop.setLayoutParams(layoutParams);
				// The button appears once the page has scrolled more than one view height.
				if (webView.getScrollY()>webView.getMeasuredHeight()) {
					toTop.setVisibility(View.VISIBLE);
				} else {
					toTop.setVisibility(View.GONE);
				}
			}
		});
		
		ViewTreeObserver vto = layout.getViewTreeObserver();
		// Records the measured layout size and the fixed 100px button size once, then removes
		// itself; returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				layoutW = layout.getMeasuredWidth();
				layoutH = layout.getMeasuredHeight();
				toTopW = 100;
				toTopH = 100;
				layout.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});

		
		toTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				webView.setScrollY(0);
				toTop.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Requests the point list (answered as 100066), then runs the database check and the network
	 * time lookup off the main thread. It then posts what=2 to myHandler, which continues the sync
	 * on the main thread. The message is posted even when no local records exist.
	 */
	private void upLoadData() {
		CommunityApi api = new CommunityApi(new Handler(), this);
		api.getinterlist(application.getPersonalInfo().getNo());// 利益币列表
		new Thread() {
			public void run() {

				if (application.getDbHelper().selectIntegralAdd().size() > 0) {
					curTime = Tool.getCurInternetTime("");
				}
				Message message = new Message();
				message.what = 2;
				myHandler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so its messages are
	 * handled on the main looper.
	 */
	private MyHandler myHandler = new MyHandler();

	class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				/**
				 * 通过此接口获取礼品积分列表 先读取本地数据库中的最大时间，作为参数传递到服务器
				 */
				CommunityApi api = new CommunityApi(new Handler(),
						TaldelorPlayActivity.this);
				api.getuploadpointbolist(application.getPersonalInfo().getNo(),
						Tool.getUpdataTime("100066"));
			}
		};
	}

	private void initTop() {
		if (liveRoom != null) {
			infor.setText(liveRoom.getRoomName());
		} else {
			infor.setText("直播");
		}

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button and the sign-up button share this listener and are told apart by id.
		switch (v.getId()) {

		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.taldelor_play_tv_send_msg:
			goRoom(isBuy());
			break;
		}
	}

	/**
	 * 直播开始前30分钟之前点击：已报名则提示“直播开始前30分钟才可进入直播间”，未报名则弹出报名框。 <p>
	 * 
	 * 直播开始前30分钟至直播结束：已报名则进入直播间，未报名则弹出报名框。 <p>
	 * 
	 * 直播结束后提示：直播已结束。 <p>
	 * 
	 * @param isBuy 是否已报名
	 */
	private void goRoom(boolean isBuy) {

		// Start and stop times are expected in the form "/Date(<millis>)/": substring(6) skips
		// "/Date(" and the digits end at ")/". A room without both times does nothing here.
		if (liveRoom.getStarttime() == null || liveRoom.getStarttime().equals("") || liveRoom.getStoptime() == null || liveRoom.getStoptime().equals("")) {
			return;
		}
		// For example, "/Date(5000)/" gives substring(6, indexOf(")/")) = "5000", so startTime is
		// 5000 ms.
		Long startTime = Long.parseLong(liveRoom.getStarttime().substring(6,
				liveRoom.getStarttime().indexOf(")/")));

		Long endTime = Long.parseLong(liveRoom.getStoptime().substring(6,
				liveRoom.getStoptime().indexOf(")/")));

		Long now = System.currentTimeMillis();  

		// 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes; it fits in int arithmetic before being
		// compared with the Long value.
		if (now < startTime - 1000 * 60 * 30) {

			if (isBuy) {
				hintDialog("直播开始前30分钟才可进入直播间");
			} else {
				initReturnBack();
			}

		} else if (now > (startTime - 1000 * 60 * 30) && now < endTime) {

			if (isBuy) {
				goToPlay();  
			} else {
				initReturnBack();
			}

		} else if (now > endTime) {
			hintDialog("直播已结束");
		}
	}

	/*
	 * 根据本地数据库中的报名记录判断当前用户是否已报名该直播
	 */
	private boolean isBuy() {

		// Returns true on the first stored record for this room whose doctor number equals the
		// current user's number; no records gives false.
		List<Object> integrralList = new ArrayList<Object>();
		integrralList.addAll(application.getDbHelper().selectIntegralAdd(
				liveRoom.getRoomId()));
		for (Object object : integrralList) {
			IntegralAdd item = (IntegralAdd) object;
			if (item.getDoctor_information_no().equals(
					application.getPersonalInfo().getNo())) {
				return true;
			}
		}
		return false;

	}

	private void initReturnBack() {

		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void RightBtnClick(View v, String string) {
				dialogVersion.dismiss();

				// getRequired() must hold a decimal integer, because Integer.parseInt throws
				// otherwise. The user's point total is refreshed by the 100067 response.
				if (application.getPersonalInfo().getIntegral() >= Integer
						.parseInt(liveRoom.getRequired())) {

					// This loading dialog is closed in both branches of the 100079 response.
					loadingDialog.show();

					CommunityApi api = new CommunityApi(new Handler(),
							TaldelorPlayActivity.this);
					api.uploadroomintegral(application.getPersonalInfo()
							.getNo(), liveRoom.getRoomId(),
							liveRoom.getRequired());
				} else {
					String hint = "您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢";
					hintDialog(hint);
				}
			}

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

		};
		dialogInfo.setTitle("提示");
		dialogInfo.setLeftBtnText("否");
		dialogInfo.setRightBtnText("是");
		dialogInfo.setContent("本次直播报名需要消耗" + liveRoom.getRequired() + "积分，请确认是否报名。 ");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo,
				false);
		dialogVersion.show();

	}

	/**
	 * 跳转播放直播页面
	 */
	private void goToPlay() {

		// LiveActivity receives the same LiveRoom under the same "room" key.
		Intent intent = new Intent(this, LiveActivity.class);
		intent.putExtra("room", liveRoom);
		startActivity(intent);

	}

	/**
	 * 接口数据返回
	 */
	@Override
	public void onCompleteData(final List<Object> listData, Base base,
			int whichAPI) {

		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		
		case 100066:// 利益币列表
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				new Thread(new Runnable() {
					public void run() {
						// With no saved update time, the table is cleared and the full list is
						// inserted; otherwise insertIntegralAdd_z adds the returned records.
						// curTime is then saved as the new update time.
						if (Tool.getUpdataTime("100066").equals("")) { // 首次加载，全量写入
							application.getDbHelper().deleteIntegralAdd();
							application.getDbHelper()
									.insertIntegralAdd(listData);
						} else {
							application.getDbHelper().insertIntegralAdd_z(
									listData);
						}
						Tool.writeUpdataTime("100066", curTime);
					}
				}).start();
			}

			break;

		case 100067: // 查询积分

			if (base.getCode().equals("success")) {
				// The first element is the user's point sum; it is parsed to int and kept in
				// personal info for the sign-up check.
				IntegralSum igs = (IntegralSum) listData.get(0);
				application.getPersonalInfo().setIntegral(
						Integer.parseInt(igs.getSum()));
			} else {
				showToast(base.getMessage());
			}

			break;

		case 100079:

			if (base.getCode().equals("success")) {
				closeLoadingDialog();
				// Syncing again stores the new sign-up record, so later isBuy() calls return true;
				// the label is changed directly without waiting for that sync.
				upLoadData();
				btn_goplay.setText("进入直播间");
				hintDialog("报名成功");
			} else {
				closeLoadingDialog();
				showToast(base.getMessage());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 提示框
	 * 
	 * @param hint
	 */
	private void hintDialog(String hint) {
		// A single-button dialog whose callbacks only dismiss it.
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void RightBtnClick(View v, String string) {
				dialogVersion.dismiss();
			}

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setRightBtnText("是");
		dialogInfo.setContent(hint);
		dialogVersion = CustomDialog.SinglaBtnStringDialog(this, dialogInfo,
				false);
		dialogVersion.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
