/*
 * Converts between epoch milliseconds, Date objects and formatted text, and turns past times into
 * short relative labels. Parsing goes through stringDate2Date, which defaults to "yyyy-MM-dd
 * HH:mm:ss" and returns null on blank or unparsable input. The string-to-string and relative
 * helpers build on it. Each call makes its own SimpleDateFormat, and every pattern except
 * formatPlayTime uses the default time zone.
 */
package com.calravan.ytb.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Milliseconds of play as minutes:seconds, formatted in UTC so that no zone offset shifts the
     * minutes. For example, 125000 gives "02:05"; whole hours wrap around (3,725,000 gives "02:05"),
     * so callers that show hours put them in front.
     */
    public static String formatPlayTime(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliseconds));
    }

    /**
     * 根据指定格式获取当前时间
     */
    public static String getTimeString(String format) {
        return getTimeString(System.currentTimeMillis(), format);
    }

    /**
     * 根据指定格式和时间戳获取指定时间的字符串
     */
    public static String getTimeString(long milliseconds, String format) {
        // checkNull also covers blank and the literal "null", so all of these fall back to the
        // full pattern.
        if (StringUtil.checkNull(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = new Date(milliseconds);
        return new SimpleDateFormat(format).format(date);
    }

    public static long getStringToDate(String str) {
        return getStringToDate(str, null);
    }

    /**
     * On a parse failure date keeps its initial value, so the current time is returned, not 0. The
     * default pattern here has no seconds.
     */
    public static long getStringToDate(String str, String format) {
        if (format == null) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 根据指定格式获取时间
     */
    public static String getTimeString(String dateStr, String format) {
        // The input is always parsed as "yyyy-MM-dd HH:mm:ss", and null is returned when it does
        // not fit. A blank output format falls back to that same pattern.
        Date tempDate = stringDate2Date(dateStr, null);
        if (tempDate != null) {
            return getTimeString(tempDate.getTime(), format);
        } else {
            return null;
        }
    }

    /**
     * 根据时间戳获取指定格式的时间
     */
    public static String getDateString(long milliseconds) {
        Date date = new Date(milliseconds);
        // Days are compared as formatted text. A time from today gives "HH:mm", and any other day,
        // past or future, gives "yyyy-MM-dd".
        String shijian = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String dangqianshijian = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (shijian.equals(dangqianshijian)) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else {
            return shijian;
        }
    }

    public static double getTimeIntervalSince1970(String dateStr) {
        if (StringUtil.checkNull(dateStr)) {
            return 0;
        }
        // For input longer than 18 characters, characters 6 through 15 are read as a number.
        // Non-numeric text there throws NumberFormatException.
        int startIndex = 6;
        int endIndex = 16;
        if (dateStr.length() > 18) {
            return Double.parseDouble(dateStr.substring(startIndex, endIndex));
        }
        return 0;
    }

    /*
     * 将时间字符串转换为时间
     */
    public static Date stringDate2Date(String dateStr, String format) {
        if (StringUtil.checkNull(dateStr)) {
            return null;
        }
        if (StringUtil.checkNull(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date;
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls over. parse(String) also
            // ignores trailing text, so only input that does not fit the pattern from the start
            // returns null.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    /*
     * 将时间字符串转换为毫秒
     */
    public static Long stringDate2Sec(String dateStr, String format) {
        Date date = stringDate2Date(dateStr, format);
        if (date != null) {
            return date.getTime();
        }
        // Blank or unparsable input gives 0, which callers cannot tell apart from the epoch
        // itself.
        return 0L;
    }


    /**
     * 将传入的时间字符串转换为指定格式的时间
     */
    public static String stringDate2Str(String string, String format) {
        // Blank input or a blank format returns the input unchanged. Input that is not "yyyy-MM-dd
        // HH:mm:ss" returns null.
        if (StringUtil.checkNull(string) || StringUtil.checkNull(format)) {
            return string;
        }

        String out = null;
        Date tempDate = stringDate2Date(string, null);
        if (tempDate != null) {
            out = new SimpleDateFormat(format).format(tempDate);
        }
        return out;
    }

    /**
     * 将传入的时间字符串按输入格式解析后转换为输出格式的时间
     */
    public static String stringDate2Str(String string, String inFormat, String outFormat) {
        // outFormat is not checked here, unlike inFormat.
        if (StringUtil.checkNull(string) || StringUtil.checkNull(inFormat)) {
            return string;
        }

        String out = null;
        Date tempDate = stringDate2Date(string, inFormat);
        if (tempDate != null) {
            out = new SimpleDateFormat(outFormat).format(tempDate);
        }
        return out;
    }

    //带秒的时间戳
    public static String getDateStringWithSec(long milliseconds) {
        String string1 = "";
        String string2 = "";
        String outPutTime = "";
        // Day stamps are compared as numbers. A difference of 1 reads as 昨天 and 2 as 前天, and any
        // other value, including a future time, gives the two-digit-year form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date1 = new Date(milliseconds);
        Date date2 = new Date(System.currentTimeMillis());
        string1 = simpleDateFormat.format(date1);
        string2 = simpleDateFormat.format(date2);

        Log.i("getDateStringWithSec", "string1 = " + string1);
        Log.i("getDateStringWithSec", "string2 = " + string2);
        long longstring1 = Long.parseLong(string1);
        long longstring2 = Long.parseLong(string2);

        if (longstring1 == longstring2) {
            outPutTime = new SimpleDateFormat("HH:mm").format(date1);
        } else {
            if (longstring2 - longstring1 == 1) {
                outPutTime = new SimpleDateFormat("昨天 HH:mm").format(date1);
            } else if (longstring2 - longstring1 == 2) {
                outPutTime = new SimpleDateFormat("前天 HH:mm").format(date1);
            } else {
                outPutTime = new SimpleDateFormat("yy-MM-dd HH:mm").format(date1);
            }
        }
        return outPutTime;
    }

    public static String getDateStringWithTimeStr(String string, String format) {
        if (StringUtil.checkNull(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = stringDate2Date(string, format);
        if (date == null) {
            return "";
        }
        Date date2 = new Date(System.currentTimeMillis());
        String retStr = "";
        // A future time is echoed in the input format. Otherwise whole elapsed days choose the
        // first threshold that matches, largest first: 10 days gives "1周前", 200 gives "半年前", 400
        // gives "1年前" and over 700 a date.
        if (date2.getTime() - date.getTime() < 0) {
            retStr = new SimpleDateFormat(format).format(date);
        } else {
            long daysAgo = (date2.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
            if (daysAgo > 700) {
                retStr = new SimpleDateFormat("yy-MM-dd").format(date);
            } else if (daysAgo > 365) {
                retStr = "1年前";
            } else if (daysAgo > 183) {
                retStr = "半年前";
            } else if (daysAgo > 153) {
                retStr = "5个月前";
            } else if (daysAgo > 123) {
                retStr = "4个月前";
            } else if (daysAgo > 93) {
                retStr = "3个月前";
            } else if (daysAgo > 62) {
                retStr = "2个月前";
            } else if (daysAgo > 31) {
                retStr = "1个月前";
            } else if (daysAgo > 28) {
                retStr = "4周前";
            } else if (daysAgo > 21) {
                retStr = "3周前";
            } else if (daysAgo > 14) {
                retStr = "2周前";
            } else if (daysAgo > 7) {
                retStr = "1周前";
            } else if (daysAgo > 6) {
                retStr = "6天前";
            } else if (daysAgo > 5) {
                retStr = "5天前";
            } else if (daysAgo > 4) {
                retStr = "4天前";
            } else if (daysAgo > 3) {
                retStr = "3天前";
            } else if (daysAgo > 2) {
                retStr = "2天前";
            } else if (daysAgo > 1) {
                retStr = "1天前";
            } else if (daysAgo == 1) {
                retStr = "昨天";
            } else {
                // This branch covers times under 24 hours old. A matching day of month means today
                // and shows "HH:mm"; a different day means the previous calendar day and shows
                // "昨天".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
                String string1 = simpleDateFormat.format(stringDate2Date(string, format));
                String string2 = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                if (string1.equals(string2)) {
                    retStr = new SimpleDateFormat("HH:mm").format(date);
                } else {
                    retStr = "昨天";
                }
            }
        }
        return retStr;
    }

    /**
     * 计算指定时间与当前时间的差值
     *
     * @param type   1:秒,2:分 3:时  4:天
     */
    public static long timeDifference(String time2, String format, int type) {
        // Returns how far time2 lies ahead of now in the unit set by type. Past times are negative
        // and unparsable text gives 0.
        if (StringUtil.checkNull(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date date2 = new Date(System.currentTimeMillis());
        Date date1 = stringDate2Date(time2, format);
        if (date1 == null) {
            return 0;
        }
        return timeDifference(date2, date1, type);
    }

    public static long timeDifference(String time1, String format) {
        // Uses type 4, whole days.
        return timeDifference(time1, format, 4);
    }

    public static long timeDifference(Date date2, Date date1, int type) {
        // The result is date1 minus date2, and long division truncates toward zero. With type 4,
        // 36 hours ahead gives 1 and 36 hours behind gives -1. Types outside 1 to 4 count seconds.
        long temp = (date1.getTime() - date2.getTime());
        long diffTime = 0;
        switch (type) {
            case 1:
                diffTime = temp / 1000;
                break;
            case 2:
                diffTime = temp / 60 / 1000;
                break;
            case 3:
                diffTime = temp / 60 / 60 / 1000;
                break;
            case 4:
                diffTime = temp / 24 / 60 / 60 / 1000;
                break;
            default:
                diffTime = temp / 1000;
                break;
        }
        return diffTime;
    }
}
