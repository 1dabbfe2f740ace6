/*
 * Checked exception carrying a message and, when given, the underlying cause.
 */
package com.calravan.ytb.util;

/**
 * 请求过程中的异常
 */
public class MCException extends Exception {

    public MCException(String message) {
        super(message);
    }

    public MCException(String message, Throwable cause) {
        super(message, cause);
    }
}
