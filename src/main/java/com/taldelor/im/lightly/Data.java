/*
 * Base result holding a numeric code, usually one of the Code constants.
 */
package com.taldelor.im.lightly;

public class Data {
    //返回码
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
