/*
 * Shows a five-tab screen of study records: five underlined text buttons sit above a ViewPager
 * holding five StudyRecordF pages, each given its own "dataType" argument. Buttons and pages are
 * linked by position: each button's view tag is its page index, and bottomLineTextViews holds the
 * buttons in that same order. A click moves the pager to the button's tag, and a page scroll
 * highlights the button at the page's index. updateSelectBtn keeps exactly one highlighted button
 * in selectedBtn, and the intent's "dataType" extra can choose the starting page.
 */
package com.calravan.ytb.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.fragment.StudyRecordF;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.ArrayList;
import java.util.List;

public class MyStudyRecordA extends BaseFragmentActivity implements View.OnClickListener {

	private BottomLineTextView btn1;
	private BottomLineTextView btn2;
	private BottomLineTextView btn3;
	private BottomLineTextView btn4;
	private BottomLineTextView btn5;
	
	/**
	 * Null until the first updateSelectBtn call; it is compared by reference to skip restyling the
	 * button already shown as selected.
	 */
	private BottomLineTextView selectedBtn;
	/**
	 * Index i holds the button whose view tag is i, so onPageScrolled can map a page position
	 * straight to its button.
	 */
	private final List<BottomLineTextView> bottomLineTextViews = new ArrayList<BottomLineTextView>();
	
	private ViewPager viewPager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainChild = initNavBar(R.layout.a_study_record);
		addContentView(mainChild, params);
		getTitleTV().setText("最近在学");
		initView();
	}
	
	private void initView() {
		btn1 = (BottomLineTextView)findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		// The tag equals this button's page index; onClick passes it to setCurrentItem.
		btn1.setViewTag(0);
		btn1.setLineHeight(3 * Config.DENSITY);
		btn1.setSpace(3 * Config.DENSITY);
		bottomLineTextViews.add(btn1);
		btn2 = (BottomLineTextView)findViewById(R.id.btn2);
		btn2.setOnClickListener(this);
		btn2.setViewTag(1);
		btn2.setLineHeight(3 * Config.DENSITY);
		btn2.setSpace(3 * Config.DENSITY);
		bottomLineTextViews.add(btn2);
		btn3 = (BottomLineTextView)findViewById(R.id.btn3);
		btn3.setOnClickListener(this);
		btn3.setViewTag(2);
		btn3.setLineHeight(3 * Config.DENSITY);
		btn3.setSpace(3 * Config.DENSITY);
		bottomLineTextViews.add(btn3);
		btn4 = (BottomLineTextView)findViewById(R.id.btn4);
		btn4.setOnClickListener(this);
		btn4.setViewTag(3);
		btn4.setLineHeight(3 * Config.DENSITY);
		btn4.setSpace(3 * Config.DENSITY);
		bottomLineTextViews.add(btn4);
		btn5 = (BottomLineTextView)findViewById(R.id.btn5);
		btn5.setOnClickListener(this);
		btn5.setViewTag(4);
		btn5.setLineHeight(3 * Config.DENSITY);
		btn5.setSpace(3 * Config.DENSITY);
		bottomLineTextViews.add(btn5);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		// Fragment order must match the button tags and the switch cases below; for example, the
		// page with "3" is added second, so it is index 1 and button btn2.
		Fragment fragment = new StudyRecordF();
		Bundle bundle = new Bundle();
		bundle.putString("dataType", "15");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		
		fragment = new StudyRecordF();
		bundle = new Bundle();
		bundle.putString("dataType", "3");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		
		fragment = new StudyRecordF();
		bundle = new Bundle();
		bundle.putString("dataType", "83");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		
		fragment = new StudyRecordF();
		bundle = new Bundle();
		bundle.putString("dataType", "91");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		
		fragment = new StudyRecordF();
		bundle = new Bundle();
		bundle.putString("dataType", "81");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		
		viewPager = (ViewPager) findViewById(R.id.view_page);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragments));
		
	    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//ViewPager滑動监听器

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// This fires repeatedly during a drag, with position being the leftmost visible
            	// page, so the highlight follows that page; repeated calls for the same button
            	// return early in updateSelectBtn.
            	updateSelectBtn(bottomLineTextViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	    // A value not listed in the switch leaves the pager on its initial page.
	    String dataType = getIntent().getStringExtra("dataType");
		if (!StringUtil.checkNull(dataType)) {
			switch (dataType) {
			case "15":
				viewPager.setCurrentItem(0, true);
				break;
			case "3":
				viewPager.setCurrentItem(1, true);
				break;
			case "83":
				viewPager.setCurrentItem(2, true);
				break;
			case "91":
				viewPager.setCurrentItem(3, true);
				break;
			case "81":
				viewPager.setCurrentItem(4, true);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The cast holds because only the five buttons register this activity as their click
		// listener.
		BottomLineTextView selectBtn = (BottomLineTextView)v;
		updateSelectBtn(selectBtn);
		// The highlight is applied before the jump, so the scroll callbacks it triggers find the
		// same button and change nothing.
		viewPager.setCurrentItem(selectBtn.getViewTag(), false);
	}
	
	private void updateSelectBtn(BottomLineTextView selectBtn) {
		// Keeps the frequent onPageScrolled calls from restyling an already selected button.
		if (selectedBtn == selectBtn) {
			return;
		}
		if (selectedBtn != null) {
			selectedBtn.setTextSize(14);
			// setTextAppearance(int) needs API 23, so older devices get only the size change and
			// the underline toggle.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				selectedBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
			}
			selectedBtn.setShowSpace(false);
		}
		
		selectedBtn = selectBtn;
		// The selected button uses 16 and deselected buttons return to 14.
		selectedBtn.setTextSize(16);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
			selectedBtn.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
		}
		selectedBtn.setShowSpace(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
