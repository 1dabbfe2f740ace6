/*
 * Rounded image view that loads its picture from a URL through QFDownloadImage. Size, edit type,
 * placeholder, cache type and callback are stored on fields first. url or setImageUrl then stores
 * the address and calls setImage, which cancels any earlier request, shows the placeholder and
 * starts a new download with the current settings. Settings changed after a load has started apply
 * only to the next url or setImageUrl call. A set callback takes over delivery of results from the
 * view.
 */
package com.calravan.ytb.QFView.QFImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calravan.ytb.customView.RoundedImageView;

public class QFImageView extends RoundedImageView {

    // 占位图
    private int placeholderResId = 0;
    // 图片宽度
    private int width;
    // 图片高度
    private int height;
    // 图片宽高的处理方式（默认 1000，只指定宽高时为 1001）
    private int editType = QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN;
    private String imageUrl;
    private QFHttpDownloadCacheType cacheType = QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll;
    /**
     * When set, a downloaded bitmap goes to this callback instead of being displayed, and progress
     * and errors are forwarded to it.
     */
    private QFDownloadImage.Callback callback;

    /**
     * The request in flight, kept so that loading a new URL can cancel the previous one.
     */
    private QFDownloadImage httpDownload;

    /**
     * Updated only by setBitmap; downloaded images are shown with setImageBitmap and do not change
     * this field.
     */
    private Bitmap bitmap;

    private final Context context;

    public QFImageView(Context context) {
        super(context);
        this.context = context;
    }

    public QFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * If either dimension is not positive, the whole call is ignored and the earlier size and edit
     * type stay. Otherwise the edit type becomes center-inside. Returns this for chaining and
     * starts no load.
     */
    public QFImageView imageSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            this.editType = QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE;
        }
        return this;
    }

    /**
     * Same guard as above, but the caller's edit type is kept instead of center-inside.
     */
    public QFImageView imageSize(int width, int height, int editType) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            this.editType = editType;
        }
        return this;
    }

    public QFImageView placeholderResId(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /**
     * Applied without any check, unlike the size setters.
     */
    public QFImageView editType(int editType) {
        this.editType = editType;
        return this;
    }

    /**
     * Starts loading at once, so chained settings must come before this call.
     */
    public void url(String url) {
        this.imageUrl = url;
        setImage();
    }

    public void setCacheType(QFHttpDownloadCacheType cacheType) {
        this.cacheType = cacheType;
    }

    public void setCallback(QFDownloadImage.Callback callback) {
        this.callback = callback;
    }

    public void setImageSize(int width, int height, int editType) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            this.editType = editType;
        }
    }

    public void setImageSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            this.editType = QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE;
        }
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        setImage();
    }

    /**
     * Uses one radius for both round fields inherited from RoundedImageView.
     */
    public void setImageYuanJiao(int radius) {
        this.roundWidth = radius;
        this.roundHeight = radius;
    }

    public void setImageUrl(String url, int placeholderResId) {
        this.imageUrl = url;
        this.placeholderResId = placeholderResId;
        setImage();
    }

    /**
     * Unlike setImageSize, these values are stored without the positive-size check.
     */
    public void setImageUrl(String url, int width, int height) {
        this.imageUrl = url;
        this.width = width;
        this.height = height;
        this.editType = QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE;
        setImage();
    }

    public void setImageUrl(String url, int placeholderResId, int width, int height) {
        this.imageUrl = url;
        this.placeholderResId = placeholderResId;
        this.width = width;
        this.height = height;
        this.editType = QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE;
        setImage();
    }

    public void setImageUrl(String url, int placeholderResId, int width, int height, int editType) {
        this.imageUrl = url;
        this.placeholderResId = placeholderResId;
        this.width = width;
        this.height = height;
        this.editType = editType;
        setImage();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        this.bitmap = bitmap;
    }

    private void setImage() {
        // The old request is cancelled and dropped before a new one is created for the same view.
        if (httpDownload != null) {
            httpDownload.cancelHttp();
            httpDownload = null;
        }
        // A value of 0 means no placeholder, so the current image stays visible during the load.
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
        httpDownload = QFDownloadImage.httpDownload(imageUrl, width, height, editType, cacheType,
                new QFDownloadImage.Callback() {
                    @Override
                    public void completeBack(Bitmap bitmap) {
                        // With a callback set, the view does not display the image itself; the
                        // callback must do that.
                        if (callback != null) {
                            callback.completeBack(bitmap);
                        } else {
                            setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void progressBack(long progress, long max, long speed) {
                        if (callback != null) {
                            callback.progressBack(progress, max, speed);
                        }
                    }

                    @Override
                    public void saveCompleteBack(String savePath) {

                    }

                    @Override
                    public void errorBack(String errorMsg) {
                        // Without a callback, errors are dropped and the placeholder or previous
                        // image remains.
                        if (callback != null) {
                            callback.errorBack(errorMsg);
                        }
                    }
                });
    }
}
