/*
 * Activity that places the all-news layout under the shared navigation bar and sets its title to
 * 医讯.
 */
package com.calravan.ytb.news;

import android.os.Bundle;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class NewsA extends BaseActivity {
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initNavBar(R.layout.a_all_news), params);
		getTitleTV().setText("医讯");
	}


}
