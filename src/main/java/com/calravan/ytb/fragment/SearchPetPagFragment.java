/*
 * Hosts four search sub-pages in a ViewPager, with one tab label per page, and forwards each
 * search to the page currently shown. Pages are added as dosage, drug handbook, test handbook,
 * then differential, and that order sets the indexes used by loadData, setMark and onClick.
 * Tapping a label or swiping both end in setMark, which restyles the labels and moves the pager. A
 * label tap also calls setMark(1) on the hosting SearchActivity.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.SearchActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPetPagFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private TextView tv_drugDosage, tv_differrntial, tv_drugHandbook, tv_testHandbook;
	private List<Fragment> fragmentList;
	private ViewPager viewPager;
	/**
	 * Kept as fields so loadData can cast each page back to its concrete type when forwarding a
	 * search.
	 */
	private Fragment drugDoasge, differrntial, drugHandbook, testHandbook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_search_petpag_layout,container, false);
		init();
		return view;
	}
	
	/**
	 * Only the current page receives the text; the other pages keep their earlier results until
	 * they are current during a later search. Index 0 is dosage, 1 drug handbook, 2 test handbook
	 * and 3 differential, matching the order pages were added in init.
	 */
	public void loadData(String text) {
		
		switch (viewPager.getCurrentItem()) {
		case 0:
			((SearchDrugDoasgePetpagFragment) drugDoasge).loadData(text);
			break;
		case 1:
			((SearchDrugHandbookPetpagFragment) drugHandbook).loadData(text);
			break;
		case 2:
			((SearchTestHandbookPetpagFragment) testHandbook).loadData(text);
			break;
		case 3:
			((SearchDifferrntialPetpagFragment) differrntial).loadData(text);
			break;
		}
	}

	/**
	 * Shows or hides a single view in this layout; false removes it from the layout with GONE
	 * rather than leaving its space.
	 */
	public void setInclude(boolean status) {
		if (status) {
			view.findViewById(R.id.view_activity_search_petpag_layout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.view_activity_search_petpag_layout).setVisibility(View.GONE);
		}
	}

	private void init() {
		tv_drugDosage = (TextView) view.findViewById(R.id.tv_drugDosages_activity_search_petpag_layout);
		tv_differrntial = (TextView) view.findViewById(R.id.tv_differentialDagnosis_activity_search_petpag_layout);
		tv_drugHandbook = (TextView) view.findViewById(R.id.tv_drufHandbook_activity_search_petpag_layout);
		tv_testHandbook = (TextView) view.findViewById(R.id.tv_testHandbook_activity_search_petpag_layout);
		viewPager = (ViewPager) view.findViewById(R.id.fragmentLayout_activity_search_petpag_layout);
		fragmentList = new ArrayList<Fragment>();
		// Pages are managed through the activity's support fragment manager.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		drugDoasge = new SearchDrugDoasgePetpagFragment();
		differrntial = new SearchDifferrntialPetpagFragment();
		drugHandbook = new SearchDrugHandbookPetpagFragment();
		testHandbook = new SearchTestHandbookPetpagFragment();
		// This add order fixes the pager indexes 0 to 3 that loadData, setMark and onClick depend
		// on.
		fragmentList.add(drugDoasge);
		fragmentList.add(drugHandbook);
		fragmentList.add(testHandbook);
		fragmentList.add(differrntial);

		tv_drugDosage.setOnClickListener(this);
		tv_differrntial.setOnClickListener(this);
		tv_drugHandbook.setOnClickListener(this);
		tv_testHandbook.setOnClickListener(this);

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList);
		viewPager.setAdapter(adapter);
		// Set before the page-change listener is attached, so setMark is not run here, and the
		// labels keep the styling they have in the layout.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swipes go through setMark so that the label styling follows the visible page.
				setMark(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * The selected label gets the blue baseline and blue_3 text, and the other three get the white
	 * baseline and the text color. The pager is then moved to index. An index outside 0 to 3
	 * restyles nothing but is still passed to setCurrentItem.
	 */
	private void setMark(int index) {
		switch (index) {
		case 0:
			tv_drugDosage.setBackgroundResource(R.drawable.bule_baseline);
			tv_drugDosage.setTextColor(getResources().getColor(R.color.blue_3));
			tv_drugHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_drugHandbook.setTextColor(getResources().getColor(R.color.text));
			tv_testHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_testHandbook.setTextColor(getResources().getColor(R.color.text));
			tv_differrntial.setBackgroundResource(R.drawable.white_baseline);
			tv_differrntial.setTextColor(getResources().getColor(R.color.text));
			break;
		case 1:
			tv_drugDosage.setBackgroundResource(R.drawable.white_baseline);
			tv_drugDosage.setTextColor(getResources().getColor(R.color.text));
			tv_drugHandbook.setBackgroundResource(R.drawable.bule_baseline);
			tv_drugHandbook.setTextColor(getResources().getColor(R.color.blue_3));
			tv_testHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_testHandbook.setTextColor(getResources().getColor(R.color.text));
			tv_differrntial.setBackgroundResource(R.drawable.white_baseline);
			tv_differrntial.setTextColor(getResources().getColor(R.color.text));
			break;
		case 2:
			tv_drugDosage.setBackgroundResource(R.drawable.white_baseline);
			tv_drugDosage.setTextColor(getResources().getColor(R.color.text));
			tv_testHandbook.setBackgroundResource(R.drawable.bule_baseline);
			tv_testHandbook.setTextColor(getResources().getColor(R.color.blue_3));
			tv_drugHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_drugHandbook.setTextColor(getResources().getColor(R.color.text));
			tv_differrntial.setBackgroundResource(R.drawable.white_baseline);
			tv_differrntial.setTextColor(getResources().getColor(R.color.text));
			break;
		case 3:
			tv_drugDosage.setBackgroundResource(R.drawable.white_baseline);
			tv_drugDosage.setTextColor(getResources().getColor(R.color.text));
			tv_differrntial.setBackgroundResource(R.drawable.bule_baseline);
			tv_differrntial.setTextColor(getResources().getColor(R.color.blue_3));
			tv_testHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_testHandbook.setTextColor(getResources().getColor(R.color.text));
			tv_drugHandbook.setBackgroundResource(R.drawable.white_baseline);
			tv_drugHandbook.setTextColor(getResources().getColor(R.color.text));
			break;
		}
		viewPager.setCurrentItem(index);
	}

	/**
	 * Maps each label id to its page index. The drug handbook label is index 1 even though its
	 * field is declared third. After any click the host is cast to SearchActivity and its
	 * setMark(1) is called, so this fragment must be hosted by that activity.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_drugDosages_activity_search_petpag_layout:
			setMark(0);
			break;
		case R.id.tv_drufHandbook_activity_search_petpag_layout:
			setMark(1);
			break;
		case R.id.tv_testHandbook_activity_search_petpag_layout:
			setMark(2);
			break;
		case R.id.tv_differentialDagnosis_activity_search_petpag_layout:
			setMark(3);
			break;
		}
		((SearchActivity) getActivity()).setMark(1);
	}

}
