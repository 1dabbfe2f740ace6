/*
 * Shows one remote image full screen with zoom and a percentage readout while it downloads. A
 * caller builds it through newInstance, which puts the URL in the arguments. onCreate reads the
 * URL back, onCreateView wires the image view to a zoom attacher and finds the progress widgets,
 * and onActivityCreated starts a disk-cached download. Download callbacks update the progress
 * text, then hide the spinner and text when the image arrives or fails. onDestroy clears the view
 * fields, and each callback checks them for null first, so a download that ends after destruction
 * does nothing.
 */
package com.calravan.ytb.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图显示
 */
public class BigImagePageDetailFragment extends Fragment  {
    private QFImageView mImageView;

    private String mImageUrl;
    private ProgressBar progressBar;
    private TextView progressTV;
    private PhotoViewAttacher mAttacher;

    /**
     * Keeps the URL under the key "url" in the arguments Bundle, not in a field, so the framework
     * can hand it back when it recreates the fragment through the empty constructor.
     */
    public static BigImagePageDetailFragment newInstance(String imageUrl) {
        final BigImagePageDetailFragment f = new BigImagePageDetailFragment();

        final Bundle args = new Bundle();

        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public BigImagePageDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the URL written by newInstance; without arguments the URL stays null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (QFImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and pan to the image view, and the tap listener below closes the
        // whole host activity on a single tap on the photo.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        progressTV = (TextView) v.findViewById(R.id.progress_tv);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        progressTV.setVisibility(View.VISIBLE);
        progressTV.setText("0%");
        // Cache type and callback are both set before setImageUrl starts the load at the end of
        // this method.
        mImageView.setCacheType(QFHttpDownloadCacheType.QFHttpDownloadCacheTypeDisk);
        mImageView.setCallback(new QFDownloadImage.Callback() {
            @Override
            public void completeBack(Bitmap bitmap) {
                // onDestroy nulls these fields, so a null here means the fragment is gone and the
                // bitmap is dropped.
                if (mImageView == null || mAttacher == null ||
                        progressBar == null || progressTV == null) //表明界面已经销毁了
                    return;
                mImageView.setImageBitmap(bitmap);
                // After a new bitmap is set, the attacher recomputes its zoom and pan bounds for
                // the new drawable size.
                mAttacher.update();
                progressBar.setVisibility(View.GONE);
                progressTV.setVisibility(View.GONE);
            }

            @Override
            public void errorBack(String error) {
                if (progressTV == null || progressBar == null) { //表明界面已经销毁了
                    return;
                }
                progressBar.setVisibility(View.GONE);
                progressTV.setVisibility(View.GONE);
            }

            @Override
            public void saveCompleteBack(String filePath) { }

            @Override
            public void progressBack(long totalSize, long downloadSize, long speed) {
                if (progressTV == null) { //表明界面已经销毁了
                    return;
                }
                // Percentage of bytes received, shown one lower: 512 of 1024 bytes gives 50 and
                // the text reads "49%". With totalSize 0 the float division yields NaN or
                // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int progress = (int) (((float) downloadSize / totalSize) * 100.0);
                progressTV.setText((progress - 1) + "%");
            }
        });
        mImageView.setImageUrl(mImageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these fields is what the download callbacks' null checks rely on to detect that
        // the view is gone.
        mImageUrl = null;
        progressBar = null;
        progressTV = null;
        mAttacher = null;
        mImageView = null;
    }
}
