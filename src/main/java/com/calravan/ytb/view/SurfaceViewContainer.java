/*
 * A RelativeLayout that inflates activity_surfaceview, looks up its SurfaceView and control views
 * inside that tree, and then adds the whole tree as its child. Callers reach the surface through
 * getHolderdata or getSurfaceView, and toggle the loading overlay with setloadinglayout.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;

public class SurfaceViewContainer extends RelativeLayout {  
	private SurfaceView mSurfaceView = null;  
	public ImageView live_all;
	public ImageView live_back;
	public LinearLayout gongzuolan;
	public LinearLayout loadinglayout;
	private ProgressBar loadingimg;
	private final Context context;
	public SurfaceViewContainer(Context context) {  
		super(context);
		this.context = context;
		init();
	}  

	public SurfaceViewContainer(Context context, AttributeSet attrs) {  
		super(context, attrs);
		this.context = context;
		init();
	}  

	public SurfaceViewContainer(Context context, AttributeSet attrs,  
			int defStyleAttr) {  
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}  

	/**
	 * Inflating with a null root ignores the layout_ attributes on the root of
	 * activity_surfaceview; addView then gives that root default layout params.
	 */
	private void init() {  

		//加载外部布局
		View ll = LayoutInflater.from(context).inflate(R.layout.activity_surfaceview, null);

		//得到SurfaceView 	
		mSurfaceView = (SurfaceView) ll.findViewById(R.id.surfaceView);     

		// The lookups go through ll, because the tree is not yet attached to this view.
		live_all = (ImageView) ll.findViewById(R.id.live_all);
		gongzuolan = (LinearLayout) ll.findViewById(R.id.gongzuolan);
		loadinglayout = (LinearLayout) ll.findViewById(R.id.loadinglayout);
		loadingimg = (ProgressBar) ll.findViewById(R.id.loadingimg);
		live_back = (ImageView) ll.findViewById(R.id.live_back);
		//将外部布局加载到主布局里面
		addView(ll);
	}

	public SurfaceHolder getHolderdata() {
		return mSurfaceView.getHolder();
	}
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden overlay takes no space in the layout.
	 */
	public void setloadinglayout(boolean islo){
		if(islo){
			loadinglayout.setVisibility(View.VISIBLE);
		}else{
			loadinglayout.setVisibility(View.GONE);
		}
	}
}
