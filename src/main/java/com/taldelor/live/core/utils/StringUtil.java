/*
 * Small string helpers: an emptiness test, null to empty string, UTF-8 conversion in both
 * directions, and a hex MD5 digest.
 */
package com.taldelor.live.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the live core: UTF-8 bytes, null escaping and MD5.
 */
public final class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String escapeNull(String s) {
        return s == null ? "" : s;
    }

    public static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String getString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5Str(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(getBytes(s));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned before formatting, so -1 prints as ff
                // rather than a sign-extended value. %02x pads 10 to 0a, so the 16 digest bytes
                // always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
