/*
 * Shows a web page inside the fragment. The URL is kept in the fragment arguments, read back in
 * onCreateView and loaded with JavaScript enabled. Links stay in the same WebView, and pages with
 * certificate errors are cancelled.
 */
package com.calravan.ytb.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;

public class Taboo_Fragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private String path;
    private WebView webview;
    private ProgressBar myProgressBar;

    /**
     * Used by the system to recreate the fragment; the URL is read back from the arguments.
     */
    public Taboo_Fragment() {
        super();
    }

    /**
     * Keeps the URL in the fragment arguments, so a recreated fragment still has it.
     */
    public Taboo_Fragment(String path) {
        super();
        Bundle args = new Bundle();
        args.putString("path", path);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when arguments are missing, so a fragment built with the
        // no-argument constructor needs a "path" argument set.
        path = requireArguments().getString("path");
        view = inflater.inflate(R.layout.print_dialog, container, false);
        webview = (WebView) view.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webview.loadUrl(path);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 跳转链接时使用WebView来显示html页面
                view.loadUrl(url);
                // Returning true after loading the URL here keeps navigation inside this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onClick(View arg0) {

    }

}
