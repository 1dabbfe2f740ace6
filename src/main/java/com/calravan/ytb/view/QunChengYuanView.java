/*
 * A group-member cell showing an avatar and a name. setdata takes a member map, pulls a number
 * from its "imid" value and requests that member's DoctorInfo. When the data comes back, it fills
 * in the name and loads the avatar by URL, but only if the view is still bound to the same map.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;

import java.util.Map;

/**
 * 群成员View
 */
public class QunChengYuanView extends LinearLayout{
	/**
	 * The avatar and name views are public, so callers can change them directly.
	 */
	public QFImageView imageView;
	public TextView membername;
	private Map commoditymap;
	private final Context context;
	private boolean ait;
	private final LinearLayout mainlayout;
	public QunChengYuanView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_group_member, this);
		imageView = (QFImageView)this.findViewById(R.id.iv_member);
		membername = (TextView)this.findViewById(R.id.tv_member_name);
		mainlayout = (LinearLayout) this.findViewById(R.id.mainlayout);
	}
	
	
	/**
	 * 
	 * @param commoditymap 实体
	 * @param ait 是否@
	 */
	public void setdata(Map commoditymap, boolean ait){
		this.commoditymap = commoditymap;
		this.ait = ait;
		// Clears the name and sets the default avatar first, so a reused view does not show the
		// previous member while the request is in flight.
		membername.setText("");
		imageView.setImageResource(R.drawable.initialheadportrait);
		// If the map has no "imid", String.valueOf gives "null", which lacks the prefix, so no
		// stays "".
		String imid = String.valueOf(commoditymap.get("imid"));
		String no = "";
		// The prefix test ignores case. "APP123" and "app123" both give "123", and any other imid
		// leaves no as "" and still sends the request.
		if (imid.toUpperCase().startsWith("APP")) {
			no = imid.substring(3);
			
		}
		MyLog.i("setdata - imid:"+imid);
		MyLog.i("setdata - no:"+no);
		//查询好友信息
		DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), context);
		final Map boundMap = commoditymap;
		dataRequestSynchronization.getDoctorInfo(no, new DataRequestSynchronization.GetDataCallBack() {
			@Override
			public void completeback(Object obj) {
				// Compares map references, not contents, so a reply for a map that has since been
				// replaced by another setdata call is dropped.
				if (obj != null && boundMap == QunChengYuanView.this.commoditymap) {
					DoctorInfo doctorInfo = (DoctorInfo)obj;
					MyLog.i("setdata - doctorInfo:"+doctorInfo);
					membername.setText(doctorInfo.getName());
					// Requests a square avatar of 80 × Config.DENSITY pixels (240px at density 3)
					// from IMG_URL plus the head portrait path.
					imageView.imageSize((int)(80*Config.DENSITY),(int)(80*Config.DENSITY)).url(MCBaseAPI.IMG_URL+doctorInfo.getHeadPortrait());
				}
			}
		});
	}
	
}
