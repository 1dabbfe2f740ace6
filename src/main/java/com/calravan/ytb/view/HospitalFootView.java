/*
 * A padded, centred footer line of small gray text. setText shows the given text, or "—— 已经到底了 ——"
 * when StringUtil.checkNull holds for it, and can be called again later.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.util.StringUtil;

/**
 * Footer of the hospital details list: one centred line, the given text or, when it is empty,
 * an end-of-list note; viewType 0 leaves space above the bottom bar of the screen.
 */
public class HospitalFootView extends LinearLayout {

    private TextView textTV;

    public HospitalFootView(Context context, String text, int viewType) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        // viewType 0 makes the bottom padding six times the usual, 60 dp instead of 10 dp. Any
        // other viewType keeps 10 dp.
        setPadding(padding, padding, padding, viewType == 0 ? padding * 6 : padding);
        textTV = new TextView(context);
        textTV.setTextSize(12);
        textTV.setTextColor(0xFF999999);
        addView(textTV);
        setText(text);
    }

    public void setText(String text) {
        textTV.setText(StringUtil.checkNull(text) ? "—— 已经到底了 ——" : text);
    }
}
