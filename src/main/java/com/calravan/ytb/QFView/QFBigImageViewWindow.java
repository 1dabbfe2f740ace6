/*
 * Shows a list of images in a full-screen pop-up with a swipeable pager, a "current/total"
 * indicator and a save button. The pop-up and the index of the page on screen both live in static
 * fields. So only the most recently opened pop-up is tracked, and every listener reads the same
 * index. The pager's page-change callback keeps that index and the indicator in step, the save
 * button saves the image at that index, and tapping a photo dismisses the pop-up. List items are
 * either chat image messages or other objects whose string form is used as an image URL.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.adapter.BigImagePagerAdapter;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;

import java.util.List;

public class QFBigImageViewWindow {

    static PopupWindow popupWindow = null;  //大图弹窗
    /**
     * Index of the page on screen, written when the pop-up opens and on every page change; the
     * save handler reads it at click time.
     */
    static int num = 0;

    /**
     * 显示大图片
     *
     * @param context   上下文
     * @param list      大图片集合
     * @param Position  显示第几张图片
     *
     */
    public static void showBigImage(Context context, final List list,int Position) {
        /** 创建并显示大图弹窗部分 **/
        LayoutInflater inflater = LayoutInflater.from(context);
        View bigImageView = inflater.inflate(R.layout.view_big_image_window, null);
        final TextView indicator = bigImageView.findViewById(R.id.indicator);
        // The indicator is one-based: Position 2 in a list of 5 shows "3/5", while a null list
        // leaves the total blank.
        indicator.setText((Position+1)+"/"+(list == null ? "" : list.size()));

        bigImageView.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object object = list.get(num);
                if(object instanceof EMMessage){ //聊天消息图片
                    EMMessage message = (EMMessage) object;
                        // Decodes the chat image from its local file path; decodeFile gives null
                        // when that file is absent, which leads to the "not downloaded" toast.
                        Bitmap bitmap = BitmapFactory.decodeFile(((EMImageMessageBody)message.getBody()).getLocalUrl());
                        if(bitmap!=null){
                            // A return value of 1 from saveImageToPhone counts as success; any
                            // other value reports failure.
                            if (QFDownloadImage.saveImageToPhone(YTBApplication.getInstance().getShowActivity(), bitmap) == 1) {
                                YTBApplication.showToast("图片已保存至本地！");
                            } else {
                                YTBApplication.showToast("图片保存失败！");
                            }
                        }else {
                            YTBApplication.showToast("图片未下载");
                        }

                }else {
                    // Other items are turned into a URL with String.valueOf and loaded from the
                    // path that URL maps to in the download cache, so only images already cached
                    // there can be saved.
                    String url = String.valueOf(object);
                    Bitmap bitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(url));
                    if(bitmap!=null){
                        if (QFDownloadImage.saveImageToPhone(YTBApplication.getInstance().getShowActivity(), bitmap) == 1) {
                            YTBApplication.showToast("图片已保存至本地！");
                        } else {
                            YTBApplication.showToast("图片保存失败！");
                        }
                    }else {
                        YTBApplication.showToast("图片未下载");
                    }
                }
            }
        });

        ViewPager viewPager = bigImageView.findViewById(R.id.pager);
        BigImagePagerAdapter adapter = new BigImagePagerAdapter() {
            @Override
            public View getItem(int position) {
                BigImageView bigImageView = new BigImageView(YTBApplication.getInstance().getShowActivity());
                bigImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Dismisses whichever pop-up the static field holds at the moment of the
                        // tap.
                        popupWindow.dismiss();
                    }
                });
                bigImageView.setObject(list.get(position));

                return bigImageView;
            }

            @Override
            public int getCount() {
                // A null list gives zero pages, so the pager shows nothing.
                return list == null ? 0 : list.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step with the visible page so the save button acts on
                // it.
                num = position;
                indicator.setText((position+1)+"/"+(list == null ? "" : list.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //当前显示位置
        num = Position;
        // num is set before this call because setCurrentItem reports onPageSelected only when the
        // page actually changes, so opening at index 0 would otherwise never update it.
        viewPager.setCurrentItem(Position);
        // Covers the whole screen; the background drawable together with focusability lets the
        // pop-up take key events, so back can close it.
        popupWindow = new PopupWindow(bigImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(),R.drawable.toumin,null));
        popupWindow.setAnimationStyle(0);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown only when context is an Activity, anchored at the bottom of the decor view of the
        // application's current activity rather than of context; otherwise the pop-up is built and
        // stored but never displayed.
        if(context instanceof Activity){
            View parent = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
