/*
 * Static file helpers with no shared state. They cover a file's byte count read from its channel,
 * that count turned into a B/KB/MB/GB label, deleting a path only when it is a regular file, and
 * the stored path behind a media Uri taken from the provider's DATA column. Each call stands
 * alone.
 */
package com.calravan.ytb.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 文件大小（字节）
     */
    public static long getFileSize(File file) throws Exception {
        // A missing file gives 0 rather than an error. A directory that exists makes the
        // FileInputStream constructor throw, and that exception reaches the caller.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * 字节数转为 B、KB、MB、GB
     */
    public static String convertFileZizeUnits(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each branch divides by the unit it names, so the quotient is at least 1 and "#.00"
        // always prints an integer part. For example, 1536 gives 1.5 and prints "1.50KB", while
        // 1023 stays "1023B".
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }

    /**
     * 删除文件，路径为空或文件不存在时不做事
     */
    public static boolean delFile(String path) {
        if (StringUtil.checkNull(path)) {
            return false;
        }
        File file = new File(path);
        // isFile is false for directories and missing paths, so both return false without any
        // delete attempt.
        return file.isFile() && file.delete();
    }

    /**
     * The file path of a picked image's Uri, read from the DATA column of the first row; null when
     * the query gives no row, no such column or no path.
     */
    public static String getImagePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            // Encoding to UTF-8 and decoding again with the default charset gives back the same
            // path when the platform default is UTF-8.
            return path == null ? null : new String(path.getBytes(StandardCharsets.UTF_8));
        } finally {
            cursor.close();
        }
    }
}
