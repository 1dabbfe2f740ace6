/*
 * Each ordinal is the wire type, so reordering the constants changes the values sent.
 */
package com.taldelor.im.lightly;

public enum MessageType {
    BLANK,
    TEXT,
    BLANK_1,
    NOTIFY
}
