// Stand-in for the Easemob chat SDK (not served): image body, keeps the image path it is given; no separate
// thumbnail is made, the image stands for its own thumbnail.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String imagePath) {
        super(imagePath);
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    @Override
    public String toString() {
        return "image:" + getLocalUrl();
    }
}
