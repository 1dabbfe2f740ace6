/*
 * Lets the user pick a province, city and area, and then a school, company or hospital in that
 * area, and returns the choice to the calling screen. The "name" extra picks which kind is shown
 * and sets the category code sent to the server. A "hopno" extra first loads an existing record
 * and prefills the fields. A background thread reads the province, city and area tables from the
 * local database and pinyin-sorts each through paixu, filledData, dataArrage and
 * getPositionForSection, filling list for the area picker. Picking an area fetches matching
 * entries into hospital, picking one sets hospital_data, and confirm needs all three region ids
 * plus hospital_data before it writes them out; a picked record without longitude gets its address
 * geocoded and the coordinates sent to the server.
 */
package com.calravan.ytb.activity.utilac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.BaiduMapActivity;
import com.calravan.ytb.activity.CopyAddLocationActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.CharacterParser;
import com.calravan.ytb.customView.CitiesDialog;
import com.calravan.ytb.customView.PinyinComparator;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Area;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.City;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.Province;
import com.calravan.ytb.model.SortModel;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.MyEditTextName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationMessageActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Of these three request codes only GO_LocationMessageActivity is read below, as the result
     * code passed to setResult on confirm and on back.
     */
    private static final int GO_AuthrnticationActivity = 2222;
    private static final int GO_LocationMessageActivity = 3333;
    private static final int GO_AutonymActivity = 1111;
    /**
     * Entries returned for the selected area; setHospitalDatas builds the pick list from it and
     * ChoiceDialog indexes back into it by position, so its order must not change between the two.
     */
    private List<Object> hospital;
    private Button btn_auth;
    private Button orientation_image;
    private TextView location_text;
    private TextView belongs_to_text;
    private TextView site_text;
    private TextView tv_userAddress_myself_infor;
    private TextView tv_name_myself_infor;
    private TextView add_school;
    private TextView tishiyu_text;
    private MyEditTextName tv_hospotalAddress_myself_infor;
    private LinearLayout layout_select_myself_infor;
    private LinearLayout layout_name_myself_infor;
    private LinearLayout layout_userAddress_myself_infor;
    private LinearLayout layout_hospotalAddress_myself_infor;
    /**
     * Row kind: "0" school, "1" company, "2" hospital; onCreate overwrites this default with the
     * "name" extra.
     */
    private String name = "0";
    private Dialog dialogVersion;
    /**
     * The "type" extra: "qiangdan" hides the copy-address row and makes confirm return ids plus
     * number and name, any other non-empty value returns the number as "code", and an empty value
     * returns the shown name.
     */
    private String is_which;
    /**
     * Number of an existing record; when non-empty, onCreate loads it before init so the fields
     * can be prefilled.
     */
    private String hopno;
    /**
     * Coordinates from the last successful geocode, sent to the server in onGetGeoCodeResult.
     */
    private double hlongitude;
    private double hlatitude;
    /**
     * type is the server category code set in init: "1" for school, "2" for company, "0" for
     * hospital.
     */
    private String type, tishi_name;
    /**
     * Region ids start empty and are filled by getAddr or the area picker; confirm refuses while
     * any of the three is empty.
     */
    private String areaId = "", piovinceId = "", cityId = "", genderId = "", userStatusId = "";
    private UserInfo userinfo;
    private DBManager dbManager;
    private Map<String, Object> map;
    /**
     * Holds three lists in order, sorted provinces, cities and areas, handed as-is to
     * CitiesDialog; filled on a background thread started in init.
     */
    private List<Object> list;
    /**
     * The selected record; null until one is picked or loaded.
     */
    private Hospital hospital_data;
    private String newHeadPath;
    private String oldHeadPath;
    /**
     * Sort wrappers from the latest filledData call; reassigned on each call.
     */
    private List<SortModel> mSortList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Sorted wrappers from the latest paixu call; each call overwrites it.
     */
    private List<Object> SourceDateList;

    /**
     * 百度搜索接口
     */
    private GeoCoder mSearch = null;
    private BMapManager mBMapMan = null;
    /**
     * 地理反编码
     */
    private LatLng latlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBMapMan = new BMapManager();
        addContentView(initBar(R.layout.location_message), params);
        name = getIntent().getStringExtra("name");
        is_which = StringUtil.nonEmpty(getIntent().getStringExtra("type") + "");
        hopno = StringUtil.nonEmpty(getIntent().getStringExtra("hopno") + "");
        // With a record number, init is deferred until the callback of get_hospital_message so
        // hospital_data is ready for the prefill; without one, init runs now. Views and lists stay
        // unset until init has run.
        if (hopno != null) {
            if (!hopno.equals("")) {
                get_hospital_message(hopno);
            } else {
                init();
            }
        } else {
            init();
        }
        // Answers to geocode requests arrive in onGetGeoCodeResult and onGetReverseGeoCodeResult
        // on this activity.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Binds views and listeners, sets labels and type from name, prefills from hospital_data when
     * a record was loaded, then starts the background load of the region lists.
     */
    private void init() {
        list = new ArrayList<Object>();
        hospital = new ArrayList<>();
        dbManager = application.getDbHelper();
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        userinfo = application.getPersonalInfo();
        btn_auth = findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        orientation_image = findViewById(R.id.orientation_image);
        location_text = findViewById(R.id.location_text);
        belongs_to_text = findViewById(R.id.belongs_to_text);
        site_text = findViewById(R.id.site_text);
        tv_userAddress_myself_infor = findViewById(R.id.tv_userAddress_myself_infor);
        tv_name_myself_infor = findViewById(R.id.tv_name_myself_infor);
        add_school = findViewById(R.id.add_school);
        tishiyu_text = findViewById(R.id.tishiyu_text);
        tv_hospotalAddress_myself_infor = findViewById(R.id.tv_hospotalAddress_myself_infor);
        layout_select_myself_infor = findViewById(R.id.layout_select_myself_infor);
        layout_name_myself_infor = findViewById(R.id.layout_name_myself_infor);
        layout_userAddress_myself_infor = findViewById(R.id.layout_userAddress_myself_infor);
        layout_hospotalAddress_myself_infor = findViewById(R.id.layout_hospotalAddress_myself_infor);
        orientation_image.setOnClickListener(this);
        layout_select_myself_infor.setOnClickListener(this);
        layout_name_myself_infor.setOnClickListener(this);
        layout_userAddress_myself_infor.setOnClickListener(this);
        layout_hospotalAddress_myself_infor.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        if (is_which.equals("qiangdan")) {
            layout_select_myself_infor.setVisibility(View.GONE);
        } else {
            layout_select_myself_infor.setVisibility(View.VISIBLE);
        }
        // Each of the three cases sets the server category code and the labels, and shows the
        // detail-address row.
        switch (name) {
            //院校
            case "0":
                type = "1";
                infor.setText("院校信息");
                tishi_name = "院校";
                location_text.setText("院校所在地");
                belongs_to_text.setText("毕业院校");
                add_school.setText("添加院校");
                tishiyu_text.setText("找不到您所在院校？");
                layout_hospotalAddress_myself_infor.setVisibility(View.VISIBLE);
                break;
            //公司
            case "1":
                type = "2";
                infor.setText("公司信息");
                tishi_name = "公司";
                location_text.setText("公司所在地");
                belongs_to_text.setText("公司名称");
                add_school.setText("添加公司");
                tishiyu_text.setText("找不到您所在公司？");
                layout_hospotalAddress_myself_infor.setVisibility(View.VISIBLE);
                break;
            //医院
            case "2":
                type = "0";
                infor.setText("医院信息");
                tishi_name = "医院";
                location_text.setText("医院所在地");
                belongs_to_text.setText("医院名称");
                add_school.setText("添加医院");
                tishiyu_text.setText("找不到您所在医院？");
                layout_hospotalAddress_myself_infor.setVisibility(View.VISIBLE);
                break;
        }
        // Prefill only when a record was loaded; getAddr also fills the three region ids and
        // starts a refresh of the entry list for that area, so confirm can succeed without
        // reopening the pickers.
        if (hopno != null) {
            if (!hopno.equals("")) {
                if (hospital_data != null) {
                    tv_userAddress_myself_infor.setText(getAddr(hospital_data.getAreano()));
                    tv_name_myself_infor.setText(hospital_data.getName());
                    tv_hospotalAddress_myself_infor.setText(hospital_data.getAddr());
                }
            }
        }
        // Database reads and sorting run off the main thread; until they finish list is empty and
        // the area row shows a wait toast instead of the picker.
        new Thread() {
            @Override
            public void run() {
                // Rebuilds only when the three lists are not already present, clearing any partial
                // content first.
                if (list.size() != 3) {
                    list.clear();
                    // Each paixu call returns the original Province, City or Area objects in
                    // pinyin letter order.
                    List<Object> provinceList = paixu(dbManager.selectProvincelist(), 1);
                    List<Object> cityList = paixu(dbManager.selectCitylist(), 2);
                    List<Object> areaList = paixu(dbManager.selectArealist(), 3);
                    list.add(provinceList);
                    list.add(cityList);
                    list.add(areaList);
                }
            }
        }.start();
    }

    /**
     * Dispatches taps by view id; the shared intent is used only by the copy-address and map
     * cases.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //确定
            case R.id.btn_authentication_activity_ordinary_thrntication_layout:
                // All three region ids and a chosen record are required; the ids and the record
                // number also go into the shared Utility.hospital_school map, and
                // Utility.is_LocationMessage is set to true.
                if (!piovinceId.equals("") && !cityId.equals("") && !areaId.equals("") && hospital_data != null) {
                    Utility.hospital_school.put("province", piovinceId);
                    Utility.hospital_school.put("city", cityId);
                    Utility.hospital_school.put("areano", areaId);
                    Utility.hospital_school.put("scno", hospital_data.getNo());
                    Utility.is_LocationMessage = true;
                    Intent resultIntent = new Intent();
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (is_which != null && !is_which.equals("")) {
                        if (is_which.equals("qiangdan")) {
                            resultIntent.putExtra("piovinceId", piovinceId);
                            resultIntent.putExtra("cityId", cityId);
                            resultIntent.putExtra("areaId", areaId);
                            resultIntent.putExtra("no", hospital_data.getNo());
                            resultIntent.putExtra("name", hospital_data.getName());
                        } else {
                            resultIntent.putExtra("code", hospital_data.getNo());
                        }
                    } else {
                        resultIntent.putExtra("code", tv_name_myself_infor.getText().toString());
                    }
                    // The constant is passed as the result code, so the caller receives 3333 in
                    // onActivityResult rather than RESULT_OK.
                    setResult(GO_LocationMessageActivity, resultIntent);
                    finish();
                } else {
                    showToast("填写行不能有空！ ");
                }
                break;
            //返回
            case R.id.img_back_include_header:
                // Back also returns a result, carrying only the displayed name as "code", with the
                // same result code.
                Intent resultIntent = new Intent();
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("code", tv_name_myself_infor.getText().toString());
                setResult(GO_LocationMessageActivity, resultIntent);
                finish();
                break;
            //选择名称
            case R.id.layout_name_myself_infor:
                // Opens the pick list over the entries already fetched for the chosen area.
                setHospitalDatas();
                break;
            //选择地址
            case R.id.layout_select_myself_infor:
                // Hands the row kind and mode to CopyAddLocationActivity, then onBackKey runs
                // right after the launch.
                intent.putExtra("no", name);
                intent.putExtra("is_which", is_which);
                intent.setClass(this, CopyAddLocationActivity.class);
                goActivity(intent);
                onBackKey();
                break;
            //所在地点
            case R.id.layout_userAddress_myself_infor:
                // list is filled by the background thread in init; empty means the region data has
                // not loaded yet.
                if (list != null && list.size() != 0) {
                    setCitiesData();
                } else {
                    showToast("稍等...");
                }
                break;
            //定位
            case R.id.orientation_image:
                // BaiduMapActivity gets the shown region text as the city and the typed detail
                // address; an empty address stops here with a prompt.
                if (!tv_hospotalAddress_myself_infor.getText().toString().equals("")) {
                    intent.putExtra("city", tv_userAddress_myself_infor.getText().toString());
                    intent.putExtra("address", tv_hospotalAddress_myself_infor.getText().toString());
                    intent.setClass(this, BaiduMapActivity.class);
                    goActivity(intent);
                } else {
                    showToast("请输入详细地址!");
                }
                break;
        }
    }

    /**
     * 设置显示所在城市信息
     */
    private void setCitiesData() {
        // Shows the region picker over the sorted lists and, on a pick, stores the ids and fetches
        // entries for the most specific valid code.
        CitiesDialog dialog = new CitiesDialog(this, R.style.dialog2, list, new CitiesDialog.OnCitiesDialogListener() {

            @Override
            public void back(String address, String areaNo, String cityNo, String provinceNo) {
                tv_userAddress_myself_infor.setText(address);
                if (areaId != areaNo) {
                    tv_name_myself_infor.setText("");
                    tv_hospotalAddress_myself_infor.setText("");
                    hospital_data = null;
                }
                // The ids are stored before the six-character check below, so even a pick that
                // ends in the toast replaces the earlier ids.
                areaId = areaNo;
                cityId = cityNo;
                piovinceId = provinceNo;
                // 依次取区、市、省中第一个有效的六位编号
                if (areaNo == null || areaNo.length() != 6) {
                    // Example: an empty area code with a six-character city code such as 123456
                    // queries by the city; if the city code is not six characters either, the
                    // province code is used.
                    if (cityNo != null && cityNo.length() == 6) {
                        areaNo = cityNo;
                    } else if (provinceNo != null && provinceNo.length() == 6) {
                        areaNo = provinceNo;
                    } else {
                        showToast("请选择所在地");
                        return;
                    }
                }
                // A non-empty mode uses getareahospitlistrz without a result class; otherwise
                // getareahospitlist parses results as Hospital.
                if (is_which != null && !is_which.equals("")) {
                    InterFaceZhao.getareahospitlistrz(LocationMessageActivity.this.type, areaNo, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            loadingDialog.dismiss();
                            // The old list is cleared before checking the code, so a failed
                            // request leaves the pick list empty rather than showing the previous
                            // area's entries.
                            hospital.clear();
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                if (base.getResult() != null) {
                                    hospital.addAll((Collection<?>) base.getResult());
                                }
                                showToast(base.getMessage());
                            } else {
                                showToast(base.getMessage());
                            }
                        }
                    });
                } else {
                    InterFaceZhao.getareahospitlist(LocationMessageActivity.this.type, areaNo, Hospital.class, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            loadingDialog.dismiss();
                            hospital.clear();
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                if (base.getResult() != null) {
                                    hospital.addAll((Collection<?>) base.getResult());
                                }
                                showToast(base.getMessage());
                            } else {
                                showToast(base.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void back(String text, String text2) {

            }
        });
        dialog.show();
        // Width and gravity are set on the shown dialog's window, making it full screen width and
        // docked to the bottom.
        Window dlgWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dlgWindow.getAttributes();
        params.width = Config.SCREEN_WIDTH;
        dlgWindow.setAttributes(params);
        dlgWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Builds name and address arrays in the same order as hospital, so the index chosen in
     * ChoiceDialog points at the matching record; with no entries a notice dialog appears instead.
     */
    private void setHospitalDatas() {
        List<Object> datas = hospital;
        List<String> stringdatas = new ArrayList<String>();
        List<String> stringdatas2 = new ArrayList<String>();
        List<String> stringdatas3 = new ArrayList<String>();
        for (Hospital data : (List<Hospital>) (Object) datas) {
            stringdatas.add(data.getName());
            stringdatas3.add(data.getAddr());
        }
        String[] names = new String[stringdatas.size()];
        String[] addresses = new String[stringdatas.size()];
        for (int i = 0; i < stringdatas.size(); i++) {
            names[i] = stringdatas.get(i);
        }
        for (int i = 0; i < stringdatas3.size(); i++) {
            addresses[i] = stringdatas3.get(i);
        }
        if (datas.size() > 0) {
            ChoiceDialog(tv_name_myself_infor, names, addresses);
        } else {
            initReturnBack2("未找到符合条件的医院，请您点击“添加医院”按钮填写您所在的医院");
        }
    }

    /**
     * 填写名称和地址
     *
     * @param array
     */
    private void ChoiceDialog(final TextView view, final String[] array, final String[] array2) {
        // Each tap maps back to hospital by index, so array and array2 must line up with it.
        new AlertDialog.Builder(this).setItems(array,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hospital_data = (Hospital) hospital.get(which);
                        if (view == tv_name_myself_infor) {
                            view.setText(hospital_data.getName());
                        }
                        // The address text is set before updatejwdu because the geocode request
                        // reads the city and address from these fields.
                        tv_hospotalAddress_myself_infor.setText(array2[which]);
                        //如果医院没有存经纬度则进行百度转换保存到服务器上
                        if (hospital_data.getH_longitude() == null || hospital_data.getH_longitude().equals("")) {
                            updatejwdu();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 获取到所在地点的地址
     *
     * @param areaNo
     * @return
     */
    private String getAddr(String areaNo) {
        // Walks area to city to province through fatherID links in the local tables, prepending
        // each name so the text reads province, city, area, and fills areaId, cityId and
        // piovinceId along the way.
        Map<String, Object> addressInfo = null;
        Map<String, Object> addressInfo2 = null;
        Map<String, Object> addressInfo3 = null;
        String address = null;
        String strInfoSql = "";

        String areaColumns[] = new String[]{"areaID", "area", "fatherID"};
        strInfoSql = "SELECT areaID, area, fatherID FROM arealist WHERE areaID = " + DatabaseUtils.sqlEscapeString(String.valueOf(areaNo));

        List<Object> dbList = dbManager.selectData(strInfoSql, areaColumns);
        // A missing area row leaves address null, skips both later lookups, and the method returns
        // the text "null".
        if (dbList != null && dbList.size() > 0) {
            addressInfo = (Map<String, Object>) dbList.get(0);
            address = addressInfo.get("area") + "";
            areaId = addressInfo.get("areaID") + "";
        }
        if (addressInfo != null) {
            String cityColumns[] = new String[]{"cityID", "city", "fatherID"};
            strInfoSql = "SELECT cityID, city, fatherID FROM citylist WHERE cityID = " + DatabaseUtils.sqlEscapeString(String.valueOf(addressInfo.get("fatherID")));
            List<Object> dbList2 = dbManager.selectData(strInfoSql, cityColumns);
            if (dbList2 != null && dbList2.size() > 0) {
                addressInfo2 = (Map<String, Object>) dbList2.get(0);
                // Example: area "X" whose fatherID finds city "Y" gives "YX", and a province "Z"
                // above that city makes "ZYX".
                address = addressInfo2.get("city") + address;
                cityId = addressInfo2.get("cityID") + "";
            }
        }
        if (addressInfo2 != null) {
            String provinceColumns[] = new String[]{"provinceID", "province"};
            strInfoSql = "SELECT provinceID, province FROM provincelist WHERE provinceID = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(addressInfo2.get("fatherID")));
            List<Object> dbList3 = dbManager.selectData(strInfoSql, provinceColumns);
            if (dbList3 != null && dbList3.size() > 0) {
                addressInfo3 = (Map<String, Object>) dbList3.get(0);
                address = addressInfo3.get("province") + address;
                piovinceId = addressInfo3.get("provinceID") + "";
            }
        }
        // Also refreshes hospital for this area, through getareahospitlist whatever the mode; here
        // the old list is kept when the result is null.
        InterFaceZhao.getareahospitlist(type, areaNo, Hospital.class, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                loadingDialog.dismiss();
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        hospital.clear();
                        hospital.addAll((Collection<?>) base.getResult());
                    }
                    showToast(base.getMessage());
                } else {
                    showToast(base.getMessage());
                }
            }
        });
        return address + "";
    }

    /**
     * 获取医院信息
     *
     * @param hopNo
     */
    private void get_hospital_message(String hopNo) {
        // init runs in the callback on success and failure alike, so the screen is built even when
        // the record cannot be loaded; hospital_data is set only when the result is a Hospital.
        InterFaceZhao.getHospitalInfo(hopNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                loadingDialog.dismiss();
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        if (base.getResult() instanceof Hospital) {
                            hospital_data = (Hospital) base.getResult();
                        }
                    }
                    init();
                    showToast(base.getMessage());
                } else {
                    init();
                    showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * Reached after updatejwdu; on success sends the coordinates, formatted by Tool.format, with
     * the record number and the current user's number to the server.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Failed or empty geocodes are dropped without a message, leaving the record without
        // coordinates.
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            hlongitude = geoCodeResult.getLocation().longitude;
            hlatitude = geoCodeResult.getLocation().latitude;
            //修改医院经纬度
            InterFaceZhao.updatejwdu(hospital_data.getNo(), Tool.format(hlongitude), Tool.format(hlatitude), application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    loadingDialog.dismiss();
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        showToast(base.getMessage());
                    } else {
                        showToast(base.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Stores the location of a reverse geocode, or shows a not-found toast on failure.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationMessageActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        latlng = reverseGeoCodeResult.getLocation();
    }

    /**
     * The geocoder is released before the base teardown; it exists here because onCreate always
     * creates it.
     */
    @Override
    protected void onDestroy() {
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * 医院经纬度纠偏
     */
    public void updatejwdu() {
        // Starts a forward geocode with the shown region text as city and the detail address; the
        // answer arrives later in onGetGeoCodeResult.
        mSearch.geocode(new GeoCodeOption().city(tv_userAddress_myself_infor.getText().toString()).address(tv_hospotalAddress_myself_infor.getText().toString()));
    }

    /**
     * Both buttons only close the dialog; dialogVersion is assigned before show, so the listeners
     * find it set when tapped.
     */
    private void initReturnBack2(String str) {
        DialogStringInfo dialogInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String strContent) {
                dialogVersion.dismiss();
            }
        };
        dialogInfo.setTitle("提示");
        dialogInfo.setContent(str);
        dialogVersion = CustomDialog.TwoBtnStringDialog_shancu(this, dialogInfo, false);
        dialogVersion.show();
    }

    /**
     * 数据组装
     *
     * @param sortList
     */
    Map<String, Object> dataArrage(List<Object> sortList) {
        // Groups sorted wrappers by first letter: listfirst keeps each letter once, in order of
        // first appearance, and the "map" entry holds names under the letter and data objects
        // under the letter plus "data". Example: letters A, A, B give positions 0, 0, 2, so
        // listfirst is [A, B], "A" maps to two names, "Adata" to their two objects and "B" to one
        // name.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> alllist = new HashMap<String, Object>();
        List<String> listfirst = new ArrayList<>();
        int section;// 该首字母在列表中第一次出现的位置
        for (int i = 0; i < sortList.size(); i++) {
            // The letter comes from sortList itself, so section is never -1 here, and i equals it
            // only at that letter's first occurrence.
            section = getPositionForSection(sortList, ((SortModel) sortList.get(i)).getSortLetters().charAt(0));
            if (i == section) {// 如果i等于该首字母第一次出现的位置
                listfirst.add(((SortModel) sortList.get(i)).getSortLetters());
            }
        }
        //按首字母分组
        for (String key : listfirst) {
            List<String> listdata = new ArrayList<>();
            List<Object> listdata2 = new ArrayList<>();
            // Each letter rescans the whole list, so the cost grows with letters times entries.
            for (SortModel data : (List<SortModel>) (List) sortList) {
                if (data.getSortLetters().equals(key)) {
                    listdata.add(data.getName());
                    listdata2.add(data.getData());
                }
            }
            alllist.put(key, listdata);
            alllist.put(key + "data", listdata2);
        }
        map.put("map", alllist);
        map.put("list", listfirst);
        return map;
    }

    /**
     * 根据首字母获取相应列表中的位置
     */
    public int getPositionForSection(List<Object> sortList, int section) {
        // Returns the index of the first wrapper whose uppercased first sort letter equals
        // section, or -1 when none does; wrappers from filledData already carry uppercase A to Z
        // or "#".
        for (int i = 0; i < sortList.size(); i++) {
            SortModel model = (SortModel) sortList.get(i);
            String sortStr = model.getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps Province, City or Area objects (type 1, 2 or 3) in SortModel with the display name,
     * the original object and a sort letter; any other type leaves the name empty, and a null
     * source gives an empty list.
     */
    private List<Object> filledData(List<Object> sourceDateList, int type) {
        mSortList = new ArrayList<>();

        if (sourceDateList != null) {
            for (Object sortModel : sourceDateList) {
                String name = "";
                switch (type) {
                    case 1:
                        name = ((Province) sortModel).getProvince();
                        break;
                    case 2:
                        name = ((City) sortModel).getCity();
                        break;
                    case 3:
                        name = ((Area) sortModel).getArea();
                        break;
                }

                SortModel sortMode = new SortModel();
                sortMode.setName(name);
                sortMode.setData(sortModel);
                //汉字转换成拼音
                String pinyin = CharacterParser.getSelling(name);
                // The first pinyin letter is uppercased; anything outside A to Z, such as a digit,
                // is grouped under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortMode.setSortLetters(sortString.toUpperCase());
                    // 没匹配上则为#
                } else {
                    sortMode.setSortLetters("#");
                }
                mSortList.add(sortMode);
            }
        }
        // The result is a fresh list holding the same wrappers as mSortList.
        List<Object> list = new ArrayList<>();
        list.addAll(this.mSortList);
        return list;
    }

    /**
     * Turns raw rows into SortModel wrappers, sorts them with PinyinComparator, groups by letter,
     * then flattens the groups back into the original objects in letter order. Called three times
     * in a row from the loader thread; each call overwrites pinyinComparator, SourceDateList and
     * map.
     */
    private List<Object> paixu(List<Object> list, int type) {
        List<Object> result = new ArrayList<Object>();
        pinyinComparator = new PinyinComparator();
        SourceDateList = filledData(list, type);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        map = dataArrage(SourceDateList);
        List<String> maplist = (List<String>) map.get("list");
        Map<String, Object> rmap = (Map<String, Object>) map.get("map");
        //遍历排好序的字母表
        for (int i = 0; i < maplist.size(); i++) {
            List<Object> listdata = (List<Object>) rmap.get(maplist.get(i) + "data");
            for (Object data : listdata) {
                result.add(data);
            }
        }
        return result;
    }
}
