/*
 * Pushed packet with no data fields; ProtocolType.NOTIFY_FORCE_LOGOUT supplies its id.
 */
package com.taldelor.live.chat.protocol;

/**
 * Pushed when the server or an admin puts this user out of the room.
 */
public class ForceLogoutPacket extends Packet {

    @Override
    public long getProtocalId() {
        return ProtocolType.NOTIFY_FORCE_LOGOUT.getId();
    }
}
