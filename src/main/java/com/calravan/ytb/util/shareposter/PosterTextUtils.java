/*
 * Breaks text into lines by pixel width, shortens a single line with an ellipsis, and joins course
 * titles into one string, all measured with a caller-supplied Paint. wrap works character by
 * character and keeps CJK line-breaking rules while filling up to maxLines lines. When text is
 * left over, it marks the cut with "…" on the last kept line. The Paint's text size and typeface
 * must be set before any call, since every width decision comes from measureText.
 */
package com.calravan.ytb.util.shareposter;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 纯逻辑文本工具：按宽度拆行、按省略号截断、拼接课程名称。
 * 不依赖 Bitmap / Canvas。
 */
public final class PosterTextUtils {

    /**
     * Appended wherever wrap or ellipsize cut text.
     */
    private static final String ELLIPSIS = "…";
    /**
     * Characters that wrap refuses to put at the start of a line.
     */
    private static final String NO_LINE_START = "，。、；：？！）】》」』…·%,.;:?!)]}>";
    /**
     * Opening brackets that wrap refuses to leave at the end of a line.
     */
    private static final String NO_LINE_END = "（【《「『([{<";

    private PosterTextUtils() {
    }

    /**
     * 按宽度逐字拆行，适用于无空格的中文文本。
     * 避免标点出现在行首、开括号出现在行尾；超出最大行数时末行以省略号结尾。
     *
     * @param text            原文
     * @param paint           用于测量文字宽度的画笔
     * @param maxWidth        单行最大宽度
     * @param maxLines        最多可输出多少行
     * @return 拆分后的各行文本
     */
    public static List<String> wrap(CharSequence text,
                                    Paint paint,
                                    float maxWidth,
                                    int maxLines) {
        List<String> out = new ArrayList<>();
        if (text == null || maxLines <= 0 || maxWidth <= 0f) {
            return out;
        }
        String input = text.toString().replace("\r", "").trim();
        if (input.length() == 0) {
            return out;
        }
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == '\n') {
                out.add(current.toString());
                current.setLength(0);
                // When an explicit newline fills the last allowed line, the rest of the input is
                // parked in current, so the ellipsis step below marks the cut.
                if (out.size() >= maxLines) {
                    current.append(input.substring(i + 1));
                    break;
                }
                continue;
            }
            String candidate = current.toString() + ch;
            // An empty current always takes the character, even one wider than maxWidth, so each
            // line holds at least one character and the loop always advances.
            if (paint.measureText(candidate) <= maxWidth || current.length() == 0) {
                current.append(ch);
                continue;
            }
            // The length check keeps at least one character on the line being closed when the
            // previous character moves down with the punctuation.
            if (NO_LINE_START.indexOf(ch) >= 0 && current.length() > 1) {
                // 标点不能出现在行首：把上一字符一并带到下一行
                char tail = current.charAt(current.length() - 1);
                current.setLength(current.length() - 1);
                out.add(current.toString());
                current.setLength(0);
                current.append(tail).append(ch);
            } else if (current.length() > 0
                    && NO_LINE_END.indexOf(current.charAt(current.length() - 1)) >= 0) {
                // 开括号不能留在行尾：移到下一行
                char tail = current.charAt(current.length() - 1);
                current.setLength(current.length() - 1);
                out.add(current.toString());
                current.setLength(0);
                current.append(tail).append(ch);
            } else {
                out.add(current.toString());
                current.setLength(0);
                current.append(ch);
            }
            // Stopping here leaves the overflow character in current, which is what triggers the
            // ellipsis below.
            if (out.size() >= maxLines) {
                break;
            }
        }
        if (out.size() < maxLines && current.length() > 0) {
            out.add(current.toString());
            current.setLength(0);
        }
        // A non-empty current here means text was dropped. The last line loses characters until
        // line + "…" fits; for example, with maxLines 2 the second line is shortened and ends in
        // "…".
        if (current.length() > 0 && !out.isEmpty()) {
            int last = out.size() - 1;
            String line = out.get(last);
            while (line.length() > 0 && paint.measureText(line + ELLIPSIS) > maxWidth) {
                line = line.substring(0, line.length() - 1);
            }
            out.set(last, line + ELLIPSIS);
        }
        return out;
    }

    /**
     * 超出宽度时截断并补省略号。
     *
     * @param text     原文
     * @param paint    用于测量文字宽度的画笔
     * @param maxWidth 最大宽度
     * @return 截断后的文本
     */
    public static String ellipsize(CharSequence text,
                                   Paint paint,
                                   float maxWidth) {
        if (text == null) {
            return "";
        }
        String input = text.toString();
        if (paint.measureText(input) <= maxWidth) {
            return input;
        }
        int end = input.length();
        // The loop keeps at least one character, so a first character wider than maxWidth still
        // yields "X…" even though it overflows.
        while (end > 1 && paint.measureText(input.substring(0, end) + ELLIPSIS) > maxWidth) {
            end--;
        }
        return input.substring(0, end) + ELLIPSIS;
    }

    /**
     * 将课程名称清单用中文顿号拼接，格式如：“答案、活动、时间”。
     *
     * <p>null / 空白元素跳过，两端空白去除，避免产生多余顿号。</p>
     *
     * @param titles 课程名称清单
     * @return 拼接后的字符串，列表为 null 或空时返回空串
     */
    public static String joinCourseTitles(List<String> titles) {
        if (titles == null || titles.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Example: [" 答案 ", null, "", "活动"] becomes "答案、活动". The separator goes only between kept
        // entries, so skipped items never leave doubled or trailing 、.
        for (String title : titles) {
            if (title == null) {
                continue;
            }
            String trimmed = title.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('、');
            }
            builder.append(trimmed);
        }
        return builder.toString();
    }
}
