/*
 * Hosts a two-page message pager, with a PersonalMsgFragement first and a SystemMsgFragement
 * second, kept in step with a commonSelectBtn tab selector that is added above it. Tapping a tab
 * moves the pager, and swiping the pager highlights the matching tab. The selector numbers its
 * buttons from one, while the pager counts pages from zero. Both fragments reload through getData
 * on every resume. They also reload when a broadcast arrives whose action is this activity's class
 * name, and the receiver for it is registered only between onStart and onStop.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.PersonalMsgFragement;
import com.calravan.ytb.fragment.SystemMsgFragement;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class PersonalMsgActivity extends BaseFragmentActivity implements
		View.OnClickListener, commonSelectBtn.btnListener {

	private commonSelectBtn selectBtn;
	private LinearLayout selectLL;
	private ViewPager viewPager;
	private List<Object> fragmentList;
	/**
	 * Zero-based index of the page last chosen from the selector; btnOnclick compares against it
	 * to skip a page change that would do nothing.
	 */
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_personal_msg), params);
		setBar();
		init();
	}

	private void init() {
		selectLL = (LinearLayout) findViewById(R.id.personal_msg_ll);
		viewPager = (ViewPager) findViewById(R.id.personal_msg_vp);
		selectBtn = new commonSelectBtn(this);
		selectBtn.setDate(CommonModel.getPersonalMsg(), this);
		// The selector counts from one, so page 0 highlights button 1.
		selectBtn.setOnclick(curPage + 1);
		selectLL.addView(selectBtn.getView());

		fragmentList = new ArrayList<Object>();
		PersonalMsgFragement oneFragment = new PersonalMsgFragement();
		SystemMsgFragement twoFragement = new SystemMsgFragement();
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragement);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(curPage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Refreshes both fragments from the application object; the casts rely on the order set in
	 * init, with the personal fragment at index 0 and the system fragment at index 1.
	 */
	private void setNum() {
		if(fragmentList.size() > 0)
		{
			PersonalMsgFragement  personalMsgFragement = (PersonalMsgFragement) fragmentList.get(0);
			personalMsgFragement.getData(application);
			SystemMsgFragement  systemMsgFragement = (SystemMsgFragement) fragmentList.get(1);
			systemMsgFragement.getData(application);
		}
	}
	
	private void setBar() {
		infor.setText("消息提醒");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		List<Object> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Object> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) list.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pager position 0 maps to selector button 1, position 1 to button 2.
			selectBtn.setOnclick(position + 1);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNum();
	}

	@Override
	public void btnOnclick(int no) {
		// Button number no maps to page no - 1, so button 2 shows page 1; tapping the page already
		// shown does nothing.
		if (curPage != no - 1) {
			curPage = no - 1;
			viewPager.setCurrentItem(no - 1);
		}
	}
	
	/**
	 * Receives the broadcast that asks this screen to reload both message lists while it is
	 * visible.
	 */
	public class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			System.out.println("容联PersonalMsgActivity MyBroadcast");
			setNum();
		}

	}
	
	private MyBroadcast myBroadcast;
	
	@Override
	protected void onStart() {
		// A fresh receiver is registered on each start; onStop unregisters it, so refresh
		// broadcasts are only handled while the activity is started.
		myBroadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calravan.ytb.activity.PersonalMsgActivity");
		registerReceiver(myBroadcast, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(myBroadcast);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
