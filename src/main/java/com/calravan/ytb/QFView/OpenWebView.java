/*
 * Wraps a QFWebView in a box of fixed height and shows a label that lets the user grow the box to
 * the page's full content height and shrink it back. When the web view reports a finished load,
 * the handler saves this view's current height and the page's scaled content height, passes the
 * event on to any outside listener, and shows the label only if the content is taller. A click on
 * the label toggles its text and sets this view's layout height to one of the two saved values.
 * loadUrl passes URLs through to the inner web view.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class OpenWebView extends LinearLayout {

    private QFWebView webView;
    private TextView openTV;
    private QFWebView.WebLoadCompleteBlack webLoadCompleteBlack;
    private LinearLayout.LayoutParams params;
    /**
     * Height of this view when the last load finished; collapsing restores it.
     */
    private float viewHeight;
    /**
     * Page height in pixels, taken as getContentHeight() × getScale(), e.g. 800 × 2.0 = 1600.
     */
    private float webViewContentHeight;

    private final Context context;
    
    public void setWebLoadCompleteBlack(QFWebView.WebLoadCompleteBlack webLoadCompleteBlack) {
        this.webLoadCompleteBlack = webLoadCompleteBlack;
    }

    public OpenWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OpenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public OpenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_open_webview,this);
        webView = (QFWebView) findViewById(R.id.web_view);
        webView.setShowBigImageType(-1);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int progress, String url) {
                // Read at every load completion, so a load that ends while expanded saves the
                // expanded height here.
                viewHeight = getHeight();
                webViewContentHeight = webView.getWebView().getContentHeight() * webView.getWebView().getScale();
                if (webLoadCompleteBlack != null) {
                    webLoadCompleteBlack.onComplete(progress, url);
                }
                // A box exactly as tall as the content still shows the label.
                if (getHeight() > webViewContentHeight) {
                    openTV.setVisibility(GONE);
                } else {
                    openTV.setVisibility(VISIBLE);
                }
                MyLog.i("", "webView : webViewContentHeight : " + webViewContentHeight);
            }
        });
        openTV = (TextView) findViewById(R.id.open_tv);
        openTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expanded = false;
                // State lives only in the label text: any text other than "展开更多", including the
                // layout's starting text, counts as expanded and collapses on click.
                if ("展开更多".equals(openTV.getText().toString())) {
                    openTV.setText("收起");
                    expanded = true;
                } else {
                    openTV.setText("展开更多");
                }
                // The unqualified LayoutParams is LinearLayout.LayoutParams, inherited from the
                // superclass; params from any other parent type leave the height as it is.
                if (getLayoutParams() instanceof LayoutParams) {
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.height = (int) (expanded ? webViewContentHeight : viewHeight);
                    setLayoutParams(layoutParams);
                } else if (getLayoutParams() instanceof AbsListView.LayoutParams) {
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
                    layoutParams.height = (int) (expanded ? webViewContentHeight : viewHeight);
                    setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void loadUrl(String url) {
        MyLog.i("QFWebView", "url1" + url);
        // URLs that StringUtil.checkNull flags are ignored, so the current page stays.
        if (StringUtil.checkNull(url)) {
            return;
        }
        webView.loadUrl(url);
    }
}
