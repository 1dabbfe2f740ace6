/*
 * Hosts four news sub-pages in a ViewPager under a tab bar, with a search button in the header.
 * The tab buttons number their tabs from 1 while the pager counts from 0, so each direction adds
 * or subtracts one. Swiping calls onPageSelected, which highlights tab page+1, and a tab press
 * calls btnOnclick, which moves the pager to no-1. The views are wired in onActivityCreated, after
 * initBar has produced the layout in onCreateView.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.SearchActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class Fragement01 extends BaseFragment implements commonSelectBtn.btnListener {
	private View view;
	
	private LinearLayout selectLL;
	private commonSelectBtn selectBtn;
	private ViewPager viewPager;
	private List<Object> fragmentList;
	private int curPage = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initBar(R.layout.fragement_01, getActivity());
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initTop();
		init();
	}
	
	private void init() {
		selectLL = (LinearLayout) view.findViewById(R.id.zx_ll);
		viewPager = (ViewPager) view.findViewById(R.id.zx_vp);
		
		selectBtn = new commonSelectBtn(getActivity());
		selectBtn.setDate(CommonModel.getZXList(), this);
		// Highlights tab 1 for the starting page 0.
		selectBtn.setOnclick(curPage+1);
		selectLL.addView(selectBtn.getView());
	
		fragmentList = new ArrayList<>();
		MedicalInfoFragement fragmentOne = new MedicalInfoFragement(); 
		MedicalMathFragement fragementTwo = new MedicalMathFragement();
		PetPagFragement fragmentThree = new PetPagFragement();
		LiteratureFragement fragementFour = new LiteratureFragement();
		
		fragmentList.add(fragmentOne);
		fragmentList.add(fragementTwo);
		fragmentList.add(fragmentThree);
		fragmentList.add(fragementFour);
		
		
		//设置适配器
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		viewPager.setCurrentItem(curPage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit equal to the page count keeps all four sub-fragments alive while switching.
		viewPager.setOffscreenPageLimit(fragmentList.size());
	}
	
	private void initTop() {
		infor.setText("资讯");
		right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(SearchActivity.class);
			}
		});
	}
	
	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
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
			// Pages come from the prebuilt list, so each position maps to the same fragment
			// instance.
			return (Fragment) list.get(arg0);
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
		public void onPageSelected(int arg0) {
			selectBtn.setOnclick(arg0+1);
		}
		
		
	}
	
	
	@Override
	public void btnOnclick(int no) {
		// Example: pressing tab 3 sets curPage to 2 and shows the third page; pressing the current
		// tab again does nothing.
		if(curPage!= no-1){
			curPage = no-1;
			viewPager.setCurrentItem(no-1);
		}
		
	}
}
