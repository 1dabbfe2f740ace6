// Stand-in for the Easemob chat SDK (not served): one chat message with its body and extension attributes. The
// sender's conversation keeps the message itself; each recipient's conversation gets a copy, unread.
// It is Parcelable so that it can ride in an Intent; the parcel carries only a serial number, and the message is found
// again in this process's registry (the chat service lives in this process only).
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {
    /**
     * The SDK also has other message types, such as location, video, file and command; only text,
     * image and voice exist here.
     */
    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong SEQ = new AtomicLong();
    private static final Map<Long, EMMessage> REGISTRY = new ConcurrentHashMap<>();

    private final long serial = SEQ.incrementAndGet();

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final String from;
    private final String to;
    private final String conversationId;
    private final long msgTime;
    private final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private ChatType chatType = ChatType.Chat;
    private volatile boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.msgId = System.currentTimeMillis() + "-" + serial;
        this.type = type;
        this.body = body;
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
        this.conversationId = to;
        this.msgTime = System.currentTimeMillis();
        REGISTRY.put(serial, this);
    }

    private EMMessage(EMMessage sent, String conversationId) {
        this.msgId = sent.msgId;
        this.type = sent.type;
        this.body = sent.body;
        this.from = sent.from;
        this.to = sent.to;
        this.conversationId = conversationId;
        this.msgTime = sent.msgTime;
        this.attributes.putAll(sent.attributes);
        this.chatType = sent.chatType;
        this.unread = true;
        REGISTRY.put(serial, this);
    }

    /** The copy that lands, unread, in a recipient's conversation conversationId. */
    EMMessage receivedCopy(String conversationId) {
        return new EMMessage(this, conversationId);
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored and the image is always kept as given; the SDK compresses
        // the image before upload when this is false.
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), username);
    }

    public static EMMessage createVoiceSendMessage(String voicePath, int timeLength, String username) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(voicePath, timeLength), username);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** A sent message belongs to the conversation of its recipient, a received one to that of its sender or group. */
    public String conversationId() {
        return conversationId;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * Only String and JSONObject values can be set here; the SDK also has overloads for int, long,
     * boolean and JSONArray values.
     */
    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(500, "attribute " + key + " is no JSON object");
            }
        }
        throw new HyphenateException(500, "no attribute " + key);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serial);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return REGISTRY.get(source.readLong());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
