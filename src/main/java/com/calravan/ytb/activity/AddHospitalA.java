/*
 * Collects a hospital, school or company entry (region, name, detailed address, and for hospitals
 * and companies a phone and contact person) and either links to an existing entry or submits a new
 * one to the server. On start, a background thread loads and pinyin-sorts the province, city and
 * area lists for the region dialog, while a location fix is reverse-geocoded into the
 * detailed-address field. The name-list and map screens report back through onActivityResult,
 * which sets istianjia and swaps editable fields for read-only ones when an existing entry was
 * picked. Saving validates, asks for confirmation and forward-geocodes the address, after which
 * onGetGeoCodeResult either hands back the picked entry or calls save. Both routes report to the
 * caller by writing Utility's static fields before closing.
 */
package com.calravan.ytb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.AddLocationNameListActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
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
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.MyEditTextName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加公司，学校，医院界面
 */
public class AddHospitalA extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * The name, phone and person rows, the speciality row and xinxilayout are shown or hidden by
     * the type chosen in init and by whether an existing entry was picked in the name list.
     */
    private LinearLayout layout_name_myself_infor, layout_userAddress_myself_infor, layout_hospotalAddress_myself_infor, multiple_linesrlayout, phone_linesrlayout, principal_linesrlayout, xinxilayout;
    /**
     * These editable fields are used when a new entry is created; onActivityResult hides them and
     * shows the read-only TextViews below when an existing entry is chosen.
     */
    private MyEditTextName tv_name_myself_infor, tv_hospotalAddress_myself_infor, phone_edit, principal_edit;
    /**
     * The *_text views mirror the editable fields in read-only form and are filled from the picked
     * Hospital; the *_text label views are retitled per type in init.
     */
    private TextView phone_edit_text, principal_edit_text,
            tv_userAddress_myself_infor, tv_hospotalAddress_myself_text, multiple_shop_edit,
            belongs_to_text, site_text, location_text;
    private String areaId = "", piovinceId = "", cityId = "", genderId = "", userStatusId = "", newHeadPath, oldHeadPath, area = "";//地区编号，性别编号，用户状态编号,地区名称
    /**
     * orientation_image opens the map picker. Its listener is removed while an existing entry is
     * linked and restored when a new name is entered.
     */
    private Button btn_auth, orientation_image;
    private Dialog dialogVersion;
    /**
     * Read in init but not used further here; save reads the user number directly from
     * application.
     */
    private UserInfo userinfo;
    private DBManager dbManager;
    /**
     * list is filled by the loading thread with exactly three entries in order: provinces, cities,
     * areas. CitiesDialog receives this list.
     */
    private List<Object> list, hospital;
    /**
     * Created in init and started in onCreate; stopped in onDestroy.
     */
    private LocationClient locationClient = null;
    /**
     * Coordinate strings sent by save. They are set from the location fix, then may be overwritten
     * by the map picker result or by a successful forward geocode.
     */
    private String hlongitude_str;
    private String hlatitude_str;
    private double hlongitude;
    private double hlatitude;
    /**
     * Address is overwritten by the location fix and again by the reverse-geocode result.
     * speciality accumulates the multi-choice selection as items joined by ";" while the dialog is
     * open.
     */
    private String Address,speciality="";
    private String name, is_which;//name用于接收上一个页面的标记位，用于区分身份,住址，所要增加的医院类型
    /**
     * Serves both directions: reverseGeoCode after a location fix and geocode when the user
     * confirms saving. Results arrive through the two OnGetGeoCoderResultListener methods.
     */
    private GeoCoder mSearch = null;
    /**
     * mSortList, SourceDateList, pinyinComparator and map are working fields overwritten by each
     * paixu call; the loading thread calls paixu three times in a row, so they hold the area-level
     * data afterwards.
     */
    private List<SortModel> mSortList;
    private List<Object> SourceDateList;
    private PinyinComparator pinyinComparator;
    private Map<String, Object> map;
    /**
     * True once an existing entry was picked in the name list. It selects the confirmation wording
     * in initReturnBack and the hand-back branch in onGetGeoCodeResult instead of calling save.
     */
    private boolean istianjia = false;
    private List<Integer> positionList;
    /**
     * hospital_data holds the server's answer after save; hospitalnew holds the entry picked from
     * the name list and supplies its number when linking.
     */
    private Hospital hospital_data, hospitalnew;
    /**
     * Options for the speciality multi-choice dialog. The click handler indexes this array
     * directly, so the row positions must match it.
     */
    private String[] specialityData = new String[]{"瑞派动物医院连锁", "贝克和史东医生国际动物医院", "瑞鹏动物医院", "芭比堂动物医院", "宠福鑫动物医院", "重庆名望动物医院", "爱贝儿动物医院", "杭州虹泰动物医院",
            "佳雯宠物连锁医院"};
    private static final int GO_ADDLOCATION = 1235;//用于区分跳转页面
    private static final int GO_BaiduMapActivity = 1234;//用于区分跳转页面
    /**
     * Derived in init from the "no" extra: "2" gives "0", "0" gives "1", "1" gives "2".
     * onGetGeoCodeResult switches on it to choose which fields save sends.
     */
    private String type;//用于区分身份  0宠物综合服务运营单位或宠物医疗机构   1院校  2公司
    /**
     * Fills the confirmation title for a new entry, for example the word for hospital when type is
     * "0".
     */
    private String tishi_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog shown next stays up until the background thread in init has loaded
        // the region lists.
        addContentView(initBar(R.layout.a_add_hospital), params);//加载xml布局
        loadingDialog.show();
        name = getIntent().getStringExtra("no");//添加类型标记
        is_which = getIntent().getStringExtra("is_which");//当前所要添加的类型
        // init must run before start(), because init is what creates locationClient and registers
        // its listener.
        init();
        locationClient.start();
    }

    /**
     * Binds views and listeners, adapts labels and visible rows to the entry kind, wires geocoding
     * and location, and starts the region-list loader thread. Order matters: mSearch must exist
     * before the location listener can reverse-geocode into it.
     */
    private void init() {
        hospital = new ArrayList<>();
        list = new ArrayList<>();
        dbManager = application.getDbHelper();
        //加载标题
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        userinfo = application.getPersonalInfo();
        //控件
        btn_auth = (Button) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        orientation_image = (Button) findViewById(R.id.orientation_image);
        location_text = (TextView) findViewById(R.id.location_text);//所属地区
        belongs_to_text = (TextView) findViewById(R.id.belongs_to_text);//所属企业
        site_text = (TextView) findViewById(R.id.site_text);//所属地址
        tv_userAddress_myself_infor = (TextView) findViewById(R.id.tv_userAddress_myself_infor);
        multiple_shop_edit = (TextView) findViewById(R.id.multiple_shop_edit);//医院经营
        tv_name_myself_infor = (MyEditTextName) findViewById(R.id.tv_name_myself_infor);
        tv_hospotalAddress_myself_infor = (MyEditTextName) findViewById(R.id.tv_hospotalAddress_myself_infor);
        phone_edit = (MyEditTextName) findViewById(R.id.phone_edit);//联系电话
        principal_edit = (MyEditTextName) findViewById(R.id.principal_edit);//负责人
        layout_name_myself_infor = (LinearLayout) findViewById(R.id.layout_name_myself_infor);
        layout_userAddress_myself_infor = (LinearLayout) findViewById(R.id.layout_userAddress_myself_infor);
        layout_hospotalAddress_myself_infor = (LinearLayout) findViewById(R.id.layout_hospotalAddress_myself_infor);
        tv_hospotalAddress_myself_text = (TextView) findViewById(R.id.tv_hospotalAddress_myself_text);//当匹配到数据就显示地址，点击新建，就变成可编辑
        phone_edit_text = (TextView) findViewById(R.id.phone_edit_text);//当匹配到数据就显示联系电话，点击新建，就变成可编辑
        principal_edit_text = (TextView) findViewById(R.id.principal_edit_text);//当匹配到数据就显示负责人，点击新建，就变成可编辑
        phone_linesrlayout = (LinearLayout) findViewById(R.id.phone_linesrlayout);
        principal_linesrlayout = (LinearLayout) findViewById(R.id.principal_linesrlayout);
        multiple_linesrlayout = (LinearLayout) findViewById(R.id.multiple_linesrlayout);
        xinxilayout = (LinearLayout) findViewById(R.id.xinxilayout);
        //设置点击事件
        btn_auth.setOnClickListener(this);
        orientation_image.setOnClickListener(this);
        layout_name_myself_infor.setOnClickListener(this);
        layout_userAddress_myself_infor.setOnClickListener(this);
        layout_hospotalAddress_myself_infor.setOnClickListener(this);
        tv_name_myself_infor.setOnClickListener(this);
        multiple_linesrlayout.setOnClickListener(this);

        // The name row stays hidden until a region is picked in setCitiesData, because the name
        // list is queried by region.
        layout_name_myself_infor.setVisibility(View.GONE);//因为点击所在地区才能选择联网数据
        // The name field cannot be typed into; a tap reaches onClick, which opens the name list
        // screen.
        tv_name_myself_infor.setFocusableInTouchMode(false);
        xinxilayout.setVisibility(View.GONE);

        // An unmatched "no" value leaves type and tishi_name unset and the rows in their layout
        // defaults.
        switch (name) {
            case "2"://添加医院
                type = "0";
                infor.setText("添加医院");
                tishi_name = "医院";
                location_text.setText("医院所在地");
                belongs_to_text.setText("医院名称");
                phone_linesrlayout.setVisibility(View.VISIBLE);
                principal_linesrlayout.setVisibility(View.VISIBLE);
                multiple_linesrlayout.setVisibility(View.VISIBLE);
                break;
            case "0"://添加院校
                type = "1";
                infor.setText("添加院校");
                tishi_name = "院校";
                location_text.setText("院校所在地");
                belongs_to_text.setText("毕业院校");
                phone_linesrlayout.setVisibility(View.GONE);
                principal_linesrlayout.setVisibility(View.GONE);
                multiple_linesrlayout.setVisibility(View.GONE);
                break;
            case "1"://添加公司
                type = "2";
                infor.setText("添加公司");
                location_text.setText("公司所在地");
                tishi_name = "公司";
                belongs_to_text.setText("公司名称");
                phone_linesrlayout.setVisibility(View.VISIBLE);
                principal_linesrlayout.setVisibility(View.VISIBLE);
                multiple_linesrlayout.setVisibility(View.GONE);
                break;
        }

        // 初始化地址解析实例
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // 声明LocationClient类
        locationClient = new LocationClient(this);
        // 配置地位服务
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                    //打开GPS
        option.setCoorType("bd09ll");               //设置坐标类型
        option.setPriority(2);//优先定位方式
        option.setProdName("宠医客");
        locationClient.setLocOption(option);
        // Each fix stores raw and formatted coordinates and the address string, then requests a
        // reverse geocode whose result lands in onGetReverseGeoCodeResult. A null fix is ignored.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) return;
                hlongitude = bdLocation.getLongitude();
                hlatitude = bdLocation.getLatitude();
                hlongitude_str = Tool.format(hlongitude);
                hlatitude_str = Tool.format(hlatitude);
                Address = bdLocation.getAddrStr();
                Log.i("CitiesDialog", "" + hlongitude);
                Log.i("CitiesDialog", "" + hlatitude);
                // Latitude and longitude pass through Float here, so the point sent for reverse
                // geocoding carries only float precision, while the stored double fields keep full
                // precision.
                LatLng ll = new LatLng(Float.valueOf(hlatitude + ""), Float.valueOf(hlongitude + ""));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));//逆地址解析信息
            }
        });
        //在一个子线程中执行业务
        new Thread() {
            public void run() {
                //省市区数据未加载完整时才重新加载
                if (list.size() != 3) {
                    list.clear();
                    // The levels 1, 2 and 3 tell paixu to read names from Province, City and Area
                    // respectively.
                    List<Object> provinces = paixu(dbManager.selectProvincelist(), 1);
                    List<Object> cities = paixu(dbManager.selectCitylist(), 2);
                    List<Object> areas = paixu(dbManager.selectArealist(), 3);
                    list.add(provinces);
                    list.add(cities);
                    list.add(areas);
                    loadingDialog.dismiss();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; only the map and name-list cases fill and launch it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back_include_header://返回键
                onBackKey();
                break;
            case R.id.btn_authentication_activity_ordinary_thrntication_layout://保存
                // Saving requires a name, a region and a detailed address. The address counts if
                // either the editable field or the read-only text from a picked entry is
                // non-empty.
                if (tv_name_myself_infor.getText().toString().trim().equals("")) {
                    showToast("请写入名称");
                    return;
                }
                if (tv_userAddress_myself_infor.getText().toString().trim().equals("")) {
                    showToast("请写入所在地");
                    return;
                }
                if (tv_hospotalAddress_myself_infor.getText().toString().trim().equals("")
                        && tv_hospotalAddress_myself_text.getText().toString().trim().equals("")) {
                    showToast("请写入详细地址");
                    return;
                }
                // Nothing is sent yet; the confirmation dialog starts the geocode-then-save chain.
                initReturnBack();
                break;
            case R.id.orientation_image://精准定位
                //根据用户写入的详细地址生成地图
                intent.putExtra("city", tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("address", tv_hospotalAddress_myself_infor.getText().toString().trim());
                intent.putExtra("fayt", "yes");
                intent.setClass(AddHospitalA.this, BaiduMapActivity.class);
                go_Activity(intent, GO_BaiduMapActivity);
                break;
            case R.id.multiple_linesrlayout://专长多选
                MuitlChoiceDialog(multiple_shop_edit, specialityData);
                break;
            case R.id.layout_userAddress_myself_infor://所在地
                // list stays empty until the loading thread adds the sorted levels, so an early
                // tap shows a wait message instead of the dialog.
                if (list != null && list.size() != 0) {
                    setCitiesData();
                } else
                    showToast("稍等...");
                break;
            // The field and its row open the same list screen with the region text, is_which, type
            // and the chosen area code; the result returns under GO_ADDLOCATION.
            case R.id.tv_name_myself_infor://由公司，学校，医院名称，点击后跳转
                intent.putExtra("city", tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("is_which", is_which);
                intent.putExtra("type", type);
                intent.putExtra("area",area);
                intent.setClass(AddHospitalA.this, AddLocationNameListActivity.class);
                go_Activity(intent, GO_ADDLOCATION);
                break;
            case R.id.layout_name_myself_infor://由公司，学校，医院名称，点击后跳转
                intent.putExtra("city", tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("is_which", is_which);
                intent.putExtra("type", type);
                intent.putExtra("area",area);
                intent.setClass(AddHospitalA.this, AddLocationNameListActivity.class);
                go_Activity(intent, GO_ADDLOCATION);
                break;
        }
    }

    /**
     * Opens the region picker as a full-width bottom sheet. The callback stores the picked ids and
     * text, and derives area from the most specific six-character id.
     */
    private void setCitiesData() {
        Dialog dialog = new CitiesDialog(AddHospitalA.this, R.style.dialog2, list,
                new CitiesDialog.OnCitiesDialogListener() {
                    @Override
                    public void back(String data, String districtId, String cid,
                                     String pid) {
                        // The text and the three ids are stored before validation, so an invalid
                        // pick that returns early still leaves them set.
                        tv_userAddress_myself_infor.setText(data);
                        areaId = districtId;
                        cityId = cid;
                        piovinceId = pid;
                        String chosenArea;
                        // Picks the deepest valid code: with district "" and city "110100",
                        // chosenArea is "110100"; if all three lack six characters, a toast is
                        // shown and area is left unchanged.
                        if (districtId == null || districtId.length() != 6) {
                            if (cid != null && cid.length() == 6) {
                                chosenArea = cid;
                            } else {
                                if (pid != null && pid.length() == 6) {
                                    chosenArea = pid;
                                } else {
                                    showToast("请选择所在地");
                                    return;
                                }
                            }
                        } else {
                            chosenArea = districtId;
                        }
                        // area starts as "", so the first pick always clears the name, address,
                        // phone, person and speciality fields; picking the same area again keeps
                        // them.
                        if (!chosenArea.equals(area)) {//判断所在地的区域是否有变化，如果变了，就变全部重要写入
                            tv_hospotalAddress_myself_infor.setText("");//清空
                            phone_edit.setText("");//清空
                            principal_edit.setText("");//清空
                            multiple_shop_edit.setText("");
                            tv_name_myself_infor.setText("");
                            xinxilayout.setVisibility(View.GONE);//公司，学校，医院数据匹配不到，就显示新建
                        }
                        layout_name_myself_infor.setVisibility(View.VISIBLE);//公司，学校，医院数据匹配不到，就显示新建
                        area = chosenArea;//将现在所在地赋给area
                    }

                    @Override
                    public void back(String year, String month) {
                    }
                });
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog is stretched to the configured screen width and pinned to the bottom after
        // show(), once its window exists.
        p.width = Config.SCREEN_WIDTH;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
    }

    /*************************提交数据*************************************/
    private void save(String ty, String name, String address,
                      String province, String city,
                      String areano, String presponsible,
                      String h_longitude, String h_latitude,
                      String group, String tel) {
        // The current user's number is appended as a string. The loading dialog shown in
        // initReturnBack is dismissed here whatever the outcome.
        InterFaceZhao.inseschocompany(ty, name, address,
                province, city,
                areano, application.getPersonalInfo().getNo() + "", presponsible,
                h_longitude, h_latitude,
                group, tel, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        loadingDialog.dismiss();//取消加载状态
                        // On success with a result, the returned entry's number plus the selected
                        // region ids and name are written to Utility for the caller, then the
                        // screen closes. A success with a null result only dismisses loading, and
                        // a failure code shows the server message.
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (base.getResult() != null) {
                                // The result may arrive already typed, or as an object whose
                                // string form is JSON for Hospital.
                                if (base.getResult() instanceof Hospital) {
                                    hospital_data = (Hospital) base.getResult();
                                } else {
                                    hospital_data = JSON.parseObject(base.getResult().toString(), Hospital.class);
                                }
                                // A null parse still completes: scno is set to "" while the other
                                // fields are filled as usual.
                                if (hospital_data == null) {//提交成立，但是候选集中不存在此数据
                                    Utility.hospital_school.put("scno", "");
                                } else {
                                    Utility.hospital_school.put("scno", hospital_data.getNo());
                                }
                                showToast(base.getMessage());//其他情况
                                Utility.hospital_school.put("province", piovinceId);
                                Utility.hospital_school.put("city", cityId);
                                Utility.hospital_school.put("areano", areaId);
                                Utility.hospital_school_name = tv_name_myself_infor.getText().toString().trim() + "";
                                Utility.is_AddLocationActivity = true;
                                onBackKey();
                            }
                        } else {
                            showToast(base.getMessage());//其他情况
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // 停止定位，释放资源
        locationClient.stop();
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Reached after the user confirms. Coordinates are replaced only when the geocode found a
     * location; otherwise those from the fix or the map picker remain.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult != null && geoCodeResult.getLocation() != null) {
            hlongitude_str = geoCodeResult.getLocation().longitude + "";
            hlatitude_str = geoCodeResult.getLocation().latitude + "";
        }
        Log.i("AfterTextChanged", "已存在的医院onGetGeoCodeResult");
        // Linking an existing entry skips the server and hands back hospitalnew's number through
        // the same Utility fields that save uses.
        if (istianjia) {
            Utility.hospital_school.put("scno", hospitalnew.getNo());//提交成立，返回所选择数据的位置
            Utility.hospital_school.put("province", piovinceId);
            Utility.hospital_school.put("city", cityId);
            Utility.hospital_school.put("areano", areaId);
            Utility.hospital_school_name = tv_name_myself_infor.getText().toString().trim() + "";
            Utility.is_AddLocationActivity = true;
            onBackKey();
        } else {
            // Hospitals send person, speciality group and phone; schools send blanks for all
            // three; companies send person and phone but no group.
            switch (type) {
                case "0"://添加医院
                    save(type + "", tv_name_myself_infor.getText().toString().trim(),
                            tv_hospotalAddress_myself_infor.getText().toString().trim() + "",
                            piovinceId, cityId, areaId,
                            principal_edit.getText().toString().trim(), hlongitude_str, hlatitude_str,
                            multiple_shop_edit.getText().toString().trim(), phone_edit.getText().toString().trim());
                    break;
                case "1"://添加院校
                    save(type + "", tv_name_myself_infor.getText().toString().trim(),
                            tv_hospotalAddress_myself_infor.getText().toString().trim() + "",
                            piovinceId, cityId, areaId,
                            "", hlongitude_str, hlatitude_str,
                            "", "");
                    break;
                case "2"://添加公司
                    save(type + "", tv_name_myself_infor.getText().toString().trim(),
                            tv_hospotalAddress_myself_infor.getText().toString().trim() + "",
                            piovinceId, cityId, areaId,
                            principal_edit.getText().toString().trim(), hlongitude_str, hlatitude_str,
                            "", phone_edit.getText().toString().trim());
                    break;
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Each reverse geocode overwrites the detailed-address field, replacing whatever the user
        // had typed there.
        Address = reverseGeoCodeResult.getAddress();
        tv_hospotalAddress_myself_infor.setText(Address);
    }

    /**
     * Every child screen is opened for a result with a slide transition; the request code selects
     * the branch in onActivityResult.
     */
    public void go_Activity(Intent intent, int Request) {
        startActivityForResult(intent, Request);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent, such as when the child closes without returning data, leaves all
        // fields untouched.
        if (data != null && requestCode == GO_BaiduMapActivity) {
            // The map screen returns the address as "code" and the coordinates as strings, which
            // save sends unless a later geocode replaces them.
            tv_hospotalAddress_myself_infor.setText(data.getStringExtra("code"));
            hlongitude_str = data.getStringExtra("longitude");
            hlatitude_str = data.getStringExtra("latitude");
        } else if (data != null && requestCode == GO_ADDLOCATION) {
            // isdianjilist decides the mode: true means an existing entry was tapped, false means
            // a new name was typed.
            istianjia = data.getBooleanExtra("isdianjilist", false);
            if (data.getBooleanExtra("isdianjilist", false)) {
                xinxilayout.setVisibility(View.VISIBLE);
                hospitalnew = (Hospital) data.getSerializableExtra("Hospital");
                tv_name_myself_infor.setText(hospitalnew.getName());
                multiple_shop_edit.setText(hospitalnew.getH_group());
                //清空后赋新值,不再允许点击
                multiple_linesrlayout.setOnClickListener(null);
                orientation_image.setOnClickListener(null);
                tv_hospotalAddress_myself_text.setText(hospitalnew.getAddr());
                phone_edit_text.setText(hospitalnew.getH_telephone());
                principal_edit_text.setText(hospitalnew.getH_person());
                tv_hospotalAddress_myself_text.setVisibility(View.VISIBLE);
                phone_edit_text.setVisibility(View.VISIBLE);
                principal_edit_text.setVisibility(View.VISIBLE);
                tv_hospotalAddress_myself_infor.setVisibility(View.GONE);
                phone_edit.setVisibility(View.GONE);
                principal_edit.setVisibility(View.GONE);
            } else {
                // For a new name everything is cleared and made editable again, the listeners are
                // restored, and the extra-info block is shown for input.
                tv_name_myself_infor.setText(data.getStringExtra("HospitalName"));
                //清空后从新编辑,并允许点击
                multiple_linesrlayout.setOnClickListener(this);
                orientation_image.setOnClickListener(this);
                tv_hospotalAddress_myself_infor.setText("");
                phone_edit.setText("");
                principal_edit.setText("");
                multiple_shop_edit.setText("");
                multiple_linesrlayout.setOnClickListener(this);
                xinxilayout.setVisibility(View.VISIBLE);
                tv_hospotalAddress_myself_text.setText("");
                phone_edit_text.setText("");
                principal_edit_text.setText("");
                tv_hospotalAddress_myself_text.setVisibility(View.GONE);
                phone_edit_text.setVisibility(View.GONE);
                principal_edit_text.setVisibility(View.GONE);
                tv_hospotalAddress_myself_infor.setVisibility(View.VISIBLE);
                phone_edit.setVisibility(View.VISIBLE);
                principal_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 多选框
     */
    private void MuitlChoiceDialog(final TextView textview, final String[] one_roomdata) {
        // Builds a toggle list from the options. Selected positions are kept in positionList and
        // drawn in grey, and speciality holds the text written to textview on confirm.
        ListView list_diaolog = new ListView(AddHospitalA.this);
        final List<Object> one_roomdata_list = new ArrayList<>();
        // Both selections are reset on each opening, so earlier choices are not pre-marked and
        // confirming replaces the previous text.
        positionList = new ArrayList<>();
        speciality = "";
        for (String aOne_roomdata : one_roomdata) {
            one_roomdata_list.add(aOne_roomdata);
        }
        final CommonObjectAdapter adapter = new CommonObjectAdapter(one_roomdata_list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View v, int position) {
            }

            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                HolderView holder = null;
                if (convertView == null) {
                    holder = new HolderView();
                    convertView = getLayoutInflater().inflate(R.layout.item_list_dialog, null);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_item_list_dialog);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
                // Rows are recycled, so the background is reset to white before selected positions
                // are marked again.
                convertView.setBackgroundColor(0xFFFFFFFF);
                holder.tv.setText((CharSequence) list.get(position));
                for (int i = 0; i < positionList.size(); i++) {
                    if (position == positionList.get(i)) {
                        convertView.setBackgroundColor(0xEEEEEEEE);
                        break;
                    }
                }
                return convertView;
            }
        });
        list_diaolog.setAdapter(adapter);
        list_diaolog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A second tap on a selected row deselects it. remove(j) takes the int index j,
                // which removes the j-th entry and not the value i.
                for (int j = 0; j < positionList.size(); j++) {
                    if (i == positionList.get(j)) {
                        positionList.remove(j);
                        // Removes the item together with its trailing ";": with "A;B;" a tap on A
                        // leaves "B;". Adding appends "C;" to the end in click order.
                        speciality = speciality.replace(specialityData[i] + ";", "");
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                positionList.add(i);
                speciality = speciality + specialityData[i];
                speciality = speciality + ";";
                adapter.notifyDataSetChanged();
            }
        });
        new AlertDialog.Builder(this).setView(list_diaolog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the confirm button copies the selection to the field; cancel leaves the
                // field's previous text.
                textview.setText(speciality);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Caches the row TextView on the recycled view through setTag so getItemView avoids repeated
     * lookups.
     */
    class HolderView {
        TextView tv;
    }

    /**
     * 提交确认对话框
     */
    private void initReturnBack() {
        // The right button starts a geocode of the typed address with an empty city, unless
        // loading is already showing, which blocks a second submission. Either button closes the
        // dialog.
        DialogStringInfo dflast = new DialogStringInfo() {
            /**
             * 点击右边按钮
             */
            public void RightBtnClick(View v, String inputText) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    //地址解析
                    mSearch.geocode(new GeoCodeOption().city("").address(tv_hospotalAddress_myself_infor.getText().toString().trim()));
                }
                dialogVersion.dismiss();
            }

            /**
             * 点击左边按钮
             */
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }
        };
        // The wording differs depending on whether an existing entry will be linked or a new one
        // submitted.
        if (istianjia) {
            dflast.setTitle("您添加的医院已存在，是否关联该医院？");
        } else {
            dflast.setTitle("恭喜您成功添加了一家新" + tishi_name + "，棒棒哒~经核实后您的" + tishi_name + "信息会自动更新，请耐心等待！");
        }
        dflast.setLeftBtnText("否");
        dflast.setRightBtnText("是");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(AddHospitalA.this, dflast, false);
        dialogVersion.show();
    }

    /**
     * Expects a list of SortModel sorted by letter. indexlist collects each distinct letter once,
     * in first-appearance order. letterGroups maps each letter to its names and letter+"data" to
     * its data objects; for letters A, A, B it gives indexlist [A, B], "A" with two names and
     * "Adata" with two objects.
     */
    Map<String, Object> dataArrage(List<Object> list) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> letterGroups = new HashMap<String, Object>();
        List<String> indexlist = new ArrayList<String>();
        List<String> names;
        List<Object> items;
        for (int i = 0, len = list.size(); i < len; i++) {
            String index = ((SortModel) list.get(i)).getSortLetters();
            // An index is kept only at the first position whose uppercase first character matches,
            // which drops repeats of the same letter.
            if (i == getPositionForSection(list, index.charAt(0)))
                indexlist.add(((SortModel) list.get(i)).getSortLetters());
        }
        for (String letter : indexlist) {
            names = new ArrayList<String>();
            items = new ArrayList<Object>();
            for (SortModel model : (List<SortModel>) (List) list) {
                if (model.getSortLetters().equals(letter)) {
                    names.add(model.getName());
                    items.add(model.getData());
                }
            }
            letterGroups.put(letter, names);
            letterGroups.put(letter + "data", items);
        }
        map.put("map", letterGroups);
        map.put("list", indexlist);
        return map;
    }

    /**
     * Returns the index of the first item whose uppercased sort letter starts with the given
     * character code, or -1 when none match.
     */
    public int getPositionForSection(List<Object> mlist, int section) {
        for (int i = 0; i < mlist.size(); i++) {
            String sortStr = ((SortModel) mlist.get(i)).getSortLetters().toUpperCase();
            if (sortStr.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /*****************************
     * 为ListView填充数据
     *********************************************/
    private List<Object> filledData(List<Object> mlist, int level) {
        // Wraps each Province, City or Area (chosen by level 1, 2 or 3) in a SortModel with its
        // name, the original object and a sort letter. The letter is the uppercased first pinyin
        // character if it is A to Z, otherwise "#". A null input yields an empty list.
        mSortList = new ArrayList<SortModel>();
        if (mlist != null) {
            for (int i = 0, len = mlist.size(); i < len; i++) {
                String name = "";
                switch (level) {
                    case 1:
                        name = ((Province) mlist.get(i)).getProvince();
                        break;
                    case 2:
                        name = ((City) mlist.get(i)).getCity();
                        break;
                    case 3:
                        name = ((Area) mlist.get(i)).getArea();
                        break;
                }
                SortModel sortModel = new SortModel();
                sortModel.setName(name);
                sortModel.setData(mlist.get(i));
                // 汉字转换成拼音
                String pinyin = CharacterParser.getSelling(name);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        List<Object> data = new ArrayList<Object>();
        data.addAll(mSortList);
        return data;
    }

    /**
     * 对数据进行排列
     *
     * @param mList
     * @return
     */
    private List<Object> paixu(List<Object> mList, int level) {
        // Orders one region level by pinyin: wraps the items, sorts them with PinyinComparator,
        // groups them by letter in dataArrage, then flattens each group's data in indexlist order,
        // returning the original model objects.
        List<Object> providelist = new ArrayList<Object>();
        // 根据a-z进行排序源数据
        pinyinComparator = new PinyinComparator();
        SourceDateList = filledData(mList, level);
        Collections.sort(SourceDateList, pinyinComparator);
        map = dataArrage(SourceDateList);
        List<String> indexlist = (List<String>) map.get("list");
        for (int i = 0; i < indexlist.size(); i++) {
            List<Object> datalist = (List<Object>) ((Map<String, Object>) map.get("map")).get(indexlist.get(i) + "data");
            for (Object data : datalist) {
                providelist.add(data);
            }
        }
        return providelist;
    }
}
