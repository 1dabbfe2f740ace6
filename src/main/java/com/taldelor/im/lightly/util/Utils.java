/*
 * Static helpers: a null-or-empty string test, and conversions between a string and its UTF-8
 * bytes. The charset is fixed, so the result never depends on the platform default.
 */
package com.taldelor.im.lightly.util;

import java.nio.charset.StandardCharsets;

/**
 * Payload coding of chat packets: the JSON text as UTF-8 bytes, as the player's packets go
 * (Base64 is applied by the caller).
 */
public final class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A null text throws NullPointerException.
     */
    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Bytes that are not valid UTF-8 decode to replacement characters instead of failing.
     */
    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
