/*
 * Custom LinearLayout that inflates a layout holding a QFWebView and a text view, and lets the
 * host load a URL into the web view.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;

public class VideoDetailIntroduceView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private QFWebView webView;
    private TextView lookIntroduce;
    /**
     * Needs initView to have run, which every constructor ensures; setShowBigImageType(-1) is
     * applied after the load call.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
        webView.setShowBigImageType(-1);
    }
    protected void initView() {
        // Inflates with this as the parent and attaches, so the findViewById calls on this find
        // the children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_detail_introduce, this);

        webView = findViewById(R.id.qf_webview);
        lookIntroduce = findViewById(R.id.look_introduce_tv);
        lookIntroduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    /**
     * Each constructor sets context before calling initView, because initView uses it to get the
     * inflater; creation from code or from XML goes through the same setup.
     */
    public VideoDetailIntroduceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public VideoDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public VideoDetailIntroduceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {

    }
}
