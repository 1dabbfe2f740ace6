/*
 * Holds one ImageView inside a full-screen, focusable PopupWindow, and both show methods reuse it.
 * Each method loads a picture into the view with Picasso and then calls show, which opens the
 * popup unless it is already open. showPopWindowTaldelor prefers a local file at the given path.
 * Otherwise it hands the string to showPopWindow2, which treats it as a server address.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen popup showing one picture large on a black ground; a tap anywhere closes it.
 */
public class ImgPopWindow {
	private final Context context;
	private final ImageView imageView;
	private final PopupWindow popupWindow;

	public ImgPopWindow(Context context) {
		this.context = context;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		// The last argument makes the popup focusable, so it receives key and touch input.
		popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		popupWindow.setOutsideTouchable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/** 显示服务器上的图片（相对地址，前面加服务器根地址；完整地址照用）。 */
	public void showPopWindow2(String imgUrl) {
		if (imgUrl == null || imgUrl.equals("")) {
			return;
		}
		// A string starting with "http" is used as is. Anything else is appended to
		// API_SERVER_ROOT with no separator added, so "a/b.jpg" becomes API_SERVER_ROOT +
		// "a/b.jpg".
		String url = imgUrl.startsWith("http") ? imgUrl : MCBaseAPI.API_SERVER_ROOT + imgUrl;
		// The picture may arrive after the popup opens, and the placeholder shows until it does.
		Picasso.with(context).load(url).placeholder(R.drawable.defaultimage).into(imageView);
		show();
	}

	/** 显示聊天消息里的图片：本地文件存在就用文件，否则按服务器地址。 */
	public void showPopWindowTaldelor(String img) {
		if (img == null || img.equals("")) {
			return;
		}
		File file = new File(img);
		// Only a path that exists on disk loads from a file. Everything else, including a server
		// path, goes through showPopWindow2.
		if (file.exists()) {
			Picasso.with(context).load(file).placeholder(R.drawable.defaultimage).into(imageView);
			show();
		} else {
			showPopWindow2(img);
		}
	}

	private void show() {
		// With an Activity context, its decor view anchors the popup. Otherwise the image view's
		// own root is used.
		View anchor = imageView.getRootView();
		if (context instanceof android.app.Activity) {
			anchor = ((android.app.Activity) context).getWindow().getDecorView();
		}
		// Calling a show method while the popup is open only swaps the picture.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}
}
