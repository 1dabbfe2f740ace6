package com.calravan.ytb.util;

import android.util.Base64;

/**
 * Base64 解码（AESUtil 解密用；加密结果以 Base64.NO_WRAP 编码）
 */
public class Base64Util {

    /** 解码 Base64 字符串；可带换行 */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
