/*
 * Shows the learning-center screen: a horizontal strip of six titled tabs above a ViewPager of six
 * fragments, where tab index i matches page index i. selectSpecialty keeps the two in step in both
 * directions. It restyles the chosen tab, scrolls the strip, switches the page, and shows or hides
 * six shortcut icons according to the page. A page swipe calls it with the matching tab, and the
 * "pageCurrent" extra picks the starting page. onClick routes the back button, the search bar and
 * the shortcut icons to other screens, logging module codes through InterFaceZhao.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.CertificateCourseF;
import com.calravan.ytb.TrainingCenter.ExaminationF;
import com.calravan.ytb.TrainingCenter.LiveCenterF;
import com.calravan.ytb.TrainingCenter.ShortVideoCenterF;
import com.calravan.ytb.TrainingCenter.TimerListA;
import com.calravan.ytb.TrainingCenter.TrainCenterF;
import com.calravan.ytb.TrainingCenter.VideoCenterF;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.certificateCourse.UserCertificateListA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.downloadVideo.DownloadVideoA;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习中心
 */

public class LearningCenterA extends BaseFragmentActivity implements
		View.OnClickListener {
	/** 学习中心 - 功能scroll */
	private HorizontalScrollView functionScrollView;
	/** 学习中心 - 功能导航 */
	private LinearLayout functionLL;
	/** 学习中心 - view page */
	private ViewPager viewPage;

	/** 功能列表 */
	private List<BottomLineTextView> bottomLineTextViews = new ArrayList<BottomLineTextView>();
	/** 版块列表 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Highlighted tab; selectSpecialty compares against it by identity to skip reselecting the
	 * same tab.
	 */
	private BottomLineTextView selectSpecialty;

	/** 播放记录 */
	private QFImageView playHistiry;
	private QFImageView liveSchedule;// 直播日程
	/** 我的收藏 */
	private QFImageView collection;
	/** 下载记录 */
	private QFImageView downloagHistiry;
	/** 我的证书 */
	private QFImageView certificateCourse;
	/** 帮助文档 */
	private QFImageView help;
	/** 默认显示位置 */
	private int pageCurrent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = initNavBar(R.layout.a_learning_center);
		addContentView(view, params);
		// Starting page index, 0 by default; an index past the last tab is ignored further down.
		pageCurrent = getIntent().getIntExtra("pageCurrent", 0);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.search_bar).setOnClickListener(this);
		playHistiry = (QFImageView) findViewById(R.id.play_histiry);
		playHistiry.setOnClickListener(this);
		liveSchedule = (QFImageView) findViewById(R.id.live_schedule);
		liveSchedule.setOnClickListener(this);
		// Icons hidden at start match the page-0 case in selectSpecialty, so the first screen is
		// consistent before any selection runs.
		liveSchedule.setVisibility(View.GONE);
		downloagHistiry = (QFImageView) findViewById(R.id.downloag_histiry);
		downloagHistiry.setOnClickListener(this);
		collection = (QFImageView) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		certificateCourse = (QFImageView) findViewById(R.id.my_certificate_course);
		certificateCourse.setOnClickListener(this);
		certificateCourse.setVisibility(View.GONE);
		help = (QFImageView) findViewById(R.id.help);
		help.setOnClickListener(this);
		help.setVisibility(View.GONE);
		functionScrollView = (HorizontalScrollView) findViewById(R.id.function_scrollview);
		functionLL = (LinearLayout) findViewById(R.id.function_ll);
		// Title order must follow fragmentList order, because a tab's view tag is used as the
		// pager position.
		String[] titles = { "视频", "直播", "配套考核课", "短视频", "国际系列课", "执兽" };
		for (int i = 0; i < titles.length; i++) {
			final BottomLineTextView bottomLineTextView = BottomLineTextView
					.initView(this, titles[i], i);
			bottomLineTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectSpecialty(((BottomLineTextView) v));
				}
			});
			functionLL.addView(bottomLineTextView);
			bottomLineTextViews.add(bottomLineTextView);
			// The first tab is styled here instead of through selectSpecialty, because viewPage is
			// still null at this point and selectSpecialty would use it.
			if (i == 0) {// 默认第一个
				selectSpecialty = bottomLineTextView;
				selectSpecialty.setTextSize(16);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					selectSpecialty.getTitelTV().setTextAppearance(
							R.style.TextStyleHighlight);
				}
				selectSpecialty.setShowSpace(true);
			}
		}
		// Appends an empty spacer, 40 density-scaled pixels wide, after the tabs so the strip has
		// extra room at its end.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (Config.DENSITY * 40), 100);
		layout.setLayoutParams(layoutParams);
		functionLL.addView(layout);

		VideoCenterF videoCenterF = new VideoCenterF();
		LiveCenterF liveCenterF = new LiveCenterF();
		CertificateCourseF certificateCourseF = new CertificateCourseF();
		ShortVideoCenterF shortVideoCenterF = new ShortVideoCenterF();
		TrainCenterF trainCenterF = new TrainCenterF();
		ExaminationF examinationF = new ExaminationF();

		fragmentList.add(videoCenterF);
		fragmentList.add(liveCenterF);
		fragmentList.add(certificateCourseF);
		fragmentList.add(shortVideoCenterF);
		fragmentList.add(trainCenterF);
		fragmentList.add(examinationF);

		viewPage = (ViewPager) findViewById(R.id.view_page);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPage.setAdapter(adapter);
		// A limit equal to the page count keeps all six fragments alive once created.
		viewPage.setOffscreenPageLimit(fragmentList.size());
		viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				MyLog.i("onPageSelected", "i : " + i);
				// Relies on exactly one tab per page, so index i is valid for both lists.
				selectSpecialty(bottomLineTextViews.get(i));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// With pageCurrent 0 this call returns at once, because the first tab is already selected
		// and the pager starts on page 0.
		if(bottomLineTextViews.size()>pageCurrent){
			selectSpecialty(bottomLineTextViews.get(pageCurrent));
		}
	}

	/** 选中专业特长 */
	private void selectSpecialty(BottomLineTextView bottomLineTextView) {
		// setCurrentItem below fires onPageSelected, which calls back into this method; since
		// selectSpecialty is updated first, that second call stops here instead of repeating the
		// work.
		if (selectSpecialty == bottomLineTextView) {
			return;
		}
		if (selectSpecialty != null) {
			selectSpecialty.setTextSize(14);
			// setTextAppearance(int) needs API 23, so older devices get only the size change.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				selectSpecialty.getTitelTV().setTextAppearance(
						R.style.TextStyleNormal);
			}
			selectSpecialty.setShowSpace(false);
		}
		selectSpecialty = bottomLineTextView;
		selectSpecialty.setTextSize(16);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			selectSpecialty.getTitelTV().setTextAppearance(
					R.style.TextStyleHighlight);
		}
		selectSpecialty.setShowSpace(true);

		// Both branches put the tab's left edge 100 px in from the strip's visible left, and a
		// fully visible tab is not moved. Example: with left 500, width 120, strip width 400 and
		// scrollX 0, the right edge 620 exceeds 400, so the strip scrolls to 400.
		// HorizontalScrollView clamps negative targets to 0.
		if (selectSpecialty.getRight() > functionScrollView.getWidth()
				+ functionScrollView.getScrollX()) {
			functionScrollView.scrollTo(selectSpecialty.getRight()
					- selectSpecialty.getWidth() - 100, 0);
		} else if (selectSpecialty.getLeft() < functionScrollView.getScrollX()) {
			functionScrollView.scrollTo(selectSpecialty.getLeft() - 100, 0);
		}
		int position = selectSpecialty.getViewTag();
		viewPage.setCurrentItem(position, false);
		// 切换后状态改变
		playHistiry.setVisibility(View.VISIBLE);
		liveSchedule.setVisibility(View.VISIBLE);
		downloagHistiry.setVisibility(View.VISIBLE);
		collection.setVisibility(View.VISIBLE);
		certificateCourse.setVisibility(View.VISIBLE);
		help.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			liveSchedule.setVisibility(View.GONE);
			certificateCourse.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			break;
		case 1:
			playHistiry.setVisibility(View.GONE);
			downloagHistiry.setVisibility(View.GONE);
			certificateCourse.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			break;
		case 2:
			playHistiry.setVisibility(View.GONE);
			liveSchedule.setVisibility(View.GONE);
			downloagHistiry.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			break;
		case 3:
			playHistiry.setVisibility(View.GONE);
			liveSchedule.setVisibility(View.GONE);
			downloagHistiry.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			certificateCourse.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			break;
		case 4:
			playHistiry.setVisibility(View.GONE);
			liveSchedule.setVisibility(View.GONE);
			downloagHistiry.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			certificateCourse.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			break;
		case 5:
			playHistiry.setVisibility(View.GONE);
			liveSchedule.setVisibility(View.GONE);
			downloagHistiry.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			certificateCourse.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finishAnim();
			break;
		case R.id.search_bar:// 搜索栏
			InterFaceZhao.modularRecord("A0055",null);
			Intent intent = new Intent(this, SearchA.class);
			// The search data type depends on the current page; pages 2 and 5 fall through to the
			// same value as page 0.
			if (viewPage.getCurrentItem() == 0) {
				intent.putExtra("dataType", "15");
			} else if (viewPage.getCurrentItem() == 1) {
				intent.putExtra("dataType", "17");
			} else if (viewPage.getCurrentItem() == 3) {
				intent.putExtra("dataType", "81");
			} else if (viewPage.getCurrentItem() == 4) {
				intent.putExtra("dataType", "29");
			} else {
				intent.putExtra("dataType", "15");
			}
			goActivity(intent);
			break;
		case R.id.play_histiry:// 播放记录
			InterFaceZhao.modularRecord("A0037", null);
			intent = new Intent();
			intent.setClass(LearningCenterA.this,
					VideoPlayerJiLvListActivity.class);
			intent.putExtra("name", "观看历史");
			goActivity(intent);
			break;
		case R.id.live_schedule:// 直播日程
			InterFaceZhao.modularRecord("A0050",null);
			goActivity(TimerListA.class);
			break;
		case R.id.downloag_histiry:// 下载记录
			InterFaceZhao.modularRecord("A0103", null);
			intent = new Intent();
			intent.setClass(this, DownloadVideoA.class);
			startActivity(intent);
			break;
		case R.id.collection:// 我的收藏
			InterFaceZhao.modularRecord("A0103",null);
			intent = new Intent();
			InterFaceZhao.modularRecord("E0014",null);
			intent.setClass(this, MyCollectionActivity.class);
			goActivity(intent);
			break;
		case R.id.my_certificate_course:// 我的证书
			intent = new Intent();
			intent.setClass(this, UserCertificateListA.class);
			goActivity(intent);
			break;
		case R.id.help:// 帮助文档
			// The help page URL comes from GlobalObject.getDetailUrl, built from a fixed data
			// number, the signed-in user's number and data type "80".
			Map<String, String> param = new HashMap<String, String>();
			param.put("dataNo", "THP0000058");
			param.put("UserNo", application.getPersonalInfo().getNo());
			param.put("dataType", "80");
			intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url",GlobalObject.getDetailUrl("80", param, ""));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
