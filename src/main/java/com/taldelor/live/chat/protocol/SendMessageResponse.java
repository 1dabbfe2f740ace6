/*
 * Parses the send result, which holds only the base result code because this class adds no fields.
 */
package com.taldelor.live.chat.protocol;

/**
 * Result of sending a message.
 */
public class SendMessageResponse extends Response {

    @Override
    public long getProtocalId() {
        return ProtocolType.RESP_SEND_MSG.getId();
    }
}
