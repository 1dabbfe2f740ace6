/*
 * Lets the user schedule a reminder for themselves, for another person identified by the "no"
 * intent extra, or for both. The user picks a date-time in a picker dialog and a lead time from a
 * bottom pop-up list, then types the reminder text. save checks these inputs and sends one insert
 * request for each chosen recipient. Replies arrive in onCompleteData under API id 100069 and are
 * tallied in num, runningNum and falseNum, which isFInish reads to decide when to report success
 * or failure, so save resets those counters before each batch.
 */
package com.calravan.ytb.activity.utilac;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.ListViewItem;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.calravan.ytb.view.DateTimePickDialogUtil;

import java.util.List;

public class RemindSetActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText timeET;
	private TextView beforeTimeET;
	private EditText remindET;
	private TextView remindMeTV;
	private TextView remindHeTV;

	private CommonPopWindowBottom beforeTimePop;
	private boolean isRemindMe;//是否提醒自己
	private boolean isRemindHe;//是否提醒别人
	private String no;//对方的编号
	/**
	 * Lead time in seconds, set from the pop-up choice as minutes times 60; it stays 0 until an
	 * item is chosen.
	 */
	private int befordTime;//提前时间（秒）
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_remind_set_dialog), params);
		no = getIntent().getStringExtra("no");
		initTop();
		init();
		initPop();
		
	}

	private void init() {
		// Both recipients start unchecked, so save refuses to send until at least one toggle has
		// been tapped.
		isRemindMe = isRemindHe = false;
		
		timeET = (EditText) findViewById(R.id.arsd_et_time);
		timeET.setOnClickListener(this);
		
		beforeTimeET = (TextView) findViewById(R.id.arsd_et_beford_time);
		remindMeTV = (TextView) findViewById(R.id.arsd_tv_remaid_me);
		remindHeTV = (TextView) findViewById(R.id.arsd_tv_remaid_he);
		remindET = (EditText) findViewById(R.id.arsd_et_remind_text);
		remindMeTV.setOnClickListener(this);
		remindHeTV.setOnClickListener(this);
		beforeTimeET.setOnClickListener(this);

		findViewById(R.id.activity_login_btn_login).setOnClickListener(this);
		// Limits keyboard entry on the lead-time field to digits, but the value actually used is
		// befordTime, set by the pop-up, not parsed from this text.
		beforeTimeET.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			}
		});
	}
	
	/**
	 * 初始化标题
	 */
	private void initTop() {
		infor.setText("日程提醒");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	
	/**
	 * Requests sent in the current save, replies received so far, and replies whose code was not
	 * "success".
	 */
	private int num = 0;
	private int falseNum = 0;
	private int runningNum = 0;
	
	private void save() {
		String time = timeET.getText().toString(); 
		String beforeTimeText = beforeTimeET.getText().toString();
		String text = remindET.getText().toString();
		// Checks run in the order recipient, time, lead time, text, then time window, and only the
		// first failing check shows a toast.
		if(!isRemindMe && !isRemindHe){
			showToast("请选择提醒人");
		}else if(time != null && !time.equals("")){
			if(beforeTimeText != null && !beforeTimeText.equals("")){
				if(text != null && !text.equals("")){
					if(comparaTime(time)){
						// Resetting here keeps replies from an earlier attempt from mixing into
						// this batch's tallies.
						num = falseNum = runningNum = 0;
						loadingDialog.show();
						if(isRemindHe){
							num++;
							// The two requests differ only in the sixth argument, "0" here and "1"
							// below; both carry the other party's number plus the current user's
							// number and ID.
							new CommunityApi(new Handler(), this).insertreminder(text, "", time, befordTime  + "", no, "0", application.getPersonalInfo().getNo(), application.getPersonalInfo().getID());
						}
						if(isRemindMe){
							num++;
							new CommunityApi(new Handler(), this).insertreminder(text, "", time, befordTime  + "", no, "1", application.getPersonalInfo().getNo(), application.getPersonalInfo().getID());
						}
					}else {
						showToast("提醒时间（提前时间要注意!）需要大于当前时间");
					}
				}else {
					showToast("提醒不能为空");
				}
			}else {
				showToast("提前时间不能为空");
			}
		}else {
			showToast("提醒时间不能为空");
		}
	}
	/**
	 * 判断提醒时间与当前时间之差是否不小于提前时间
	 */
	private boolean comparaTime(String time) {
		String curString = Tool.getCurTime("yyyy-MM-dd HH:mm:ss");
		long timeL = Tool.getMyTime1("yyyy年MM月dd日 HH:mm", time);
		long curL = Tool.getMyTime1("yyyy-MM-dd HH:mm:ss", curString);
		System.out.println(timeL);
		System.out.println(curL);
		System.out.println(befordTime * 60 * 1000);
		// Both times become milliseconds; with a 30-minute lead time befordTime is 1800, so the
		// reminder must lie at least 1 800 000 ms after now, and the picker format carries no
		// seconds.
		if(timeL - curL >= befordTime * 1000){
			return true;
		}else {
			return false;
		}
	}
	private void initPop() {
		beforeTimePop = new CommonPopWindowBottom(this, CommonModel.getBefordTimeBottom());
		beforeTimePop.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
			@Override
			public void onDismiss() {
				
			}
			@Override
			public void onCommonPopWindowItemClick(int position) {
				// The list is fetched again and indexed by position, so it must keep the same
				// order as the one given to the pop-up; getTime() is taken as minutes.
				ListViewItem lit = (ListViewItem) CommonModel.getBefordTimeBottom().get(position);
				beforeTimeET.setText(lit.getTitle());
				befordTime = lit.getTime() * 60;
				beforeTimePop.close();
			}
		});
	}
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100069:
			closeLoadingDialog();
			// With a single request, one success finishes at once, and the break leaves the switch
			// without touching the counters.
			if(base.getCode().equals("success")){
				if(num == 1){
					showToast("添加成功");
					finishAnim();
					break;
				}
			}else {
				// Every reply that reaches this point bumps runningNum, and failures also bump
				// falseNum, so isFInish can wait for all replies.
				falseNum++;
			}
			runningNum ++;
			isFInish();
			break;

		default:
			break;
		}
	}
	private void isFInish(){
		// Failure is reported once every sent request has replied and at least one of them
		// failed.
		if(falseNum > 0 && runningNum == num){
			showToast("添加失败");
		}else if(num == 2 && runningNum == 2){
			showToast("添加成功");
			finishAnim();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn_login://保存	
			save();
			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		case R.id.arsd_et_time:
			String time = timeET.getText().toString();
			// Reopening the picker starts from the time already chosen; otherwise it starts from
			// initEndDateTime, which is the time this activity was created.
			if(time != null && !time.equals("")){
				initEndDateTime = time;
			}
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(RemindSetActivity.this,initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(timeET);
			break;
		case R.id.arsd_tv_remaid_me://提醒自己
			// Flips the flag and swaps the checkbox icon to match; the same pattern follows for
			// the other recipient.
			isRemindMe = isRemindMe ? false : true;
			if(isRemindMe){
				remindMeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_sel, 0, 0, 0);
			}else {
				remindMeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_nor, 0, 0, 0);
			}
			break;
		case R.id.arsd_tv_remaid_he://提醒别人
			isRemindHe = isRemindHe ? false : true;
			if(isRemindHe){
				remindHeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_sel, 0, 0, 0);
			}else {
				remindHeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_nor, 0, 0, 0);
			}
			break;
		case R.id.arsd_et_beford_time://选择提前时间
			beforeTimePop.showPopWindow();
			break;
		default:
			break;
		}
	}
	/**
	 * Both are formatted when the instance is created, and only initEndDateTime is read, as the
	 * picker's starting value.
	 */
	private String initStartDateTime = Tool.getCurTime("yyyy年MM月dd日 HH:mm"); // 初始化开始时间
	private String initEndDateTime = Tool.getCurTime("yyyy年MM月dd日 HH:mm"); // 初始化结束时间
}
