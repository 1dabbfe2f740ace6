/*
 * Shows the contact screen and lets the user save any of its three images by long-pressing it. The
 * long-press handler takes the bitmap from the pressed image view, passes it to
 * QFDownloadImage.saveImageToPhone and reports the outcome in a toast. The back button closes the
 * screen through finishAnim.
 */
package com.calravan.ytb.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class ContactUsA extends BaseActivity implements View.OnLongClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_contact_us), params);
        setBar();
        initView();
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnim();

            }
        });
        infor.setText("联系我们");

    }

    private void initView() {
        findViewById(R.id.contact_us_gongzhonghao).setOnLongClickListener(this);
        findViewById(R.id.contact_us_kefuyi).setOnLongClickListener(this);
        findViewById(R.id.contact_us_kefuer).setOnLongClickListener(this);

    }

    @Override
    public boolean onLongClick(View v) {
        // Each view registered in initView must be a QFImageView whose drawable is a
        // BitmapDrawable, or these casts fail.
        QFImageView iv = (QFImageView) v;

        Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        if (bmp != null) {
            // A return value of 1 counts as success, and any other value is reported as a failure.
            if (QFDownloadImage.saveImageToPhone(this, bmp) == 1) {
                showToast("图片已保存至本地！");
            } else {
                showToast("图片保存失败！");
            }
        } else {
            showToast("图片未下载");
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
