/*
 * Shows the web page named by the "url" argument in a QFWebView below the base fragment's nav bar.
 * onCreateView builds the view and reads the arguments, then initView sets up the header and web
 * view and starts loading. After each page load, a callback updates the left text and the title.
 * Back actions first ask the page's appWillBack script and only step back or finish the activity
 * when it agrees. hiddenNavHeader and setShareObject post header changes onto root_ll, so they
 * must be called after onCreateView has set view.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class WebViewF extends BaseFragment implements View.OnClickListener {

    /**
     * Root view built by initNavBar in onCreateView. Both initView and the posting methods look up
     * views through it.
     */
    private View view;
    /**
     * Taken from the "url" argument and loaded once, at the end of initView.
     */
    private String url;
    private QFWebView webView;
    private boolean isOffGestureBack = false;
    /**
     * Read only once, in initView. Later header changes go through hiddenNavHeader(boolean).
     */
    private boolean hiddenNavHeader = false;
    private ShareObject shareObject;

    /**
     * Needs view and the argument fields already set, so onCreateView calls it only after reading
     * the arguments.
     */
    private void initView() {
        if (hiddenNavHeader) {
            getNavRootHeader().setVisibility(View.GONE);
        } else {
            // Both left views go to onClick, which tells the text apart from the icon by
            // reference.
            getLeftIV().setOnClickListener(this);
            getLeftTV().setOnClickListener(this);
            getRightTV().setVisibility(View.INVISIBLE);
            getLeftTV().setText("关闭");
        }

        webView = (QFWebView) view.findViewById(R.id.qf_web_view);
        // Transparent, so the layout behind shows through. The inner WebView is cleared the same
        // way further down.
        webView.setBackgroundColor(0x00000000);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setLayout(ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setShowBigImageType(-1);
        webView.setShouldOverrideUrl(true);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int pageNo, String tag) {
                // The close text shows only when the history has more than one entry. On the first
                // page the size is 1, so it is hidden; after one link is followed the size is 2,
                // so it appears.
                if (webView.getWebView().copyBackForwardList().getSize() > 1) {
                    getLeftTV().setVisibility(View.VISIBLE);
                } else {
                    getLeftTV().setVisibility(View.INVISIBLE);
                }

                // An empty title takes the page title. The placeholder "详情页" is replaced only when
                // the page title is non-empty. Any other title is kept.
                if (StringUtil.checkNull(getTitleTV().getText())) {
                    getTitleTV().setText(StringUtil.nonEmpty(webView.getWebView().getTitle()));
                } else if ("详情页".equals(getTitleTV().getText())) {
                    if (!StringUtil.checkNull(webView.getWebView().getTitle())) {
                        getTitleTV().setText(StringUtil.nonEmpty(webView.getWebView().getTitle()));
                    }
                }
                // Redraws the root after the header views above changed.
                view.findViewById(R.id.root_ll).invalidate();
            }
        });

        // Also clears the wrapped WebView's own background, not just the QFWebView container.
        webView.getWebView().setBackgroundColor(0x00000000);
        webView.loadUrl(url);
    }



    public void hiddenNavHeader(boolean hidden) {
        // Posted to root_ll so the change runs on the UI thread, after work already queued there.
        view.findViewById(R.id.root_ll).post(new Runnable() {
            @Override
            public void run() {
                getNavRootHeader().setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void setOffGestureBack(boolean offGestureBack) {
        isOffGestureBack = offGestureBack;
    }

    /**
     * With goBack true it steps back through history where it can. With false it finishes the
     * activity once the page agrees. It does nothing while the activity is finishing or before
     * initView has built webView.
     */
    public void goBack(boolean goBack) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (webView == null) {
            return;
        }
        // Posted because WebView calls such as evaluateJavascript must run on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                MyLog.i(tag,"onReceiveValue -> 返回");
                try {
                    // The callback receives the script result as JSON. A returned number 1 arrives
                    // as "1" and lets the back go ahead, but a returned string '1' arrives with
                    // quotes and does not.
                    webView.getWebView().evaluateJavascript("javascript:appWillBack()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            MyLog.i(tag,"onReceiveValue -> value:" + value);
                            // Any other result leaves the screen as it is, so the page can handle
                            // the back itself.
                            if (StringUtil.checkNull(value) || "1".equals(value)) {
                                if (webView.getWebView().canGoBack() && goBack) {
                                    webView.getWebView().goBack();
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // If evaluating fails, the error is only logged and no back or finish happens.
                    e.printStackTrace();
                    MyLog.i(tag,"onReceiveValue -> e:" + e);
                }

            }
        });
    }

    /**
     * Stores the object and updates the right icon on the UI thread. Passing null hides the icon.
     */
    public void setShareObject(ShareObject shareObject) {
        MyLog.i(tag,"shareObject1" + shareObject);
        this.shareObject = shareObject;
        if (shareObject != null) {
            MyLog.i(tag,"shareObject2" + shareObject);
            view.findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    getRightIV().setVisibility(View.VISIBLE);
                    getRightIV().setImageResource(R.drawable.more_2);
                    getRightIV().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareObject != null) {
                                Intent intent = new Intent(getActivity(), ShareA.class);
                                intent.putExtra("shareObject", shareObject);
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        } else {
            MyLog.i(tag,"shareObject3" + shareObject);
            view.findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    getRightIV().setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // The close text is matched by reference before the id switch, so it never reaches the
        // switch.
        if (v == getLeftTV()) {
            goBack(false);
            return;
        }
        switch (v.getId()){
            // The left icon steps back; the left close text finishes the screen.
            case R.id.left_iv_btn:
                goBack(true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initView runs, since initView and the title callback find views
        // through it.
        view = initNavBar(R.layout.a_shopping_web);
        Bundle data = getArguments();
        // Without arguments, url stays null and the header stays shown, because hiddenNavHeader
        // keeps its default of false.
        if (data != null) {
            url = data.getString("url");
            hiddenNavHeader = data.getBoolean("hiddenNavHeader");
        }
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag,"onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
