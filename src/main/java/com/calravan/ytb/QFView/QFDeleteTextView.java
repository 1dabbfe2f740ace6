/*
 * Inflates qf_delete_text into this LinearLayout, exposing a text view and a delete icon that
 * share one click listener. The caller tells which child was tapped by its view id.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class QFDeleteTextView extends LinearLayout {

    private Context context;
    private TextView textView;
    private ImageView deleteBtn;

    private OnClickListener onClickListener;

    public TextView getTextView() {
        return textView;
    }

    public ImageView getDeleteBtn() {
        return deleteBtn;
    }

    /**
     * The override forwards the listener to the two children instead of registering it on the
     * layout, so taps on the container's own padding do nothing.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        textView.setOnClickListener(onClickListener);
        deleteBtn.setOnClickListener(onClickListener);
    }

    public QFDeleteTextView(Context context) {
        super(context);
        initView(context);
    }

    public QFDeleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QFDeleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qf_delete_text, this);
        textView = findViewById(R.id.text_view);
        deleteBtn = findViewById(R.id.delete_iv);

        // The onClickListener field is still null when the constructors reach this point, so these
        // calls register nothing. Real listeners arrive only through setOnClickListener.
        textView.setOnClickListener(onClickListener);
        deleteBtn.setOnClickListener(onClickListener);

    }
}
