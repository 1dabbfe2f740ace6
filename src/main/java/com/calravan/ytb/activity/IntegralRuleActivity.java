/*
 * Shows the points-rules page in a web view under the title bar, with a progress bar that tracks
 * loading. A scroll listener places the back-to-top button from the base class and toggles it.
 * init converts the button sizes from dp before it registers the scroll listener that uses them.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.MyWebView;
import com.calravan.ytb.util.Tool;

public class IntegralRuleActivity extends BaseActivity {
    private final String webUrl = "http://www.baidu.com";
    private MyWebView web;
    private ProgressBar bar;
    /**
     * Back-to-top button width, height and edge gap in pixels, converted in init from 40, 40 and
     * 20 dp.
     */
    private int toTopW;
    private int toTopH;
    private int btnDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_integral_rule_layout), params);
        init();
    }
    private void init() {
        infor.setText("积分规则");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        toTopW= Tool.dip2px(this, 40);
        toTopH= Tool.dip2px(this, 40);
        btnDistance= Tool.dip2px(this, 20);
        web= (MyWebView) findViewById(R.id.web_integral_rule_layout);
        bar= (ProgressBar)findViewById(R.id.myProgressBar_integral_rule_layout);

        web.clearHistory();
        web.loadUrl(webUrl);
        // Loading the URL in the same view and returning true keeps links that the client
        // intercepts inside this page.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Below 100 it is made visible if it is INVISIBLE, and
                // it is then given the new value.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                    //网页加载完成
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        //加载进度条
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        web.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int ol, int ot) {
                // On every scroll the button is laid out again at the bottom-right of the layoutW
                // by layoutH area. At density 3, 40 dp is 120 px and 20 dp is 60 px, so with
                // layoutW 1080 the left margin is 1080-120-60 = 900. The top margin subtracts
                // toTopW, which equals toTopH here.
                RelativeLayout.LayoutParams para= new RelativeLayout.LayoutParams(toTopW,toTopH);
                para.setMargins(layoutW-toTopW-btnDistance, layoutH-toTopW-btnDistance, btnDistance, btnDistance);
                toTop.setLayoutParams(para);

                // The button shows only after the page has scrolled more than one full view
                // height.
                if (web.getScrollY() > web.getMeasuredHeight()) {
                    toTop.setVisibility(View.VISIBLE);
                } else {
                    toTop.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
