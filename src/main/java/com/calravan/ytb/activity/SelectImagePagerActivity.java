/*
 * Shows image paths from the intent in a swipeable pager and lets the user tick up to a maximum
 * number of them. Selection is kept in three places that change together: headList holds paths in
 * the order they were ticked, xuanzhongnum holds their indexes as strings, and map marks ticked
 * indexes so the checkbox can be restored when the page changes. Each toggle calls getScreen to
 * redraw the thumbnail strip and the send counter. Send returns code 100 or 101 with the paths,
 * while the back button and back key return code 102 with the index strings, both under result
 * code 1111.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.customView.galleryView.HackyViewPager;
import com.calravan.ytb.message.SelectBigImagePageDetailFragment;
import com.calravan.ytb.util.QFBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片预览多选
 * 
 */
public class SelectImagePagerActivity extends BaseFragmentActivity {
	public static final String	EXTRA_IMAGE_INDEX			= "image_index";
	public static final String	EXTRA_IMAGE_URLS			= "image_urls";

	/** 已选中了图片 **/
	public static final String	EXTRA_IMAGE_YIXUANZHONG		= "image_yizuanzhong";

	/** 最大选择数 **/
	public static final String	EXTRA_IMAGE_NUM_MAX			= "image_num_max";

	private static final String	STATE_POSITION				= "STATE_POSITION";

	private HackyViewPager		mPager;
	private ImagePagerAdapter	mAdapter;
	/**
	 * Index of the page on screen, kept in step with the pager by onPageSelected.
	 */
	private int					num;

	/** 完成 **/
	private QFLoadBtn			fasongbutton;

	/** 返回 **/
	private ImageView			fanhui;

	/** 是否已被选中 **/
	private CheckBox			checkBox;

	/** 已选中的可视化 **/
	private LinearLayout		suoxuanlayout;

	private int					maxnum;

	/** 当前图片数 **/
	private TextView			indicator;

	/** 已经选中的图片路径 **/
	private final ArrayList<String>	headList					= new ArrayList<String>();

	/** 已经选中的 下标 **/
	private final ArrayList<String>	xuanzhongnum				= new ArrayList<String>();

	/** 记录已选中的下标 **/
	private final Map				map							= new HashMap();

	private LinearLayout			horizontallinearLayout;

	private ArrayList<String>		urls;

	/** 初始选中的图片 **/
	private ArrayList<String>		xuanzhong;

	private int						pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image_detail_pager);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		xuanzhong = getIntent().getStringArrayListExtra(EXTRA_IMAGE_YIXUANZHONG);// 初始已经选中的
		maxnum = getIntent().getIntExtra(EXTRA_IMAGE_NUM_MAX, 0);// 判断可以选择的最大数量

		num = pagerPosition;

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		indicator = (TextView) findViewById(R.id.indicator);
		// Shows a one-based position such as "3/10"; with no urls it reads "1/".
		indicator.setText((num + 1) + "/" + (urls == null ? "" : (urls.size())));
		fasongbutton = (QFLoadBtn) findViewById(R.id.fasongbutton);
		fanhui = (ImageView) findViewById(R.id.imageView4);
		suoxuanlayout = (LinearLayout) findViewById(R.id.suoxuanlayout);
		horizontallinearLayout = (LinearLayout) findViewById(R.id.id_horizontalScrollView_linear1);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		checkBox = (CheckBox) findViewById(R.id.checkBox2);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				num = arg0;
				indicator.setText((num + 1) + "/" + (urls == null ? "" : (urls.size())));
				// Map keys are boxed Integers, so an int page index looks up the same entry that
				// put(num, true) stored.
				checkBox.setChecked(map.get(num) != null && (Boolean) map.get(num));
			}
		});
		// A restored position overrides the intent index, and num and the indicator follow it.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			num = pagerPosition;
			indicator.setText((num + 1) + "/" + (urls == null ? "" : (urls.size())));
		}
		mPager.setCurrentItem(pagerPosition);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkBox.isChecked()) {
					// With maxnum 9 and nine already ticked, 10 > 9 unticks the box and shows the
					// limit toast; a missing extra leaves maxnum 0, which rejects every tick.
					if (headList.size() + 1 > maxnum) {
						checkBox.setChecked(false);
						Toast.makeText(SelectImagePagerActivity.this, "最多选择" + maxnum + "张图，已达上限", Toast.LENGTH_SHORT).show();
					} else {
						headList.add(urls.get(num));
						xuanzhongnum.add(String.valueOf(num));
						map.put(num, true);

					}
				} else {
					// Passing the path and String.valueOf(num) calls remove(Object), which drops
					// the matching value; an int argument would instead remove by position.
					headList.remove(urls.get(num));
					xuanzhongnum.remove(String.valueOf(num));
					map.remove(num);
				}
				getScreen();
			}
		});
		fasongbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent returnint = new Intent();
				returnint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 100 means at least one path is selected, 101 means none.
				returnint.putExtra("code", headList.size() > 0 ? 100 : 101);
				returnint.putStringArrayListExtra("paths", headList);
				setResult(1111, returnint);
				finish();
			}
		});
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baochunxuanzhong();
			}
		});

		// Each initial entry must be a numeric string that indexes into urls; these entries are
		// added without checking maxnum.
		for (int i = 0; i < xuanzhong.size(); i++) {
			headList.add(urls.get(Integer.parseInt(xuanzhong.get(i))));
			map.put(Integer.parseInt(xuanzhong.get(i)), true);
			xuanzhongnum.add(xuanzhong.get(i));
		}
		getScreen();
		// Restores the checkbox for the starting page, which the page listener does not do for the
		// first page.
		checkBox.setChecked(map.get(num) != null && (Boolean) map.get(num) ? true : false);
	}

	/**
	 * Builds one detail fragment per path; the state-saving adapter lets pages that are off screen
	 * be destroyed and rebuilt.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String>	fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null path list gives an empty pager instead of failing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return SelectBigImagePageDetailFragment.newInstance(fileList.get(position));
		}
	}

	/** 显示已选中的 **/
	private void getScreen() {
		// The strip is cleared and rebuilt from headList on every call, so thumbnails follow the
		// tick order.
		horizontallinearLayout.removeAllViews();
		if (headList.size() < 1) {
			suoxuanlayout.setVisibility(View.GONE);
		} else {
			suoxuanlayout.setVisibility(View.VISIBLE);
			int k = 0;
			for (String j : headList) {
				horizontallinearLayout.addView(getTitleViewnew(j, k, 0));
				k++;
			}
		}
		// With two selected and maxnum 9 the button reads "发送（2/9)".
		fasongbutton.setText("发送（" + headList.size() + "/" + maxnum + ")");
	}

	/**
	 * 根据图片路径生成已选图片的缩略图
	 */
	private View getTitleViewnew(String imagePath, final int pos, int state) {
		View view = LayoutInflater.from(SelectImagePagerActivity.this).inflate(R.layout.shiping, null);
		ImageView imageview1 = (ImageView) view.findViewById(R.id.yisheng1);
		// Decodes the file at imagePath through QFBitmapUtils with 500, 500 as the size arguments.
		imageview1.setImageBitmap(QFBitmapUtils.decodeSampledBitmapFromResource(imagePath, 500, 500));
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current page so onCreate can return to it after recreation.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private void baochunxuanzhong() {
		Intent returnint = new Intent();
		returnint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		returnint.putExtra("code", 102);
		// Sends the index strings, not file paths, even though the key is "paths".
		returnint.putStringArrayListExtra("paths", xuanzhongnum);
		setResult(1111, returnint);
		finish();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		switch (key) {
		// Handles the back key so that it returns the same result as the back button instead of
		// closing with no result.
		case KeyEvent.KEYCODE_BACK:
			baochunxuanzhong();
			return true;
		default:
			return super.onKeyDown(key, event);
		}
	}
}
