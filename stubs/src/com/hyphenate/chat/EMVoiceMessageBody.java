// Stand-in for the Easemob chat SDK (not served): voice body, keeps the file path and length (seconds).
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(String voicePath, int length) {
        super(voicePath);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + getLocalUrl() + "," + length;
    }
}
