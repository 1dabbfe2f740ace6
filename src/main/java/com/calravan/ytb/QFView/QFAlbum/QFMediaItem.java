/*
 * A grid cell that inflates album_item into itself and hands its thumbnail view, check mark and
 * duration label to the adapter that fills them.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class QFMediaItem extends LinearLayout {

    private final Context context;
    private QFMediaImageView imageView;
    private ImageView selectMedisIV;
    private TextView videoDurationTV;

    /**
     * context must be assigned before this call. Both constructors set it first and then call
     * initView.
     */
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.album_item, this);
        imageView = (QFMediaImageView) findViewById(R.id.photo_wall_item_photo);
        selectMedisIV = (ImageView) findViewById(R.id.select_medis_iv);
        videoDurationTV = (TextView) findViewById(R.id.video_duration_tv);

    }

    public QFMediaItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public QFMediaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public QFMediaImageView getImageView() {
        return imageView;
    }

    public ImageView getSelectMedisIV() {
        return selectMedisIV;
    }

    public TextView getVideoDurationTV() {
        return videoDurationTV;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        imageView.setOnClickListener(l);
        selectMedisIV.setOnClickListener(l);
    }

}
