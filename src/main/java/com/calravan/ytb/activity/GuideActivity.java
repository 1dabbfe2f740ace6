/*
 * Builds a four-page introduction screen in a ViewPager, each page inflated from the same layout
 * and given its own guide image. Four dot indicators track the selected page, and a text button
 * appears only on the last page. Tapping that button opens LoginActivity and closes this screen.
 * onDestroy clears the page bitmaps, the dot backgrounds and the page list.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewpager;
	/**
	 * Pages in display order; the adapter reads them by position, and onDestroy nulls this field.
	 */
	private List<View> list;
	private TextView into;
	/**
	 * One indicator dot per page, in page order.
	 */
	private ImageView mark1, mark2, mark3, mark4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		init();
	}

	private void init() {
		viewpager = (ViewPager) findViewById(R.id.vp_avtivity_guide_layout);
		into = (TextView) findViewById(R.id.tv_into_guide_layout);
		list = new ArrayList<View>();
		mark1 = (ImageView) findViewById(R.id.img_guide_mark1);
		mark2 = (ImageView) findViewById(R.id.img_guide_mark2);
		mark3 = (ImageView) findViewById(R.id.img_guide_mark3);
		mark4 = (ImageView) findViewById(R.id.img_guide_mark4);

		LayoutInflater inflater = getLayoutInflater();
		// The count of 4 has to match the four dot views and the case labels in onPageSelected.
		// Each pass inflates a fresh view with no parent, so the pager can attach it later.
		for (int i = 0; i < 4; i++) {
			View v = inflater.inflate(R.layout.loading_layout, null);
			switch (i) {
			case 0:
				((ImageView) v.findViewById(R.id.loading_img))
						.setImageBitmap(BitmapHelper.readBitMap(this,
								R.drawable.guide1));
				break;
			case 1:
				((ImageView) v.findViewById(R.id.loading_img))
						.setImageBitmap(BitmapHelper.readBitMap(this,
								R.drawable.guide2));
				break;
			case 2:
				((ImageView) v.findViewById(R.id.loading_img))
						.setImageBitmap(BitmapHelper.readBitMap(this,
								R.drawable.guide3));
				break;
			case 3:
				((ImageView) v.findViewById(R.id.loading_img))
						.setImageBitmap(BitmapHelper.readBitMap(this,
								R.drawable.guide4));
				break;
			}
			list.add(v);
		}
		// All four views are created up front and kept in list. instantiateItem attaches the
		// stored view and returns that same view as the page key, so isViewFromObject can compare
		// by identity.
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(list.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(list.get(position));
				return list.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Index 3 is the last page, so the entry button shows only there.
				if (arg0 == 3) {
					into.setVisibility(View.VISIBLE);
				} else {
					into.setVisibility(View.GONE);
				}
				// Every dot is reset to unselected first, then the switch highlights one; for
				// example, selecting page 2 leaves only mark3 set to guide_point_sel.
				mark1.setBackgroundResource(R.drawable.guide_point_nor);
				mark2.setBackgroundResource(R.drawable.guide_point_nor);
				mark3.setBackgroundResource(R.drawable.guide_point_nor);
				mark4.setBackgroundResource(R.drawable.guide_point_nor);
				switch (arg0) {
				case 0:
					mark1.setBackgroundResource(R.drawable.guide_point_sel);
					break;
				case 1:
					mark2.setBackgroundResource(R.drawable.guide_point_sel);
					break;
				case 2:
					mark3.setBackgroundResource(R.drawable.guide_point_sel);
					break;
				case 3:
					mark4.setBackgroundResource(R.drawable.guide_point_sel);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish() ends this activity, so going back from login does not return to the
				// guide.
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image and background references before the list is dropped; System.gc()
		// below only requests a collection.
		for (int i = 0; i < list.size(); i++) {
			((ImageView) list.get(i).findViewById(R.id.loading_img))
					.setImageBitmap(null);
		}
		mark1.setBackgroundResource(0);
		mark2.setBackgroundResource(0);
		mark3.setBackgroundResource(0);
		mark4.setBackgroundResource(0);
		list.clear();
		list = null;

		System.gc();
	}
}
