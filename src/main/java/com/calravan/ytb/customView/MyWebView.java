/*
 * A WebView that reports every scroll-position change, new and old horizontal and vertical offsets
 * in px, to at most one ScrollInterface; setting a listener replaces the one before.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView：页面滚动时回调 ScrollInterface（用于显示“回到顶部”按钮）
 */
public class MyWebView extends WebView {

    private ScrollInterface scrollInterface;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the WebView's own scroll work is done before the listener
        // sees the offsets; with no listener set, changes go unreported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    /** 滚动监听 */
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
