/*
 * Header for a record identified by no, showing its comment, view and like counts. The main
 * constructor inflates the layout, shows each count as 0, then calls getdata2. The request
 * callback in getdata2 replaces the zeros with the values from the result map when the response
 * code equals SUCCESS, and any other code leaves the zeros in place.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class JiankangHeaderView extends LinearLayout implements View.OnClickListener {
	private String liuliangnum;
	private String youyongnum;
	private String huifunum;
	private Context context;
	private LinearLayout layout1;
	private YTBApplication application;
	private boolean new_isdianzan;
	private TextView pinglun;
	private TextView liulantext;
	private TextView dianzhan;
	private String cold;
	private String no;
	private TextView tuzhonggyao;
	private ImageView dianzanimg;

	/**
	 * Passes only context and attrs to the superclass; it inflates no layout and sets none of the
	 * fields.
	 */
	public JiankangHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}



	public JiankangHeaderView(Context context, String cold, String no) {
		super(context);
		this.context = context;
		this.cold = cold;
		this.no = no;
		LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jiankangheadr, this);
		this.pinglun = (TextView) this.findViewById(R.id.textView);
		this.liulantext = (TextView) this.findViewById(R.id.liulantext);
		this.dianzhan = (TextView) this.findViewById(R.id.dianzanshu);
		pinglun.setText("评论 " + "0");
		liulantext.setText("浏览 " + "0");
		dianzhan.setText("赞 " + "0");

		// Called last, after the TextViews have been found, because the callback writes into them.
		getdata2();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void getdata2() {
		new DataRequestSynchronization(new Handler(), context)
						.gethospcasenodel(no, new DataRequestSynchronization.RequestDataCallBack() {
							@Override
							public void completeback(Base base, Exception e) {
								// String.valueOf turns a missing key into the text "null" before
								// StringUtil.nonEmpty receives it.
								if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
									Map map = (Map) base.getResult();
									pinglun.setText("评论 " + StringUtil.nonEmpty(String.valueOf(map.get("b_reply_number"))));
									liulantext.setText("浏览 " + StringUtil.nonEmpty(String.valueOf(map.get("b_browsing_number"))));
									dianzhan.setText("赞 " +StringUtil.nonEmpty(String.valueOf(map.get("b_point_praise"))));
								}
							}
						});
	}


	@Override
	public void onClick(View v) {
	}

}
