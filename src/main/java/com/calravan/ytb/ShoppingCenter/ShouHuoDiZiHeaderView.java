/*
 * Header for an order confirmation screen that shows the receiver's name, phone and address.
 * Tapping the address row opens LocationGuanLiListActivity for a result through the hosting
 * QueRenDingDanActivity. setDizhiData fills the text from an address map, or shows a prompt when
 * there is none. Only the two-argument constructor inflates the layout.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class ShouHuoDiZiHeaderView extends LinearLayout {
	private Context context;
	private YTBApplication application;
	private TextView shouhuoren, receiptAddress;
	/**
	 * Request code passed to startActivityForResult; the host activity matches on it when the
	 * chosen address comes back.
	 */
	private final int XUANZEHUIKAI = 0;
	private LinearLayout dizhixuanzhelayout;
	
	public ShouHuoDiZiHeaderView(Context context, int maxWidth) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_order_receipt_header, this);
		this.context = context;
		// The context must be an Activity for this cast to succeed.
		this.application = (YTBApplication) ((Activity) context).getApplication();
		initview();
	}

	/**
	 * No layout is inflated on this path, so the text views and the address row stay null.
	 */
	public ShouHuoDiZiHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	private void initview() {
		shouhuoren = (TextView) findViewById(R.id.shouhuoren);
		receiptAddress = (TextView) findViewById(R.id.receipt_address);
		dizhixuanzhelayout = (LinearLayout) findViewById(R.id.dizhixuanzhelayout);
		// The extras tell the list screen its title and that it was opened for choosing an
		// address; the context must be a QueRenDingDanActivity.
		dizhixuanzhelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, LocationGuanLiListActivity.class);
				intent.putExtra("name", "收藏地址管理");
				// 判断是那种方式进入当前页面
				intent.putExtra("intotype", "选择地址");
				((QueRenDingDanActivity) (context)).startActivityForResult(
						intent, XUANZEHUIKAI);
			}
		});
	}

	/**
	 * Starts the given intent with a push-left slide transition.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setDizhiData(Map datamap) {
		// With a null map only the prompt is shown, and receiptAddress keeps whatever text it had
		// before.
		if (datamap == null) {
			shouhuoren.setText("请添加收货地址");
		} else {
			// Name and phone are joined with four spaces.
			shouhuoren.setText(StringUtil.nonEmpty(String.valueOf(datamap
					.get("t_name")))
					+ "    "
					+ StringUtil.nonEmpty(String.valueOf(datamap.get("t_phno"))));
			String dizhi;
			// When the province and city names match, the city is left out so it is not repeated;
			// for example P, P, A, D gives "PAD", while P, C, A, D gives "PCAD".
			if (StringUtil.nonEmpty(String.valueOf(datamap.get("t_provincename"))).equals(StringUtil.nonEmpty(String.valueOf(datamap.get("t_cityname"))))) {
				dizhi = StringUtil.nonEmpty(String.valueOf(datamap.get("t_provincename"))) + StringUtil.nonEmpty(String.valueOf(datamap.get("t_areaname"))) + StringUtil.nonEmpty(String.valueOf(datamap.get("t_details")));
			} else {
				dizhi = StringUtil.nonEmpty(String.valueOf(datamap.get("t_provincename"))) +StringUtil.nonEmpty(String.valueOf(datamap.get("t_cityname"))) + StringUtil.nonEmpty(String.valueOf(datamap.get("t_areaname"))) + StringUtil.nonEmpty(String.valueOf(datamap.get("t_details")));
			}
			receiptAddress.setText(dizhi);
		}
	}
}
