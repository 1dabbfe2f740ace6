/*
 * A navigation header bar that inflates base_nav_header into itself and gives callers the left and
 * right image buttons, the left and right text buttons, the title text and the bottom line. Each
 * constructor calls initView, so every instance starts with both text buttons GONE, the right
 * image INVISIBLE and an empty title. Callers then use the getters to change text, visibility and
 * click handling.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class NavHeaderView extends LinearLayout{
	private ImageView leftIV;
	private TextView leftTV;
	private TextView rightTV;
	private ImageView rightIV;
	private TextView titleTV;
	private LinearLayout bottomLine;
	private Context context;

	/**
	 * Inflates with this as the root, so the header's children are added directly into this
	 * LinearLayout. The findViewById lookups therefore search this view's own subtree.
	 */
	public void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.base_nav_header, this);
		
		leftIV = (ImageView)this.findViewById(R.id.left_iv_btn);
		leftTV = (TextView)this.findViewById(R.id.left_tv_btn);
		leftTV.setVisibility(View.GONE);
		titleTV = (TextView)this.findViewById(R.id.title_tv);
		titleTV.setText("");
		rightTV = (TextView)this.findViewById(R.id.right_tv_btn);
		rightTV.setVisibility(View.GONE);
		rightIV = (ImageView)this.findViewById(R.id.right_iv_btn);
		// INVISIBLE keeps the right image's space in the layout, while GONE on the text buttons
		// removes theirs.
		rightIV.setVisibility(View.INVISIBLE);
		bottomLine = (LinearLayout)this.findViewById(R.id.line);

	}
	public NavHeaderView(Context context) {
		super(context);
		this.initView(context);
	}
	public NavHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	public NavHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	/**
	 * The getters return the live child views, so any change a caller makes shows up at once.
	 */
	public LinearLayout getBottomLine() {
		return bottomLine;
	}
	
	public ImageView getLeftIV() {
		return leftIV;
	}
	
	public ImageView getRightIV() {
		return rightIV;
	}
	
	public TextView getLeftTV() {
		return leftTV;
	}
	
	public TextView getRightTV() {
		return rightTV;
	}
	
	public TextView getTitleTV() {
		return titleTV;
	}

}
