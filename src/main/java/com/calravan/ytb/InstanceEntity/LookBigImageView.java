/*
 * Shows a list of images full screen in a dialog, one page per image, with an "n/total" counter
 * and a close button. A single instance, created lazily through the nested holder, inflates the
 * layout and wires up the pager once, and the static show and close calls forward to it. Each show
 * builds a fresh dialog on the activity currently in front and moves the one inflated view into
 * it. The adapter reads the list field on every count and page request, so assigning a new list
 * and notifying the adapter is enough to swap the contents.
 */
package com.calravan.ytb.InstanceEntity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.QFView.BigImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.adapter.BigImagePagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;

import java.util.List;

public class LookBigImageView {
    private List<?> list;
    private View view;
    private Dialog dialog;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Index of the page most recently selected by swiping, set on every page change.
     */
    static int num;

    public static LookBigImageView getInstance() {
        return ObjectHolder.globalObject;
    }

    private LookBigImageView() {
        initView();
    }

    public static void show(List<?> list, int index) {
        LookBigImageView.getInstance().showView(list, index);
    }

    public static void close() {
        LookBigImageView.getInstance().closeView();
    }

    private void showView(List<?> images, int index) {
        // Nothing happens for a null or empty list, or when no activity is in front to host the
        // dialog window.
        if (images == null || images.size() == 0 || YTBApplication.getInstance().getShowActivity() == null) return;
        list = images;
        getNewDialog().show();
        // The adapter must report the new count before the pager moves, otherwise setCurrentItem
        // would clamp index to the old list's size.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        // The counter is set here as well as in onPageSelected because reopening at the current
        // index may raise no page-change event; index 2 in a 5-image list shows "3/5".
        if (images.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(index + 1 + "/" + images.size());
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void closeView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView indicator;

    private void initView() {
        view = LayoutInflater.from(YTBApplication.getAppContext()).inflate(R.layout.view_look_big_image, null);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        pagerAdapter = new BigImagePagerAdapter() {
            @Override
            public View getItem(final int position) {
                // Pages are built on demand from list, so they always reflect the list passed to
                // the latest show; a tap on any photo closes the whole viewer.
                BigImageView imageView = new BigImageView(YTBApplication.getInstance().getShowActivity());
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v1) {
                        close();
                    }
                });
                imageView.setObject(list.get(position));
                return imageView;
            }

            @Override
            public int getCount() {
                // Zero pages before the first show, while list is still null.
                return list == null ? 0 : list.size();
            }
        };
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                num = i;
                indicator.setText(i + 1 + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // indicator is looked up last, but the page listener only reads it on a page change, which
        // comes after construction has finished.
        indicator = (TextView) view.findViewById(R.id.indicator);
    }

    private Dialog getNewDialog() {
        // Any earlier dialog is dismissed and the shared view is detached from its old parent,
        // because a view can have only one parent and setContentView would otherwise fail.
        closeView();
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        dialog = new Dialog(YTBApplication.getInstance().getShowActivity(), R.style.dialog03);
        dialog.setContentView(view);
        // Not cancelable, so the back key does not dismiss it; only the close button or a photo
        // tap does.
        dialog.setCancelable(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = Config.SCREEN_WIDTH;

        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }


    private static class ObjectHolder {
        static final LookBigImageView globalObject = new LookBigImageView();
    }
}
