/*
 * Gets bitmaps from local media files. Images go through Tool's power-of-two sampled decode,
 * optionally followed by QFDownloadImage.editImageSize. A video's opening frame comes from
 * MediaMetadataRetriever.
 */
package com.calravan.ytb.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;

/**
 * 本地图片/视频取图
 */
public class QFBitmapUtils {

    /** 按目标宽高缩小采样读取图片文件 */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return Tool.decodeSampledBitmapFromResource(path, reqWidth, reqHeight);
    }

    /** 读取图片文件并缩小到 width×height 以内（保持比例） */
    public static Bitmap editImageSize(String path, int width, int height) {
        // Power-of-two sampling alone leaves a larger image up to twice the requested size on its
        // tighter side before editImageSize receives it.
        return QFDownloadImage.editImageSize(Tool.decodeSampledBitmapFromResource(path, width, height), width, height, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
    }

    /** 视频第一帧，取不到返回 null */
    public static Bitmap getFirstFrameFromVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 with OPTION_CLOSEST_SYNC returns the sync frame nearest the start. A path the
            // retriever cannot open throws and yields null.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            MyLog.i("QFBitmapUtils", "getFirstFrameFromVideo:" + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
