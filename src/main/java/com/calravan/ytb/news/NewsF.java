/*
 * Fragment whose whole view is the news layout, inflated with a null parent, so the layout root's
 * own layout params are dropped at inflation.
 */
package com.calravan.ytb.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;

public class NewsF extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_news, null);
	}

}
