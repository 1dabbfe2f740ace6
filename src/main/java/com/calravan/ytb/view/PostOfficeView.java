/*
 * Job-post list item: the constructor inflates view_post_office, caches its text and image views
 * and sets a click listener on the whole item. showData accepts any object but acts only on a Map,
 * storing it as infoMap and filling title, company, salary, date, experience, city and education.
 * On a tap with a stored map, the listener records a code. It then shows the authorization alert
 * when the user's status is "0"; otherwise it builds two encrypted org.json payloads and opens
 * CompanyDetailsActivity with them plus fields taken from infoMap.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位item
 */
public class PostOfficeView extends LinearLayout {

    private final Context context;
    private final TextView titleTV;
    private final TextView salaryTV;
    private final TextView companyNameTV;
    private final TextView workingYearsTV;
    private final TextView workingAddressTV;
    private final TextView educationTV;
    private final TextView timeTV;
    private final LinearLayout lineLL;
    private final QFImageView imageView;

    public PostOfficeView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_office, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = (TextView) findViewById(R.id.post_office_name);
        salaryTV = (TextView) findViewById(R.id.salary);
        companyNameTV = (TextView) findViewById(R.id.company_name);
        workingYearsTV = (TextView) findViewById(R.id.working_years);
        workingAddressTV = (TextView) findViewById(R.id.working_address);
        educationTV = (TextView) findViewById(R.id.education);
        timeTV = (TextView) findViewById(R.id.time_tv);
        lineLL = (LinearLayout) findViewById(R.id.line_ll);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until showData has received a Map, because infoMap is still
                // null before that.
                if (infoMap != null) {
                    InterFaceZhao.modularRecord("A0012", null);
                    if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                        LoginUserManage.showAuthAlertView();
                    } else {
                        Intent intent = new Intent();
                        // offerParams ties the current user number to this post's id with type 2.
                        // A JSONException is printed, and the object is used with whatever keys
                        // were added before the failure.
                        JSONObject offerParams = new JSONObject();
                        try {
                            offerParams.put("userno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                            offerParams.put("comofferid", infoMap.get("id"));
                            offerParams.put("type", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url1 = "";
                        try {
                            // String.valueOf calls the object's toString, which gives its JSON
                            // text, and that text is encrypted; if encryption throws, url1 stays
                            // empty.
                            url1 = AESUtil.encryptAES(String.valueOf(offerParams));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // hospitalParams carries the user number, type 2 and h_account as text,
                        // and is encrypted the same way into url2.
                        JSONObject hospitalParams = new JSONObject();
                        try {
                            hospitalParams.put("userno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                            hospitalParams.put("type", "2");
                            hospitalParams.put("hospitcont", String.valueOf(infoMap.get("h_account")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url2 = "";
                        try {
                            url2 = AESUtil.encryptAES(String.valueOf(hospitalParams));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // new HashMap makes a shallow, Serializable copy of infoMap for the pinfo
                        // extra.
                        intent.putExtra("pinfo", new HashMap(infoMap));
                        intent.setClass(context, CompanyDetailsActivity.class);
                        intent.putExtra("name", "详情");
                        intent.putExtra("postoffice", String.valueOf(infoMap.get("postoffice")));
                        intent.putExtra("hospitcont", String.valueOf(infoMap.get("h_account")));
                        intent.putExtra("hospitcont", String.valueOf(infoMap.get("h_account")));
                        intent.putExtra("companyid", String.valueOf(infoMap.get("company_id")));
                        intent.putExtra("positionid", String.valueOf(infoMap.get("id")));
                        intent.putExtra("url1", url1);
                        intent.putExtra("url2", url2);
                        // The activity is started directly instead of through goActivity, so no
                        // slide transition is applied here.
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    private Map infoMap;

    public void showData(Object dataListBean) {
        MyLog.i("PostOfficeView", "object: " + dataListBean);
        if (dataListBean instanceof Map) {
            Map map = (Map) dataListBean;
            // A non-Map argument is only logged, leaving the previous infoMap and the shown text
            // unchanged.
            infoMap = map;
            imageView.imageSize(200, 200).placeholderResId(R.drawable.newzhiwei)
                    .url(MCBaseAPI.IMG_URL + map.get("headimg"));
            MyLog.i("PostOfficeView", MCBaseAPI.IMG_URL + map.get("headimg"));
            titleTV.setText(String.valueOf(map.get("postoffice")));
            companyNameTV.setText(String.valueOf(map.get("company_name")));
            salaryTV.setText(String.valueOf(map.get("salary_expectation")));
            // release_time is passed as text to TimeUtil.getDateStringWithTimeStr with the pattern
            // yyyy-MM-dd to produce the shown date.
            timeTV.setText(TimeUtil.getDateStringWithTimeStr(String.valueOf(map.get("release_time")), "yyyy-MM-dd"));
            workingYearsTV.setText(String.valueOf(map.get("working_life")));
            workingAddressTV.setText(String.valueOf(map.get("city_name")));
            educationTV.setText(String.valueOf(map.get("education")));
        }
    }

    /**
     * Requires an Activity context for the cast used to apply the slide-in transition.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
