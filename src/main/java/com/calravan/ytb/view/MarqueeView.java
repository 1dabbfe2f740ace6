/*
 * Turns a list of notice strings into one TextView page each inside a ViewFlipper, flipping every
 * three seconds while there is more than one. setNotices rebuilds the pages from a copy of the
 * list, start restarts flipping, and startWithList does both. Each page reports its index and its
 * view to whichever OnItemClickListener is set when it is tapped.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice bar that flips through its notices one after another. A notice ending in
 * "&instatus_false" is shown without the marker, in gray.
 */
public class MarqueeView extends ViewFlipper {

    private static final String FLAG_FALSE = "&instatus_false";
    private static final int INTERVAL = 3000;

    /**
     * setNotices stores a copy here, so later changes to the caller's list do not reach the pages.
     */
    private List<String> notices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
    }

    /** 设置通知并开始轮播 */
    public void startWithList(List<String> notices) {
        setNotices(notices);
        start();
    }

    /** 只替换通知内容，不开始轮播 */
    public void setNotices(List<String> notices) {
        // Copying the list means a null argument throws, so callers must pass a list, even an
        // empty one.
        this.notices = new ArrayList<>(notices);
        // Old pages go first, so each page's index matches its place in the new list.
        removeAllViews();
        for (int i = 0; i < this.notices.size(); i++) {
            addView(createTextView(this.notices.get(i), i));
        }
    }

    public List<String> getNotices() {
        return notices;
    }

    /** 开始轮播，有多于一条通知时才翻动 */
    public boolean start() {
        // With no notices it returns false and leaves any current flipping as it was.
        if (notices == null || notices.isEmpty()) {
            return false;
        }
        // Stopping first means a single notice left after a replacement stays still.
        stopFlipping();
        if (notices.size() > 1) {
            startFlipping();
        }
        return true;
    }

    private TextView createTextView(String text, final int position) {
        final TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // For example, "Closed&instatus_false" shows "Closed" in gray. The marker counts only at
        // the very end of the text.
        if (text != null && text.endsWith(FLAG_FALSE)) {
            text = text.substring(0, text.length() - FLAG_FALSE.length());
            textView.setTextColor(Color.GRAY);
        }
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages were built still
                // gets the clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, textView);
                }
            }
        });
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
