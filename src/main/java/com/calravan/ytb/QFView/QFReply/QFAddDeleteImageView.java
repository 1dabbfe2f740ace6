/*
 * Wraps the qf_add_delete_view layout, an image with a delete icon, in a LinearLayout so it can be
 * placed in a reply box. Both constructors store the context and inflate the layout into this
 * view, then look up the two child views. The bitmap constructor only stores its bitmap, and
 * setBitmap is what puts a bitmap on screen.
 */
package com.calravan.ytb.QFView.QFReply;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

/**
 * 回复框添加删除图片子类
 *
 */
public class QFAddDeleteImageView extends LinearLayout {
    private final Context context;
    private QFImageView imageView;
    private ImageView deleteImageView;
    private Bitmap bitmap;

    /**
     * Keeps the bitmap but does not display it; call setBitmap to show it.
     */
    public QFAddDeleteImageView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        initView();
    }

    public QFAddDeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search this view.
        inflater.inflate(R.layout.qf_add_delete_view, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        deleteImageView = (ImageView) findViewById(R.id.delete_iv);

    }

    /**
     * The bitmap must not be null, because its byte count is logged before it is shown.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        MyLog.i("VideoDetailA", "bitmap.getByteCount" + bitmap.getByteCount());
        MyLog.i("VideoDetailA", "bitmap" + bitmap);
        imageView.setImageBitmap(bitmap);
    }
}
