/*
 * Combines a rounded QFImageView and a delete icon, both inflated from qf_add_delete_view. XML
 * attributes set the placeholder image, size, corner radius, delete icon and whether the icon
 * shows. The picture can come from a Bitmap, a local path, or a URL downloaded asynchronously. The
 * bitmap, imagePath and imageUrl fields record the current source for the getters. One click
 * listener is handed to both children, so the caller tells them apart by view id.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/***
 * 可以处理删除图片的View
 */
public class QFDeleteImageView extends RelativeLayout {

    private final Context context;

    private QFImageView imageView;
    private ImageView deleteImageView;

    private int image;
    private float imageViewWidth;
    private float imageViewHeight;
    private float imageViewRound;

    private int deleteBtnImage;
    private boolean showDeleteBtn;

    /**
     * Kept so that initView can pass it on, but it is still null while the constructors run, so
     * clicks are wired only by a later setOnClickListener call.
     */
    private OnClickListener onClickListener;

    public QFImageView getImageView() {
        return imageView;
    }

    public ImageView getDeleteImageView() {
        return deleteImageView;
    }


    private Bitmap bitmap;// 图片位图
    private String imagePath;// 图片存储路径
    private String imageUrl;// 图片网络地址

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap must be non-null here, because getByteCount is called on it before it is
        // displayed.
        MyLog.i("VideoDetailA", "bitmap.getByteCount" + bitmap.getByteCount());
        MyLog.i("VideoDetailA", "bitmap" + bitmap);
        imageView.setImageBitmap(bitmap);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // When StringUtil.checkNull accepts the path, the stored bitmap is cleared and the image
        // view is emptied instead of a file being loaded.
        if (StringUtil.checkNull(imagePath)) {
            this.bitmap = null;
        } else {
            this.bitmap = QFDownloadImage.getBitmap(imagePath);
            MyLog.i("VideoDetailA", "bitmap.getByteCount" + bitmap.getByteCount());
        }
        MyLog.i("VideoDetailA", "bitmap" + bitmap);
        imageView.setImageBitmap(this.bitmap);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (StringUtil.checkNull(imageUrl)) {
            this.bitmap = null;
            imageView.setImageBitmap(null);
        } else {
            // The download is asynchronous: bitmap and imagePath change only when completeBack and
            // saveCompleteBack fire. Until then the getters return the previous values. Progress
            // and errors are ignored, so a failed download leaves the old image on screen.
            QFDownloadImage.httpDownload(imageUrl, new QFDownloadImage.Callback() {
                @Override
                public void progressBack(long complete, long total, long speed) {

                }

                @Override
                public void errorBack(String error) {

                }

                @Override
                public void completeBack(Bitmap bitmap) {
                    QFDeleteImageView.this.bitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void saveCompleteBack(String path) {
                    imagePath = path;
                }
            });
        }
    }

    /**
     * The listener goes only to the two children and not to this layout itself. The null checks
     * cover calls made before initView has inflated them.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (imageView != null) {
            imageView.setOnClickListener(onClickListener);
        }
        if (deleteImageView != null) {
            deleteImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * The XML constructor goes through initAttrs, which inflates the children and then applies the
     * attributes. The code-only constructor just inflates and keeps the layout's defaults.
     */
    public QFDeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public QFDeleteImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qf_add_delete_view, this);
        imageView = findViewById(R.id.image_view);
        imageView.setOnClickListener(onClickListener);
        deleteImageView = findViewById(R.id.delete_iv);
        deleteImageView.setOnClickListener(onClickListener);
    }

    protected void initAttrs(AttributeSet attrs) {
        // The attributes are read by position (0 to 5) in the QFDeleteImageView styleable array,
        // so these indices must match that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QFDeleteImageView);
        image = typedArray.getResourceId(2, R.drawable.defaule_2);
        imageViewWidth = typedArray.getDimension(4, 0);
        imageViewHeight = typedArray.getDimension(1, 0);
        imageViewRound = typedArray.getDimension(3, 0);

        deleteBtnImage = typedArray.getResourceId(0, R.drawable.delete_30_1);
        showDeleteBtn = typedArray.getBoolean(5, true);


        // initView has to run before showAttrs, since showAttrs dereferences imageView and
        // deleteImageView.
        initView();
        showAttrs();

        // The TypedArray is recycled after every value has been copied into fields.
        typedArray.recycle();
    }

    protected void showAttrs() {
        imageView.setImageResource(image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A width or height of 0, the default when the attribute is unset, keeps the size from the
        // inflated layout.
        if (imageViewWidth > 0) {
            params.width = (int) imageViewWidth;
        }
        if (imageViewHeight > 0) {
            params.height = (int) imageViewHeight;
        }
        imageView.setLayoutParams(params);
        // The radius dimension is truncated to whole pixels; for example, 7.8px becomes 7.
        imageView.setRound((int) imageViewRound);

        // showDeleteBtn defaults to true, so the delete icon is visible unless the attribute turns
        // it off.
        if (showDeleteBtn) {
            deleteImageView.setImageResource(deleteBtnImage);
            deleteImageView.setVisibility(VISIBLE);
        } else {
            deleteImageView.setVisibility(GONE);
        }
    }
}
