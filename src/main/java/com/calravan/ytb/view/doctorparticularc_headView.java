package com.calravan.ytb.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.util.StringUtil;

/**
 * Header of the doctor's own details list, built in code: the logged-in doctor's head portrait,
 * name, title and expertise, and the number of users who rated him (setyonghushu).
 */
public class doctorparticularc_headView extends LinearLayout {

    private TextView yonghushuTV;

    public doctorparticularc_headView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        setPadding(padding, padding * 2, padding, padding);

        UserInfo info = ((YTBApplication) activity.getApplication()).getPersonalInfo();
        UserHeadPortraitView headView = new UserHeadPortraitView(activity);
        addView(headView, new LayoutParams(padding * 7, padding * 7));
        TextView nameTV = new TextView(activity);
        nameTV.setTextSize(17);
        nameTV.setTextColor(Color.BLACK);
        addView(nameTV);
        TextView titleTV = new TextView(activity);
        addView(titleTV);
        TextView expertiseTV = new TextView(activity);
        addView(expertiseTV);
        yonghushuTV = new TextView(activity);
        yonghushuTV.setPadding(0, padding, 0, 0);
        addView(yonghushuTV);
        if (info != null) {
            headView.showData(info.getHeadPortrait(), "");
            nameTV.setText(StringUtil.nonEmpty(info.getName()));
            titleTV.setText(StringUtil.nonEmpty(info.getDoctorTitle()));
            expertiseTV.setText("擅长：" + StringUtil.nonEmpty(info.getExpertise()));
        }
        setyonghushu(0);
    }

    /** 评价的用户数 */
    public void setyonghushu(int yonghushu) {
        yonghushuTV.setText("共有 " + yonghushu + " 位用户评价");
    }
}
