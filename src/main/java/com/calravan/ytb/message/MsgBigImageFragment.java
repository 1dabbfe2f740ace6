/*
 * Shows one full-screen, zoomable image, taken either from a chat SDK image message or from a URL
 * string passed to setObject. For a message, it uses the local file when that file decodes.
 * Otherwise it asks the SDK to download the attachment and fills the view from the callback. For a
 * URL, QFImageView downloads the image and caches it on disk. A progress bar and a percentage text
 * show while loading, a tap on the photo closes the host activity, and onDestroy drops view
 * references so late callbacks skip their work.
 */
package com.calravan.ytb.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;

public class MsgBigImageFragment extends Fragment {
	private String imagePath;
	/**
	 * An EMMessage with an image body or a URL string, set through setObject before
	 * onActivityCreated; any other type shows nothing.
	 */
	private Object object;
	private QFImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private TextView progressTV;
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * Needs onCreateView to have run, since it touches the image view, the attacher and the
	 * progress views. A path that does not decode keeps the current image but still hides the
	 * progress.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if(bitmap != null){
			mImageView.setImageBitmap(bitmap);
		}
		// The attacher is updated after each new bitmap so that zoom and pan use the new image's
		// size.
		mAttacher.update();
		progressBar.setVisibility(View.GONE);	
		progressTV.setVisibility(View.GONE);	
	}
	public void setObject(Object object) {
		this.object = object;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (QFImageView) view.findViewById(R.id.image);
		// Wraps the image view to add pinch zoom and tap handling.
		mAttacher = new PhotoViewAttacher(mImageView);				
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// A single tap on the photo finishes the whole host activity, not just this
				// fragment.
				MsgBigImageFragment.this.getActivity().finish();
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		progressTV = (TextView) view.findViewById(R.id.progress_tv);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(object instanceof EMMessage){
			final EMMessage jmessage = (EMMessage) object;
			// The body is cast to an image body, so a message of another type throws here.
			final EMImageMessageBody imageBody = (EMImageMessageBody) jmessage.getBody();
			// decodeFile returns null when the file is missing or unreadable, and that is taken to
			// mean the image is not downloaded yet.
			Bitmap bitmap = BitmapFactory.decodeFile(imageBody.getLocalUrl());
			if(bitmap == null){//不存在本地
				MyLog.i("MsgBigImageFragment", "downloadStatus:"+imageBody.downloadStatus());
				// While a download is already running, no new one is started and no callback is
				// attached here.
				if(imageBody.downloadStatus() != EMFileMessageBody.EMDownloadStatus.DOWNLOADING){
					progressBar.setVisibility(View.VISIBLE);
					progressTV.setVisibility(View.VISIBLE);
					jmessage.setMessageStatusCallback(new EMCallBack() {						
						@Override
						public void onSuccess() {
							// SDK callbacks may arrive after onDestroy has nulled these fields, so
							// each callback checks them first and then posts its work to the
							// view's UI thread.
							if(mImageView!=null && mAttacher!=null && progressBar!=null && progressTV!=null){
								mImageView.post(new Runnable() {									
									@Override
									public void run() {
										Bitmap bitmap = BitmapFactory.decodeFile(imageBody.getLocalUrl());
										if(bitmap != null){
											mImageView.setImageBitmap(bitmap);
										}
										mAttacher.update();
										progressBar.setVisibility(View.GONE);	
										progressTV.setVisibility(View.GONE);
									}
								});	
							}
												
						}	
						public void onError(int arg0, String arg1) {
							if(progressTV!=null && progressBar!=null)
							progressTV.post(new Runnable() {								
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);						
									progressTV.setVisibility(View.GONE);
								}
							});
						}
						public void onProgress(final int arg0, String arg1) {
							if(progressTV!=null)
							progressTV.post(new Runnable() {								
								@Override
								public void run() {
									// arg0 is the SDK's progress value, shown with a percent sign.
									progressTV.setText(arg0+"%");
								}
							});
						}
					});					
					// The callback is attached before the download starts so that no progress or
					// completion event is missed.
					EMClient.getInstance().chatManager().downloadAttachment(jmessage);	
				}
			}else{
				progressBar.setVisibility(View.GONE);
				progressTV.setVisibility(View.GONE);
				mImageView.setImageBitmap(bitmap);
			}
		}else if(object instanceof String){
			String url = String.valueOf(object);
			// The check ignores case: relative paths get the server image prefix, and URLs
			// starting with "http" are used unchanged.
			if (!url.toLowerCase().startsWith("http")) {	
				url = MCBaseAPI.IMG_URL + String.valueOf(object);
			}
			progressBar.setVisibility(View.VISIBLE);
			progressTV.setVisibility(View.VISIBLE);
			progressTV.setText("0%");
			// Set before setImageUrl so that the download is cached on disk.
			mImageView.setCacheType(QFHttpDownloadCacheType.QFHttpDownloadCacheTypeDisk);
			mImageView.setCallback(new QFDownloadImage.Callback() {
				
				@Override
				public void saveCompleteBack(String fileUrl) {
					
				}
				
				@Override
				public void progressBack(long total, long progress, long speed) {
					// Shows one less than the computed percentage: 50 of 200 bytes gives (int)25.0
					// - 1 = 24%, and a finished download shows 99% until completeBack hides the
					// text.
					if(progressTV!=null)
						progressTV.setText(((int)((progress/(float)total)*100.0)-1)+"%");
				}
				
				@Override
				public void errorBack(String error) {
					if(progressTV!=null && progressBar!=null){
						progressBar.setVisibility(View.GONE);						
						progressTV.setVisibility(View.GONE);
					}
					
				}
				
				@Override
				public void completeBack(Bitmap bitmap) {
					// Same null guard as on the SDK path, since the fragment may already be
					// destroyed when the download ends.
					if(mImageView!=null && mAttacher!=null && progressBar!=null && progressTV!=null){
						progressBar.setVisibility(View.GONE);
						progressTV.setVisibility(View.GONE);
						mImageView.setImageBitmap(bitmap);
						mAttacher.update();
					}
					
				}
			});
			mImageView.setImageUrl(url);			
		}
	}	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks in the callbacks rely on these fields being nulled here, so that late
        // callbacks do nothing after destroy.
        object = null;
        progressBar = null;
        progressTV = null;
        mAttacher = null;
        mImageView = null;
    }
}
