/*
 * Shows a web page in a custom WebView, together with a load progress bar and a floating
 * back-to-top button. onCreateView inflates the layout and reads the "url" argument, and
 * onActivityCreated then runs init, which builds the button, loads the page and attaches the
 * listeners. A one-shot pre-draw listener records the container size and fixes the button at
 * 100x100. The scroll listener uses those sizes to place the button near the bottom-right corner,
 * and shows it only after the page has scrolled past one full view height. Tapping the button
 * jumps back to the top and hides it.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.MyWebView;

public class CommonWebFragement extends BaseFragment{
    private View view;
    private MyWebView webView;
    private ProgressBar progressBar;
    private ImageView toTop;
    private String url;
    /**
     * All four stay 0 until the pre-draw listener in init sets them, and the scroll listener reads
     * them to size and place the button.
     */
    private int layoutW,layoutH,toTopW,toTopH;//布局的宽和高，回顶部按钮的宽和高
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_common_web, null);
        // The fragment must be created with an arguments bundle; the default is used only when the
        // bundle has no "url" key.
        url= getArguments().getString("url","http://www.baidu.com");
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, not in onCreateView, so the inflated view and the host activity needed
        // for the ImageView are both ready.
        init();
    }

    private void init() {
        final RelativeLayout layout= (RelativeLayout) view.findViewById(R.id.common_web_rl);
        // The button is built in code and added last to the RelativeLayout, so it draws above the
        // WebView; it stays hidden until the page is scrolled.
        toTop=new ImageView(getActivity());
        toTop.setImageResource(R.drawable.top);
        toTop.setVisibility(View.GONE);
        layout.addView(toTop);
        webView= (MyWebView) view.findViewById(R.id.common_web_webview);
        progressBar= (ProgressBar) view.findViewById(R.id.common_web_progressbar);
        webView.clearHistory();
        webView.loadUrl(url);
        ii("TaldelorPlayActivity:" + url);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is done and the bar is removed from the layout; below 100 the
                // bar shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        /**
         * 自定义webView的scrollview
         */
        webView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The params are rebuilt on every scroll event, with left and top margins pushing
                // the button 40 pixels in from the bottom-right corner; for a 1080-wide layout and
                // a 100-wide button, the left margin is 1080-100-40 = 940.
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(toTopW,toTopH);
                params.setMargins(layoutW-toTopW-40,layoutH-toTopW-40,40,40);
                toTop.setLayoutParams(params);
                // The button appears only once the scroll offset passes one full view height; with
                // a 1600-pixel-tall WebView, scrollY 1601 shows it and 1600 hides it.
                if (webView.getScrollY()>webView.getMeasuredHeight()){
                    toTop.setVisibility(View.VISIBLE);
                }else {
                    toTop.setVisibility(View.GONE);
                }
            }
        });
        // The listener removes itself on its first call, so the sizes are taken once after the
        // first layout, and returning true lets that frame draw.
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layoutW=layout.getMeasuredWidth();
                layoutH=layout.getMeasuredHeight();
                toTopW=100;
                toTopH=100;
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This jumps to the top without animation, and the button is hidden at once
                // instead of waiting for the next scroll event.
                webView.setScrollY(0);
                toTop.setVisibility(View.GONE);
            }
        });
    }
}
