/*
 * A full-screen pager over local image paths from the launching intent, where the user ticks
 * images into a selection capped at a maximum count. onCreate reads the extras and builds a
 * ViewPager whose pages each decode one path into a zoomable view. It also adds thumbnails for the
 * paths already selected. The field num holds the page on screen and is shared by the page
 * listener, the checkbox handler and showData. selectImages and the thumbnail strip selectImgLL
 * are kept in the same order. The back key, back icon and confirm button return the selection with
 * result code 300002.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.adapter.BigImagePagerAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.PhotoViewAttacher;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;

/**
 * 大图浏览
 */
public class QFBigImageAlbumActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_YIXUANZHONG = "image_yizuanzhong";
    public static final String EXTRA_IMAGE_NUM_MAX = "image_num_max";//最多选多少个
    public static final String EXTRA_IMAGE_INDEX = "image_index";// 当前索引值
    private TextView titleTV;
    private QFLoadBtn senderBtn;
    private LinearLayout selectImgLL;
    private int num;

    private ArrayList<String> urls;

    private CheckBox checkBox;
    private ViewPager viewPager;
    /**
     * Paths in the order they were selected. Entry i matches child i of selectImgLL, and removal
     * depends on that to drop the right thumbnail.
     */
    final private ArrayList<String> selectImages = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is missing. The checkbox check then rejects every new
     * selection, because size + 1 > 0 always holds.
     */
    private int maxNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_big_image_album);
        // Page to open first, and the page that is current afterwards.
        num = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        ArrayList<String> yixuanzhong = getIntent().getStringArrayListExtra(EXTRA_IMAGE_YIXUANZHONG);
        maxNum = getIntent().getIntExtra(EXTRA_IMAGE_NUM_MAX,0);
        if (urls == null){
            urls = new ArrayList<>();
        }
        // contains is tested first, so get(0) is never reached on an empty list. When the marker
        // leads the list, the index shifts down so it still names the same image. For example,
        // index 3 with the marker becomes 2.
        if (urls.contains("CARAME_ICON") && urls.get(0).equals("CARAME_ICON")){
            urls.remove(0);
            num--;
        }

        findViewById(R.id.back_iv).setOnClickListener(this);
        titleTV =  findViewById(R.id.title_tv);
        senderBtn = findViewById(R.id.sender_btn);
        senderBtn.setOnClickListener(this);
        checkBox =  findViewById(R.id.check_box);
        checkBox.setOnClickListener(this);
        selectImgLL =  findViewById(R.id.select_img_ll);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new BigImagePagerAdapter() {

            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }
            @Override
            public View getItem(final int position) {
                QFImageView photoView = new QFImageView(QFBigImageAlbumActivity.this);
                photoView.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoView);
                // Each page decodes its full file on the UI thread when it is created. If
                // decodeFile cannot read the path it returns null, and the page stays blank.
                Bitmap bitmap = BitmapFactory.decodeFile(urls.get(position));
                MyLog.i(TAG,"bitmap1:"+bitmap);
                photoView.setImageBitmap(bitmap);
                // Runs after the bitmap is set so the attacher fits its zoom matrix to the new
                // drawable.
                mAttacher.update(); // 很重要
                return photoView;
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The pager reports the new page here, and the counters and checkbox follow it.
                num = arg0;
                showData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(num);
        if (num >= 0 && num < urls.size()) {
            showData();
        }
        // Preselected paths are added one by one with no limit check. Each call ends in showData,
        // so the labels match once the loop is done.
        if(yixuanzhong!=null){
            for (String str:
                    yixuanzhong) {
                showSelectImage(str,false);
            }
        }
    }

    /**
     * With isDelete false, imgPath is added as a thumbnail and a selection entry. With isDelete
     * true, imgPath is ignored and the path of the current page num is removed.
     */
    private void showSelectImage(final String imgPath, boolean isDelete) {
        MyLog.i(TAG,"imagePath:"+imgPath);
            if (!isDelete) {
                // Thumbnail side is 60 scaled by Config.DENSITY. For example, a density of 3 gives
                // 180 px.
                int size = (int) (60 * Config.DENSITY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.setMargins(10, 15, 10, 15);
                Bitmap bitmap = QFDownloadImage.editImageSize(BitmapFactory.decodeFile(imgPath), size, size, QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE);
                QFImageView imageView = new QFImageView(QFBigImageAlbumActivity.this);
                imageView.setRound(2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
                // Tapping a thumbnail jumps the pager to that image if it is still in urls.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (urls.contains(imgPath)) {
                            int index = urls.indexOf(imgPath);
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                selectImgLL.addView(imageView);
                selectImages.add(imgPath);
            } else {
                String imagePath = urls.get(num);
                if (selectImages.contains(imagePath)) {
                    int indexOf = selectImages.indexOf(imagePath);
                    // The same index is removed from both the strip and the list, which keeps them
                    // aligned.
                    selectImgLL.removeViewAt(indexOf );
                    selectImages.remove(indexOf);
                }
            }
        showData();
    }

    private void showData() {
        // Position is 1-based: num 0 of 5 images shows "1/5".
        titleTV.setText((num + 1) + "/" + urls.size());
        senderBtn.setText("确定" + selectImages.size() + "/" + maxNum);
        checkBox.setChecked(selectImages.contains(urls.get(num)));
    }

    /**
     * Both exits return the current selection under "paths". isSend is true only from the confirm
     * button.
     */
    private void goBack(boolean isSend) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isSend", isSend);
        intent.putStringArrayListExtra("paths", selectImages);
        setResult(300002, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
         if (id == R.id.back_iv) {
            goBack(false);

        } else if (id == R.id.sender_btn) {
            goBack(true);

         } else if (id == R.id.check_box) {
             // The click has already toggled the checkbox, so its state here is the new one. If
             // adding would pass maxNum the tick is undone. For example, with maxNum 9 and 9
             // selected, 10 > 9 is rejected.
             if (checkBox.isChecked()) {
                 if (selectImages.size() + 1 > maxNum) {
                     checkBox.setChecked(false);
                     showToast("最多选择" + maxNum + "张图，已达上限");
                 } else {
                     showSelectImage(urls.get(num), false);
                 }
             } else {
                 showSelectImage(urls.get(num), true);
             }
         }
    }
}
