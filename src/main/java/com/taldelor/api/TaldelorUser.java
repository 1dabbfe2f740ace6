/*
 * Subclass that TaldelorAPI uses to stamp the sender of sent messages.
 */
package com.taldelor.api;

/**
 * A chat user, named by chat id.
 */
public class TaldelorUser extends TaldelorChatTarget {
    public TaldelorUser(String name) {
        super(name);
    }
}
