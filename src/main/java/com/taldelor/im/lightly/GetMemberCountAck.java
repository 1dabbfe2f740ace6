/*
 * Result of getRoomMemberCount; count is set only when the code is SUCCESS.
 */
package com.taldelor.im.lightly;

public class GetMemberCountAck extends Data {
    //当前房间成员数
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
