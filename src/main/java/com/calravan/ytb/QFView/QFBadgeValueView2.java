/*
 * Badge view that keeps all behaviour of QFBadgeValueView but builds its children from a second
 * layout.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class QFBadgeValueView2 extends QFBadgeValueView {

	public QFBadgeValueView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QFBadgeValueView2(Context context) {
		super(context);
	}

	public QFBadgeValueView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Inflates qf_badge_value_view_two into this view and binds the inherited fields; that layout
	 * must contain image_view, title_tv and badge_value, or findViewById leaves those fields null.
	 */
	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.qf_badge_value_view_two, this);
		imageView = (QFImageView) findViewById(R.id.image_view);
		titleTV = (TextView) findViewById(R.id.title_tv);
		badgeValueTV = (TextView) findViewById(R.id.badge_value);
	}
}
