/*
 * Data subtype that adds the member count, a long that stays 0 until set.
 */
package com.taldelor.live.chat;

/**
 * Number of members in the room.
 */
public class GetMemberCountAck extends Data {
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
