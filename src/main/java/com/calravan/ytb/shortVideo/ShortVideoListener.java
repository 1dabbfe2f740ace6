/*
 * Groups callback interfaces for the short-video views: a typed click and an ask-view show/hide
 * event.
 */
package com.calravan.ytb.shortVideo;

import android.view.View;

public class ShortVideoListener {
	public static interface OnShortVideoClickListener {
		void onClick(int type, View view);
	}

	public static interface OnAskViewClickListener {
		void onShow(int[] params,View view,boolean isHide);
	}
}
