/*
 * Shows a doctor's profile from the UserInfo passed in the "userInfo" extra: name, expertise, a
 * title looked up in the application's status-data array, address, hospital and an avatar loaded
 * from the image server. The bar's back button is made visible and calls onBackKey.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;

/**
 * 医生信息
 */
public class DoctorInfoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_doctor_info), params);
		init();
	}

    private void init(){
        // The caller must put a UserInfo under "userInfo"; every later step reads from it.
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        infor.setText("医生信息");
        ((TextView) findViewById(R.id.tv_name_activity_doctor_info)).setText(userInfo.getName());
        ((TextView) findViewById(R.id.tv_speciality_activity_doctor_info)).setText(userInfo.getExpertise());
        String titleStr = "";
        // Maps the registered identity code to a status-data index: "0"→0, "1"→1, "6" and "7"→2,
        // "2" and "4"→3, "3" and "5"→4. For example, "4" shows getStatusData()[3]. Any other code
        // leaves the title empty.
        switch (userInfo.getRegisteredIidentity()) {
            case "0":
                titleStr = application.getStatusData()[0];
                break;
            case "1":
                titleStr = application.getStatusData()[1];
                break;
            case "7":
                titleStr = application.getStatusData()[2];
                break;
            case "6":
                titleStr = application.getStatusData()[2];
                break;
            case "2":
                titleStr = application.getStatusData()[3];
                break;
            case "4":
                titleStr = application.getStatusData()[3];
                break;
            case "3":
                titleStr = application.getStatusData()[4];
                break;
            case "5":
                titleStr = application.getStatusData()[4];
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.tv_doctor_title_activity_doctor_info)).setText(titleStr);
        ((TextView) findViewById(R.id.tv_addr_activity_doctor_info)).setText(userInfo.getAddr());
        ((TextView) findViewById(R.id.tv_hospital_activity_doctor_info)).setText(userInfo.getInaugurationHospital());
        // The avatar is requested only for a non-empty path. The size is 180 scaled by
        // Config.DENSITY, so a density of 2.0 asks for a 360×360 px image, with defaule_2 as the
        // placeholder.
        if(userInfo.getHeadPortrait() != null && !userInfo.getHeadPortrait().equals("")){
            ((QFImageView) findViewById(R.id.img_headPortrait_activity_doctor_info)).imageSize((int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY)).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + userInfo.getHeadPortrait());
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

}
