package com.taldelor.live.chat;

/**
 * Result of sending a message.
 */
public class SendMsgAck extends Data {
}
