/*
 * Red badge TextView with white text that starts hidden, leaving the text and visibility to be set
 * elsewhere.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calravan.ytb.config.Config;

/** 未读消息数徽标：红底白字，数值由 MyUnreadMsgCount 设置，为 0 时隐藏 */
public class MsgCount extends TextView {

    public MsgCount(Context context) {
        this(context, null);
    }

    public MsgCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setPadding(Config.dp(4), 0, Config.dp(4), 0);
        // Keeps a one-digit count at least 16 dp wide.
        setMinWidth(Config.dp(16));
        // Hidden from creation so an empty badge never shows.
        setVisibility(GONE);
    }
}
