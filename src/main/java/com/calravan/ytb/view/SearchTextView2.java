/*
 * Shows a rotating search hint. getSearchRecommend loads a list of recommendation objects, then a
 * Handler sets the current entry's "key_word" as the hint. With two or more entries, the Handler
 * reposts itself every five seconds and cycles through the list using the index modulo the list
 * size. Attaching restarts the rotation from the loaded list, and detaching removes pending
 * messages, so the hint does not update while the view is off screen.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.List;

public class SearchTextView2 extends RelativeLayout {
	private final Context context;
	private TextView searchTV;
	private JSONArray searchRecommendList;
	/**
	 * Only ever incremented; the modulo in handleMessage picks the entry, e.g. with 3 entries an
	 * index of 4 shows entry 1.
	 */
	private int index = 0;
	
	public SearchTextView2(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SearchTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_search_text2, this);
		searchTV = layout.findViewById(R.id.search_tv);
	}

	public void getSearchRecommend(String dataType){
		InterFace.getSearchRecommend("", dataType,new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception e) {
				// Keeps the previous list unless the call succeeds with a List result; the
				// rotation starts only if some list with at least one entry is held.
				if(BaseInterFace.SUCCESS.equals(result.getCode())){
					if(result.getResult() != null && result.getResult() instanceof List){
						searchRecommendList = (JSONArray) result.getResult();
					}
				}
				if(searchRecommendList != null && searchRecommendList.size() > 0){
					handler.sendEmptyMessage(1111);
				}
			}
		});
	}
	
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A single entry is shown once and not rescheduled, because the repost below needs
			// more than one entry.
			JSONObject json = searchRecommendList.getJSONObject(index%searchRecommendList.size());
			searchTV.setHint(json.getString("key_word"));
			if(searchRecommendList != null && searchRecommendList.size() > 1){
				index++;
				handler.sendEmptyMessageDelayed(1111, 5000);				
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing pending messages first leaves at most one delayed update queued after
		// reattaching.
		handler.removeMessages(1111);
		if(searchRecommendList != null && searchRecommendList.size() > 0){
			handler.sendEmptyMessage(1111);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(1111);
		super.onDetachedFromWindow();
	}
}
