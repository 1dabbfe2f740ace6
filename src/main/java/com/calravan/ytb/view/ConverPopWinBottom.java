/*
 * Shows a bottom-anchored popup built from the pop_cover layout and reports taps to the caller as
 * integer codes 1 to 4 through coverPopWindowCallBack. The constructor inflates the view once.
 * Each showPopWindow call looks up the four text views, picks which ones are visible from the
 * type, then builds and shows a new PopupWindow. isVoice records whether the third item is toggled
 * on; while it is set, closing through the fourth item or by dismissal sends code 4 before
 * onDismiss.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;

//创建自定义的 PopupWindow 窗口，用于展示底部弹出的内容。它可用于录音控制等功能。
public class ConverPopWinBottom implements View.OnClickListener {
	private View popupWindowView;
	private final Activity activity;
	private PopupWindow popupWindow;
	private TextView oneTV;
	private TextView twoTV;
	private TextView threeTV;
	private TextView fourTV;
	/**
	 * True between sending code 3 and code 4. Each path clears it before sending code 4, so the
	 * dismiss listener never sends 4 a second time.
	 */
	private boolean isVoice = false;
	private final coverPopWindowCallBack callBack;

	public interface coverPopWindowCallBack {
		void onDismiss();

		void onCoverPopWindowClick(int result);
	}

	public ConverPopWinBottom(Activity activity, coverPopWindowCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		initView();
	}

	private void initView() {
		popupWindowView = LayoutInflater.from(activity).inflate(R.layout.pop_cover, null);
		popupWindowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("--------------onClick1:");
			}

		});
	}

	public void showPopWindow(int type) {
		oneTV = popupWindowView.findViewById(R.id.pop_cover_tv_one);
		twoTV = popupWindowView.findViewById(R.id.pop_cover_tv_two);
		threeTV = popupWindowView.findViewById(R.id.pop_cover_tv_three);
		fourTV = popupWindowView.findViewById(R.id.pop_cover_tv_four);
		oneTV.setOnClickListener(this);
		twoTV.setOnClickListener(this);
		threeTV.setOnClickListener(this);
		fourTV.setOnClickListener(this);
		// Reset on every show because tapping the third item while it is on replaces this text.
		threeTV.setText("开始录音");
		// Only types 1 and 2 change visibility. Any other type leaves the views as they were last
		// set, and fourTV is never hidden here.
		switch (type) {
			case 1:
				oneTV.setVisibility(View.VISIBLE);
				twoTV.setVisibility(View.VISIBLE);
				threeTV.setVisibility(View.GONE);
				break;
			case 2:
				oneTV.setVisibility(View.GONE);
				twoTV.setVisibility(View.GONE);
				threeTV.setVisibility(View.VISIBLE);
				break;
		}
		// 设置弹窗的宽度和高度
		popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, 250);

		// 设置背景
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.toumin));

		// A style of 0 turns off the window's enter and exit animations.
		popupWindow.setAnimationStyle(0);
		// Focusable, with the background drawable set above, lets the back key and outside touches
		// dismiss the window, which runs the listener below.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isVoice) {
					isVoice = false;
					callBack.onCoverPopWindowClick(4);
				}
				callBack.onDismiss();
			}
		});
		// 设置位置
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** 关闭 */
	public void close() {
		// Clearing the field makes a second call do nothing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("--------------onClick:");
		switch (v.getId()) {
			case R.id.pop_cover_tv_one:
				close();
				callBack.onCoverPopWindowClick(1);
				break;
			case R.id.pop_cover_tv_two:
				close();
				callBack.onCoverPopWindowClick(2);
				break;
			case R.id.pop_cover_tv_three:
				// Trace: the first tap sets isVoice true and sends 3. The second tap sets it
				// false, so close() runs the dismiss listener, which sends only onDismiss, and
				// then 4 is sent.
				isVoice = !isVoice;
				if (isVoice) {
					callBack.onCoverPopWindowClick(3);
					// 正在录音
					threeTV.setText("正在录音");
				} else {
					close();
					callBack.onCoverPopWindowClick(4);
				}
				break;
			case R.id.pop_cover_tv_four:
				// The flag is cleared before close(), so the dismiss listener does not repeat code
				// 4.
				if (isVoice) {
					isVoice = false;
					callBack.onCoverPopWindowClick(4);
				}
				close();
				break;
			default:
				break;
		}
	}
}
