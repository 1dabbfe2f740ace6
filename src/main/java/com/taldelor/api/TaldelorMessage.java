/*
 * Mutable message built through static factories that set the receiver and the kind. Type and
 * receiver have no setters, so they are fixed after creation. Id and sender are filled in later by
 * TaldelorAPI.sendMessage, and dbId only through its setter. The text factory leaves mediaPath
 * null and the media factories leave text null.
 */
package com.taldelor.api;

/**
 * One personal-chat message: text, image (path) or voice (recorded file), with its ids.
 */
public class TaldelorMessage {
    /**
     * 0 until assigned; TaldelorAPI treats 0 as unassigned and uses the id as its map key.
     */
    private long id;
    /**
     * Separate from id; no factory sets it, so it is 0 until setDbId.
     */
    private long dbId;
    private TaldelorMessageType type;
    private TaldelorChatTarget receiver;
    private TaldelorUser sender;
    private String text;
    private String mediaPath;
    /**
     * The array is stored by reference, so later changes by the caller show through getExtraData.
     */
    private byte[] extraData;
    /**
     * Creation time in milliseconds since the epoch, taken at construction; there is no setter.
     */
    private long time = System.currentTimeMillis();

    /**
     * Leaves the type null, so a message built only by this method has no kind.
     */
    public static TaldelorMessage createMessage(TaldelorChatTarget receiver) {
        TaldelorMessage message = new TaldelorMessage();
        message.receiver = receiver;
        return message;
    }

    public static TaldelorMessage createTextMessage(TaldelorChatTarget receiver, String text) {
        TaldelorMessage message = createMessage(receiver);
        message.type = TaldelorMessageType.TaldelorMessageTypeText;
        message.text = text;
        return message;
    }

    public static TaldelorMessage createImageMessage(TaldelorChatTarget receiver, String path) {
        TaldelorMessage message = createMessage(receiver);
        message.type = TaldelorMessageType.TaldelorMessageTypeImage;
        message.mediaPath = path;
        return message;
    }

    public static TaldelorMessage createAudioMessage(TaldelorChatTarget receiver, String path) {
        TaldelorMessage message = createMessage(receiver);
        message.type = TaldelorMessageType.TaldelorMessageTypeAudio;
        message.mediaPath = path;
        return message;
    }

    public void putExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public TaldelorMessageType getType() {
        return type;
    }

    public TaldelorChatTarget getReceiver() {
        return receiver;
    }

    public TaldelorUser getSender() {
        return sender;
    }

    public void setSender(TaldelorUser sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getTime() {
        return time;
    }
}
