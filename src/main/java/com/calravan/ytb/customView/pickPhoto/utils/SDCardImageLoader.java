package com.calravan.ytb.customView.pickPhoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器: decodes image files off the UI thread, reduced to about screenWidth / smallRate
 * px wide, and keeps them in a memory cache shared by all loaders. The ImageView's tag must be the
 * file path: a decoded bitmap is shown only if the view still carries that path, so a recycled
 * grid cell never shows another cell's image.
 */
public class SDCardImageLoader {

    private static final LruCache<String, Bitmap> imageCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int screenW;
    private final int screenH;

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /**
     * @param smallRate the image is reduced to about 1/smallRate of the screen's width
     * @param filePath  the image file
     * @param imageView the view to show it in; its tag must be filePath
     */
    public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
        final String key = filePath + "#" + smallRate;
        Bitmap cached = imageCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(filePath, smallRate);
                if (bitmap == null) return;
                imageCache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String filePath, int smallRate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int rate = Math.max(1, smallRate);
        int reqW = Math.max(1, (screenW > 0 ? screenW : 720) / rate);
        int reqH = Math.max(1, (screenH > 0 ? screenH : 1280) / rate);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqW && options.outHeight / (inSampleSize * 2) >= reqH) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
