package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.Map;

/** 语音消息控件：显示语音时长，点击播放（正在播放同一条则停止） */
public class MsgVoiceView extends TextView {

	private String voicePath;

	public MsgVoiceView(Context context) {
		this(context, null);
	}

	public MsgVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(15);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER_VERTICAL);
		setCompoundDrawablePadding(Config.dp(5));
		setPadding(Config.dp(12), Config.dp(8), Config.dp(12), Config.dp(8));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QFVoiceMedia media = QFVoiceMedia.getInstance();
				if (media.isPlaying() && voicePath != null && voicePath.equals(media.getPlayFilePath())) {
					media.stopPlayer();
				} else {
					media.player(voicePath);
				}
			}
		});
	}

	/* 展示语音消息：环信语音消息体的文件与时长，聊天记录的 message_content 为语音地址 */
	public void setMessage(Object message) {
		int length = 0;
		voicePath = null;
		if (message instanceof EMMessage && ((EMMessage) message).getBody() instanceof EMVoiceMessageBody) {
			EMVoiceMessageBody body = (EMVoiceMessageBody) ((EMMessage) message).getBody();
			voicePath = body.getLocalUrl();
			length = body.getLength();
		} else if (message instanceof Map) {
			Object content = ((Map<?, ?>) message).get("message_content");
			if (content != null) {
				voicePath = String.valueOf(content);
				if (!voicePath.startsWith("http")) {
					voicePath = MCBaseAPI.IMG_URL + voicePath;
				}
			}
		}
		setText(length > 0 ? length + "\"" : "");
		boolean self = MsgTextView.isSelfMessage(message);
		if (self) {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_play_3, 0);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_play_3, 0, 0, 0);
		}
		setBackgroundResource(self ? R.drawable.msg_bg_2 : R.drawable.msg_bg_1);
	}
}
