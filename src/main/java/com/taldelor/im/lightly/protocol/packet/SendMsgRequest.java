/*
 * Message send request carrying the receiver id, an int type, text and an extra string under
 * matching keys, so encodeData and parseData round-trip.
 */
package com.taldelor.im.lightly.protocol.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message; type is the MessageType ordinal.
 */
public class SendMsgRequest extends Request {
    private String recvId;
    private int type;
    private String text;
    private String extra;

    @Override
    public long getProtocalId() {
        return Protocol.REQ_SEND_MSG.getId();
    }

    public String getRecvId() {
        return recvId;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    protected void encodeData(JSONObject data) throws JSONException {
        // A null recvId, text or extra leaves its key out, because put with null removes the
        // mapping.
        data.put("recvId", recvId);
        data.put("type", type);
        data.put("text", text);
        data.put("extra", extra);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // Absent strings read back as null and an absent type as 0.
        recvId = data.optString("recvId", null);
        type = data.optInt("type");
        text = data.optString("text", null);
        extra = data.optString("extra", null);
    }
}
