package com.calravan.ytb.util;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱
 */
public class Verify {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 邮箱：用户名@域名.后缀 */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** 是否是手机号（去掉首尾空格后判断） */
    public static boolean verifyPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 是否是邮箱地址（去掉首尾空格后判断） */
    public static boolean verifyEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
