/*
 * Fetches home page news and shows the first two items as rows, each with a tag label that is
 * hidden when empty. The constructor inflates the layout and registers listeners; initData clears
 * the rows and starts the request. Its callback saves each item's map in newsInfo1 or newsInfo2,
 * which onClick uses to open a web detail screen. A tap elsewhere on the view opens the news list
 * screen.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class RecomendNewsView extends LinearLayout implements View.OnClickListener{
	
	private final TextView label1TV ;
	private final TextView label2TV ;
	private final TextView news1TV ;
	private final TextView news2TV ;

	/**
	 * Null until a successful response fills the matching row; read by onClick.
	 */
	private Map newsInfo1;
	private Map newsInfo2;
	
	private final Context context;
	
	/**
	 * Clearing the text first means a failed request leaves the rows empty rather than showing old
	 * items.
	 */
	public void initData(){
		label1TV.setText("");
		news1TV.setText("");
		label2TV.setText("");
		news2TV.setText("");
		InterFaceZhao.getHomPageNews(new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception resultEx) {
				// Responses with any other code, or a result that is not a List, change nothing
				// further.
				if(BaseInterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult()!=null&&base.getResult() instanceof List){
						MyLog.i("getSpecialty", "base.getResult() : "+base.getResult());
						MyLog.i("getSpecialty", "base.getMessage() : "+base.getMessage());
						List<Map> list = (List)base.getResult();
						// With an empty list neither row is filled; with one item only the first
						// is.
						if(list.size() > 0){
							Map map = list.get(0);
							newsInfo1 = map;
							news1TV.setText(String.valueOf(map.get("data_name")));
							// When checkNull accepts the label text the label is removed with
							// GONE, freeing its space; otherwise it is made visible again.
							if(StringUtil.checkNull(String.valueOf(map.get("label_name")))){
								label1TV.setVisibility(View.GONE);
							}else{
								label1TV.setVisibility(View.VISIBLE);
								label1TV.setText(String.valueOf(map.get("label_name")));
							}
						}
						if(list.size() > 1){
							Map map = list.get(1);
							newsInfo2 = map;
							news2TV.setText(String.valueOf(map.get("data_name")));
							if(StringUtil.checkNull(String.valueOf(map.get("label_name")))){
								label2TV.setVisibility(View.GONE);
							}else{
								label2TV.setVisibility(View.VISIBLE);
								label2TV.setText(String.valueOf(map.get("label_name")));
							}
						}
					}
				}
			}
		});
	}
	
	public RecomendNewsView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view before its children are looked up.
		mInflater.inflate(R.layout.view_recomend_news, this);
		// Outer click target: records module code A0014, then opens the list screen with a name
		// extra.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InterFaceZhao.modularRecord("A0014", null);
				Intent intent = new Intent();
				intent.setClass(context, NewsA.class);
				intent.putExtra("name", "全部医讯");
				goActivity(intent);
			}
		});
		label1TV = (TextView) findViewById(R.id.label1);
		label2TV = (TextView) findViewById(R.id.label2);
		news1TV = (TextView) findViewById(R.id.news1);
		// Rows use this class's onClick, so their taps do not trigger the list-screen listener
		// above.
		news1TV.setOnClickListener(this);
		news2TV = (TextView) findViewById(R.id.news2);
		news2TV.setOnClickListener(this);
		
	}

	/**
	 * Starts the screen and sets the push-left animation; the Activity cast needs an Activity as
	 * context.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
	@Override
	public void onClick(View v) {
		InterFaceZhao.modularRecord("A0014", null);
		
		WebConfigure configure = new WebConfigure();
		// The type is the same for both rows; only the row fields differ.
		configure.setType("3");
		switch (v.getId()) {
		case R.id.news1:
			// No map stored yet means the data has not loaded, so the tap is ignored.
			if (newsInfo1 == null) {
				return;
			}
			configure.setNo(String.valueOf(newsInfo1.get("data_no")));
			configure.setTitle(String.valueOf(newsInfo1.get("data_name")));
			configure.setDescribe(String.valueOf(newsInfo1.get("data_introduction")));
			configure.setImageUrl(String.valueOf(newsInfo1.get("data_img")));
			break;
		case R.id.news2:
			if (newsInfo2 == null) {
				return;
			}
			configure.setNo(String.valueOf(newsInfo2.get("data_no")));
			configure.setTitle(String.valueOf(newsInfo2.get("data_name")));
			configure.setDescribe(String.valueOf(newsInfo2.get("data_introduction")));
			configure.setImageUrl(String.valueOf(newsInfo2.get("data_img")));
			break;
		default:
			break;
		}
		// The configure object is passed to the detail screen as the webConfigure extra.
		Intent intent = new Intent(context, WebDetailActivity.class);
		intent.putExtra("webConfigure", configure);
		goActivity(intent);
	}
}
