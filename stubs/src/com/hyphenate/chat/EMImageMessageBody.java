// Stand-in for the Easemob chat SDK (not served): image body, keeps the image path it is given.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    private final boolean sendOriginalImage;

    public EMImageMessageBody(String imagePath, boolean sendOriginalImage) {
        super(imagePath);
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + (getLocalUrl() != null ? getLocalUrl() : getRemoteUrl());
    }
}
