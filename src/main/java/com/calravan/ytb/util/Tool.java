/*
 * Static helpers grouped by topic. Server time strings are parsed by getMillis and printed by
 * formatMillis, which back every getMilliToDate variant and getAge, while other time calls pass
 * straight to TimeUtil. Picture loading shares one two-pass sampled decode. The sync-time record
 * is a single text file that getUpdataTime and writeUpdataTime read and rewrite whole under the
 * class lock. The only mutable static is the last accepted click time.
 */
package com.calravan.ytb.util;

import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import com.calravan.ytb.model.CoMessage;
import com.taldelor.api.TaldelorMessage;

/**
 * 常用工具：时间、数字格式、图片、网络、本地同步时间记录
 */
public class Tool {

    /*
     * 时间
     */

    /**
     * 当前时间，format 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurTime(String format) {
        return TimeUtil.getTimeString(format);
    }

    /**
     * 取服务器时间（响应头 Date），取不到时用本机时间；会联网，只能在子线程调用
     */
    public static String getCurInternetTime(String format) {
        long time = 0;
        HttpURLConnection conn = null;
        try {
            // The connection to the API root is opened only to read its Date header. getDate gives
            // 0 when that header is absent, and any network error also leaves time at 0.
            conn = (HttpURLConnection) new URL(MCBaseAPI.ROOT_URL).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            time = conn.getDate();
        } catch (Exception e) {
            MyLog.e("Tool", "getCurInternetTime: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Both failure cases end here and fall back to the device clock, so a string is always
        // produced.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        return TimeUtil.getTimeString(time, format);
    }

    /**
     * 服务器时间 "/Date(1500000000000)/"、"/Date(1500000000000+0800)/" 或毫秒数字串转为毫秒，不能识别时返回 null
     */
    private static Long getMillis(String str) {
        if (StringUtil.checkNull(str)) {
            return null;
        }
        String s = str.trim();
        // Example: "/Date(1500000000000+0800)/" has start 1, the text after "Date(" is
        // "1500000000000+0800)/", and the digit scan keeps "1500000000000".
        int start = s.indexOf("Date(");
        if (start >= 0) {
            s = s.substring(start + 5);
            int end = 0;
            // A minus sign counts only as the first character. The scan stops at '+', so a zone
            // suffix is dropped and the digits are taken as the instant itself. If there are no
            // digits the text becomes empty and parsing returns null.
            while (end < s.length() && (Character.isDigit(s.charAt(end)) || (end == 0 && s.charAt(end) == '-'))) {
                end++;
            }
            s = s.substring(0, end);
        }
        // Without "Date(", the whole trimmed text must be a long: "1500000000000" parses, while
        // "2017-07-14" gives null.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 服务器时间按 format 输出，不是时间戳的字符串原样返回
     */
    private static String formatMillis(String str, String format) {
        Long millis = getMillis(str);
        if (millis == null) {
            return StringUtil.nonEmpty(str);
        }
        // A new SimpleDateFormat is built on every call and formats in the device's default time
        // zone and locale.
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    // yyyy/MM/dd
    public static String getMilliToDate(String str) {
        return formatMillis(str, "yyyy/MM/dd");
    }

    // yyyy-MM-dd HH:mm:ss，与 getCurTime("") 相同
    public static String getMilliToDate2(String str) {
        return formatMillis(str, "yyyy-MM-dd HH:mm:ss");
    }

    // MM-dd HH:mm
    public static String getMilliToDate3(String str) {
        return formatMillis(str, "MM-dd HH:mm");
    }

    // yyyy-MM-dd HH:mm
    public static String getMilliToDate5(String str) {
        return formatMillis(str, "yyyy-MM-dd HH:mm");
    }

    // yyyy-MM-dd
    public static String getMilliToDate22(String str) {
        return formatMillis(str, "yyyy-MM-dd");
    }

    public static String getMilliToDate5new(String str, String format) {
        return formatMillis(str, format);
    }

    public static String getMilliToDatediynew(String str, String format) {
        return formatMillis(str, format);
    }

    /**
     * 毫秒数（或服务器时间）按 format 输出
     */
    public static String getMyTime(String format, String str) {
        // The format comes first here, the reverse of getMilliToDate5new and getMilliToDatediynew.
        return formatMillis(str, format);
    }

    /**
     * 按 format 解析时间字符串为毫秒，失败返回 0
     */
    public static long getMyTime1(String format, String time) {
        return TimeUtil.stringDate2Sec(time, format);
    }

    /**
     * "yyyy-MM-dd HH:mm" 开头的时间字符串转为毫秒
     */
    public static long getStringToDate(String str) {
        return TimeUtil.getStringToDate(str);
    }

    public static String getDateString(long milliseconds, String format) {
        return TimeUtil.getTimeString(milliseconds, format);
    }

    /**
     * 今天只显示时分，昨天、前天带前缀，更早显示 yy-MM-dd HH:mm
     */
    public static String getDateStringWithSec(long milliseconds) {
        return TimeUtil.getDateStringWithSec(milliseconds);
    }

    /**
     * 服务器时间 "/Date(...)/" 转为秒
     */
    public static double getTimeIntervalSince1970(String str) {
        return TimeUtil.getTimeIntervalSince1970(str);
    }

    /**
     * 按 format 解析，失败时返回当前时间
     */
    public static Date StringToDate(String str, String format) {
        Date date = TimeUtil.stringDate2Date(str, format);
        // Never returns null, because a failed parse becomes the current moment.
        return date == null ? new Date() : date;
    }

    /**
     * 由生日算年龄："3岁"，不满一岁时 "5个月"
     */
    public static String getAge(String birth) {
        Long millis = getMillis(birth);
        // Server-style or plain millisecond strings are tried first, so an all-digit birth such as
        // "20200520" is read as milliseconds, not as a calendar date.
        Date date = millis != null ? new Date(millis) : TimeUtil.stringDate2Date(birth, "yyyy-MM-dd");
        if (date == null) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        // A day of month not yet reached takes off one month. Example: born 2020-05-20 with today
        // 2021-05-10 gives 12 − 1 = 11, shown as "11个月". Born 2018-03-01 with today 2021-05-10
        // gives 38, shown as "3岁".
        if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // A future birth date would give a negative count, so it is clamped and reads "0个月".
        if (months < 0) {
            months = 0;
        }
        return months < 12 ? months + "个月" : (months / 12) + "岁";
    }

    /**
     * 选择日期，结果以 yyyy-MM-dd 写入 textView
     */
    public static void selectDateDialog(Context context, final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        // Slashes become dashes so that text printed by getMilliToDate, such as 2020/05/20, opens
        // the picker on that day. Unparsable text leaves the picker on today.
        Date date = TimeUtil.stringDate2Date(textView.getText().toString().replace("/", "-"), "yyyy-MM-dd");
        if (date != null) {
            calendar.setTime(date);
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month runs from 0 to 11, so 1 is added. Every field is zero-padded,
                // for example 2021-03-07.
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /*
     * 数字
     */

    // 两位小数
    public static String formattow(double d) {
        return StringUtil.formattow(d);
    }

    // 积分为整数
    public static String formatjifen(double d) {
        // DecimalFormat rounds half-even by default, so 2.5 prints "2" and 3.5 prints "4".
        return new DecimalFormat("0").format(d);
    }

    // 经纬度保留六位小数
    public static String format(double d) {
        // Always six decimals, zero-padded: 1 prints "1.000000" and 1.23456789 prints "1.234568".
        return new DecimalFormat("0.000000").format(d);
    }

    public static String doubleToString(double num) {
        return StringUtil.doubleToString(num);
    }

    public static String subZeroAndDot(String s) {
        return StringUtil.subZeroAndDot(s);
    }

    // length 位随机数字
    public static String getRandomNum(int length) {
        return StringUtil.getRandomNum(length);
    }

    public static String getRandom(int length) {
        return StringUtil.getRandomNum(length);
    }

    public static String MD5(String str) {
        return StringUtil.md5String(str);
    }

    /*
     * 界面
     */

    private static long lastClickTime;

    /**
     * 距上次点击不足 500 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        // One timestamp is shared by every caller, and it moves only when a click is accepted.
        // Example: taps at t, t+300 and t+600 give false, true, false, because t+600 is measured
        // from t. A negative interval, after the clock moves back, counts as a new click.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 <= interval && interval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest value: 10 dp at
        // density 2.75 is 27.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network counts, and it must report connected, not merely connecting.
        return info != null && info.isConnected();
    }

    /**
     * 新消息通知，点击打开应用
     */
    public static void sendNotification(Context context, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = "message";
        // Channels exist only from API 26. Creating one with an id that already exists adds no
        // second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            // With no launch intent for this package, an empty Intent still lets the PendingIntent
            // be built.
            intent = new Intent();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // refreshes the Intent inside it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, channelId)
                : new android.app.Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(StringUtil.checkNull(content) ? "您有新的消息" : content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking.
        manager.notify(1, builder.build());
    }

    /*
     * 图片
     */

    /**
     * 按目标宽高缩小采样读取图片文件
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // inSampleSize doubles while the halved sides still reach the target, so a larger
            // image keeps both sides at least the target. Example: 4000×3000 with a 500×500 target
            // stops at 4 and decodes 1000×750. A non-positive target skips this step and decodes
            // at full size.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // decodeFile returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 读取本地图片（聊天图片），不存在时返回 null
     */
    public static Bitmap getBitmap(String path) {
        if (StringUtil.checkNull(path) || !new File(path).exists()) {
            return null;
        }
        // A 200×200 target keeps both sides at least 200 while dropping most of a large photo's
        // pixels.
        return decodeSampledBitmapFromResource(path, 200, 200);
    }

    /**
     * 读取要上传的图片，按屏幕大小缩小
     */
    public static Bitmap loadBitmapToFile(String path) {
        // If either screen dimension is not positive at call time, sampling is skipped and the
        // image is decoded at full size.
        return decodeSampledBitmapFromResource(path, Config.SCREEN_WIDTH, Config.SCREEN_HEIGHT);
    }

    /**
     * 存到 Config.CACHE_IMG_PATH 下
     */
    public static boolean saveCahceBitmapToFile(Bitmap bitmap, String fileName) throws IOException {
        return saveCahceBitmapToFile(Config.CACHE_IMG_PATH, fileName, bitmap);
    }

    public static boolean saveCahceBitmapToFile(String dir, String fileName, Bitmap bitmap) throws IOException {
        // A null bitmap writes nothing and returns false. Otherwise the result is compress's own
        // success flag.
        if (bitmap == null) {
            return false;
        }
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // fileName may contain folders, because the final path's parent directories are
            // created first.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always JPEG at quality 90, whatever extension fileName has.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MyLog.e("Tool", "saveCahceBitmapToFile: " + e.getMessage());
            // Opening errors are logged and rethrown to the caller, and the finally still closes
            // the stream.
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap loadCacheBitmapToFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        // No sampling here: the cached file decodes at its full stored size.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /*
     * 本地数据的上次同步时间，文件内容为 "接口号:时间;接口号:时间;"
     */

    public static String getUpdataTimeFilePath() {
        // Both getUpdataTime and writeUpdataTime build the record's path through this method.
        return Config.CACHE_FILE_PATH + "/updatatime.txt";
    }

    /**
     * 文件全文，读不到时返回 ""
     */
    public static String readFileSdcard(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized once from the file length. The loop keeps reading because one
            // read may return fewer bytes, and it stops early at end of stream.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            MyLog.e("Tool", "readFileSdcard: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 接口 code 上次同步的时间，没有记录时返回 ""
     */
    public static synchronized String getUpdataTime(String code) {
        // A leading ";" makes every entry, the first included, start with ";code:", so code 1
        // cannot match inside "101:".
        String record = ";" + readFileSdcard(getUpdataTimeFilePath());
        String key = code + ":";
        int start = record.indexOf(";" + key);
        if (start < 0) {
            return "";
        }
        int end = record.indexOf(";", start + 1);
        // Example: the record ";101:2020-01-01;102:x;" with code 102 gives start 15 and end 21,
        // and the substring from 20 to 21 is "x". An entry with no closing ";" reads as "".
        return end < 0 ? "" : record.substring(start + 1 + key.length(), end);
    }

    /**
     * 记录接口 code 的同步时间，已有记录时替换
     */
    public static synchronized void writeUpdataTime(String code, String time) {
        // Synchronized on the class together with getUpdataTime, so this read-modify-write does
        // not interleave with other calls in this process.
        String record = ";" + readFileSdcard(getUpdataTimeFilePath());
        String key = code + ":";
        int start = record.indexOf(";" + key);
        if (start >= 0) {
            int end = record.indexOf(";", start + 1);
            // The old entry is cut out together with its trailing ";" and the new one is appended
            // at the end. For example, ";101:a;102:b;" updated for 101 with c becomes
            // ";102:b;101:c;". Without a closing ";", everything after the old entry is dropped.
            record = record.substring(0, start + 1) + (end < 0 ? "" : record.substring(end + 1));
        }
        // Neither code nor time may contain ";", because it ends an entry and would split it on
        // the next read.
        record += key + StringUtil.nonEmpty(time) + ";";
        File file = new File(getUpdataTimeFilePath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The leading ";" added for searching is stripped before writing, and the file is
            // replaced whole, not appended to.
            out.write(record.substring(1).getBytes("UTF-8"));
        } catch (IOException e) {
            MyLog.e("Tool", "writeUpdataTime: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 聊天消息转为本地消息：msgType 1 文字、2 语音、4 图片；state 记入 remark，imID 为会话对象（SID）
     */
    public static CoMessage changeMes(TaldelorMessage message, String state, String imID) {
        CoMessage mes = new CoMessage();
        mes.setMsgid(String.valueOf(message.getId()));
        // TaldelorMessageTypeAudio maps to "2", TaldelorMessageTypeImage to "4", and every other
        // type to "1".
        switch (message.getType()) {
            case TaldelorMessageTypeAudio:
                mes.setMsgType("2");
                break;
            case TaldelorMessageTypeImage:
                mes.setMsgType("4");
                break;
            default:
                mes.setMsgType("1");
                break;
        }
        // A missing sender or receiver becomes "" rather than null.
        mes.setSender(message.getSender() == null ? "" : message.getSender().getName());
        mes.setReceiver(message.getReceiver() == null ? "" : message.getReceiver().getName());
        mes.setServerTime(String.valueOf(message.getTime()));
        mes.setText(message.getText());
        // The media path is copied into both URL and Remarks1, and the database id goes into
        // Remarks2 as text.
        mes.setURL(message.getMediaPath());
        mes.setRemarks1(message.getMediaPath());
        mes.setRemarks2(String.valueOf(message.getDbId()));
        mes.setRemark(state);
        mes.setSID(imID);
        return mes;
    }
}
