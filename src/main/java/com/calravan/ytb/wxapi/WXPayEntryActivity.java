/*
 * Receives the WeChat pay result and closes the payment flow. onCreate creates the API and a
 * main-looper handler, then passes the intent to the SDK; onNewIntent does the same for later
 * intents. onResp finishes this screen at once. If OrderPayA is the activity showing, it also
 * posts a close 100 ms later that finishes the app's activities from the end of its list back to
 * that payment screen. onReq does nothing.
 */
package com.calravan.ytb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.util.MyLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Milliseconds between the pay response and closing the payment screens.
	 */
	private static final int DELAY_CLOSE_ACTIVITY = 100;
	private IWXAPI api;
	private Handler mainHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		initWXApi();
		// The handler must exist before the intent is handled: the response is delivered
		// synchronously here, and closing the pay screen posts on it.
		initHandler();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void initWXApi() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	private void initHandler() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private void handleIntent(Intent intent) {
		// Skips handling if the API was not created or there is no intent.
		if (api != null && intent != null) {
			api.handleIntent(intent, this);
		}
	}


	@Override
	public void onReq(BaseReq req) {
		// 处理微信请求的回调方法
	}

	@Override
	public void onResp(BaseResp resp) {
		// Finishing first does not remove pending posts, and nothing removes the delayed close when
		// this screen is destroyed.
		finish();
		// When the payment screen is not the one showing, only this activity closes.
		if (!isOrderPayActivityShowing()) {
			 return;
		}
		closeRelatedActivities();
	}

	private boolean isOrderPayActivityShowing() {
		Activity currentActivity = YTBApplication.getInstance().getShowActivity();
		return currentActivity instanceof OrderPayA;
	}

	/**
	 * 关闭OrderPayA及其相关Activity
	 */
	private void closeRelatedActivities() {
		if (mainHandler == null) return;

		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is built when the delayed task runs, not when the response arrived.
				List<Activity> activitiesToClose = findActivitiesToClose();
				finishActivities(activitiesToClose);
			}
		}, DELAY_CLOSE_ACTIVITY);
	}

	/**
	 * 查找需要关闭的Activity列表
	 */
	private List<Activity> findActivitiesToClose() {
		List<Activity> activitiesToClose = new ArrayList<>();
		// Walks from the end and stops after the last OrderPayA, e.g. [Main, OrderPayA, Detail]
		// gives [Detail, OrderPayA]. If no OrderPayA is present, every non-null activity is
		// collected.
		List<Activity> allActivities = YTBApplication.getInstance().getActivitys();

		if (allActivities == null || allActivities.isEmpty()) {
			return activitiesToClose;
		}

		// 从后往前遍历，找到OrderPayA
		for (int i = allActivities.size() - 1; i >= 0; i--) {
			Activity activity = allActivities.get(i);
			if (activity == null) continue;

			MyLog.i(TAG, "Checking activity to finish: " + activity.getClass().getSimpleName());
			activitiesToClose.add(activity);

			if (activity instanceof OrderPayA) {
				break; // 找到支付页面后停止
			}
		}

		return activitiesToClose;
	}

	/**
	 * 关闭指定的Activity列表
	 */
	private void finishActivities(List<Activity> activities) {
		if (activities == null || activities.isEmpty()) return;

		for (Activity activity : activities) {
			// Activities already finishing are skipped, so finish is not called twice on them.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
