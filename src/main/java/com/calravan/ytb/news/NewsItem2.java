/*
 * List row that shows one news record as a thumbnail, a title, view and reply counts and an
 * optional badge, and opens the record's detail page when tapped. showData accepts any Object but
 * acts only on a Map, which it also keeps for the click handler; any other argument leaves both
 * the row and the kept record unchanged. A tap builds the same encrypted detail-page URL as the
 * two-entry row, but does nothing until a record has been shown.
 */
package com.calravan.ytb.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class NewsItem2 extends LinearLayout{
	private final Context context;
	private final QFImageView imageView;
	private final TextView titleTV;
	private final TextView lookCountTV,askCountTV;
	private final ImageView hotIcon;
	private final LinearLayout lineLL;
	/**
	 * Set only by showData. It stays null until then, and the click handler checks for that.
	 */
	private Map newsInfo;

	public void showData( Object object) {
		if(object instanceof Map) {
			final Map news = (Map) object;
			newsInfo = news;
			// The image URL is IMG_URL joined directly with data_img, loaded at 120 by 120 with a
			// placeholder drawable.
			imageView.imageSize(120, 120).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL+news.get("data_img"));
			titleTV.setText(String.valueOf(news.get("data_name")));
			// These raw texts are replaced below by whole-number forms. For example, a float of
			// 12.7 from toFloat becomes 12, because the int cast truncates.
			lookCountTV.setText(String.valueOf(news.get("look_count")));
			askCountTV.setText(String.valueOf(news.get("relpy_count")));
			// Same badge rule as the two-entry row: recommend_value above 0 wins, otherwise hot
			// must be above 300.
			if (StringUtil.toInt(news.get("recommend_value")) > 0) {
				hotIcon.setVisibility(VISIBLE);
				hotIcon.setImageResource(R.drawable.new_recommend_icon);
			} else if (StringUtil.toInt(news.get("hot")) > 300) {
				hotIcon.setVisibility(VISIBLE);
				hotIcon.setImageResource(R.drawable.news_hot_icon);
			} else {
				hotIcon.setVisibility(GONE);
			}
			final String lookC = String.valueOf((int)StringUtil.toFloat(news.get("look_count"),0));
			final String askC = String.valueOf((int)StringUtil.toFloat(news.get("relpy_count"),0));
			lookCountTV.setText(lookC);
			askCountTV.setText(askC);
		}
	}
	public NewsItem2(Context context) {
		super(context);
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_news2, this);
		imageView = this.findViewById(R.id.image_view);
		titleTV = this.findViewById(R.id.title_tv);
		lookCountTV = this.findViewById(R.id.look_count_tv);
		askCountTV = this.findViewById(R.id.ask_count_tv);
		hotIcon = this.findViewById(R.id.hot_icon);
		lineLL = this.findViewById(R.id.line);
		// The whole row is the click target, and the click reads the record stored by the latest
		// showData.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				if (newsInfo != null) {
					// Any exception in this block, including one from the user lookup or from
					// encryption, is printed, and the tap then does nothing more.
					try {
						final JSONObject mJob = new JSONObject();
						mJob.put("dataNo", newsInfo.get("data_no"));
						mJob.put("dataType", "3");
						mJob.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
						final String text = AESUtil.encryptAES(mJob.toJSONString());
						final String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + text;
						MyLog.i("url:" + url);
						final Intent intent = new Intent(context, WebViewA.class);
						intent.putExtra("url", url);
						goActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Passing true hides the divider and false shows it.
	 */
	public void hiddenLine(boolean bool){
		if(bool) {
			lineLL.setVisibility(GONE);
		}else{
			lineLL.setVisibility(VISIBLE);
		}
	}
	/**
	 * The cast requires an Activity context. The override applies the left-push animation to the
	 * activity just started.
	 */
	protected void goActivity( Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
