/*
 * Card view for one training entry in a two-column list: initView inflates the item layout and
 * sizes the card and its 4:3 image box from the screen width, and showData fills the texts and
 * image from a server map and makes the card open the detail page. goDetail is static so other
 * screens can open the same page from a map with the same keys.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

/**
 * 培训列表的Item
 */
public class TrainingItemView extends LinearLayout {

	private final Context context;

	protected RelativeLayout imageRL;
	
	protected QFImageView imageView;
	
	protected TextView titleTV;

	protected TextView lectureTV;
	
	protected TextView priceTV;

	protected TextView timeTV;

	public void showData(final Map data) {//培训的字段
		// The image URL is IMG_URL followed by trainingImage, requested at 400x300 with a
		// placeholder drawable.
		imageView.imageSize(400, 300)
				.placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL+data.get("trainingImage"));

		titleTV.setText(String.valueOf(data.get("trainingName")));
		
		lectureTV.setText(StringUtil.nonEmpty(String.valueOf(data.get("teachers")), ""));
		
		priceTV.setText("金额："+StringUtil.subZeroAndDot(String.valueOf(data.get("salePrice"))));

		timeTV.setText(TimeUtil.getTimeString(String.valueOf(data.get("trainingStartTime")), "yyyy-MM-dd") + "～"
				+TimeUtil.getTimeString(String.valueOf(data.get("trainingEndTime")), "yyyy-MM-dd"));
		// Each call replaces the listener, so a reused card opens the detail of the map it was
		// last given.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goDetail(data,context);
			}
		});
	}
	
	/**
	 * 可供外界调用
	 */
	public static void goDetail(Map data,Context context){
		// A null map does nothing; otherwise modularRecord is called with A0052 before the detail
		// page opens.
		if (data != null) {
			InterFaceZhao.modularRecord("A0052",null);
			WebConfigure configure = new WebConfigure();

			configure.setType("29");

			configure.setNo(String.valueOf(data.get("trainingNo")));

			configure.setImageUrl(MCBaseAPI.IMG_URL+data.get("trainingImage"));

			configure.setTitle(StringUtil.nonEmpty((String) data.get("trainingName")));

			Intent intent = new Intent();
			intent.setClass(context, WebDetailActivity.class);
			intent.putExtra("webConfigure", configure);

			// The number travels both inside configure and as the No extra; dataUrl is read from
			// configure, on which this method sets no url.
			intent.putExtra("No", configure.getNo());
			intent.putExtra("dataUrl",configure.getUrl());
			context.startActivity(intent);
		}
	}
	
	private void initView(){
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.item_training, this);
		
		imageRL = (RelativeLayout)view.findViewById(R.id.image_rl);
		imageView = (QFImageView)view.findViewById(R.id.image_view);
		
		titleTV = (TextView)view.findViewById(R.id.title_tv);
		
		lectureTV = (TextView)view.findViewById(R.id.teacher_tv);

		timeTV = (TextView) view.findViewById(R.id.time_tv);

		priceTV = (TextView) view.findViewById(R.id.price_tv);
		
		// Two cards side by side: 30dp per side is removed, then the rest halved, with the int
		// cast applied before the integer division; for example 1080 px at density 3 gives
		// (1080-180)/2 = 450 px.
		int width = (int)(Config.SCREEN_WIDTH - Config.DENSITY * 30 * 2)/2;
		LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);//当前控件
		cardParams.setMargins((int)(10 * Config.DENSITY),0,(int)(10 * Config.DENSITY),(int)(5 * Config.DENSITY));//左上右下
		// view is this item itself, since inflate with a non-null root returns the root, so these
		// params size the whole card.
		view.setLayoutParams(cardParams);

		// For the 4:3 box, 450 px wide gives 337 px once the int cast drops the .5.
		int imageHeight = (int)(width * (3f/4));
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, imageHeight);
		imageRL.setLayoutParams(imageParams);
	}
	
	public TrainingItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

}
