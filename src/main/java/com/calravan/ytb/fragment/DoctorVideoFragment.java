/*
 * Builds a tabbed video screen from category entries read from the database. The entries are
 * sorted by ID, and an all-categories entry is put first. Each entry gets a title TextView in a
 * horizontal strip and a DoctorVideoListFragment page at the same index. getData must run before
 * init, because init walks HList. Tab clicks and page swipes both go through setMark, which
 * restyles the strip and switches the page; a page change also scrolls the strip so the chosen
 * title is visible.
 */
package com.calravan.ytb.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.model.ClassDemand;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DoctorVideoFragment extends BaseFragment {

	private View view;
	/**
	 * Title views, index-aligned with HList and fragmentList.
	 */
	private List<View> viewList;
	private LinearLayout HlistView;
	private HorizontalScrollView scrollView;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private List<Object> HList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_doctor_video_layout,
				container, false);
		getData();
		init();
		return view;
	}

	private void getData() {
		HList = new ArrayList<Object>();
		List<Object> list = setDataOrder(application.getDbHelper().selectClassDemand());
		// The "全部" entry is added only when the database returned categories; an empty result
		// leaves no tabs and no pages.
		if (list.size() > 0) {
			ClassDemand cd = new ClassDemand();
			cd.setClasstitle("全部");
			HList.add(cd);
			HList.addAll(list);
		}
	}

	private void init() {
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollview_doctor_video_layout);
		viewList = new ArrayList<View>();
		HlistView = (LinearLayout) view
				.findViewById(R.id.hlv_title_fragment_doctor_video_layout);
		viewPager = (ViewPager) view
				.findViewById(R.id.vp_fragment_doctor_video_layout);
		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < HList.size(); i++) {
			ClassDemand classDemand = (ClassDemand) HList.get(i);
			// Each page is built with the category's No, so the prefixed entry's page gets
			// whatever No a new ClassDemand holds.
			DoctorVideoListFragment video = new DoctorVideoListFragment(classDemand.getNo());
			viewList.add(getTitleView(getActivity(), classDemand.getClasstitle(), i));
			fragmentList.add(video);
		}
		viewPager.setAdapter(new MyFragmentPagerAdapter(getActivity()
				.getSupportFragmentManager(), fragmentList));
		// Highlights the first title and shows the first page; with no tabs, the loop inside does
		// nothing.
		setMark(0);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setMark(position);
				viewScroll(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	// 滑动
	private int viewScroll(int mark) {
		// viewWidth1 becomes the right edge of the chosen title and viewWidth2 its left edge, both
		// measured from the start of the strip.
		float viewWidth1 = 0;
		float viewWidth2 = 0;
		for (int i = 0; i < mark + 1; i++) {
			viewWidth1 += viewList.get(i).getWidth();
			if (i < mark) {
				viewWidth2 += viewList.get(i).getWidth();
			}
		}
		// For example, with 200-pixel titles, mark 5, screenWidth 1080 and scroll 0, the right
		// edge is 1200, which is past 1080, so the strip scrolls to 120. If a left edge sits
		// before the current scroll, the strip scrolls back to that edge.
		if (viewWidth1 > screenWidth + scrollView.getScrollX()) {
			scrollView.scrollTo((int) (viewWidth1 - screenWidth), 0);
		} else if (viewWidth2 < scrollView.getScrollX()) {
			scrollView.scrollTo((int) viewWidth2, 0);
		}
		return mark;
	}

	private void setMark(int mark) {
		// All titles are detached and added again in order, each restyled as selected or not.
		// setCurrentItem fires onPageSelected when the page changes, so a title click also scrolls
		// the strip.
		HlistView.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			TextView view = (TextView) viewList.get(i);
			if (mark == i) {
				view.setBackgroundResource(R.drawable.bule_baseline);
				view.setTextColor(getResources().getColor(R.color.blue_3));
			} else {
				view.setBackgroundResource(R.drawable.white_baseline);
				view.setTextColor(getResources().getColor(R.color.text));
			}
			HlistView.addView(view);
		}
		viewPager.setCurrentItem(mark);
	}

	private TextView getTitleView(Context context, String title,
			final int position) {
		// 计算View的宽度
		Paint paint = new Paint();
		// The width is measured with a default Paint rather than the TextView's text size, and the
		// result is used as a dp value. Titles under 55 get 80 dp; for example, 60 gives 85 dp.
		int titleWidth = (int) paint.measureText(title);
		int dpWidth = 80;
		if (titleWidth < 55) {
			dpWidth = 80;
		} else {
			dpWidth = titleWidth + 25;
		}
		TextView titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setWidth(Tool.dip2px(getActivity(), dpWidth));
		titleView.setBackgroundResource(R.drawable.white_baseline);
		titleView.setTextColor(getResources().getColor(R.color.text));
		titleView.setText(title);
		titleView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMark(position);
			}
		});
		return titleView;
	}
	// List排序
		private List<Object> setDataOrder(List<Object> list) {
			Collections.sort(list, new Comparator<Object>() {

				@Override
				public int compare(Object lhs, Object rhs) {
					// Sorts by integer ID, ascending; a non-numeric ID throws
					// NumberFormatException.
					int lhsID = Integer.parseInt(((ClassDemand) lhs).getID());
					int rhsID = Integer.parseInt(((ClassDemand) rhs).getID());
					return lhsID < rhsID ? -1 : 1;
				}
			});
			return list;
		}
}
