/*
 * Text bubble for a chat message: the text comes from an EMMessage text body or a history Map's
 * message_content, and the bubble drawable depends on whether the sender is the logged-in user's
 * IM account. Both helpers are package-visible and reused by other message views.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;

import java.util.Map;

/** 文本消息控件：环信消息取文本消息体，聊天记录取 message_content；自己发的用右侧气泡 */
public class MsgTextView extends TextView {

	public MsgTextView(Context context) {
		this(context, null);
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(15);
		setTextColor(Color.BLACK);
		// Lets the user select and copy text straight from the bubble.
		setTextIsSelectable(true);
		setPadding(Config.dp(12), Config.dp(8), Config.dp(12), Config.dp(8));
	}

	/* 展示文本消息 */
	public void setMessage(Object message) {
		setText(getMessageText(message));
		setBackgroundResource(isSelfMessage(message) ? R.drawable.msg_bg_2 : R.drawable.msg_bg_1);
	}

	/** 消息的文本：环信文本消息体的内容，聊天记录的 message_content */
	static String getMessageText(Object message) {
		if (message instanceof EMMessage) {
			if (((EMMessage) message).getBody() instanceof EMTextMessageBody) {
				return ((EMTextMessageBody) ((EMMessage) message).getBody()).getMessage();
			}
			// Non-text EMMessages show as blank rather than failing.
			return "";
		} else if (message instanceof Map) {
			Object content = ((Map<?, ?>) message).get("message_content");
			// A missing message_content shows as blank, not as "null".
			return content == null ? "" : String.valueOf(content);
		}
		return "";
	}

	/** 是否当前登录用户发出的消息：发送者（聊天记录的 serder）与自己的 IM 账号相同，不区分大小写 */
	static boolean isSelfMessage(Object message) {
		String from = null;
		if (message instanceof EMMessage) {
			from = ((EMMessage) message).getFrom();
		} else if (message instanceof Map) {
			from = String.valueOf(((Map<?, ?>) message).get("serder"));
		}
		YTBApplication application = YTBApplication.getInstance();
		// Without a sender, an application instance, personal info or an IM id, the message is
		// treated as someone else's.
		if (from == null || application == null || application.getPersonalInfo() == null
				|| application.getPersonalInfo().getIMID() == null) {
			return false;
		}
		return from.equalsIgnoreCase(application.getPersonalInfo().getIMID());
	}
}
