/*
 * Runs a search screen where a keyword box sits above three tab labels and a ViewPager holding
 * three fragments, in the order medical info (0), pet pag (1) and literature (2). Both tab clicks
 * and page swipes go through setMark. setMark highlights the chosen tab, passes the trimmed
 * keyword to that fragment's loadData when it is not blank, and moves the pager. The pet pag
 * fragment's setInclude flag is true only while page 1 is selected. Every click ends by hiding the
 * keyboard and moving focus off the search box.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.SearchLiteratureFragment;
import com.calravan.ytb.fragment.SearchMedicalInfoFragment;
import com.calravan.ytb.fragment.SearchPetPagFragment;

import java.util.ArrayList;

public class SearchActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView back;
	private ImageView btn_search;
	private EditText et_search;
	/**
	 * Plain view that takes focus after each click, so the EditText gives it up.
	 */
	private View view;
	private TextView btn_medicalInfo;
	private TextView btn_petPag;
	private TextView btn_literature;
	private ViewPager viewPager;
	/**
	 * The order of this list sets the page indices that the switches in setMark and onClick depend
	 * on.
	 */
	private ArrayList<Fragment> fragmentList;
	/**
	 * The fragments are held as Fragment and cast to their concrete types for loadData and
	 * setInclude, so each field must keep the type it is created with in init.
	 */
	private Fragment literature;
	private Fragment medicalinfo;
	private Fragment petpag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.img_back_activity_search_layout);
		btn_search = (ImageView) findViewById(R.id.img_search_activity_search_layout);
		et_search = (EditText) findViewById(R.id.et_seacrh_activity_search_layout);
		btn_medicalInfo = (TextView) findViewById(R.id.tv_meadicalInfor_activity_search_layout);
		btn_petPag = (TextView) findViewById(R.id.tv_petPag_activity_search_layout);
		btn_literature = (TextView) findViewById(R.id.tv_literature_activity_search_layout);
		viewPager = (ViewPager) findViewById(R.id.fragmentLayout_activity_search_layout);
		view = findViewById(R.id.view_activity_search_layout);
		fragmentList = new ArrayList<Fragment>();
		FragmentManager manager = getSupportFragmentManager();
		medicalinfo = new SearchMedicalInfoFragment();
		petpag = new SearchPetPagFragment();
		literature = new SearchLiteratureFragment();
		// Adding in this order makes medical info page 0, pet pag page 1 and literature page 2.
		fragmentList.add(medicalinfo);
		fragmentList.add(petpag);
		fragmentList.add(literature);
		btn_search.setOnClickListener(this);
		back.setOnClickListener(this);
		btn_literature.setOnClickListener(this);
		btn_medicalInfo.setOnClickListener(this);
		btn_petPag.setOnClickListener(this);
		viewPager.setAdapter(new MyFragmentPagerAdapter(manager, fragmentList));
		// Opens on the literature page; loadData runs here only if the search box already holds
		// non-blank text.
		setMark(2);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onPageSelected(int position) {

				// Keeps the pet pag fragment's include flag in step with swipes, the same way the
				// tab clicks set it.
				if (position == 1) {
					((SearchPetPagFragment)petpag).setInclude(true);
				} else {
					((SearchPetPagFragment)petpag).setInclude(false);
				}
				// When setMark's own setCurrentItem changes the page, ViewPager reports it here,
				// so setMark runs a second time with the same index.
				setMark(position);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@SuppressWarnings("unchecked")
	public void setMark(int position) {
		// Each case styles the chosen tab with bule_baseline and blue_3 and the other two with
		// white_baseline and the text color; any other index leaves the styles alone but still
		// calls setCurrentItem.
		switch (position) {
		case 0:
			btn_medicalInfo
					.setBackgroundResource(R.drawable.bule_baseline);
			btn_medicalInfo.setTextColor(getResources().getColor(
					R.color.blue_3));
			btn_literature
					.setBackgroundResource(R.drawable.white_baseline);
			btn_literature.setTextColor(getResources()
					.getColor(R.color.text));
			btn_petPag.setBackgroundResource(R.drawable.white_baseline);
			btn_petPag.setTextColor(getResources().getColor(R.color.text));
			// The text is trimmed before the check, so "  cat " searches for "cat" and text made
			// only of spaces loads nothing.
			if (et_search.getText() != null
					&& et_search.getText().toString().trim().length() > 0) {
				String keyword = et_search.getText().toString().trim();
				((SearchMedicalInfoFragment)medicalinfo).loadData(keyword);
			}
			break;
		case 1:
			btn_petPag.setBackgroundResource(R.drawable.bule_baseline);
			btn_petPag.setTextColor(getResources().getColor(R.color.blue_3));
			btn_literature
					.setBackgroundResource(R.drawable.white_baseline);
			btn_literature.setTextColor(getResources()
					.getColor(R.color.text));
			btn_medicalInfo
					.setBackgroundResource(R.drawable.white_baseline);
			btn_medicalInfo.setTextColor(getResources().getColor(
					R.color.text));
			if (et_search.getText() != null
					&& et_search.getText().toString().trim().length() > 0) {
				String keyword = et_search.getText().toString().trim();
				((SearchPetPagFragment)petpag).loadData(keyword);
			}
			break;
		case 2:
			btn_literature
					.setBackgroundResource(R.drawable.bule_baseline);
			btn_literature.setTextColor(getResources().getColor(
					R.color.blue_3));
			btn_medicalInfo
					.setBackgroundResource(R.drawable.white_baseline);
			btn_medicalInfo.setTextColor(getResources()
					.getColor(R.color.text));
			btn_petPag.setBackgroundResource(R.drawable.white_baseline);
			btn_petPag.setTextColor(getResources().getColor(R.color.text));
			if (et_search.getText() != null
					&& et_search.getText().toString().trim().length() > 0) {
				String keyword = et_search.getText().toString().trim();
				((SearchLiteratureFragment)literature).loadData(keyword);
			}
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back_activity_search_layout:
			finishAnim();
			break;
		case R.id.img_search_activity_search_layout:
			if (et_search.getText() != null
					&& et_search.getText().toString().trim().length() > 0) {
				String keyword = et_search.getText().toString().trim();
				// Only the fragment on the visible page reloads; the other pages keep their
				// earlier results until they are selected.
				switch (viewPager.getCurrentItem()) {
				case 0:
					((SearchMedicalInfoFragment)medicalinfo).loadData(keyword);
					break;
				case 1:
					((SearchPetPagFragment)petpag).loadData(keyword);
					break;
				case 2:
					((SearchLiteratureFragment)literature).loadData(keyword);
					break;
				default:
					break;
				}
			}
			break;
		case R.id.tv_meadicalInfor_activity_search_layout:
			setMark(0);
			((SearchPetPagFragment)petpag).setInclude(false);
			break;
		case R.id.tv_petPag_activity_search_layout:
			setMark(1);
			((SearchPetPagFragment)petpag).setInclude(true);
			break;
		case R.id.tv_literature_activity_search_layout:
			setMark(2);
			((SearchPetPagFragment)petpag).setInclude(false);
			break;

		default:
			break;
		}
		// Runs after every click, including back, so the keyboard is closed and the EditText loses
		// focus to the plain view.
		closeInputMethod();
		this.view.setFocusable(true);
		this.view.setFocusableInTouchMode(true);
		this.view.requestFocus();

	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
