/*
 * Builds the member count query, which carries no data, so toJson sends an empty data object with
 * id 1003.
 */
package com.taldelor.live.chat.protocol;

/**
 * Asks for the number of members in the room.
 */
public class MemberCountRequest extends Request {

    @Override
    public long getProtocalId() {
        return ProtocolType.REQ_GET_MEMBER_COUNT.getId();
    }
}
