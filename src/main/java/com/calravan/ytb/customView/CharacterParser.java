/*
 * getSelling maps each char through convert and joins the results, so the output is as long as the
 * input; null gives an empty string.
 */
package com.calravan.ytb.customView;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母: each common Chinese character becomes the lowercase first letter of its pinyin,
 * found from its GB2312 code. The first-level characters of GB2312 (0xB0A1-0xD7F9) are ordered by
 * pinyin, so the code's place among the first codes of each letter gives the letter. Any other
 * character (Latin, digits, rarer Chinese characters) is kept as it is.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** First GB2312 code of each initial; i, u and v start no syllable. */
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481};

    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    /** Last code of the first level. */
    private static final int LAST_CODE = 55289;

    /**
     * e.g. "阿莫西林" gives "amxl" and "B超" gives "Bc".
     */
    public static String getSelling(String chs) {
        if (chs == null) return "";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private static char convert(char ch) {
        // ASCII returns before any encoding, which keeps Latin letters and digits in their own
        // case.
        if (ch < 0x80) return ch;
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length != 2) return ch;
        // The two GB2312 bytes form one unsigned code, high byte first.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        // Codes below the first start or past LAST_CODE lie outside the first level and stay as
        // they are.
        if (code < CODES[0] || code > LAST_CODE) return ch;
        // Scanning from the highest start downward, the first start not above the code names its
        // letter.
        for (int i = CODES.length - 1; i >= 0; i--) {
            if (code >= CODES[i]) return LETTERS[i];
        }
        return ch;
    }
}
