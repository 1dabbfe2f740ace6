/*
 * Offers static string helpers for the app: input validators, conversions that treat null, blank
 * and the literal text "null" alike, number parsing gated by isNumeric, decimal formatting, random
 * and MD5 strings, and AES encryption. The encrypt and decrypt pairs share createKey and
 * CipherMode. encrypt(String, String) emits uppercase hex, which decrypt(String, String) reads
 * back through hex2byte. The data decrypts only with the same key text.
 */
package com.calravan.ytb.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

public class StringUtil {

    /**
     * Both byte-array cipher methods build their Cipher from this transformation, so it must match
     * on the encrypting and decrypting side.
     */
    private static final String CipherMode = "AES/ECB/PKCS5Padding";
    /**
     * 邮箱验证
     */
    public static boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        try {
            String str = "^[a-zA-Z0-9_\\-.]+@[a-zA-Z0-9]+(\\.[a-zA-Z]{2,6})+$";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 密码验证
     */
    public static boolean checkPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            // The lookaheads reject all-digit and all-letter input, then 6 to 20 ASCII letters or
            // digits are required. "abc123" passes; "123456", "abcdef" and anything with a symbol
            // or space fail.
            Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");  //不能纯数字和英文组成
            Matcher m = p.matcher(password);
            return m.matches();
        }
        return false;
    }

    /**
     * 手机号码验证
     */
    public static boolean checkPhone(String phone) {
        // phone must be non-null because trim runs before checkNull. After trimming, only the
        // length of 11 and a leading '1' are checked, so any eleven characters starting with '1'
        // pass.
        phone = phone.trim();
        return !checkNull(phone) && phone.length() == 11 && phone.charAt(0) == '1';
    }

    /**
     * 判断字符串长度
     */
    public int checkLength(String string, int minLength, int maxLength) {
        if (!TextUtils.isEmpty(string))
            return (string.length() > maxLength || string.length() < minLength) ? 0 : 1;
        return -1;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean checkNull(String string) {
        // The "null" match is exact and happens before trimming. "NULL" and " null " therefore
        // count as non-empty.
        if (string == null) {
            return true;
        } else if (string.equals("null")) {
            return true;
        } else {
            if (string.trim().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断对象是否为空
     */
    public static boolean checkNull(Object obj) {
        if (obj == null) {
            return true;
        }
        return checkNull(obj.toString());
    }

    /**
     * 截取指定长度，超出部分以"..."结尾
     */
    public static String kongZiLength(String obj, int len) {
        // For example, "abcdef" with len 3 gives "abc...", so results can be len + 3 characters
        // long.
        String result = obj;
        if (result == null || result.equals("null")) {
            result = "";
        } else if (result.length() > len) {
            result = result.substring(0, len) + "...";
        }
        return result;
    }

    /**
     * 不为空
     */
    public static String nonEmpty(String obj) {
        // Only input that is not null and not the exact text "null" is trimmed. " null " comes
        // back as "null".
        return (obj != null && !obj.equals("null")) ? obj.trim() : "";
    }

    /**
     * 不为空
     */
    public static String nonEmpty(Object obj) {
        return nonEmpty(String.valueOf(obj));
    }

    /**
     * 不为空
     */
    public static String nonEmpty(String obj, String defaultStr) {
        if (checkNull(obj)) {
            return defaultStr;
        }
        return obj;
    }

    /**
     * 拆分URL
     */
    public static JSONObject analysisURL(String url) {
        if (checkNull(url) && !url.startsWith("http")) {
            return null;
        }

        JSONObject json = new JSONObject();
        JSONObject para = new JSONObject();
        // index is one past the '?', or 0 when there is none, so parameters are read only when a
        // '?' exists and is not last. Each '&' part needs a key before its first '='. "a=1=2"
        // stores "a" with "1=2", and "=x" or "flag" are skipped. A repeated key keeps its last
        // value.
        int index = url.indexOf("?") + 1;
        if (index > 0 && index < url.length()) {
            String tempString = url.substring(index);
            String[] strings = tempString.split("[&]");
            for (String string : strings) {
                if (checkNull(string)) {
                    continue;
                }
                int ofIndex = string.indexOf("=");
                if (ofIndex > 0) {
                    String key = string.substring(0, ofIndex);
                    String value = string.substring(ofIndex + 1);
                    para.put(key, value);
                }
            }
        }
        json.put("url", index > 0 ? url.substring(0, index) : url);
        json.put("para", para);
        return json;
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int toInt(Object obj, int defValue) {
        // isNumeric accepts values such as "1.5" or "99999999999" that parseInt rejects, which is
        // why NumberFormatException also maps to defValue.
        if (obj == null || !isNumeric(obj.toString())) {
            return defValue;
        }
        try {
            return Integer.parseInt(obj.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long toLong(Object obj) {
        return toLong(obj, 0);
    }

    public static long toLong(Object obj, int defValue) {
        if (obj == null || !isNumeric(obj.toString())) {
            return defValue;
        }
        try {
            return Long.parseLong(obj.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float toFloat(Object obj) {
        return toFloat(obj, 0);
    }

    public static float toFloat(Object obj, float defValue) {
        // Anything BigDecimal accepts is parsed, so "1e400" gives infinity, not defValue.
        if (obj == null || !isNumeric(obj.toString())) {
            return defValue;
        }
        return Float.parseFloat(obj.toString());
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, 0);
    }

    public static double toDouble(Object obj, double defValue) {
        if (obj == null || !isNumeric(obj.toString())) {
            return defValue;
        }
        return Double.parseDouble(obj.toString());
    }

    // 两位小数
    public static String formattow(final double d) {
        return format(d, "0.00");
    }

    /**
     * 根据参数自动格式化
     *
     * @param prefix 格式化字符串
     */
    public static String format(final double d, final String prefix) {
        // With prefix "0.00" the pattern is "##0.00": 3.14159 gives "3.14" and 0.5 gives "0.50".
        // DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("##" + prefix);
        return decimalFormat.format(d);
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s) {
        // The string changes only when it is numeric and has a dot after the first character.
        // "12.500" becomes "12.5" and "12.00" becomes "12", while ".5" and "12" are returned as
        // they are.
        if (!checkNull(s) && s.indexOf(".") > 0 && isNumeric(s)) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 保留2位小数
     */
    public static String doubleToString(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * 判断字符串是否数字
     */
    public static boolean isNumeric(String str) {
        // Only whether BigDecimal accepts the text matters. "1e5" and "-3" count as numeric; null,
        // empty and space-padded text do not.
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 随机字符串
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 随机数字串
     */
    public static String getRandomNum(int length) {
        String base = "0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * md5加密
     */
    public static String md5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            // 对字符数组进行摘要处理，结果是一个 16 个字节的哈希值
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            // 转为小写的十六进制字符串
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing 0x100 forces three hex digits before the last two are kept, so byte 0x0A
                // becomes "10a" and then "0a". The digest always yields 32 lowercase hex
                // characters.
                sb.append(Integer.toHexString(digest[i] & 0xff | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 对请求参数进行AES加密
     */
    public static String getAesString(Map<String, String> para, String key) {
        // Entries go into an org.json object whose JSON text is what gets encrypted. A put failure
        // is logged and ends the copy loop early.
        org.json.JSONObject param = new org.json.JSONObject();

        try {
            for (Map.Entry<String, String> entry : para.entrySet()) {
                param.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 参数AES加密
        String encrypted = "";
        try {
            // An empty key by checkNull rules uses AESUtil's one-argument encryptAES. Otherwise
            // the key and a fixed 16-character value are passed. Any failure leaves "" as the
            // result.
            if (checkNull(key)) {
                encrypted = AESUtil.encryptAES(String.valueOf(param));
            } else {
                encrypted = AESUtil.encryptAES(String.valueOf(param), key, "0102030405060708");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * 创建密钥，不足32位补0，超出截断
     */
    private static SecretKeySpec createKey(String key){
        // The text is padded with '0' or cut to 32 characters, so "abc" gets 29 zeros appended.
        // The key is 32 bytes only when those characters are ASCII, since UTF-8 widens others.
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(data, "AES");
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] byteS, String key) {
        SecretKeySpec skeySpec = createKey(key);
        byte[] encrypt = null;
        try {
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypt = cipher.doFinal(byteS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    /**
     * 加密 加密后的数据转成16进制以字符串形式表示
     */
    public static String encrypt(String obj, String key) {
        byte[] bytes = null;
        try {
            bytes = obj.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byte2hex(encrypt(bytes, key));
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] byteS, String key) {
        SecretKeySpec skeySpec = createKey(key);
        byte[] decrypt = null;
        try {
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypt = cipher.doFinal(byteS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /**
     * 解密
     */
    public static String decrypt(String str, String key) {
        byte[] data = null;
        try {
            // hex2byte accepts either case. A wrong key or a bad padding check yields null,
            // because the byte overload returns null on any exception.
            data = hex2byte(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = decrypt(data, key);
        return decrypt == null ? null : new String(decrypt, StandardCharsets.UTF_8);
    }

    /**
     * 将二进制转换成16进制
     */
    public static String byte2hex(byte[] buf) {
        // & 0xFF maps negative bytes to 0..255, and single digits get a leading "0", so {-1, 10}
        // becomes "FF0A".
        StringBuffer sb = new StringBuffer(buf.length * 2);
        String hex = "";
        for (int i = 0; i < buf.length; i++) {
            hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 将16进制转换为二进制
     */
    private static byte[] hex2byte(String str) {
        // Input shorter than 2 characters gives an empty array. An odd length drops the last
        // character, and a non-hex pair throws NumberFormatException.
        if (str == null || str.length() < 2) {
            return new byte[0];
        }
        str = str.toLowerCase();
        int l = str.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; i++) {
            String tmp = str.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return result;
    }

    /**
     * 删除文件
     */
    public static void deleteAllFiles(File root) {
        Log.i("getconsinclass", "--------------清空缓存");
        // Directories are emptied recursively but are not themselves deleted.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    /**
     * 列表转换成字符串，默认分隔符为“,”
     */
    public static String listToString(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        if (separator == null) {
            separator = ",";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            if (i < list.size() - 1) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 去除多余的0
     */
    public static String formatPriceString(String string) {
        if (string == null) {
            return null;
        } else if (string.isEmpty()) {
            return string;
        }

        // Only zeros after a dot are removed, then a trailing dot. "12.500" gives "12.5", "12.00"
        // gives "12." and then "12", and "1200" is unchanged because it has no dot.
        return string.replaceAll("\\.(\\d*?)(0+)$", ".$1").replaceAll("\\.$", "");
    }
}
