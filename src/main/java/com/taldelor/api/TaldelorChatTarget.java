/*
 * Plain mutable holder of a target's name; the no-argument constructor leaves the name null until
 * setName is called.
 */
package com.taldelor.api;

/**
 * Whom a personal-chat message goes to; the target's name is its chat id.
 */
public class TaldelorChatTarget {
    private String name;

    public TaldelorChatTarget() {
    }

    public TaldelorChatTarget(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
