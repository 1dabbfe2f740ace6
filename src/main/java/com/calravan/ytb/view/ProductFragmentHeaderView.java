/*
 * Builds a header for a product screen that shows the logged-in user's hospital name and logo, a
 * row of function shortcuts and a wheel advert strip. The constructor inflates the layout and
 * sizes the advert pager. initData then fires three independent network requests, and their
 * callbacks fill the hospital block, the shortcut row and the adverts in whatever order they
 * return. The hospital request also stores the hospital's company id in the application object,
 * and clears it on failure. Tapping the hospital block encrypts the user and hospital identifiers
 * and opens a detail page in CopyOfPrintDialogActivity.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.CopyOfPrintDialogActivity;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;

import java.util.List;
import java.util.Map;

public class ProductFragmentHeaderView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private final QFImageView hospitalImageView;
    private final TextView hospitalNameTV;
    private final LinearLayout functionSetView;
    private String companyid;
    /**
     * Last hospital record returned by the server; it is replaced on each successful hospital
     * request.
     */
    private JSONObject hospitalInfo;
    protected int screenWidth;
    private final YTBApplication application;
    private final WheelAdView adRunView;

    public ProductFragmentHeaderView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.post_set_meal_layout, this);
        // The context must be an Activity, because the application object is reached through this
        // cast.
        this.application = (YTBApplication) ((Activity) context).getApplication();
        ((LinearLayout)findViewById(R.id.hospital_info_ll)).setOnClickListener(this);
        hospitalImageView = (QFImageView) findViewById(R.id.hospital_image_view);
        hospitalNameTV = (TextView) findViewById(R.id.hospital_name_tv);
        functionSetView = (LinearLayout) findViewById(R.id.function_set_view);
        adRunView = (WheelAdView) findViewById(R.id.ad_view);
        // The advert pager spans the screen minus 20dp of margin, with a 23:4 width-to-height
        // ratio; e.g. a 1080px screen at density 3 gives width 1020 and height 1020*4/23 = 177
        // after integer division.
        int width = Config.SCREEN_WIDTH - (int)(Config.DENSITY*20);
        int height = width * 4/23;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adRunView.getViewPager().setLayoutParams(params);
        adRunView.setRound(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hospital_info_ll){
            // Request parameters for the detail page are the user number, a fixed type of "2" and
            // the hospital account, serialized to a JSON string before encryption.
            JSONObject json = new JSONObject();
            try {
                json.put("userno", application.getPersonalInfo().getNo());
                json.put("type", "2");
                json.put("hospitcont", application.getPersonalInfo().getH_account());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String encryptedParams = "";
            // If encryption throws, the error is only printed and the activity is still started
            // with the initial empty parameter string.
            try {
                encryptedParams = AESUtil.encryptAES(String.valueOf(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, CopyOfPrintDialogActivity.class);
            intent.putExtra("name", "医院信息");
            // GlobalObject builds the detail URL from page code "62" and the encrypted parameters;
            // the page title extra is fixed.
            intent.putExtra("url", GlobalObject.getDetailUrl("62", null, encryptedParams));
            context.startActivity(intent);
        }
    }

    /**
     * The three calls do not depend on one another, so the hospital, shortcut and advert sections
     * can fill in any order.
     */
    public void initData(){
        gethospitaldata();
        getFunction();
        adRunView.showData("7", null);
    }

    /**
     * 获取功能列表
     */
    private void getFunction() {
        // Loads shortcuts for position "14"; an unsuccessful or non-list result, or an empty list,
        // hides the whole row.
        InterFace.getPositionFunction("14", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    JSONArray funcArray = (JSONArray) base.getResult();
                    if (funcArray.size() == 0) {
                        functionSetView.setVisibility(GONE);
                    } else {
                        int imageViewSize = (int) (Config.DENSITY * 40);
                        // Each shortcut gets an equal share of the screen width, and the 40dp icon
                        // is shrunk to leave at least 10px of that share; e.g. width 1080 at
                        // density 3 with 10 items gives n = 108, so the icon of 120 is capped to
                        // 98, while 5 items give n = 216 and the icon stays 120.
                        int n = Config.SCREEN_WIDTH / funcArray.size();
                        if (imageViewSize >= n - 10) {
                            imageViewSize = n - 10;
                        }
                        // Old shortcuts are removed first, so repeated initData calls replace the
                        // row instead of stacking items.
                        functionSetView.removeAllViews();
                        functionSetView.setVisibility(View.VISIBLE);
                        int size = funcArray.size();
                        for (int i = 0; i < size; i++) {
                            FunctionModelView funcModelView = FunctionModelView.initView(context, n, imageViewSize,
                                    imageViewSize, funcArray.get(i));
                            functionSetView.addView(funcModelView);
                        }
                    }
                } else {
                    functionSetView.setVisibility(GONE);
                }
            }
        });
    }

    /**********************************网络**************************/
    private void gethospitaldata() {
        new DataRequestSynchronization(new Handler(), context).getcompanymodel(application.getPersonalInfo().getH_account(), new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    // Only a map result is accepted; the logo is requested at 60dp square from the
                    // image base URL plus the record's "remarks3" path, with a placeholder shown
                    // until it loads.
                    hospitalInfo = (JSONObject) base.getResult();
                    hospitalNameTV.setText(hospitalInfo.getString("company_name"));
                    hospitalImageView.imageSize((int)(Config.DENSITY*60), (int)(Config.DENSITY * 60))
                            .placeholderResId(R.drawable.defaule_2)
                            .url(MCBaseAPI.IMG_URL + hospitalInfo.get("remarks3"));
                    // String.valueOf turns a missing "ID" into the text "null", which is then
                    // stored as the company id.
                    companyid = String.valueOf(hospitalInfo.get("ID"));
                    application.setCompany(companyid);
                } else {
                    Log.i("advView", "网络请求失败");
                    // Clearing the company id on failure stops a previous hospital's id from
                    // staying in the application object.
                    application.setCompany("");
                }
            }
        });
    }
}
