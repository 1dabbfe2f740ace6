/*
 * A LinearLayout that wraps a QFWebView under a NavHeaderView, serving as an in-page browser pane.
 * Every constructor calls initView, which inflates view_pop_webview into this layout, wires the
 * header's back arrow to closeListener, and fills in the header title whenever a page finishes
 * loading. Callers load pages with loadUrl, route back presses through goBack, and may show a
 * share button with setShareObject. Closing is always handed to the CloseListener set by the host;
 * without one, close requests do nothing.
 */
package com.calravan.ytb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.NavHeaderView;

public class PopWeb extends LinearLayout {
    private Context context;
    private QFWebView webView;
    private NavHeaderView navHeaderView;

    /**
     * Implemented by the host, which decides what happens when this pane asks to close.
     */
    public interface CloseListener {
        void close();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Posting to root_ll runs the change on the UI thread. View.VISIBLE shows the header, and any
     * other value, including INVISIBLE, hides it as GONE.
     */
    public void hiddenNavHeader(final int v) {
        try {
            findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    if (null != getNavHeaderView()) {
                        getNavHeaderView().setVisibility(v == View.VISIBLE ? View.VISIBLE : View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back in the page history only when the WebView has history and the caller allows it;
     * otherwise, for example on the first page or with canGoBack false, it asks the listener to
     * close.
     */
    public void goBack(boolean canGoBack) {
        boolean isCanGoBack = webView.getWebView().canGoBack();
        if (isCanGoBack && canGoBack) {
            webView.getWebView().goBack();
        } else {
            if (null != closeListener) {
                closeListener.close();
            }
        }
    }

    /**
     * Runs on the UI thread through the hosting Activity, so context must be an Activity; a
     * ClassCastException is caught and printed instead.
     */
    public void setShareObject(final ShareObject shareObject) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != shareObject) {
                        // A non-null share object shows the right icon, whose click opens ShareA
                        // with the object under the "shareObject" extra; a null object hides the
                        // icon.
                        navHeaderView.getRightIV().setVisibility(VISIBLE);
                        navHeaderView.getRightIV().setImageResource(R.drawable.more_2);
                        navHeaderView.getRightIV().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent shareIntent = new Intent(context, ShareA.class);
                                shareIntent.putExtra("shareObject", shareObject);
                                context.startActivity(shareIntent);
                            }
                        });
                    } else {
                        navHeaderView.getRightIV().setVisibility(GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this as the root, so the header and the web view become children of this
        // layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pop_webview, this);
        navHeaderView = (NavHeaderView) findViewById(R.id.header_view);
        navHeaderView.getLeftIV().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != closeListener) {
                    closeListener.close();
                }
            }
        });
        webView = (QFWebView) findViewById(R.id.qf_web_view);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setLayout(LayoutParams.MATCH_PARENT);
        webView.setShowBigImageType(-1);
        // Fills the parent and turns on URL overriding inside QFWebView.
        webView.setShouldOverrideUrl(true);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {

            @Override
            public void onComplete(int Progress, String url) {
                // A title that starts with "http" is blanked so the header never shows an address
                // as the title; other titles are shown as given.
                if (StringUtil.nonEmpty(webView.getWebView().getTitle()).startsWith("http")) {
                    navHeaderView.getTitleTV().setText("");
                } else {
                    navHeaderView.getTitleTV().setText(StringUtil.nonEmpty(webView.getWebView().getTitle()));
                }
                findViewById(R.id.root_ll).invalidate();
            }
        });
    }

    public PopWeb(Context context) {
        super(context);
        initView(context);
    }


    public PopWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopWeb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NavHeaderView getNavHeaderView() {
        return navHeaderView;
    }

    public QFWebView getWebView() {
        return webView;
    }

    /**
     * Null until setCloseListener is called; both the back arrow and goBack check it before
     * calling close.
     */
    private CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
