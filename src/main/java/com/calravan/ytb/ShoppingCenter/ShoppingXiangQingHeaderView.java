/*
 * Header for a product detail screen: it shows prices, name and subtitle, a square image pager,
 * and two tab labels. Clicking a tab restyles both labels and calls qiehuanliebiao on the hosting
 * ShoppingXiangQingActivity, passing 1 for jieshaotext and 0 for pinjiangtext. initData fills the
 * text fields from a map and builds one pager page per usable img1..img5 entry. gaibianzhuangtai
 * applies the same tab styling without calling the activity, so the host can set the selected tab
 * itself. Only the single-argument constructor inflates the layout and looks up the views that the
 * other methods use.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.MyPagerAdapter2;
import com.calravan.ytb.base.adapter.MyViewPagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Map;

public class ShoppingXiangQingHeaderView extends LinearLayout implements
		MyPagerAdapter2.ViewPagerChangeCallback {
	private YTBApplication application;
	private Context context;
	private TextView jieshaotext, pinjiangtext, jiagetext, vipjiagetext,
			zhutitext, fubiaotitext;
	private ViewPager mPager;

	private MyViewPagerAdapter mAdapter;
	/**
	 * Holds the map passed to the most recent initData call.
	 */
	private Map datamap;

	/**
	 * This path neither inflates the layout nor runs initView, so every view field stays null and
	 * defStyle is not passed on.
	 */
	public ShoppingXiangQingHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	public ShoppingXiangQingHeaderView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.shoppingxiangqinghead, this);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.application = (YTBApplication) ((Activity) context)
				.getApplication();
		// Must run after inflate, because findViewById only searches children that already exist.
		initView();
	}

	private void initView() {
		jieshaotext = (TextView) findViewById(R.id.jieshaotext);
		pinjiangtext = (TextView) findViewById(R.id.pinjiangtext);
		jiagetext = (TextView) findViewById(R.id.jiagetext);
		vipjiagetext = (TextView) findViewById(R.id.tv_video_cleck_item_doctor_video_list);
		zhutitext = (TextView) findViewById(R.id.zhutitext);
		fubiaotitext = (TextView) findViewById(R.id.fubiaotitext);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The pager is made square at screen width, so a width of 1080 gives a 1080 by 1080 pager
		// that matches the image size requested in initData.
		ViewGroup.LayoutParams pagerParams = mPager.getLayoutParams();
		pagerParams.height = Config.SCREEN_WIDTH;
		pagerParams.width = Config.SCREEN_WIDTH;
		mPager.setLayoutParams(pagerParams);
		// Clicking jieshaotext first calls qiehuanliebiao(1), then marks it active (underline
		// drawable, black text) and marks pinjiangtext inactive; the context must be a
		// ShoppingXiangQingActivity.
		jieshaotext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((ShoppingXiangQingActivity) (context)).qiehuanliebiao(1);
				jieshaotext.setBackgroundResource(R.drawable.bule_baseline);
				pinjiangtext.setBackgroundResource(R.color.white);
				jieshaotext.setTextColor(getResources().getColor(R.color.black));
				pinjiangtext.setTextColor(getResources().getColor(R.color.color_split_line));
			}
		});
		// The mirror of the handler above: it styles pinjiangtext as active first and then calls
		// qiehuanliebiao(0).
		pinjiangtext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pinjiangtext.setBackgroundResource(R.drawable.bule_baseline);
				jieshaotext.setBackgroundResource(R.color.white);
				pinjiangtext.setTextColor(getResources().getColor(R.color.black));
				jieshaotext.setTextColor(getResources().getColor(R.color.color_split_line));
				((ShoppingXiangQingActivity) (context)).qiehuanliebiao(0);
			}
		});
	}

	// 绑定数据
	public void initData(Map datamap) {
		this.datamap = datamap;
		// If the string left after nonEmpty is not numeric, Double.valueOf throws
		// NumberFormatException and none of the later fields are set.
		jiagetext.setText("￥"
				+ Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String
				.valueOf(datamap.get("marketingPrice"))))));
		vipjiagetext.setText("会员价 ￥"
				+ Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String
				.valueOf(datamap.get("memberPrice"))))));
		zhutitext.setText(StringUtil.nonEmpty(String.valueOf(datamap
				.get("name"))));
		fubiaotitext.setText(StringUtil.nonEmpty(String.valueOf(datamap
				.get("code_disec"))));
		// Keys are checked in order from img1 to img5 and any that checkNull rejects are skipped,
		// so with only img1 and img3 present the pager has two pages in that order, each prefixed
		// with MCBaseAPI.IMG_URL.
		ArrayList<String> arraylist = new ArrayList<String>();
		if (!StringUtil.checkNull(String.valueOf((datamap.get("img1"))))) {
			arraylist.add(MCBaseAPI.IMG_URL
					+ StringUtil.nonEmpty(String.valueOf((datamap.get("img1")))));
		}
		if (!StringUtil.checkNull(String.valueOf((datamap.get("img2"))))) {
			arraylist.add(MCBaseAPI.IMG_URL
					+ StringUtil.nonEmpty(String.valueOf((datamap.get("img2")))));
		}
		if (!StringUtil.checkNull(String.valueOf((datamap.get("img3"))))) {
			arraylist.add(MCBaseAPI.IMG_URL
					+ StringUtil.nonEmpty(String.valueOf((datamap.get("img3")))));
		}
		if (!StringUtil.checkNull(String.valueOf((datamap.get("img4"))))) {
			arraylist.add(MCBaseAPI.IMG_URL
					+ StringUtil.nonEmpty(String.valueOf((datamap.get("img4")))));
		}
		if (!StringUtil.checkNull(String.valueOf((datamap.get("img5"))))) {
			arraylist.add(MCBaseAPI.IMG_URL
					+ StringUtil.nonEmpty(String.valueOf((datamap.get("img5")))));
		}
		// Each page is a square image of screen width with no corner rounding, center-cropped, and
		// shows defaule_2 until its image loads.
		final ArrayList<View> lists = new ArrayList<View>();
		for (String data : arraylist) {
			QFImageView mImageView = new QFImageView(context);
			mImageView.setImageYuanJiao(0);
			int imageSize = Config.SCREEN_WIDTH;
			mImageView.setImageUrl(data, R.drawable.defaule_2, imageSize, imageSize);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			lists.add(mImageView);
		}
		// A fresh adapter replaces any earlier pages, so calling initData again rebuilds the whole
		// gallery.
		mAdapter = new MyViewPagerAdapter(lists);
		mPager.setAdapter(mAdapter);
	}

	/**
	 * The page-change callback does nothing.
	 */
	@Override
	public void onPageChange2(int index) {

	}

	// 改变选中状态
	public void gaibianzhuangtai(boolean isjieshao) {
		// true marks jieshaotext active and false marks pinjiangtext active; neither case calls
		// back into the activity.
		if (isjieshao) {
			jieshaotext.setBackgroundResource(R.drawable.bule_baseline);
			pinjiangtext.setBackgroundResource(R.color.white);
			jieshaotext.setTextColor(getResources().getColor(R.color.black));
			pinjiangtext.setTextColor(getResources().getColor(R.color.color_split_line));
		} else {
			pinjiangtext.setBackgroundResource(R.drawable.bule_baseline);
			jieshaotext.setBackgroundResource(R.color.white);
			pinjiangtext.setTextColor(getResources().getColor(R.color.black));
			jieshaotext.setTextColor(getResources().getColor(R.color.color_split_line));
		}
	}
}
