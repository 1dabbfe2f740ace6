/*
 * Stand-in for the com.email mail helper (not served): one file attached to a mail.
 */
package com.email.bean;

public class Attachment {
    private final String path;
    private final String name;
    private final long size;

    public Attachment(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    @Override
    public String toString() {
        return name + " (" + path + ", " + size + " bytes)";
    }
}
