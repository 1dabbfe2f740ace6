/*
 * Shows a list of coupon images in a scroll area capped near 80% of the screen height, with a
 * close button whose listener the caller supplies. showData clears the list and starts one image
 * download per JSON entry. Each completed bitmap becomes a QFImageView sized from the screen
 * width, and tapping it opens WebViewA with that entry's use_url. Images are appended in the order
 * their callbacks arrive, and errorBack adds nothing, so entries whose download fails do not
 * appear.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class CouponAlertView extends LinearLayout {
	private final Context context;

	private LinearLayout couponAlertLL;
	private ImageView closeIV;

	public CouponAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CouponAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CouponAlertView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void showData(JSONArray jsonArray) {
		// Clearing first means each call replaces the list rather than adding to it. A null or
		// empty array leaves the list empty.
		couponAlertLL.removeAllViews();
		if (jsonArray == null || jsonArray.size() == 0) {
			return;
		}
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject couponObj = jsonArray.getJSONObject(i);
			String useUrl = couponObj.getString("use_url");
			String couponsImg = couponObj.getString("coupons_img");
			// coupons_img must be present, because startsWith is called on it directly. Relative
			// paths get the MCBaseAPI.IMG_URL prefix.
			if (!couponsImg.startsWith("http")) {
				couponsImg = MCBaseAPI.IMG_URL + couponsImg;
			}
			QFDownloadImage.httpDownload(couponsImg, new QFDownloadImage.Callback() {
				@Override
				public void progressBack(long totalSize, long doneSize, long speed) {

				}

				@Override
				public void completeBack(Bitmap bitmap) {
					// The width is the screen width minus 100dp. The height keeps the bitmap aspect
					// ratio, e.g. 1080 wide minus 300 gives 780, and a 600x300 bitmap gives
					// 780*300/600 = 390 high.
					int width = Config.SCREEN_WIDTH - Config.dp(100);
					int height = bitmap.getHeight() * width / bitmap.getWidth();
					MyLog.i("showData1:w=" + width + ",h=" + height);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
					layoutParams.setMargins(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
					QFImageView qfImageView = new QFImageView(context);
					qfImageView.setLayoutParams(layoutParams);
					qfImageView.setBitmap(bitmap);
					qfImageView.setVisibility(VISIBLE);
					qfImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// When StringUtil.checkNull flags useUrl, the tap does nothing.
							if (!StringUtil.checkNull(useUrl)) {
								Intent intent = new Intent();
								intent.setClass(context, WebViewA.class);
								intent.putExtra("url", useUrl);
								context.startActivity(intent);
							}
						}
					});
					couponAlertLL.addView(qfImageView);
				}

				@Override
				public void saveCompleteBack(String path) {

				}

				@Override
				public void errorBack(final String error) {

				}
			});
		}
	}

	/**
	 * Works only after construction, since closeIV is found in initView. Each call replaces the
	 * previous listener.
	 */
	public void setCloseOnClickListener(OnClickListener onClickListener) {
		closeIV.setOnClickListener(onClickListener);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_coupon_alert, this);

		couponAlertLL = view.findViewById(R.id.content_ll);
		MaxHeightScrollView contentSV = view.findViewById(R.id.content_sv);
		closeIV = view.findViewById(R.id.close_iv);

		// The cap applies only once SCREEN_HEIGHT is known. For example, a 2000 px screen with a
		// 40 px button and 20 px of margins gives 1600 - 60 = 1540 px.
		if (Config.SCREEN_HEIGHT > 0) {
			LinearLayout.LayoutParams closeLp = (LayoutParams) closeIV.getLayoutParams();
			// The button's height and vertical margins are subtracted so that the scroll area and
			// the button together fit within 80% of the screen.
			int viewH = closeLp.height + (closeLp.topMargin + closeLp.bottomMargin);
			contentSV.setMaxHeight((int) ((float) Config.SCREEN_HEIGHT * 0.80f) - viewH);
		}
	}
}
