/*
 * Shows one pet owner's record in a three-page ViewPager, with a row of select buttons that
 * follows the page being shown. The record arrives as the "doctorMaster" extra and is re-read from
 * the local database on every resume, which also refreshes the title. The "type" extra picks the
 * starting page: the pager counts pages from zero and the buttons count from one. While the
 * activity is started, a receiver listening for this class's full name as its action makes the
 * cover fragment reload its data.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.CoverFragement;
import com.calravan.ytb.fragment.PetOwnerInfomationFragement;
import com.calravan.ytb.fragment.PetOwnerServiceFragement;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class PetOwnerActivity extends BaseFragmentActivity implements commonSelectBtn.btnListener, View.OnClickListener{
	private LinearLayout selectLL;
	private commonSelectBtn selectBtn;
	private ViewPager viewPager;
	private DoctorMaster doctorMaster;
	
	private List<Object> fragmentList;
	/**
	 * Zero-based pager index; the matching select button number is curPage + 1.
	 */
	private int curPage = 0;
	private PetOwnerBroadcast myBroadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_pet_owner), params);
		doctorMaster = (DoctorMaster) getIntent().getSerializableExtra("doctorMaster");
		// With no "type" extra the screen opens on page 1, the cover fragment.
		curPage = getIntent().getIntExtra("type", 1);
		setBar();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDoctor();
	}
	
	private void getDoctor() {
		// Reloads by ID so that edits saved to the database elsewhere, such as by the update
		// screen, show when returning here; it takes the first row the query returns.
		doctorMaster = (DoctorMaster) application.getDbHelper().selectDoctorMaster("SELECT * FROM t_dorctor_master where ID = " + DatabaseUtils.sqlEscapeString(String.valueOf(doctorMaster.getID()))).get(0);
		// A non-empty petname wins over Formerly; the edit and search screens use the same
		// fallback.
		if (doctorMaster.getPetname() != null && !doctorMaster.getPetname().equals("")) {
			infor.setText(doctorMaster.getPetname());
		} else {
			infor.setText(doctorMaster.getFormerly());
		}
	}
	
	private void getData() {
		// fragmentList is built in init during onCreate, before onStart registers the receiver
		// that leads here.
		if (fragmentList.size() > 0) {
			// Index 1 is the CoverFragement because of the insertion order in init; reordering
			// that list means changing this index.
			CoverFragement fragement = (CoverFragement)fragmentList.get(1);
			fragement.getData();
		}
	}
	
	private void init() {
		selectLL = (LinearLayout) findViewById(R.id.pet_owner_ll);
		viewPager = (ViewPager) findViewById(R.id.pet_owner_vp);
		selectBtn = new commonSelectBtn(this);
		selectBtn.setDate(CommonModel.getPetOwnerList(), this);
		// Buttons are numbered from one, so type 0 selects button 1.
		selectBtn.setOnclick(curPage + 1);
		selectLL.addView(selectBtn.getView());
		
		fragmentList = new ArrayList<Object>();
		PetOwnerInfomationFragement oneFragment = new PetOwnerInfomationFragement();
		CoverFragement twoFragement = new CoverFragement();
		PetOwnerServiceFragement threeFragement = new PetOwnerServiceFragement();
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragement);
		fragmentList.add(threeFragement);
		
		// The adapter serves the same fragment instances kept in fragmentList, which is what lets
		// getData reach the cover fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(curPage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void setBar() {
		infor.setText("宠主");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	
	/**
	 * Viewpager适配器
	 *
	 */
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
		public Fragment getItem(int arg0) {
			return (Fragment) list.get(arg0);
		}
	}
	
	/**
	 * Viewpager滑动事件
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Converts the zero-based page to the one-based button number, so a swipe also moves
			// the selection.
			selectBtn.setOnclick(arg0 + 1);
		}
	}
	
	@Override
	public void btnOnclick(int no) {
		// Button numbers start at one, so no - 1 is the pager index; a tap on the page already
		// shown does nothing.
		if (curPage != no - 1) {
			curPage = no - 1;
			viewPager.setCurrentItem(no - 1);
		}
	}

	/**
	 * Returns the current record, which onResume replaces with the database copy.
	 */
	public DoctorMaster getDoctorMaster() {
		return doctorMaster;
	}

	public void setDoctorMaster(DoctorMaster doctorMaster) {
		this.doctorMaster = doctorMaster;
	}
	
	@Override
	protected void onStart() {
		myBroadcast = new PetOwnerBroadcast();
        IntentFilter filter = new IntentFilter();
        // Senders must broadcast with this class's fully qualified name as the action.
        filter.addAction(PetOwnerActivity.class.getName());
        registerReceiver(myBroadcast, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Paired with the registration in onStart, so broadcasts are handled only between onStart
		// and onStop.
		unregisterReceiver(myBroadcast);
		super.onStop();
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
	
	public class PetOwnerBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("容联MainActivity PetOwnerBroadcast");
			// Asks the cover fragment to fetch its data again.
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
