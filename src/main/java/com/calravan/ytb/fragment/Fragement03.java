/*
 * Shows a tab bar over a ViewPager with a message page at index 0 and an all-pet-owners page at
 * index 1. The header has buttons for help, search and adding a pet owner. Tabs are numbered from
 * 1 and pages from 0, so onPageSelected highlights page+1 and btnOnclick shows page no-1. getData
 * and updateMsg let outside code refresh the two pages by their fixed positions. Both therefore
 * depend on init having built fragmentList in onActivityCreated.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.FindMeActivity;
import com.calravan.ytb.activity.PetOwnerSearchActivity;
import com.calravan.ytb.activity.UseDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：随访MAIN
 */
public class Fragement03 extends BaseFragment implements View.OnClickListener,
		commonSelectBtn.btnListener {
	private View view;

	private LinearLayout selectLL;
	private commonSelectBtn selectBtn;
	private TextView useDetailTV;
	private ViewPager viewPager;
	private List<Object> fragmentList;
	private int curPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initBar(R.layout.fragement_03, getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTop();
		init();
	}

	/**
	 * Casts index 1 to PetOwnerAllFragement, so it relies on the order set in init; fragmentList
	 * must already exist, since only its size is checked.
	 */
	public void getData() {
		if (fragmentList.size() != 0) {
			PetOwnerAllFragement allFragement = (PetOwnerAllFragement) fragmentList
					.get(1);
			allFragement.getData(application);
		}
	}

	/**
	 * Refreshes the message page at index 0; unlike getData, it returns quietly when the list has
	 * not been built yet.
	 */
	public void updateMsg() {
		if (fragmentList != null && fragmentList.size() > 0) {
			PetOwnerMsgFragement fragement = (PetOwnerMsgFragement) fragmentList
					.get(0);
			fragement.getData(application);
		}
	}

	private void initTop() {
		infor.setText("随访");
		right_img.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.search_white));
		// The header image view shows a search icon and the text view an add icon; both send
		// clicks to onClick.
		right_tv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.add_pet_owner, 0, 0, 0);
		right_img.setOnClickListener(this);
		right_tv.setOnClickListener(this);

		// 使用详情图标
		useDetailTV = (TextView) view
				.findViewById(R.id.img_back_include_header_text);
		useDetailTV.setOnClickListener(this);
		useDetailTV.setVisibility(View.VISIBLE);

	}

	private void init() {
		selectLL = (LinearLayout) view.findViewById(R.id.three_ll);
		viewPager = (ViewPager) view.findViewById(R.id.three_vp);

		selectBtn = new commonSelectBtn(getActivity());
		selectBtn.setDate(CommonModel.getCZList(), this);
		selectBtn.setOnclick(curPage + 1);
		selectLL.addView(selectBtn.getView());

		fragmentList = new ArrayList<>();
		PetOwnerMsgFragement fragment1 = new PetOwnerMsgFragement();
		PetOwnerAllFragement fragement2 = new PetOwnerAllFragement();

		// Order matters: getData and updateMsg reach these two pages by index.
		fragmentList.add(fragment1);
		fragmentList.add(fragement2);
		// 设置适配器
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList));
		viewPager.setCurrentItem(curPage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
		public Fragment getItem(int arg0) {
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
			selectBtn.setOnclick(arg0 + 1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header_text:
			// 随访详细帮助
			goActivity(UseDetailActivity.class);
			break;
		case R.id.img_rightview_include_header:
			// 跳转搜索界面
			goActivity(PetOwnerSearchActivity.class);
			break;

		case R.id.tv_rightview_include_header:
			Intent intent = new Intent(getActivity(), FindMeActivity.class);
			// FindMeActivity receives the current user's ID under the key "no".
			intent.putExtra("no", application.getPersonalInfo().getID());
			startActivity(intent);
			break;

		}
	}

	@Override
	public void btnOnclick(int no) {
		// Example: tab 2 sets curPage to 1 and shows the all-owners page; pressing the current tab
		// again changes nothing.
		if (curPage != no - 1) {
			curPage = no - 1;
			viewPager.setCurrentItem(no - 1);
		}
	}

}
