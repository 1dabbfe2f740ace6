/*
 * Common fields of a chat message that is sent or received through TaldelorIM; subclasses only fix
 * the message type.
 */
package com.taldelor.im.lightly;

abstract public class Message {
    //发送者id
    private String senderId;

    //接收者id
    private String recvId;

    //发送者昵称
    private String senderNickname;

    //接收者昵称
    private String recvNickname;

    //消息文本
    private String text;

    //附加消息
    private String extra;

    //发送状态
    private int status;

    /**
     * Status stays on this object only, since sendMessage copies extra, recvId, text and type into
     * the request.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * On received messages, the recipient id and nickname hold the local account and nickname.
     */
    public String getRecvId() {
        return recvId;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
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

    /**
     * sendMessage sends the ordinal of this type as the wire type, so TEXT goes as 1 and NOTIFY as
     * 3.
     */
    abstract public MessageType getMessageType();

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRecvNickname() {
        return recvNickname;
    }

    public void setRecvNickname(String recvNickname) {
        this.recvNickname = recvNickname;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }
}
