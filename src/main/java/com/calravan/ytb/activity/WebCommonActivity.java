/*
 * Displays the page named by the "url" extra in a custom WebView, with a loading bar and a
 * floating back-to-top button. The button is added in code to the content layout. A pre-draw
 * listener records the layout size once, and each scroll event positions the button from those
 * sizes. The button shows only after the page has scrolled past one view height. Clicking the
 * header back icon closes the activity.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.MyWebView;

public class WebCommonActivity extends BaseActivity implements View.OnClickListener {
	private String webUrl = "";
	private MyWebView web;
	private ImageView toTop;
	/**
	 * These stay 0 until the first pre-draw, so a scroll before then gives the button a zero-size
	 * layout.
	 */
	private int layoutW, layoutH, toTopW, toTopH;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(
				this.initBar(R.layout.activity_details_content_layout),
				params);
		webUrl = this.getIntent().getStringExtra("url");
		this.setBar();
		this.init();
	}

	private void init() {
		final RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.layout_details_content);
		toTop = new ImageView(this);
		toTop.setImageResource(R.drawable.top);
		toTop.setVisibility(View.GONE);
		layout.addView(toTop);
		web = (MyWebView) this.findViewById(R.id.wv_details_content_layout);
		bar = (ProgressBar) this.findViewById(R.id.myProgressBar);

		web.clearHistory();
		web.loadUrl(webUrl);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// activity instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.GONE); // 加载完网页进度条消失
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		web.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						toTopW, toTopH);
				// Offsets subtract the 100-pixel button and a 40-pixel gap; for example, a
				// 1080-wide layout puts the left margin at 940.
				layoutParams.setMargins(layoutW - toTopW - 40, layoutH
						- toTopW - 40, 40, 40);
				toTop.setLayoutParams(layoutParams);
				// For example, with a measured height of 1600, the button appears once scrollY
				// reaches 1601 and hides again at 1600 or less.
				if (web.getScrollY() > web.getMeasuredHeight()) { // 滚动距离大于视图高度时显示回到顶部按钮
					toTop.setVisibility(View.VISIBLE);
				} else {
					toTop.setVisibility(View.GONE);
				}
			}
		});
		// 监听布局绘制完成事件，得到布局宽高
		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				layoutW = layout.getMeasuredWidth();
				layoutH = layout.getMeasuredHeight();
				toTopW = 100;
				toTopH = 100;
				// Removing the listener makes the sizes a one-time capture, so later layout
				// changes are not picked up.
				layout.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		// toTop按钮点击事件处理函数，scrollto0
		toTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting scrollY jumps to the top without animation. The button is hidden right
				// away rather than on the next scroll event.
				web.setScrollY(0); // 返回网页顶部
				toTop.setVisibility(View.GONE);
			}
		});
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;

		default:
			break;
		}
	}
}
