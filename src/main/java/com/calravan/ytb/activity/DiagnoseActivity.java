/*
 * Shows two DiagnoseFragment pages in a ViewPager, switched by swiping or by two header tabs, and
 * starts on the page given by the "num" extra. setMark keeps the tab styling and the pager
 * position in sync. On creation it logs an operation entry, with an empty user number if nobody is
 * logged in. The service button sets sender type "9" and opens ChatActivity with a fixed
 * conversation id. onPause clears jieshuxunhuan on the first page, and shuaxin refreshes both
 * pages.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.DiagnoseFragment;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 滑动切换内容
	private My_ViewPage myviewpage;
	private ImageView img_back_include_header, shousuo, kefu;
	private TextView zhibo, peixun;
	private LinearLayout shouchang, shopping_cart, switch_rl3, lijigoumai;
	private Dialog dialogVersion;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<Object> news = new ArrayList<Object>();
	/**
	 * Holds the last selected page index and is updated by onPageSelected.
	 */
	private int sign = 0;
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_layout);
		num = getIntent().getIntExtra("num", 0);
		setinit();
		DataRequestSynchronization mDataRequestSynchronization = new DataRequestSynchronization(
				new Handler(), this);
		// The conditional sends an empty user number instead of dereferencing a missing personal
		// info.
		mDataRequestSynchronization.insertoperationlognew("A1045",(application
				.getPersonalInfo() != null) ? application
				.getPersonalInfo().getNo() : "", null);

	}

	// 由后台返回前台执行方法
	@Override
	protected void onResume() {
		super.onResume();

	}

	private void setinit() {
		myviewpage = (My_ViewPage) findViewById(R.id.fragmentLayout_login_register);
		img_back_include_header = (ImageView) findViewById(R.id.img_back_include_header);
		shousuo = (ImageView) findViewById(R.id.shousuo_peixun);
		kefu = (ImageView) findViewById(R.id.kefu);
		zhibo = (TextView) findViewById(R.id.login_text);
		peixun = (TextView) findViewById(R.id.pinjia_text);
		switch_rl3 = (LinearLayout) findViewById(R.id.switch_rl3);
		shousuo.setOnClickListener(this);
		kefu.setOnClickListener(this);
		zhibo.setOnClickListener(this);
		peixun.setOnClickListener(this);
		img_back_include_header.setOnClickListener(this);
		FragmentManager fragementManager = getSupportFragmentManager();
		fragmentList = new ArrayList<Fragment>();
		// Index 0 and 1 pages; onPause and shuaxin rely on this order and on the list holding
		// exactly these two fragments.
		Fragment fragment01 = new DiagnoseFragment(0);
		Fragment fragment03 = new DiagnoseFragment(1);
		fragmentList.add(fragment01);
		fragmentList.add(fragment03);
		myviewpage.setAdapter(new MyFragmentPagerAdapter(fragementManager,
				fragmentList));
		// Any "num" extra other than 0 or 1 moves the pager but leaves the tab styling unchanged
		// in setMark.
		myviewpage.setCurrentItem(num);
		setMark(num);

		img_back_include_header.setOnClickListener(this);

		// 页卡滑动切换
		myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/*** 页卡切换后 */
			@Override
			public void onPageSelected(int arg0) {
				// Called for swipes too, so the tabs follow the page whichever way it was changed.
				setMark(arg0);
				sign = arg0;
			}
		});
	}

	// 按钮监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finish();
			break;
		case R.id.login_text:
			setMark(0);
			break;
		case R.id.pinjia_text:
			setMark(1);
			break;
		case R.id.kefu:
			GlobalObject.getInstance().setMessageSenderType("9");
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("conversationId", "app10088880003");
			goActivity(chatIntent);
			break;
		}
	}

	/**
	 * Page 0 gives zhibo the white left shape with personage-coloured text and peixun the blue
	 * right shape with white text; page 1 swaps the colours. In both cases the pager then moves to
	 * that page.
	 */
	private void setMark(int num) {
		if (num == 0) {
			zhibo.setBackgroundResource(R.drawable.fillet_left_while);
			zhibo.setTextColor(getResources().getColor(R.color.personage));// 选中字体变色
			peixun.setBackgroundResource(R.drawable.fillet_right_lan);
			peixun.setTextColor(getResources().getColor(R.color.white));// 选中字体变色
		} else if (num == 1) {
			zhibo.setBackgroundResource(R.drawable.fillet_left_lan);
			zhibo.setTextColor(getResources().getColor(R.color.white));// 选中字体变色
			peixun.setBackgroundResource(R.drawable.fillet_left_while);
			peixun.setTextColor(getResources().getColor(R.color.personage));// 选中字体变色
		}
		myviewpage.setCurrentItem(num);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the first page's jieshuxunhuan flag whenever the screen is paused.
		DiagnoseFragment fragment01 = (DiagnoseFragment) fragmentList.get(0);
		fragment01.jieshuxunhuan = false;
	}

	public void shuaxin() {
		// Checks the size first, so both casts and refreshes only run when the two pages from
		// setinit are present.
		if (fragmentList != null && fragmentList.size() == 2) {
			DiagnoseFragment fragment01 = (DiagnoseFragment) fragmentList.get(0);
			DiagnoseFragment fragment02 = (DiagnoseFragment) fragmentList.get(1);
			fragment01.shuaxin();
			fragment02.shuaxin();
		}
	}
}
