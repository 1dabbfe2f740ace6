/*
 * Request whose data object stays empty; only its protocol id is sent.
 */
package com.taldelor.im.lightly.protocol.packet;

/**
 * Asks for the number of members in the room.
 */
public class GetMemberCountRequest extends Request {

    @Override
    public long getProtocalId() {
        return Protocol.REQ_GET_MEMBER_COUNT.getId();
    }
}
