/*
 * Carries only the result code read by Response; it has no fields of its own.
 */
package com.taldelor.im.lightly.protocol.packet;

/**
 * Result of sending a message.
 */
public class SendMsgResponse extends Response {

    @Override
    public long getProtocalId() {
        return Protocol.RESP_SEND_MSG.getId();
    }
}
