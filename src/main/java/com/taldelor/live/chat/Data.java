/*
 * Base result holding an int code, which is 0 until setCode is called.
 */
package com.taldelor.live.chat;

/**
 * The result of a chat call, carrying one of the Code values.
 */
public class Data {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
