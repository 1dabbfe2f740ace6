/*
 * Shows a fixed series of seven instruction images, decoding each drawable through
 * BitmapHelper.readBitMap with the application context and setting the bitmap on its ImageView.
 * The header back button closes the screen through finishAnim, and onDestroy detaches all seven
 * bitmaps again.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.BitmapHelper;

/**
 * 详细使用说明
 */
public class UseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields so onDestroy can reach the same views again to clear them.
     */
    private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_use_detail), params);
        setBar();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        iv1 = findViewById(R.id.use_detail_iv_1);
        iv2 = findViewById(R.id.use_detail_iv_2);
        iv3 = findViewById(R.id.use_detail_iv_3);
        iv4 = findViewById(R.id.use_detail_iv_4);
        iv5 = findViewById(R.id.use_detail_iv_5);
        iv6 = findViewById(R.id.use_detail_iv_6);
        iv7 = findViewById(R.id.use_detail_iv_7);
        // All seven images are decoded at once during creation; adding an image needs a new field,
        // a lookup above and a matching clear in onDestroy.
        iv1.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail1));
        iv2.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail2));
        iv3.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail3));
        iv4.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail4));
        iv5.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail5));
        iv6.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail6));
        iv7.setImageBitmap(BitmapHelper.readBitMap(getApplicationContext(),R.drawable.use_detail7));

    }

    // 头部栏
    private void setBar() {
        infor.setText("使用说明");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Only the header back button is handled; any other view registered with this listener
        // falls through with no action.
        switch (arg0.getId()) {
            case R.id.img_back_include_header:
                finishAnim();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting null drops each view's reference to its decoded bitmap, so the images are no
        // longer reachable through these views once the screen is gone.
        iv1.setImageBitmap(null);
        iv2.setImageBitmap(null);
        iv3.setImageBitmap(null);
        iv4.setImageBitmap(null);
        iv5.setImageBitmap(null);
        iv6.setImageBitmap(null);
        iv7.setImageBitmap(null);
    }
}
