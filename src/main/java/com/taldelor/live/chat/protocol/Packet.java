/*
 * Frames every chat packet as JSON and reads it back. toJson writes the subclass's id and the
 * sequence as index, then lets encodeData fill a fresh data object; parse reads index and hands
 * the data object to parseData. Subclasses override only these two hooks, which do nothing here.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat packet as it goes over the socket: {"protocalId": id, "index": sequence, "data": {...}}.
 */
public abstract class Packet {
    private long sequence;

    public abstract long getProtocalId();

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("protocalId", getProtocalId());
        json.put("index", sequence);
        JSONObject data = new JSONObject();
        encodeData(data);
        json.put("data", data);
        return json;
    }

    public void parse(JSONObject json) throws JSONException {
        sequence = json.optLong("index");
        JSONObject data = json.optJSONObject("data");
        // A packet without a data object gets an empty one, so parseData never sees null and its
        // opt calls fall back to their defaults.
        parseData(data != null ? data : new JSONObject());
    }

    protected void encodeData(JSONObject data) throws JSONException {
    }

    protected void parseData(JSONObject data) throws JSONException {
    }
}
