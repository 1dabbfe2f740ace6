/*
 * Base of server answers: parseData reads the result code, and each subclass calls it before
 * reading its own fields.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer carrying a result code (Code.SUCCESS = 200).
 */
public abstract class Response extends Packet {
    private long code;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // A missing or non-numeric code reads as 0.
        code = data.optLong("code");
    }
}
