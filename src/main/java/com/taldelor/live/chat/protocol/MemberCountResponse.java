/*
 * Parses the member count answer: the base class reads the result code, then the count is read
 * from the same data object.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Number of members in the room.
 */
public class MemberCountResponse extends Response {
    private long count;

    @Override
    public long getProtocalId() {
        return ProtocolType.RESP_GET_MEMBER_COUNT.getId();
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        // optLong gives 0 when count is missing or not a number, so an absent count reads the same
        // as an empty room.
        count = data.optLong("count");
    }
}
