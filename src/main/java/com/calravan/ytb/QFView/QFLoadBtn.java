/*
 * A button made of a label and a ProgressBar, inflated from qf_btn_view. XML attributes are read
 * into fields first, then init inflates and sizes the spinner, and showAttrs applies the label
 * settings. startLoading hides the label text, shows the spinner and disables the view.
 * stopLoading restores the stored text and re-enables it.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.R;

/***
 * 创建一个带有加载中的按钮
 */
public class QFLoadBtn extends LinearLayout {
    private final Context context;

    private String text;
    private int textColor;
    private float textSize;
    private int progressBarWidth;
    private int progressBarHeight;

    /**
     * Public fields that are also exposed through getters; both refer to the views set in init.
     */
    public ProgressBar progressBar;
    public TextView textView;

    private boolean isLoading = false;

    public QFLoadBtn(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QFLoadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public QFLoadBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    public TextView getTextView() {
        return textView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is stored as well as displayed, so stopLoading can put it back after startLoading
     * cleared the label.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textView.setTextSize(textSize);
    }

    public boolean isLoading() {
        return isLoading;
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QFLoadBtn);
        // The label color falls back to the black color resource when the attribute is unset.
        textColor = typedArray.getColor(3, getResources().getColor(R.color.black));
        // getString returns null when no text is given, which shows an empty label.
        text = typedArray.getString(2);
        // The size is read in pixels, with a default of 15, and converted to a
        // density-independent value for setTextSize. For example, 45px at density 3 gives 15.
        textSize = typedArray.hasValue(4) ? px2dip(typedArray.getDimensionPixelSize(4, 0)) : 15;
        progressBarWidth = typedArray.getDimensionPixelSize(1, 0);
        progressBarHeight = typedArray.getDimensionPixelSize(0, 0);

        // init runs after the spinner dimensions have been read, because it applies them. In the
        // code-only constructor both are 0, so the layout's own spinner size is kept.
        init();
        showAttrs();

        typedArray.recycle();
    }

    private void showAttrs() {
        textView.setText(text);
        textView.setTextColor(textColor);
        // TextView.setTextSize(float) treats the value as sp, so the dip value computed above is
        // applied in sp.
        textView.setTextSize(textSize);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qf_btn_view, this);
        textView = findViewById(R.id.btn);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(GONE);
        // Both dimensions must be positive. Setting only one keeps the spinner at its layout size
        // and padding.
        if (progressBarWidth > 0 && progressBarHeight > 0) {
            progressBar.getLayoutParams().width = progressBarWidth;
            progressBar.getLayoutParams().height = progressBarHeight;
            progressBar.setPadding(0, 0, 0, 0);
        }
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        // The label is cleared so the spinner stands in for it visually, while the text field
        // keeps the value for stopLoading.
        textView.setText("");
        setEnabled(false);
        isLoading = true;
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
        textView.setText(text);
        setEnabled(true);
        isLoading = false;
    }

    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest integer; for 44px at density 3, 14.67 + 0.5 = 15.17
        // becomes 15.
        return (int) (pxValue / scale + 0.5f);
    }
}
