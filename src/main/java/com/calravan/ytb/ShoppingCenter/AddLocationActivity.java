/*
 * Shows a shipping-address form (recipient name, phone, province/city/district and detailed
 * address) and submits it as either a new address or an update. The "intotype" intent extra picks
 * the mode. When it equals "Changedtype", onCreate prefills the form from a MyMap in the "info"
 * extra, and confirm calls the update API with that map's "t_intype" and "ID". Otherwise confirm
 * calls the insert API. Region ids and names live in fields that setdata or the region picker's
 * callback fill, and both submit methods read them.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.wheel.AllProvincesDialog;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.MyMap;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 添加地址
 */
public class AddLocationActivity extends BaseSangChangActivity implements View.OnClickListener {

    private EditText et_addr, et_name, et_phone;
    private TextView tv_arce;
    /**
     * Region ids and names sent with each submit; they start null until setdata or the
     * AllProvincesDialog callback assigns them.
     */
    private String areaId, cityId, piovinceId, provincename, cityname, areaname;
    private ImageView dingweiimg;
    /**
     * Always an empty string, passed as the speciality argument to both the insert and update
     * calls.
     */
    private final String speciality = "";
    private String intotype;
    /**
     * The address passed in for editing, set only by setdata; xiugaidizhi reads its "t_intype" and
     * "ID", so update mode depends on setdata having found a MyMap.
     */
    private Map yuandataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_add_location), params);
        // The caller must supply this extra, because equals is called on it directly below.
        intotype = getIntent().getStringExtra("intotype");
        // init must run before setdata, since setdata writes into the views that init looks up.
        init();
        if (intotype.equals("Changedtype")) {
            setdata();
        }
    }

    private void setdata() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object object = bundle.get("info");
            if (object instanceof MyMap) {
                MyMap myMap = (MyMap) object;
                yuandataMap = myMap.getObject();// 传过来的数据
                String addr = "";
                // String.valueOf turns a missing key into the text "null" before nonEmpty receives
                // it.
                String provincename_t = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_provincename")));
                String cityname_t = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_cityname")));

                // When the province and city names match, the city is left out of the shown text;
                // province "A", city "A", area "B" shows "AB" rather than "AAB".
                if (provincename_t.equals(cityname_t)) {
                    addr = (StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_provincename")))) +
                            StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_areaname")));
                } else {
                    addr = (StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_provincename")))) +
                            (StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_cityname")))) +
                            StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_areaname")));
                }
                tv_arce.setText(addr);
                // Restoring the original ids and names lets the user submit without reopening the
                // picker and still send the existing region.
                areaId = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_area")));
                cityId = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_city")));
                piovinceId = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_province")));

                provincename = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_provincename")));
                cityname = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_cityname")));
                areaname = StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_areaname")));
                et_addr.setText(StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_details"))));
                et_name.setText(StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_name"))));
                et_phone.setText(StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_phno"))));
            }
        }
    }

    private void init() {
        // infor, back and right_tv come from the base activity's header; right_tv becomes the
        // confirm button.
        infor.setText("收货地址");
        back.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        right_tv.setText("确认");

        et_name = (EditText) findViewById(R.id.et_name_activity_commodity_exchange);
        et_phone = (EditText) findViewById(R.id.et_phone_activity_commodity_exchange);
        tv_arce = (TextView) findViewById(R.id.tv_area_activity_commodity_exchange);
        et_addr = (EditText) findViewById(R.id.et_addr_activity_commodity_exchange);
        dingweiimg = (ImageView) findViewById(R.id.dingweiimg);

        dingweiimg.setOnClickListener(this);
        tv_arce.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Handles the header back button, the header confirm button and a tap on the area text.
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_rightview_include_header:
                // Checks run in order, and the first empty field shows its toast and stops the
                // submit; a field of only spaces counts as empty because of trim.
                if (et_name.getText().toString().trim().equals("")) {
                    showToast("请输入收货人姓名...");
                    return;
                }
                if (et_phone.getText().toString().trim().equals("")) {
                    showToast("请输入收货人手机号...");
                    return;
                }
                if (tv_arce.getText().toString().trim().equals("")) {
                    showToast("请输入省市区...");
                    return;
                }
                if (et_addr.getText().toString().trim().equals("")) {
                    showToast("请输入详细地址...");
                    // The mode check below compares `intotype` with "Changedtype", and that single
                    // extra string decides both whether fields get prefilled and which API this
                    // submit calls.
                    return;
                }
                if (intotype.equals("Changedtype")) {
                    xiugaidizhi();
                } else {
                    querenaddxiugai();
                }

                break;
            case R.id.tv_area_activity_commodity_exchange:
                setCitiesData();
                break;
        }
    }

    /**
     * 确认添加地址
     */
    private void querenaddxiugai() {
        // Sends the logged-in user's number, the trimmed form text and the region fields held by
        // the activity.
        InterFaceZhao.insershopadreslist(application.getPersonalInfo().getNo(), et_name.getText().toString().trim(),
                et_phone.getText().toString().trim(), piovinceId, cityId, areaId, et_addr.getText().toString().trim(),
                provincename, cityname, areaname, speciality, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base responeInfo, Exception e) {
                        // The screen closes only on the success code, but the server message is
                        // shown as a toast in both cases.
                        if (responeInfo.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            onBackKey();
                        }
                        showToast(responeInfo.getMessage());
                    }
                });
    }

    /**
     * 修改地址
     */
    private void xiugaidizhi() {
        // The record to change is identified by the "t_intype" and "ID" values of the originally
        // passed map, not by anything the user edited.
        InterFaceZhao.updateshopadreslist(StringUtil.nonEmpty(String.valueOf(yuandataMap.get("t_intype"))),
                StringUtil.nonEmpty(String.valueOf(yuandataMap.get("ID"))),
                application.getPersonalInfo().getNo(), et_name.getText().toString().trim(),
                et_phone.getText().toString().trim(), piovinceId, cityId, areaId, et_addr.getText().toString().trim(),
                provincename, cityname, areaname, speciality, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base responeInfo, Exception e) {
                        if (responeInfo.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            onBackKey();
                        }
                        showToast(responeInfo.getMessage());
                    }
                });

    }

    @SuppressWarnings("unchecked")
    private void setCitiesData() {
        // The region list is cached on the application object; if it already holds entries, the
        // picker opens at once without a request.
        if (application.getAllShengShiQuData().size() > 0) {
            Dialog dialog = new AllProvincesDialog(AddLocationActivity.this, R.style.dialog2,
                    application.getAllShengShiQuData(),
                    new AllProvincesDialog.OnCitiesDialogListener() {

                        @Override
                        public void back(String provinceName, String cityName, String areaName, String address,
                                         String areaId, String cityId, String provinceId) {
                            // Picking a region replaces the shown area text and all six region
                            // fields, so a later submit sends the new choice.
                            tv_arce.setText(address);
                            AddLocationActivity.this.areaId = areaId;
                            AddLocationActivity.this.cityId = cityId;
                            piovinceId = provinceId;
                            provincename = provinceName;
                            cityname = cityName;
                            areaname = areaName;
                        }

                        // The two-argument callback is not needed here and does nothing.
                        @Override
                        public void back(String provinceId, String cityId) {

                        }
                    });
            // The window attributes are changed after show, stretching the dialog to
            // Config.SCREEN_WIDTH and anchoring it at the bottom of the screen.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Config.SCREEN_WIDTH; // 宽度
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        } else {
            // 省市区数据为空时先从服务器获取，再弹出选择框
            InterFaceZhao.getprvcitarelist(new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base responeInfo, Exception e) {
                    // On a failed request nothing happens: no toast appears and the picker does
                    // not open.
                    if (responeInfo.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        // Adds the fetched list to the application cache, then calls this method
                        // again so that the non-empty branch now shows the dialog.
                        application.getAllShengShiQuData().addAll((List) (responeInfo.getResult()));
                        setCitiesData();
                    }
                }
            });
        }
    }
}
