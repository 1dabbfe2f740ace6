/*
 * An image view for grid cells that shows a thumbnail for one MyMedia. A bitmap cached under the
 * md5 of the path is shown at once. Otherwise a placeholder is shown and the bitmap is built on a
 * shared two-thread pool, then cached. Because cells are recycled, setMedia records currentMedia,
 * and a finished load is applied only if its media is still current.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.RoundedImageView;
import com.calravan.ytb.model.MyMedia;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.QFBitmapUtils;
import com.calravan.ytb.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class QFMediaImageView extends RoundedImageView {

    /**
     * Static, so every instance shares these two threads and at most two thumbnails are built at
     * once.
     */
    private final static ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Most recent load submitted by this view.
     */
    private Future<?> future;
    private MyMedia currentMedia;

    public QFMediaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QFMediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QFMediaImageView(Context context) {
        super(context);
    }

    public void setMedia(final MyMedia media) {
        // The earlier load is cancelled without interrupting it, so a load that has already
        // started can still finish, but its bitmap is shown only if its media is still current.
        // The cancel only keeps queued loads from running.
        currentMedia = media;
        if (future != null) {
            boolean cancel = future.cancel(false);
            MyLog.i("取消任务" + (cancel ? "成功" : "失败"));
        }
        // The md5 of the path is the cache key, and the same key is used when storing below.
        Bitmap oldBmp = GlobalObject.getInstance().getBitmapFromMemCache(StringUtil.md5String(media.getPath()));
        if (oldBmp != null) {
            setImageBitmap(oldBmp);

        } else {
            // The placeholder stays until a load for this media posts its bitmap.
            setImageResource(R.drawable.empty_photo);
            future = executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bmp = null;
                        if (media.getMimeType().startsWith("image/")) {
                            // Image thumbnails come from QFBitmapUtils.editImageSize with 600 by
                            // 600. Videos use their first frame. Other MIME types leave bmp null,
                            // so the view is not changed.
                            bmp = QFBitmapUtils.editImageSize(media.getPath(), 600, 600);
                            MyLog.i("bmp.getByteCount():" + bmp.getByteCount());
                            MyLog.i("bmp.getWidth():" + bmp.getWidth());
                            MyLog.i("bmp.getHeight():" + bmp.getHeight());
                            GlobalObject.getInstance().addBitmapToMemoryCache(StringUtil.md5String(media.getPath()), bmp);
                        } else if (media.getMimeType().startsWith("video/")) {
                            bmp = QFBitmapUtils.getFirstFrameFromVideo(media.getPath());
                            MyLog.i("bmp.getByteCount():" + bmp.getByteCount());
                            MyLog.i("bmp.getWidth():" + bmp.getWidth());
                            MyLog.i("bmp.getHeight():" + bmp.getHeight());
                            GlobalObject.getInstance().addBitmapToMemoryCache(StringUtil.md5String(media.getPath()), bmp);
                        }
                        Bitmap finalBmp = bmp;
                        QFMediaImageView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // An identity check, so a recycled cell that now shows other media
                                // ignores a late result.
                                if (finalBmp != null && currentMedia == media) {
                                    setImageBitmap(finalBmp);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
