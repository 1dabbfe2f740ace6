package com.calravan.ytb.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;
import com.calravan.ytb.util.QFBitmapUtils;

/**
 * 选图预览的大图：显示本地图片文件（BigImagePageDetailFragment 只下载 http 地址）
 */
public class SelectBigImagePageDetailFragment extends Fragment {
    private QFImageView mImageView;
    private String mImagePath;
    private PhotoViewAttacher mAttacher;

    public static SelectBigImagePageDetailFragment newInstance(String imagePath) {
        final SelectBigImagePageDetailFragment f = new SelectBigImagePageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imagePath);
        f.setArguments(args);
        return f;
    }

    public SelectBigImagePageDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePath = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (QFImageView) v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading);
        TextView progressTV = (TextView) v.findViewById(R.id.progress_tv);
        progressBar.setVisibility(View.GONE);
        progressTV.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mImagePath != null) {
            // 本地图片按屏幕大小采样解码，避免大图占满内存
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = QFBitmapUtils.decodeSampledBitmapFromResource(mImagePath, w, h);
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
                mAttacher.update();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImagePath = null;
        mAttacher = null;
        mImageView = null;
    }
}
