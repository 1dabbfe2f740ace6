/*
 * Shows an image button that can swap to a progress spinner while work is running. The
 * one-argument constructor only inflates the layout and keeps the layout's own image. The
 * attribute constructors also read an image resource from the styled attributes and apply it.
 * startLoading and stopLoading switch the image and the spinner along with the enabled state, and
 * setImageResource replaces the picture at any time.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.R;

import java.util.Map;

public class ZhuanQuanAnniuView extends LinearLayout {

    private final Context context;
    private ImageView img;
    private boolean isLoading = false;
    private int imageid;
    public ProgressBar progressBar;
    private TextView titleTextView;
    private TextView introduceTextView;
    private Map advertisement;
    public LinearLayout itemMsgLL;

    public ZhuanQuanAnniuView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ZhuanQuanAnniuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public ZhuanQuanAnniuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    /**
     * Reads index 2 of the QFBadgeValueView styleable into imageid, falling back to
     * initialheadportrait when the attribute is absent. initView must run before showAttrs because
     * img is only assigned there. The TypedArray is recycled last, once its value has been copied
     * out.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.QFBadgeValueView);
        imageid = arr.getResourceId(2, R.drawable.initialheadportrait);
        initView();
        showAttrs();
        arr.recycle();
    }

    private void showAttrs() {
        img.setImageResource(imageid);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qf_tupian_view, this);
        img = findViewById(R.id.btn);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Puts the spinner in place of the image and disables this view; stopLoading reverses each of
     * these steps.
     */
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        setEnabled(false);
        isLoading = true;
        img.setVisibility(View.GONE);
    }

    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
        setEnabled(true);
        isLoading = false;
    }

    /************************ Public API ********************************/
    public void setImageResource(int resId) {
        img.setImageResource(resId);
    }
}
