/*
 * Response that adds the room's member count to the result code read by Response.
 */
package com.taldelor.im.lightly.protocol.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Number of members in the room.
 */
public class GetMemberCountResponse extends Response {
    private long count;

    @Override
    public long getProtocalId() {
        return Protocol.RESP_GET_MEMBER_COUNT.getId();
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // The result code is read first, through Response.
        super.parseData(data);
        // optLong yields 0 when count is missing or not numeric, so a malformed reply reads as 0
        // members.
        count = data.optLong("count");
    }
}
