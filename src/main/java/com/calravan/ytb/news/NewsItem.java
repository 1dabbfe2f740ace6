/*
 * Compound view that shows two news records side by side, each with a title, an optional label and
 * an optional badge, and opens the tapped record in the in-app web page. showData keeps the last
 * non-null record for each half, so a later call with null for one half leaves that half showing
 * its earlier data. A tap logs a module record, then builds a small JSON object from the record
 * number, a fixed data type and the current user's number. It encrypts that object with AESUtil
 * and appends the result to a detail-page URL that is passed to WebViewA.
 */
package com.calravan.ytb.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/**
 * Shows two news entries side by side; a tap on either opens its detail page.
 */
public class NewsItem extends LinearLayout implements View.OnClickListener {
	private Context context;
	private TextView news1TV,news2TV,label1TV,label2TV;
	private ImageView newsIcon1,newsIcon2;
	private JSONObject newsInfo1,newsInfo2;

	public NewsItem( Context context) {
		super(context);
		initView(context);
	}

	public NewsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public NewsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Shared by all three constructors. Inflating with this view as the root attaches the layout's
	 * children directly to this LinearLayout, so the findViewById calls below can find them.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_recomend_news, this);
		label1TV = this.findViewById(R.id.label1);
		label2TV = this.findViewById(R.id.label2);
		news1TV = this.findViewById(R.id.news1);
		news2TV = this.findViewById(R.id.news2);
		newsIcon1 = this.findViewById(R.id.news_icon1);
		newsIcon2 = this.findViewById(R.id.news_icon2);
		// Each half's container is its own click target, and onClick tells the two apart by view
		// id.
		this.findViewById(R.id.news1_ll).setOnClickListener(this);
		this.findViewById(R.id.news2_ll).setOnClickListener(this);
	}
	/**
	 * A null argument keeps the stored record instead of clearing it. A half that has never
	 * received a record keeps its layout defaults.
	 */
	public void showData(JSONObject news1, JSONObject news2) {
		if (news1 != null) newsInfo1 = news1;
		if (news2 != null) newsInfo2 = news2;
		if (newsInfo1 != null) {
			news1TV.setText(String.valueOf(newsInfo1.get("data_name")));
			// String.valueOf turns a missing label into the text "null" before checkNull sees it.
			if (StringUtil.checkNull(String.valueOf(newsInfo1.get("label_name")))) {
				label1TV.setVisibility(GONE);
			} else {
				label1TV.setVisibility(VISIBLE);
				label1TV.setText(String.valueOf(newsInfo1.get("label_name")));
			}
			// The recommend badge takes priority over the hot badge. For example, recommend_value
			// 1 with hot 500 shows the recommend icon, recommend_value 0 with hot 301 shows the
			// hot icon, and hot of exactly 300 shows no badge.
			if (StringUtil.toInt(newsInfo1.get("recommend_value")) > 0) {
				newsIcon1.setVisibility(VISIBLE);
				newsIcon1.setImageResource(R.drawable.new_recommend_icon);
			} else if (StringUtil.toInt(newsInfo1.get("hot")) > 300) {
				newsIcon1.setVisibility(VISIBLE);
				newsIcon1.setImageResource(R.drawable.news_hot_icon);
			} else {
				newsIcon1.setVisibility(GONE);
			}
		}
		if (newsInfo2 != null) {
			news2TV.setText(String.valueOf(newsInfo2.get("data_name")));
			if (StringUtil.checkNull(String.valueOf(newsInfo2.get("label_name")))) {
				label2TV.setVisibility(GONE);
			} else {
				label2TV.setVisibility(VISIBLE);
				label2TV.setText(String.valueOf(newsInfo2.get("label_name")));
			}
			if (StringUtil.toInt(newsInfo2.get("recommend_value")) > 0) {
				newsIcon2.setVisibility(VISIBLE);
				newsIcon2.setImageResource(R.drawable.new_recommend_icon);
			} else if (StringUtil.toInt(newsInfo2.get("hot")) > 300) {
				newsIcon2.setVisibility(VISIBLE);
				newsIcon2.setImageResource(R.drawable.news_hot_icon);
			} else {
				newsIcon2.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onClick( View v) {
		// Logs module code A0014 on every tap, before the URL is built.
		InterFaceZhao.modularRecord("A0014",null);
		JSONObject mJob = new JSONObject();
		final String url;
		mJob.put("dataType","3");
		mJob.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
		switch (v.getId()) {
			case R.id.news1_ll:
				mJob.put("dataNo",newsInfo1.get("data_no"));
				break;
			case R.id.news2_ll:
				mJob.put("dataNo",newsInfo2.get("data_no"));
				break;
		}
		// If encryption throws, the stack trace is printed and text stays empty, so the page still
		// opens, but with an empty text value.
		String text="";
		try {
			text = AESUtil.encryptAES(mJob.toJSONString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The query carries the fixed values urlClientType 10001 and bottomType 1, followed by the
		// encrypted JSON.
		url = MCBaseAPI.ROOT_URL+"/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text="+text;
		MyLog.i("url:"+url);
		Intent intent = new Intent(context, WebViewA.class);
		intent.putExtra("url", url);
		goActivity(intent);
	}
	/**
	 * The cast requires this view to have been created with an Activity context. The override
	 * applies the left-push animation to the launch just made.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

}
