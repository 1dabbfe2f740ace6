/*
 * A FrameLayout that fills itself with the view_college layout as it is built, whichever of its
 * three constructors Android calls.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calravan.ytb.R;

public class ShadowView extends FrameLayout {

	private Context	context;

	public ShadowView(Context context) {
		super(context);
		initView(context);
	}

	public ShadowView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ShadowView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor ends here, so views built in code and views inflated from XML get the same
	 * children. Passing this as the root attaches the inflated views straight to this FrameLayout.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_college, this);
		
	}
	
}
