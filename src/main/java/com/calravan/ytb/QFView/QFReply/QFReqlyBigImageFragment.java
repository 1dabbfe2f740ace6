/*
 * One page of the image preview: it decodes a local file path into a zoomable image view and
 * closes the host activity when the photo is tapped. The path is set through setImagePath before
 * the fragment is added, kept in onSaveInstanceState, and read back in onCreate when the framework
 * recreates the fragment without it. onCreateView builds the views and the zoom attacher, and
 * onActivityCreated then loads the bitmap into them.
 */
package com.calravan.ytb.QFView.QFReply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class QFReqlyBigImageFragment extends Fragment {
	private ProgressBar progressBar;
	private TextView progressTV;
	private QFImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private String imagePath;


	/**
	 * Must be called before the fragment is created; the pager adapter does this.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the saved state supplies the path when the setter was not called, as when the
		// framework rebuilds the fragment.
		if (imagePath == null && savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (QFImageView) rootView.findViewById(R.id.image);
		// Adds zoom gestures to the image view; it must exist before the tap listener is set on
		// it.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A tap on the photo closes the whole preview screen, not just this page.
				getActivity().finish();
			}
		});
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
		progressTV = (TextView) rootView.findViewById(R.id.progress_tv);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // decodeFile returns null for a missing or unreadable file, in which case the view keeps
        // its layout image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
        // Lets the attacher recompute its zoom bounds for the new drawable.
        mAttacher.update();

		// Decoding has already finished, so the loading views are hidden at once.
		progressBar.setVisibility(View.GONE);
		progressTV.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the view and path references when the fragment is destroyed.
		progressBar = null;
		progressTV = null;
		mAttacher = null;
		mImageView = null;
		imagePath = null;
	}
}
