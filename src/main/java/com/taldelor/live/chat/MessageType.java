package com.taldelor.live.chat;

/**
 * Ordinals go over the wire as the message type, so constants must keep their order: TEXT is 1,
 * NOTIFY is 3.
 */
public enum MessageType {
	BLANK,//未使用
	// 文本消息
	TEXT,
	//保留
	BLANK_1,
	// 通知消息
	NOTIFY;
}
