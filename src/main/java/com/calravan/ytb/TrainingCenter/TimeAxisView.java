/*
 * Inflates the time-axis row layout into this LinearLayout and keeps references to its month
 * label, icons, title, lecturer, price, time and live-state views so list code can fill them in.
 * The constructor stores the context before initView runs, because the inflater is fetched through
 * it. The month label starts hidden and the live-state label removed, and callers decide when to
 * show them. The setters only swap the stored reference and leave the inflated layout as it is.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class TimeAxisView extends LinearLayout {
	
	/**
	 * Needed by initView to obtain the LayoutInflater, so it must be assigned before initView is
	 * called.
	 */
	private final Context context;
	
	protected TextView monthTV;
	
	protected QFImageView monthIcon;
	
	protected QFImageView imageView;
	
	protected TextView lectureTV;
	
	protected TextView titleTV;

	protected LinearLayout priceLL;

	protected TextView priceTV;
	
	protected TextView priceVipTV;
	
	protected TextView timeTV;
	
	protected TextView liveStateTV;
	
	private void initView(){
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout to this view and returns this same
		// view, so each lookup below searches this view's own children.
		View view = mInflater.inflate(R.layout.view_time_axis, this);
		
		monthTV = (TextView)view.findViewById(R.id.month_tv);
		// INVISIBLE rather than GONE, so the label still takes up its space while hidden.
		monthTV.setVisibility(View.INVISIBLE);
		
		monthIcon = (QFImageView)view.findViewById(R.id.time_icon);
		
		imageView = (QFImageView)view.findViewById(R.id.image_view);
		
		lectureTV = (TextView)view.findViewById(R.id.lecture_tv);
		
		titleTV = (TextView)view.findViewById(R.id.title_tv);
		
		priceLL = (LinearLayout)view.findViewById(R.id.price_ll);
		
		priceTV = (TextView)view.findViewById(R.id.price_tv);
		
		priceVipTV = (TextView)view.findViewById(R.id.price_vip_tv);

		timeTV = (TextView)view.findViewById(R.id.time_tv);
		
		liveStateTV = (TextView)view.findViewById(R.id.live_state_tv);
		liveStateTV.setVisibility(View.GONE);
	}
	
	public TimeAxisView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TextView getMonthTV() {
		return monthTV;
	}

	/**
	 * Replaces only the field; the view shown in the layout stays the one found in initView.
	 */
	public void setMonthTV(TextView monthTV) {
		this.monthTV = monthTV;
	}

	public QFImageView getMonthIcon() {
		return monthIcon;
	}

	public void setMonthIcon(QFImageView monthIcon) {
		this.monthIcon = monthIcon;
	}

	public QFImageView getImageView() {
		return imageView;
	}

	public void setImageView(QFImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getLectureTV() {
		return lectureTV;
	}

	public void setLectureTV(TextView lectureTV) {
		this.lectureTV = lectureTV;
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	public void setTitleTV(TextView titleTV) {
		this.titleTV = titleTV;
	}

	public LinearLayout getPriceLL() {
		return priceLL;
	}

	public void setPriceLL(LinearLayout priceLL) {
		this.priceLL = priceLL;
	}

	public TextView getPriceTV() {
		return priceTV;
	}

	public void setPriceTV(TextView priceTV) {
		this.priceTV = priceTV;
	}

	public TextView getPriceVipTV() {
		return priceVipTV;
	}

	public void setPriceVipTV(TextView priceVipTV) {
		this.priceVipTV = priceVipTV;
	}

	public TextView getTimeTV() {
		return timeTV;
	}

	public void setTimeTV(TextView timeTV) {
		this.timeTV = timeTV;
	}
	
}
