/*
 * Wraps a web view in a panel with a fixed title and a close icon, and loads a URL only when it
 * differs from the last one given. initView inflates the layout, consumes touches on the panel and
 * forwards the close tap to a listener set from outside.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class PopWebView extends LinearLayout {
    private final Context context;
    private TextView viewTitle;
    private QFWebView webView;
    private String url;

    public void loadUrl(String url) {
        // Skips reloading when the same URL arrives again. The URL is stored even when empty, so
        // the old URL passed after an empty one loads again.
        if (!StringUtil.checkNull(url) && !url.equals(this.url))
            webView.loadUrl(url);
        this.url = url;
    }

    protected void initView() {
        (((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.view_pop_web, this);
        // Returning true consumes every touch on the panel, so the parent does not handle touches
        // in this area.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon does nothing until a listener is set. The listener is typed as
                // VideoListView.ViewOnClick, not the ViewOnClick declared in this class.
                if (viewOnClick != null)
                    viewOnClick.closeOnClick();
            }
        });
        viewTitle = findViewById(R.id.title);
        viewTitle.setText("详情介绍");
        webView = findViewById(R.id.my_web_view);
        webView.setShowBigImageType(-1);
        webView.setLayout(1);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {

            @Override
            public void onComplete(int page, String url) {
                MyLog.i("PopWebView", "webView : onComplete : " + page);
                MyLog.i("PopWebView", "webView : onComplete : " + url);
                MyLog.i("PopWebView", "webView : getContentHeight : " + webView.getWebView().getContentHeight());
            }
        });
    }

    public TextView getViewTitle() {
        return viewTitle;
    }

    public QFWebView getWebView() {
        return webView;
    }

    private VideoListView.ViewOnClick viewOnClick;

    public void setViewOnClick(VideoListView.ViewOnClick viewOnClick) {
        this.viewOnClick = viewOnClick;
    }

    public interface ViewOnClick {
        void closeOnClick();
    }

    public String getUrl() {
        return url;
    }

    public PopWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PopWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
