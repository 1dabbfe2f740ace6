/*
 * Shows a menu of infusion-rate tools and opens the matching calculator screen for whichever entry
 * is tapped. The activity is the single click listener for all five entries and for the header
 * back button, and onClick routes by view id.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class TransfusionSpeedActivity extends BaseActivity implements View.OnClickListener {

    private View cri1;
    private View cri2;
    private View dorpSpeed;
    private View constantSpeed;
    private View transfusionSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_transfusion_speed_layout), params);
        setBar();
        init();
    }

    private void init() {
        // Each entry view gets this activity as its listener; the id cases in onClick must match
        // these ids.
        cri1 = findViewById(R.id.view_cri1_activity_transfusion_speed_layout);
        cri2 = findViewById(R.id.view_cri2_activity_transfusion_speed_layout);
        dorpSpeed = findViewById(R.id.view_dropSpeed_activity_transfusion_speed_layout);
        constantSpeed = findViewById(R.id.view_constantSpeed_activity_transfusion_speed_layout);
        transfusionSpeed = findViewById(R.id.view_transfusionSpeed_activity_transfusion_speed_layout);

        cri1.setOnClickListener(this);
        cri2.setOnClickListener(this);
        dorpSpeed.setOnClickListener(this);
        constantSpeed.setOnClickListener(this);
        transfusionSpeed.setOnClickListener(this);
    }

    private void setBar() {
        infor.setText("输液速度");
        back.setVisibility(View.VISIBLE);
        // The back button also reports to onClick, where its header id leads to onBackKey.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;

            // Each tool id starts its own calculator screen; clicks from any other view fall to
            // the default case and do nothing.
            case R.id.view_constantSpeed_activity_transfusion_speed_layout:
                goActivity(ConstantSpeedActivity.class);
                break;

            case R.id.view_cri1_activity_transfusion_speed_layout:
                goActivity(Cri1Activity.class);
                break;

            case R.id.view_cri2_activity_transfusion_speed_layout:
                goActivity(Cri2Activity.class);
                break;

            case R.id.view_dropSpeed_activity_transfusion_speed_layout:
                goActivity(DropSpeedActivity.class);
                break;

            case R.id.view_transfusionSpeed_activity_transfusion_speed_layout:
                goActivity(TransfusionSpeedContentActivhty.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
