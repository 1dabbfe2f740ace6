/*
 * Base PagerAdapter whose subclasses build each page View in getItem. instantiateItem adds that
 * view to the container and returns the view itself as the page key. That is why isViewFromObject
 * compares by identity and destroyItem removes the key as a View.
 */
package com.calravan.ytb.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BigImagePagerAdapter extends PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public abstract View getItem(int position);

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// Reports no pages; a subclass must override this for the pager to show anything.
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getItem(position);
		container.addView(view);
		return view;
	}

}
