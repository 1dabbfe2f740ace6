/*
 * Takes a list of image address strings and a start index from the launching Intent, and pages
 * through them with one fragment per address. A "position/total" label is kept in step with the
 * selected page. The current page is saved when the activity is recreated and is restored in
 * preference to the Intent's index.
 */
package com.calravan.ytb.customView.galleryView;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;

import java.util.ArrayList;

/**
 * 大图浏览：按页显示一组图片地址，每页一个 ImageDetailFragment，底部显示“当前/总数”。
 */
public class ImagePagerActivity extends FragmentActivity {
	public static final String	EXTRA_IMAGE_INDEX	= "image_index";
	public static final String	EXTRA_IMAGE_URLS	= "image_urls";

	private static final String	STATE_POSITION		= "STATE_POSITION";

	private ViewPager			mPager;
	private TextView			indicator;
	private ArrayList<String>	urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// Defaults to 0 when the Intent has no index; an index past the end is clamped by
		// setCurrentItem.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing list becomes empty, so the adapter and the label still work.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// After recreation, the saved page wins over the Intent's index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// The label is set directly rather than waiting for onPageSelected, which cannot be relied
		// on for the starting page.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Position counts from 0, so page index 2 of 5 shows "3/5".
		indicator.setText((position + 1) + "/" + urls.size());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final ArrayList<String> fileList;

		ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			// Only the page on screen reaches the resumed state; neighbours the pager keeps are
			// held at started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			// The activity's own list is kept, not a copy, so the adapter and the label count the
			// same entries.
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList.get(position));
		}
	}
}
