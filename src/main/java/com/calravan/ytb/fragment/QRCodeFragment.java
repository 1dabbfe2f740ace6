/*
 * Shows a share card in one of two modes chosen by type: a personal card with avatar, name and a
 * QR code generated from the invitation code, or an invitation-code line with a bundled download
 * image. Constructor values travel through the fragment arguments and are read back in
 * onCreateView. For the personal card, a worker thread writes the QR image to a cache file, and
 * the UI thread then decodes that file into the image view.
 */
package com.calravan.ytb.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.RoundedImageView;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class QRCodeFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private ImageView touxiang, erweima_img;
	private TextView wenzi, textyao,shaoyishao;
	/**
	 * Copied from the arguments in onCreateView; init reads them after that.
	 */
	private String id, imageUrl, name;
	private String invitationcode;
	private int type = 1;// 1是分享自己，2是问宠医app下载分享
	private Bitmap bmp;//图像对象
	
	/**
	 * Used by the system to recreate the fragment; the values are read back from the arguments.
	 */
	public QRCodeFragment() {
	}

	/**
	 * Keeps the values in the fragment arguments, so a recreated fragment still has them.
	 */
	public QRCodeFragment(String id, String imageUrl,String invitationcode,int type,String name) {
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("imageUrl", imageUrl);
		args.putInt("type", type);
		args.putString("invitationcode", invitationcode);
		args.putString("name", name);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
		// requireArguments throws IllegalStateException when no arguments were set, so this needs
		// the arguments set by the five-parameter constructor or the system.
		Bundle args = requireArguments();
		id = args.getString("id");
		imageUrl = args.getString("imageUrl");
		// getInt returns 0 when the key is missing, and 0 takes the download branch in init.
		type = args.getInt("type");
		invitationcode = args.getString("invitationcode");
		name = args.getString("name");
		// With attachToRoot false, the container only supplies layout params; the fragment manager
		// attaches the view.
		view = inflater.inflate(R.layout.erweima_layout, vg, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		Log.i("QRCodeFragment", "invitationcode:"+invitationcode);
		wenzi = (TextView) view.findViewById(R.id.wenzi);
		textyao = (TextView) view.findViewById(R.id.textyao);
		shaoyishao = (TextView) view.findViewById(R.id.shaoyishao);
		touxiang = (RoundedImageView) view.findViewById(R.id.item_fragement02_img);
		erweima_img = (ImageView) view.findViewById(R.id.erweima_img);
		// Only type 1 shows the avatar and generates a code; every other value uses the
		// invitation-code text and the static download image.
		if(type==1){
			touxiang.setVisibility(View.VISIBLE);
			Picasso.with(this.getActivity()).load(imageUrl).resize((int) (Config.DENSITY * 180.0F), (int) (Config.DENSITY * 180.0F)).centerCrop().into(touxiang);
			textyao.setText(name);
			wenzi.setText("关注我，把您爱宠的健康管理交给我");
			HashMap<String, String> map = new HashMap<>();
			map.put("ID", invitationcode);
			// The payload is a one-entry map of ID to invitation code, passed through
			// StringUtil.getAesString before encoding. The code image shows up later because
			// generation runs off the UI thread.
			generateCodeImage(StringUtil.getAesString(map, null));
		}else{
			touxiang.setVisibility(View.GONE);
			textyao.setText("邀请码 "+invitationcode);
			wenzi.setText("问宠医APP，掌上爱宠健康管理神器，扫描下载");
			erweima_img.setBackgroundResource(R.drawable.download_wcy_code_image);
		}
	}

	private void generateCodeImage(final String s) {
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writes a 200×200 code with the launcher icon to a fixed cache file, which each
				// call overwrites. The UI is updated only when this returns true.
				if (Utility.createQRImage(s, 200, 200, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), Config.CACHE_PATH + "/erweima.jpg")) {
					// The activity was taken before the worker started: getActivity() returns null
					// and getResources() throws if the fragment is detached by the time it finishes.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Reads back the file the worker just wrote, instead of handing a
							// bitmap between threads.
							erweima_img.setImageBitmap(BitmapFactory.decodeFile(Config.CACHE_PATH + "/erweima.jpg"));
						}
					});
				}

			}
		}).start();

	}

	@Override
	public void onClick(View v) {

	}
}
