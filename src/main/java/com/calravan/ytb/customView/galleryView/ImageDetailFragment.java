/*
 * Shows one image full screen with pinch-zoom through PhotoViewAttacher and closes the host
 * activity on a tap. The URL travels in the fragment arguments and is read back in onCreate. In
 * onActivityCreated the fragment first looks for a bitmap cached on disk under a name cut from the
 * URL. Only on a miss does it download through Universal Image Loader, showing a progress bar
 * while loading, and afterwards it writes the result to that cache so the next view can skip the
 * download.
 */
package com.calravan.ytb.customView.galleryView;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;
import com.calravan.ytb.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;

    /**
     * Keeping the URL in arguments lets it survive when the system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
    	ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom handling to the view and must be told to update whenever a new
        // bitmap is set, as onLoadingComplete does.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the photo closes the whole hosting activity, not just this page.
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache name runs from the last slash up to the last dot, slash included, so a URL
        // ending in "a/b/cat.jpg" gives "/cat"; mImageUrl must be non-null and hold a slash before
        // a dot, or this line throws.
        String fileName = mImageUrl.substring(mImageUrl.lastIndexOf("/"),mImageUrl.lastIndexOf("."));
        Bitmap bmp = Tool.loadCacheBitmapToFile(Config.CACHE_BIGIMG_PATH, fileName);
  	  	if(bmp != null){
  	  		mImageView.setImageBitmap(bmp);
  	  	}else {
		  	// Sets up the shared loader with default settings only if nothing has initialised it
		  	// yet.
		  	if (!ImageLoader.getInstance().isInited()) {
		  		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
		  	}
		  	ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
		          @Override
		          public void onLoadingStarted(String imageUri, View view) {
		              progressBar.setVisibility(View.VISIBLE);
		          }
	
		          @Override
		          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		              String message = null;
		              // The message stays null for any failure type not listed here.
		              switch (failReason.getType()) {
		                  case IO_ERROR:
		                      message = "下载错误";
		                      break;
		                  case DECODING_ERROR:
		                      message = "图片无法显示";
		                      break;
		                  case NETWORK_DENIED:
		                      message = "网络有问题，无法下载";
		                      break;
		                  case OUT_OF_MEMORY:
		                      message = "图片太大无法显示";
		                      break;
		                  case UNKNOWN:
		                      message = "未知的错误";
		                      break;
		              }
		              Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		              progressBar.setVisibility(View.GONE);
		          }
	
		          @Override
		          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        	  String fileName = mImageUrl.substring(imageUri.lastIndexOf("/"),mImageUrl.lastIndexOf("."));
		              progressBar.setVisibility(View.GONE);
		              // Refreshes the zoom state so it fits the size of the newly loaded image.
		              mAttacher.update();
		              // A failed cache write is only logged; the image still shows, and the next
		              // open downloads it again.
		              try {
						Tool.saveCahceBitmapToFile(Config.CACHE_BIGIMG_PATH, fileName, loadedImage);
					} catch (IOException e) {
						e.printStackTrace();
					}
		          }
		      });
  	  	}
  	  
    }
}
