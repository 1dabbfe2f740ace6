/*
 * Grey centred TextView that shows a request-to-end message's text, extracted by the same helper
 * as MsgTextView.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

/** 请求结束会话的消息（附加信息 extraType 为 "2"）：居中灰底显示消息文本 */
public class MsgPleaseEndView extends TextView {

	public MsgPleaseEndView(Context context) {
		this(context, null);
	}

	public MsgPleaseEndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(13);
		setTextColor(Color.GRAY);
		setPadding(Config.dp(12), Config.dp(6), Config.dp(12), Config.dp(6));
	}

	/* 展示请求结束消息 */
	public void setMessage(Object message) {
		// Works for both EMMessage and chat-history maps; any other object shows blank.
		setText(MsgTextView.getMessageText(message));
		setBackgroundColor(getResources().getColor(R.color.page_back, null));
	}
}
