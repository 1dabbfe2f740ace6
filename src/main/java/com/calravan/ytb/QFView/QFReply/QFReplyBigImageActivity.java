/*
 * Shows a swipeable full-screen preview of local image paths passed in the launching intent, with
 * one fragment per path and a "current/total" text indicator. onCreate reads the path list and the
 * starting index, builds the pager adapter, and keeps the indicator in step through the
 * page-change listener. After recreation, the position saved by onSaveInstanceState replaces the
 * index from the intent. The result is set to RESULT_OK both in onCreate and in onPause.
 */
package com.calravan.ytb.QFView.QFReply;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;

/**
 * 图片预览
 *
 */
public class QFReplyBigImageActivity extends BaseFragmentActivity {
    /**
     * Intent key for the ArrayList of file paths to show, in page order.
     */
    public static final String IMAGE_PATHS = "image_paths";
    /**
     * Intent key for the zero-based index of the page to open first.
     */
    public static final String IMAGE_AT_INDEXT = "image_at_index";
    private static final String STATE_POSITION = "STATE_POSITION";
    private int pagerPosition;
    private My_ViewPage mPager;
    private ImagePagerAdapter mAdapter;

    private ArrayList<String> urls;
    private TextView indicator;
    /**
     * Zero-based index of the selected page; the indicator shows num + 1.
     */
    private int num = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reqly_big_image);
        setResult(RESULT_OK);
        pagerPosition = getIntent().getIntExtra(IMAGE_AT_INDEXT, 0);
        urls = getIntent().getStringArrayListExtra(IMAGE_PATHS);
        indicator = (TextView) findViewById(R.id.indicator);
        // For example, with three paths and num 0 this shows "1/3"; with no list it shows "1/".
        indicator.setText((num + 1) + "/" + (urls == null ? "" : urls.size()));
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager = (My_ViewPage) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                num = arg0;
                indicator.setText((num + 1) + "/" + (urls == null ? "" : urls.size()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A saved position wins over the intent extra, so recreating the screen keeps the page
        // that was on screen.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so that onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds a new preview fragment for each position and hands it its path before the pager adds
     * it.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing path list gives zero pages instead of throwing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            QFReqlyBigImageFragment fragment = new QFReqlyBigImageFragment();
            // The fragment keeps this path in its own saved state, so it survives being rebuilt.
            fragment.setImagePath(fileList.get(position));
            return fragment;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set here as well as in onCreate, so the caller gets RESULT_OK whichever way the preview was left.
        setResult(RESULT_OK);
    }
}
