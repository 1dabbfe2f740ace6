/*
 * A title row with a next icon, configured from the OpenTitleView styleable attributes. The XML
 * constructors read the text, color, size and icon, inflate view_open_title, and then apply those
 * values to the title TextView and the QFImageView. The code-only constructor just inflates and
 * applies nothing. The getters and setters swap or expose the two child views.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class OpenTitleView extends LinearLayout {
	private final Context context;
	private TextView titelTV;
	private QFImageView nextIconImageView;
	private int textColor;
	private String text;
	private float textSize;
	private int image;
	
	public TextView getTitelTV() {
		return titelTV;
	}
	public void setTitelTV(TextView titelTV) {
		this.titelTV = titelTV;
	}
	public QFImageView getNextIconImageView() {
		return nextIconImageView;
	}
	public void setNextIconImageView(QFImageView nextIconImageView) {
		this.nextIconImageView = nextIconImageView;
	}
	/**
	 * No attributes are read here and showAttrs is not called, so the title and icon keep whatever
	 * the layout file gives them.
	 */
	public OpenTitleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public OpenTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}
	
	public OpenTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	        this.context = context;
	        initAttrs(attrs);
	}
	
	/**
	 * The styleable entries are read by index: 0 is the icon, 1 the text, 2 the color and 3 the
	 * size. If no color is given, black is used; if no icon is given, next01 is used.
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpenTitleView);
		
		textColor = typedArray.getColor(2, getResources().getColor(R.color.black));  
		text = typedArray.getString(1);
		// The pixel size is turned into dp and then passed to setTextSize, which reads it as sp.
		// At density 3.0, 45px becomes 15. If the attribute is missing, the size is 15.
		textSize = typedArray.hasValue(3) ? px2dip(typedArray.getDimensionPixelSize(3, 0)) : 15;
		image = typedArray.getResourceId(0,R.drawable.next01);
		
		// showAttrs writes to titelTV and nextIconImageView, so initView has to create them first.
		// recycle comes last, after every read.
		initView();
		showAttrs();
		typedArray.recycle();
	}
	
	private void initView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_open_title, this);
		titelTV = (TextView)view.findViewById(R.id.title_tv);
		nextIconImageView = (QFImageView) view.findViewById(R.id.next_icon);
	}
	
	private void showAttrs(){
		titelTV.setText(text);
		titelTV.setTextColor(textColor);
		titelTV.setTextSize(textSize);
		nextIconImageView.setImageResource(image);
		
	}
	
	/**
	 * Divides by the display density and adds 0.5 before truncating, so positive values round half
	 * up. For example, 10px at density 2.0 gives 5.5, which becomes 5.
	 */
	public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
