/*
 * Notification message, sent and received with wire type 3.
 */
package com.taldelor.im.lightly;

public class NotifyMessage extends Message {
    @Override
    public MessageType getMessageType() {
        return MessageType.NOTIFY;
    }
}
