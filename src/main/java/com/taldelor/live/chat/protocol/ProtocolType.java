/*
 * Maps chat protocol ids to packet classes in both directions. Each constant holds its id and
 * makes an empty packet of its class, and createPacket scans the constants to turn a received id
 * into a packet that is ready for parse. Each packet class reports its own id through its
 * constant, so every id is written in one place only.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;

/**
 * Chat protocol ids: requests are odd (login 1001, member count 1003, send 1005), each answered with the next even id; the server pushes received messages (1008) and forced logouts (1010).
 */
public enum ProtocolType {
    REQ_LOGIN(1001) {
        public Packet create() {
            return new LoginRequest();
        }
    },
    RESP_LOGIN(1002) {
        public Packet create() {
            return new LoginResponse();
        }
    },
    REQ_GET_MEMBER_COUNT(1003) {
        public Packet create() {
            return new MemberCountRequest();
        }
    },
    RESP_GET_MEMBER_COUNT(1004) {
        public Packet create() {
            return new MemberCountResponse();
        }
    },
    REQ_SEND_MSG(1005) {
        public Packet create() {
            return new SendMessageRequest();
        }
    },
    RESP_SEND_MSG(1006) {
        public Packet create() {
            return new SendMessageResponse();
        }
    },
    NOTIFY_RECEIVE_MSG(1008) {
        public Packet create() {
            return new ReceiveMessagePacket();
        }
    },
    NOTIFY_FORCE_LOGOUT(1010) {
        public Packet create() {
            return new ForceLogoutPacket();
        }
    };

    /**
     * The wire id that packets write under protocalId.
     */
    private final long id;

    ProtocolType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public abstract Packet create();

    /**
     * Makes new, empty packets of this type.
     */
    public Creator getCreator() {
        // Each call returns a new Creator bound to this constant, and every create call on it
        // makes a fresh packet.
        return new Creator() {
            public Packet create() {
                return ProtocolType.this.create();
            }
        };
    }

    /**
     * An empty packet of the type with this id; an unknown id fails as bad JSON does.
     */
    public static Packet createPacket(long id) throws JSONException {
        // A linear scan over the eight constants; a received id of 1008 stops at
        // NOTIFY_RECEIVE_MSG and returns a new ReceiveMessagePacket.
        for (ProtocolType t : values()) {
            if (t.id == id) {
                return t.create();
            }
        }
        throw new JSONException("unknown protocalId " + id);
    }

    public interface Creator {
        Packet create();
    }
}
