/*
 * Translates the token reply's role number into a Role and back through getValue.
 */
package com.taldelor.live.core.model;

/**
 * Role in a room, as the token reply's "role" number gives it.
 */
public enum Role {
    VISITOR(1),
    TALKER(2),
    PUBLISHER(3);

    private final int value;

    Role(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a number no role has.
     */
    public static Role getRole(int value) {
        // getRole scans the three constants: getRole(2) gives TALKER, while 0 or 4 give null, so
        // callers must check for null.
        for (Role r : values()) {
            if (r.value == value) {
                return r;
            }
        }
        return null;
    }
}
