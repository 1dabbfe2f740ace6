package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

/**
 * Header row for a list section, with a title and a message-count badge that the caller fills in
 * through the public text views.
 */
public class AdapterSectionView extends LinearLayout {
	
	private final YTBApplication application;
	public TextView mesCount;
	public TextView title;
	private final Context context;
	
	public AdapterSectionView(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.layout_section_header, this);
		this.context = context;
		// The cast requires an Activity context whose application is YTBApplication.
		application = (YTBApplication)((Activity)context).getApplication();
		title = (TextView)findViewById(R.id.tv_title);
		mesCount = (TextView)findViewById(R.id.xiaoxinum);
	}
	
	public void setMesCountText(String mes){
		// A count of exactly "0" hides the badge, and any other text is shown as given; a null
		// argument throws NullPointerException.
		if(mes.equals("0")){
			mesCount.setVisibility(View.GONE);
		}else {
			mesCount.setVisibility(View.VISIBLE);
			mesCount.setText(mes);
		}
	}
	
}
