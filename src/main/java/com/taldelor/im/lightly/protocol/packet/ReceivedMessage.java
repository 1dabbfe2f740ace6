/*
 * Server-pushed message carrying a sender id and nickname, an int type, text and an extra string.
 * It extends Packet rather than Response, so it has no result code. Encode and parse use the same
 * five keys, so a packet survives a round trip.
 */
package com.taldelor.im.lightly.protocol.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the server pushes to this client.
 */
public class ReceivedMessage extends Packet {
    private String senderId;
    private String senderNickname;
    private int type;
    private String text;
    private String extra;

    @Override
    public long getProtocalId() {
        return Protocol.NOTIFY_RECEIVE_MSG.getId();
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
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
    protected void parseData(JSONObject data) throws JSONException {
        // The null fallback keeps absent strings null. optString turns a non-string value, such as
        // a number, into its text.
        senderId = data.optString("senderId", null);
        senderNickname = data.optString("senderNickname", null);
        // A missing or non-numeric type reads as 0.
        type = data.optInt("type");
        text = data.optString("text", null);
        extra = data.optString("extra", null);
    }

    @Override
    protected void encodeData(JSONObject data) throws JSONException {
        // Null fields drop their keys, because JSONObject.put removes a mapping when the value is
        // null.
        data.put("senderId", senderId);
        data.put("senderNickname", senderNickname);
        data.put("type", type);
        data.put("text", text);
        data.put("extra", extra);
    }
}
