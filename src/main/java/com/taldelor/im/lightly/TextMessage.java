/*
 * Plain text message, sent and received with wire type 1.
 */
package com.taldelor.im.lightly;

public class TextMessage extends Message {
    @Override
    public MessageType getMessageType() {
        return MessageType.TEXT;
    }
}
