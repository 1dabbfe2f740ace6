/*
 * Pushed packet with no data fields; only its protocol id 1010 carries meaning.
 */
package com.taldelor.im.lightly.protocol.packet;

/**
 * Pushed when the server or an admin puts this user out of the room.
 */
public class ForceLogoutNotify extends Packet {

    @Override
    public long getProtocalId() {
        return Protocol.NOTIFY_FORCE_LOGOUT.getId();
    }
}
