/*
 * Builds a title bar by inflating the view_title layout into this LinearLayout and keeping
 * references to its left icon, title, two subtitles and next-step icon. All three constructors run
 * the same setup. Callers change content through the getters.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

/**
 * 标题栏
 * 适用就只是封装一个布局
 */
public class TitleView extends LinearLayout {
	/**
	 * Kept because initView needs it during construction to get the layout inflater.
	 */
	private final Context context;
	private QFImageView imageView; // 左侧图标
	private TextView titelTextView; // 标题
	private TextView subTitleTextView; // 副标题
	private TextView subTitleTextView2; // 第二副标题
	private ImageView nextIconImageView; // 下一步图标
	
	public QFImageView getImageView() {
		return imageView;
	}
	/**
	 * The setters here only replace the stored reference; the inflated child stays in the layout.
	 */
	public void setImageView(QFImageView imageView) {
		this.imageView = imageView;
	}
	public TextView getTitelTextView() {
		return titelTextView;
	}
	public void setTitelTextView(TextView titelTextView) {
		this.titelTextView = titelTextView;
	}
	
	public TextView getSubTitleTextView() {
		return subTitleTextView;
	}
	public void setSubTitleTextView(TextView subTitleTextView) {
		this.subTitleTextView = subTitleTextView;
	}
	public TextView getSubTitleTextView2() {
		return subTitleTextView2;
	}
	public void setSubTitleTextView2(TextView subTitleTextView2) {
		this.subTitleTextView2 = subTitleTextView2;
	}
	public ImageView getNextIconImageView() {
		return nextIconImageView;
	}
	public void setNextIconImageView(ImageView nextIconImageView) {
		this.nextIconImageView = nextIconImageView;
	}
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public TitleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflating with this as root attaches the layout's children to this view, so the lookups
		// search its own children; missing subtitle ids make the setVisibility calls below throw
		// NullPointerException.
		View view = layoutInflater.inflate(R.layout.view_title, this);
		imageView = (QFImageView)view.findViewById(R.id.image_view);
		titelTextView = (TextView)view.findViewById(R.id.title_tv);
		subTitleTextView = (TextView)view.findViewById(R.id.subtitle1_tv);
		// Both subtitles start GONE and take no space until a caller makes them visible.
		subTitleTextView.setVisibility(View.GONE);
		subTitleTextView2 = (TextView)view.findViewById(R.id.subtitle2_tv);
		subTitleTextView2.setVisibility(View.GONE);
		nextIconImageView = (ImageView) view.findViewById(R.id.next_icon);
	}
}
