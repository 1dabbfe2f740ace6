/*
 * Builds the send-message request. encodeData writes the receiver id, message type, text and extra
 * into the data object, and parseData reads the same keys back, giving null or 0 for keys that are
 * missing.
 */
package com.taldelor.live.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message; type is the MessageType ordinal.
 */
public class SendMessageRequest extends Request {
    /**
     * Receiver of the message, sent under recvId.
     */
    private String recvId;
    private int messageType;
    private String text;
    private String extra;

    @Override
    public long getProtocalId() {
        return ProtocolType.REQ_SEND_MSG.getId();
    }

    public String getRecvId() {
        return recvId;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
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
        // A null recvId, text or extra is dropped from the data object by put rather than sent as
        // JSON null.
        data.put("recvId", recvId);
        // The type goes out as a plain int under the key type, the same key ReceiveMessagePacket
        // reads for pushed messages.
        data.put("type", messageType);
        data.put("text", text);
        data.put("extra", extra);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        recvId = data.optString("recvId", null);
        messageType = data.optInt("type");
        text = data.optString("text", null);
        extra = data.optString("extra", null);
    }
}
