/*
 * Shows one zoomable image taken either from a chat image message or from a path or URL string,
 * with a spinner and percentage text while the image loads. Every constructor calls initView,
 * which inflates the layout, wraps the image in a PhotoViewAttacher and installs tap and
 * long-press handlers, so setObject only works after construction. For a message, the local file
 * is decoded first; if that fails and no download is running, a status callback is attached before
 * the attachment download starts. For a string, a relative path is joined to the image base URL
 * and QFImageView loads it into its disk cache. The last image shown is kept in a field so the
 * long-press handler can pass it to ShareView.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.InstanceEntity.ShareView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;

public class BigImageView extends LinearLayout {

    /**
     * Kept because initView needs it for the inflater lookup, and initView runs from inside the
     * constructors.
     */
    private final Context context;

    private QFImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
    private ProgressBar progressBar;
    private TextView progressTV;
    /**
     * Last image actually shown, written by both load paths and read by the long-press handler; it
     * stays null until a load succeeds.
     */
    private Bitmap bitmap;

    /**
     * Only an EMMessage whose body is an image body, or a String, is handled; any other type,
     * including null, fails both instanceof tests and changes nothing.
     */
    public void setObject(Object object) {
        if (object instanceof EMMessage) {
            final EMMessage message = (EMMessage) object;
            final EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
            // decodeFile returns null when the local file is missing or can't be decoded, and that
            // null is what sends control into the download branch.
            bitmap = BitmapFactory.decodeFile(imageBody.getLocalUrl());
            if (bitmap != null) {
                progressBar.setVisibility(GONE);
                progressTV.setVisibility(GONE);
                mImageView.setImageBitmap(bitmap);
            } else {
                MyLog.i("MsgBigImageFragment", "downloadStatus:" + imageBody.downloadStatus());
                // When a download is already in progress, nothing is attached or started here, and
                // the progress views keep the visibility the layout gave them.
                if (imageBody.downloadStatus() != EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    progressBar.setVisibility(VISIBLE);
                    progressTV.setVisibility(VISIBLE);
                    // Each callback posts its view work to a view's queue, so the UI changes run
                    // on the UI thread whatever thread calls back.
                    message.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            if (mImageView != null && mAttacher != null && progressBar != null && progressTV != null) {
                                mImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Decodes again from the same local path, which the
                                        // download fills; if decoding still fails, the old image
                                        // stays but the progress views are hidden anyway.
                                        Bitmap bitmap = BitmapFactory.decodeFile(imageBody.getLocalUrl());
                                        if (bitmap != null) {
                                            mImageView.setImageBitmap(bitmap);
                                            BigImageView.this.bitmap = bitmap;
                                        }
                                        // Makes the attacher recompute its zoom matrix for the new
                                        // drawable's size.
                                        mAttacher.update();
                                        progressBar.setVisibility(GONE);
                                        progressTV.setVisibility(GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (progressTV != null && progressBar != null) {
                                progressTV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(GONE);
                                        progressTV.setVisibility(GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(final int progress, String s) {
                            if (progressTV != null) {
                                progressTV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK's percentage is shown as is, e.g. 42 becomes
                                        // "42%".
                                        progressTV.setText(progress + "%");
                                    }
                                });
                            }
                        }
                    });
                    // Called only after the callback is set, so no progress or completion report
                    // is missed.
                    EMClient.getInstance().chatManager().downloadAttachment(message);
                }
            }
        } else if (object instanceof String) {
            final String url;
            String path = String.valueOf(object);
            if (!path.toLowerCase().startsWith("http")) {
                url = MCBaseAPI.IMG_URL + object;
            } else {
                url = path;
            }
            progressBar.setVisibility(VISIBLE);
            progressTV.setVisibility(VISIBLE);
            progressTV.setText("0%");
            // Cache type and callback are set first because setImageUrl below is what starts the
            // load.
            mImageView.setCacheType(QFHttpDownloadCacheType.QFHttpDownloadCacheTypeDisk);
            mImageView.setCallback(new QFDownloadImage.Callback() {
                @Override
                public void completeBack(Bitmap image) {
                    if (mImageView != null && mAttacher != null && progressBar != null && progressTV != null) {
                        // Stored so a later long press shares this image.
                        bitmap = image;
                        mImageView.setImageBitmap(bitmap);
                        mAttacher.update();
                        progressBar.setVisibility(GONE);
                        progressTV.setVisibility(GONE);
                    }
                }

                @Override
                public void saveCompleteBack(String path) {

                }

                @Override
                public void progressBack(long total, long progress, long expect) {
                    if (progressTV != null) {
                        // Example: 512 of 1024 bytes gives 0.5 × 100 = 50, and the text then shows
                        // 50 − 1, i.e. "49%".
                        int percent = (int)((float) progress / total * 100.0);
                        progressTV.setText(percent - 1 + "%");
                    }
                }

                @Override
                public void errorBack(String error) {
                    if (progressTV != null && progressBar != null) {
                        progressBar.setVisibility(GONE);
                        progressTV.setVisibility(GONE);
                    }
                }
            });
            mImageView.setImageUrl(url);
        }
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so lookups on the returned
        // view find its children.
        View view = inflater.inflate(R.layout.image_detail_fragment, this);
        mImageView = (QFImageView) view.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        // Constructors run this before any setter, so they always take the logging branch; the
        // stored listener is used only if initView runs again after setOnPhotoTapListener.
        if (onPhotoTapListener != null) {
            mAttacher.setOnPhotoTapListener(onPhotoTapListener);
        } else {
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    MyLog.i("BigImageView", "onPhotoTap -> arg1:" + x);
                    MyLog.i("BigImageView", "onPhotoTap -> arg2:" + y);
                }
            });
        }
        // Returns false, so the long press is reported as not consumed after the share view is
        // opened.
        mAttacher.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MyLog.i("BigImageView", "v:" + v);
                ShareObject shareObject = new ShareObject();
                shareObject.setBitMap(bitmap);
                // Share targets are passed as a single comma-separated string of labels.
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人");
                ShareView.getInstance().share(shareObject);
                return false;
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        progressTV = (TextView) view.findViewById(R.id.progress_tv);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
        // The attacher exists once any constructor has finished, so the new listener takes effect
        // at once.
        if (mAttacher != null) {
            mAttacher.setOnPhotoTapListener(onPhotoTapListener);
        }
    }

    public BigImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public interface OnLongClickImageListener {
        void onLongClick(View view);
    }

}
