/*
 * Screen for adding a school, company or hospital. The user picks a region from locally stored
 * province, city and district lists, then either picks an existing entry or types a new name, and
 * the address comes from GPS or a map picker. Control runs from onCreate to init, which sets up
 * the form from the "no" extra, starts location and reverse geocoding, and loads the region lists
 * in the background through paixu, filledData and dataArrage. Submission goes from validation in
 * onClick to the initReturnBack dialog, a forward geocode, onGetGeoCodeResult, and then linking or
 * save. Both paths publish the outcome in Utility's static fields before leaving, and coordinates,
 * region IDs and istianjia are instance state shared across these callbacks.
 */
package com.calravan.ytb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.calravan.ytb.QFView.QFSelectAreaView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.AddLocationNameListActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.CharacterParser;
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

/*
 * 添加院校、公司或医院
 */
public class CopyAddLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Latest address text, set from each location fix and then replaced by the reverse-geocode
     * result.
     */
    private String Address;
    private LocationClient locationClient = null;
    // 百度地图相关
    private static final int GO_BaiduMapActivity = 1234;
    /**
     * Request code for the name-list screen; onActivityResult uses it and GO_BaiduMapActivity to
     * tell the two replies apart.
     */
    private static final int GO_ADDLOCATION = 1235;
    private double hlongitude;    // 现在所在位置的经度
    /**
     * Longitude as text, the value actually sent by save; the location fix, the map picker reply
     * and a successful forward geocode each overwrite it, in whatever order they arrive.
     */
    private String hlongitude_str;
    private double hlatitude;    // 现在所在位置的纬度
    /**
     * Latitude as text, updated by the same three sources as hlongitude_str and sent alongside it.
     */
    private String hlatitude_str;
    private DBManager dbManager;// 本地数据查询更新类对象

    /**
     * Filled by the background thread in init with three pinyin-sorted lists: provinces, cities
     * and districts, in that order. onClick treats an empty list as still loading.
     */
    private List<Object> list ;//省市区列表
    /**
     * Result of the most recent dataArrage call; each paixu run overwrites it.
     */
    private Map<String, Object> map;//数据列表

    private List<Object> SourceDateList;
    private PinyinComparator pinyinComparator;
    private List<SortModel> mSortList;

    /**
     * Region IDs from the area picker; they go to save and to Utility.hospital_school, so they
     * stay empty until a region is chosen.
     */
    private String areaId = "";
    private String piovinceId = "";
    private String cityId = "";
    /**
     * Read from the intent and passed unchanged to the name-list screen.
     */
    private String is_which;
    private Button btn_auth; //提交认证
    private Button orientation_image;//定位
    private TextView location_text;//所在地
    private TextView belongs_to_text;//所属医院
    private TextView site_text;//所在地
    private TextView tv_userAddress_myself_infor;//所在地信息
    private TextView tv_hospotalAddress_myself_text;//所在地信息
    private TextView multiple_shop_edit,phone_edit_text,principal_edit_text;//所属医院信息 /*专科专长  手机号/负责人/员工 专家*/
    private MyEditTextName tv_name_myself_infor,tv_hospotalAddress_myself_infor,phone_edit,principal_edit;//用于显示选择的医院、所填的地址
    private LinearLayout phone_linesrlayout,principal_linesrlayout,multiple_linesrlayout,xinxilayout;//院校-公司-医院
    private LinearLayout layout_name_myself_infor,layout_userAddress_myself_infor,layout_hospotalAddress_myself_infor;
    /**
     * name holds the "no" extra, type is the server code derived from it (hospital "0", school
     * "1", company "2"), and tishi_name is the noun shown in the confirmation text.
     */
    private String name,type,tishi_name;


    private String genderId = "";
    private String userStatusId = "";
    /**
     * Sent as the "area" extra to the name-list screen.
     */
    private String area = "";	//用于存储临时已选省市区

    private UserInfo userinfo ;

    private List<Object> hospital;// 所有的医院

    private String newHeadPath; // 根据是否上传头像，记录是否需要刷新头像， 防止重复刷新
    private String oldHeadPath;

    /**
     * Selected speciality names, each followed by ';'; reset every time the multi-choice dialog
     * opens.
     */
    private String speciality="";   //专长
    /**
     * Indices of the rows currently selected in the speciality dialog, in tap order.
     */
    private List<Integer> positionList;
    /**
     * Fixed choices for the speciality dialog; indices in positionList point into this array.
     */
    private String[] specialityData=new String[]{
            "瑞派动物医院连锁","贝克和史东医生国际动物医院","瑞鹏动物医院","芭比堂动物医院","宠福鑫动物医院","重庆名望动物医院",
            "爱贝儿动物医院","杭州虹泰动物医院","佳雯宠物连锁医院"
    };

    /**
     * Serves two purposes: reverse geocoding of each location fix and forward geocoding of the
     * typed address on submit. This activity receives both kinds of result.
     */
    private GeoCoder mSearch = null ; // 搜索模块，也可去掉地图模块独立使用,用以输入医院的经纬度
    /**
     * True when the name-list screen returned an existing entry. It switches the confirmation text
     * and makes onGetGeoCodeResult link that entry instead of calling save.
     */
    private boolean istianjia=false;//添加的医院是否存在
    /**
     * Existing entry returned by the name-list screen; read only when istianjia is true.
     */
    private Hospital hospitalnew;
    /**
     * Entry parsed from a successful save reply; its number becomes the "scno" value.
     */
    private Hospital hospital_data;

    /**
     * The loading dialog shown here is dismissed by the background region load that init starts.
     * init must run before locationClient.start(), because init creates the client and registers
     * its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initBar(R.layout.add_location);
        this.addContentView(view, params);
        loadingDialog.show();
        name = getIntent().getStringExtra("no");
        is_which=getIntent().getStringExtra("is_which");
        init();
        locationClient.start();// 开启定位服务
    }

    @SuppressWarnings("deprecation")
    private void init() {
        hospital = new ArrayList<Object>();
        list = new ArrayList<Object>();
        dbManager = application.getDbHelper();            // 本地数据查询更新类对象
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        userinfo =application.getPersonalInfo();
        btn_auth = (Button) this.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        orientation_image = (Button) this.findViewById(R.id.orientation_image);
        location_text = (TextView) this.findViewById(R.id.location_text);
        belongs_to_text = (TextView) this.findViewById(R.id.belongs_to_text);
        site_text = (TextView) this.findViewById(R.id.site_text);
        tv_userAddress_myself_infor = (TextView)findViewById(R.id.tv_userAddress_myself_infor);
        multiple_shop_edit= (TextView) this.findViewById(R.id.multiple_shop_edit);

        tv_name_myself_infor= (MyEditTextName) this.findViewById(R.id.tv_name_myself_infor);
        tv_hospotalAddress_myself_infor = (MyEditTextName)findViewById(R.id.tv_hospotalAddress_myself_infor);
        phone_edit=(MyEditTextName)findViewById(R.id.phone_edit);
        principal_edit=(MyEditTextName)findViewById(R.id.principal_edit);
        layout_name_myself_infor=(LinearLayout)findViewById(R.id.layout_name_myself_infor);
        layout_userAddress_myself_infor=(LinearLayout)findViewById(R.id.layout_userAddress_myself_infor);
        layout_hospotalAddress_myself_infor=(LinearLayout)findViewById(R.id.layout_hospotalAddress_myself_infor);
        tv_hospotalAddress_myself_text=(TextView)findViewById(R.id.tv_hospotalAddress_myself_text);
        phone_edit_text=(TextView)findViewById(R.id.phone_edit_text);
        principal_edit_text=(TextView)findViewById(R.id.principal_edit_text);

        phone_linesrlayout= (LinearLayout) this.findViewById(R.id.phone_linesrlayout);
        principal_linesrlayout= (LinearLayout) this.findViewById(R.id.principal_linesrlayout);
        multiple_linesrlayout= (LinearLayout) this.findViewById(R.id.multiple_linesrlayout);
        xinxilayout= (LinearLayout) this.findViewById(R.id.xinxilayout);

        btn_auth.setOnClickListener(this);
        orientation_image.setOnClickListener(this);
        layout_name_myself_infor.setOnClickListener(this);
        layout_userAddress_myself_infor.setOnClickListener(this);
        layout_hospotalAddress_myself_infor.setOnClickListener(this);
        tv_name_myself_infor.setOnClickListener(this);
        multiple_linesrlayout.setOnClickListener(this);

        // The name row stays hidden until a region is picked in setCitiesData. The name field is
        // not focusable by touch; tapping it opens the name-list screen through onClick instead.
        layout_name_myself_infor.setVisibility(View.GONE);
        tv_name_myself_infor.setFocusableInTouchMode(false);
        xinxilayout.setVisibility(View.GONE);

        // Maps the "no" extra to the server type code. "2" gives a hospital (type "0") with phone,
        // contact and speciality rows. "0" gives a school (type "1") with none of those rows. "1"
        // gives a company (type "2") with phone and contact but no speciality.
        switch (name){
            case "2":
                type="0";
                infor.setText("添加医院");
                tishi_name="医院";
                location_text.setText("医院所在地");
                belongs_to_text.setText("医院名称");
                phone_linesrlayout.setVisibility(View.VISIBLE);
                principal_linesrlayout.setVisibility(View.VISIBLE);
                multiple_linesrlayout.setVisibility(View.VISIBLE);
                break;
            case "0":
                type="1";
                infor.setText("添加院校");
                tishi_name="院校";
                location_text.setText("院校所在地");
                belongs_to_text.setText("毕业院校");
                phone_linesrlayout.setVisibility(View.GONE);
                principal_linesrlayout.setVisibility(View.GONE);
                multiple_linesrlayout.setVisibility(View.GONE);
                break;
            case "1":
                type="2";
                infor.setText("添加公司");
                tishi_name="公司";
                location_text.setText("公司所在地");
                belongs_to_text.setText("公司名称");
                phone_linesrlayout.setVisibility(View.VISIBLE);
                principal_linesrlayout.setVisibility(View.VISIBLE);
                multiple_linesrlayout.setVisibility(View.GONE);
                break;
        }
        /** 获得 GeoCoder 实例 **/
        mSearch = GeoCoder.newInstance();
        /** 设置检索监听器 **/
        mSearch.setOnGetGeoCodeResultListener(this);

        // Fixes are requested in bd09ll, Baidu's longitude/latitude system, with GPS enabled.
        locationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(2); // 设置定位优先级
        option.setProdName("宠医客"); // 产品名称
        locationClient.setLocOption(option);
        //注册位置监听器,定位请求回调接口
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is ignored and the previous coordinates stay in place.
                if (location == null) {
                    return;
                }
                hlongitude = location.getLongitude();        //获取经度信息
                hlatitude = location.getLatitude();        //获取纬度信息
                hlongitude_str= Tool.format(hlongitude);
                hlatitude_str=Tool.format(hlatitude);
//				調用百度地圖接口提取位置信息
                Address=location.getAddrStr();
                Log.i("CitiesDialog",hlongitude+"");
                Log.i("CitiesDialog",hlatitude+"");
                // The coordinates pass through Float on their way into LatLng, so the
                // reverse-geocode point has float precision; the strings above keep Tool.format's
                // output.
                LatLng ptCenter = new LatLng(Float.valueOf(hlatitude+""), Float.valueOf(hlongitude+""));
                // 反Geo搜索
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ptCenter));

            }
        });

        // Loads and sorts the three region tables off the main thread. The size check skips the
        // work when all three lists are already present.
        new Thread() {
            @Override
            public void run() {
                if(list.size()!=3) {
                    list.clear();
                    // paixu writes shared fields (SourceDateList, map, mSortList), so these three
                    // calls run one after another on this single thread.
                    List<Object> provincelist = paixu(dbManager.selectProvincelist(), 1);    // 省级别
                    List<Object> citilist = paixu(dbManager.selectCitylist(), 2);        //city
                    List<Object> arealist = paixu(dbManager.selectArealist(), 3);            //区级别
                    list.add(provincelist);
                    list.add(citilist);
                    list.add(arealist);
                    // Ends the loading state begun in onCreate.
                    loadingDialog.dismiss();

                }
            };
        }.start();
    }

    @Override
    public void onClick(View view) {
        // A single Intent serves whichever branch needs one; each branch's extras are what its
        // target screen receives.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back_include_header:// 返回
                onBackKey();
                break;

            // The name field and its row open the same name-list screen with the region text,
            // is_which, type and area. Its reply returns under GO_ADDLOCATION.
            case R.id.tv_name_myself_infor:
                intent.putExtra("city",tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("is_which",is_which);
                intent.putExtra("type",type);
                intent.putExtra("area",area);
                intent.setClass(this, AddLocationNameListActivity.class);
                go_Activity(intent,GO_ADDLOCATION);
                break;
            case R.id.layout_name_myself_infor:
                intent.putExtra("city",tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("is_which",is_which);
                intent.putExtra("type",type);
                intent.putExtra("area",area);
                intent.setClass(this, AddLocationNameListActivity.class);
                go_Activity(intent,GO_ADDLOCATION);
                break;
            case R.id.layout_userAddress_myself_infor:
                // The picker needs the lists added by the background load in init; until they
                // exist the user only gets a wait message.
                if (list == null||list.size()==0) {
                    showToast("稍等...");
                }else{
                    setCitiesData();
                }
                break;

            // The map picker receives the current region and address. Its reply updates the
            // address and coordinates under GO_BaiduMapActivity.
            case R.id.orientation_image:
                intent.putExtra("city",tv_userAddress_myself_infor.getText().toString().trim());
                intent.putExtra("address",tv_hospotalAddress_myself_infor.getText().toString().trim());
                intent.putExtra("fayt","yes");
                intent.setClass(CopyAddLocationActivity.this, BaiduMapActivity.class);
                go_Activity(intent,GO_BaiduMapActivity);
                break;
            case R.id.multiple_linesrlayout:
                    MuitlChoiceDialog(multiple_shop_edit, specialityData);
                break;
            // Checks run in the order name, region, detailed address. The address passes if either
            // the editable field or the read-only text of an existing entry has content, and only
            // then does the confirmation dialog appear.
            case R.id.btn_authentication_activity_ordinary_thrntication_layout:/*提交*/
                if(tv_name_myself_infor.getText().toString().trim().equals("")) {
                    showToast("请写入名称");
                }else if(tv_userAddress_myself_infor.getText().toString().trim().equals("")) {
                    showToast("请写入所在地");
                }else if(tv_hospotalAddress_myself_infor.getText().toString().trim().equals("")
                            &&tv_hospotalAddress_myself_text.getText().toString().trim().equals("")){
                    showToast("请写入详细地址");
                }else {
                    initReturnBack();
                }

                break;
            default:
                break;
        }

    }


    /*********************************************************** 获取城市 *************************************************/
    private void setCitiesData() {
        // Each part of the picked region is optional. Present parts are joined without separators
        // and their IDs are stored for save; for example, province "广东省", city "广州市" and district
        // "天河区" give "广东省广州市天河区".
        QFSelectAreaView.show(CopyAddLocationActivity.this, new QFSelectAreaView.OnSelectCompleteListener(){
            @Override
            public void onSelectComplete(Object province, Object city, Object area) {
                StringBuffer s = new StringBuffer();
                if(province!=null){
                    Map<String,Object> provinceMap = (Map<String,Object>)province;
                    s.append(provinceMap.get("province"));
                    piovinceId = provinceMap.get("provinceID") +"";
                }
                if(city!=null){
                    Map<String,Object> cityMap = (Map<String,Object>)city;
                    s.append(cityMap.get("city"));
                    cityId = cityMap.get("cityID") +"";
                }
                if(area!=null){
                    Map<String,Object> areaMap = (Map<String,Object>)area;
                    s.append(areaMap.get("area"));
                    areaId = areaMap.get("areaID") +"";
                }

                // 将地区字符拼起来
                tv_userAddress_myself_infor.setText(s.toString());
                // Picking a region copies the region text into the detailed address and clears
                // name, phone, contact and speciality, so details chosen for an earlier region do
                // not carry over. It then reveals the name row.
                tv_hospotalAddress_myself_infor.setText(s.toString());//地址//隐藏
                phone_edit.setText("");//电话
                principal_edit.setText("");//负责人
                multiple_shop_edit.setText("");//专长
                tv_name_myself_infor.setText("");//名称
                xinxilayout.setVisibility(View.GONE);
                layout_name_myself_infor.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * 功能描述:添加院校、公司或医院的网络接口
     */
    private void save(String type,String companyname,String addre,String provinceid,String cityid,String countyid,String area,String longitude,String latitude
            ,String specialty,String telephone){
        /** type :是院校1 还是 公司2 还是 医院0 */
        InterFaceZhao.inseschocompany(type,companyname,addre,provinceid,cityid,countyid,"" + application.getPersonalInfo().getNo(),area,longitude,latitude
                ,specialty,telephone, new QFHttpInterface.RequestDataCallBack() {
            // Dismisses the loading dialog shown when the confirmation was accepted, whatever the
            // outcome.
            @Override
            public void completeback(Base base, Exception exception) {
                loadingDialog.dismiss();
                // Something is published only on a success code with a non-null result; a success
                // without a result leaves the screen open and shows no message.
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if(base.getResult()!=null) {
                        // The result may already be a Hospital or may be JSON text parsed into
                        // one. A parse that yields null stores an empty "scno".
                        if (base.getResult() instanceof com.calravan.ytb.model.Hospital) {
                            hospital_data = (Hospital) base.getResult();
                        } else {
                            hospital_data = JSON.parseObject(base.getResult()
                                    .toString(), Hospital.class);
                        }
                        if(hospital_data==null){
                            Utility.hospital_school.put("scno","");
                        }else{
                            Utility.hospital_school.put("scno",hospital_data.getNo());
                        }
                        showToast(base.getMessage());
                        // These static values carry the new entry's number, region IDs and name
                        // out of this screen, so they are set before onBackKey leaves.
                        Utility.hospital_school.put("province",piovinceId);
                        Utility.hospital_school.put("city",cityId);
                        Utility.hospital_school.put("areano",areaId);
                        Utility.hospital_school_name=tv_name_myself_infor.getText().toString().trim();
                        Utility.is_AddLocationActivity =true;
                        onBackKey();
                    }
                }else {
                    showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * Stops location updates and releases the geocoder created in init.
     */
    @Override
    protected void onDestroy() {
        locationClient.stop();
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Called only after the confirm button in initReturnBack geocodes the typed address. A found
     * location replaces the coordinate strings; a failed lookup keeps whatever the GPS fix or map
     * picker last set.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result!=null) {
            if(result.getLocation()!=null) {
                hlongitude_str = result.getLocation().longitude + "";    //获取经度信息
                hlatitude_str = result.getLocation().latitude + "";   //获取纬度信息
            }
        }
        Log.i("AfterTextChanged","已存在的医院onGetGeoCodeResult");
        // An existing entry is linked locally without a server call, using its number together
        // with the region IDs picked here.
        if(istianjia){
            Utility.hospital_school.put("scno",hospitalnew.getNo());
            Utility.hospital_school.put("province",piovinceId);
            Utility.hospital_school.put("city",cityId);
            Utility.hospital_school.put("areano",areaId);
            Utility.hospital_school_name=tv_name_myself_infor.getText().toString().trim();
            Utility.is_AddLocationActivity =true;
            onBackKey();
        }else {
            // Each type sends a different set of fields; in save's argument order the contact
            // person goes in the area slot. Hospitals send contact, speciality and phone, schools
            // send none of them, and companies send contact and phone.
            switch (type){
                case "0":
                    save(type,tv_name_myself_infor.getText().toString().trim()
                            ,tv_hospotalAddress_myself_infor.getText().toString().trim(),piovinceId,cityId,areaId
                            ,principal_edit.getText().toString().trim(),hlongitude_str,hlatitude_str
                            ,multiple_shop_edit.getText().toString().trim()
                            ,phone_edit.getText().toString().trim());
                    break;
                case "1":
                    save(type,tv_name_myself_infor.getText().toString().trim()
                            ,tv_hospotalAddress_myself_infor.getText().toString().trim(),piovinceId,cityId,areaId,""
                            ,hlongitude_str,hlatitude_str
                            ,""
                            ,"");
                    break;
                case "2":
                    save(type,tv_name_myself_infor.getText().toString().trim()
                            ,tv_hospotalAddress_myself_infor.getText().toString().trim(),piovinceId,cityId,areaId
                            ,principal_edit.getText().toString().trim(),hlongitude_str,hlatitude_str
                            ,""
                            ,phone_edit.getText().toString().trim());
                    break;
            }
        }
    }

    /**
     * Runs for the reverse geocode started by each location fix, so every result overwrites
     * whatever is in the detailed-address field.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Address=result.getAddress();
        tv_hospotalAddress_myself_infor.setText(Address);

    }

    /**
     * Opens a screen for a result with a slide transition; the request code selects the branch in
     * onActivityResult.
     */
    public void go_Activity(Intent intent,int requestCode) {
        startActivityForResult(intent, requestCode);
        CopyAddLocationActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /***
     *  回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是哪个Activity返回的结果
        if (data != null) {
            // A reply without data changes nothing. The map picker returns the address under
            // "code" plus coordinate strings, which replace the ones from GPS.
            if (requestCode == GO_BaiduMapActivity) {
                tv_hospotalAddress_myself_infor.setText(data.getStringExtra("code"));
                hlongitude_str=data.getStringExtra("longitude");
                hlatitude_str=data.getStringExtra("latitude");
            }else if(requestCode == GO_ADDLOCATION) {
                // isdianjilist true means an existing entry was picked from the list. Its details
                // are shown read-only, and the speciality and map buttons lose their listeners so
                // those values cannot be changed.
                istianjia=data.getBooleanExtra("isdianjilist",false);
                if(data.getBooleanExtra("isdianjilist",false)){
                    xinxilayout.setVisibility(View.VISIBLE);
                    /*查询出来的医院相关信息*/
                    hospitalnew = (Hospital) data.getSerializableExtra("Hospital");
                    tv_name_myself_infor.setText(hospitalnew.getName());
                    multiple_shop_edit.setText(hospitalnew.getH_group());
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

                }else{
                    // Otherwise the returned text is a new name. The buttons get their listeners
                    // back, earlier details are cleared and the editable fields replace the
                    // read-only ones, undoing the existing-entry branch.
                    tv_name_myself_infor.setText(data.getStringExtra("HospitalName"));
                    multiple_linesrlayout.setOnClickListener(CopyAddLocationActivity.this);
                    orientation_image.setOnClickListener(CopyAddLocationActivity.this);
                    tv_hospotalAddress_myself_infor.setText("");
                    phone_edit.setText("");
                    principal_edit.setText("");
                    multiple_shop_edit.setText("");
                    multiple_linesrlayout.setOnClickListener(CopyAddLocationActivity.this);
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
    }

    /**
     * Row holder stored as the view tag so recycled rows skip looking up their text view again.
     */
    class HolderView {
        TextView tv;
    }

    /**
     * Shows a multi-select list over the given names and writes the selection into view on OK.
     * Each opening starts from an empty selection, whatever the view already shows. Tapping a row
     * toggles it: tapping rows 0, 3 and then 0 leaves positionList [3] and speciality as row 3's
     * name plus ';'. The appended text comes from specialityData by index, which matches map only
     * when both are the same array, as in the single call here.
     */
    private void MuitlChoiceDialog(final TextView view, final String[] map) {
        final ListView listView = new ListView(this);
        List<Object> list=new ArrayList<Object>();
        positionList = new ArrayList<Integer>();
        speciality = "";
        for (String item : map) {
            list.add(item);
        }
        final CommonObjectAdapter adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listSource, int position,
                                    View convertView, ViewGroup parent) {
                HolderView h;
                if (convertView == null) {
                    h = new HolderView();
                    convertView = getLayoutInflater().inflate( R.layout.item_list_dialog, null);
                    h.tv = (TextView) convertView.findViewById(R.id.tv_item_list_dialog);
                    convertView.setTag(h);
                } else {
                    h = (HolderView) convertView.getTag();
                }
                // Rows are recycled, so the background is first reset to white and then shaded if
                // the position is selected.
                convertView.setBackgroundColor(Color.WHITE);
                h.tv.setText((CharSequence) listSource.get(position));
                //判断state状态
                for (int i = 0; i < positionList.size(); i++) {
                    if (position == positionList.get(i)) {
                        convertView.setBackgroundColor(0xeeeeeeee);
                        break;
                    }
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int pos) {
            }

        });
        listView.setAdapter(adapter);
        // 设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //判断是否在记录中
                for (int i = 0; i < positionList.size(); i++) {
                    if (position == positionList.get(i)) {
                        positionList.remove(i);
                        // Removal deletes the name together with its ';', matching the way it is
                        // appended below.
                        speciality = speciality.replace(specialityData[position] + ";", "");
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                //不存在
                positionList.add(position);
                speciality = speciality + specialityData[position];
                speciality = speciality + ";";
                adapter.notifyDataSetChanged();
            }
        });
        // Cancel leaves the view unchanged, and the selection made in the dialog is discarded at
        // the next opening.
        new AlertDialog.Builder(this)
                .setView(listView)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                view.setText(speciality);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dia, int i) {
                                dia.dismiss();
                            }
                        }).show();
    }

    /**
     * Confirmation dialog, held in a field so the button callbacks can dismiss it.
     */
    private Dialog dialogVersion;

    /*************************************** 提交前确认提示***********************************************/
    private void initReturnBack() {
        // The right button starts submission only when no request is in progress. It shows the
        // loading dialog and geocodes the detailed address with an empty city, and processing
        // continues in onGetGeoCodeResult. If the loading dialog is already showing, the button
        // just leaves the screen.
        DialogStringInfo info = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View view) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String title) {
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    /** 发起地理编码请求(地址->经纬度) **/
                    mSearch.geocode(new GeoCodeOption()
                        .city("").address(tv_hospotalAddress_myself_infor.getText().toString().trim()));
                    dialogVersion.dismiss();
                    return;
                }
                dialogVersion.dismiss();

                onBackKey();

            }
        };
        // With an existing entry the title asks whether to link it; otherwise it announces the new
        // entry, using tishi_name.
        if(istianjia) {
            info.setTitle("您添加的医院已存在，是否关联该医院？");
        }else{
            info.setTitle("恭喜您成功添加了一家新"+tishi_name+"，棒棒哒~经核实后您的"+tishi_name+"信息会自动更新，请耐心等待！");
        }
        info.setLeftBtnText("否");
        info.setRightBtnText("是");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, info, false);
        dialogVersion.show();
    }
    /**
     * Groups SortModels already sorted by letter into buckets. "list" holds each letter once, in
     * order of first appearance, and "map" maps each letter to its names and letter+"data" to the
     * matching source objects. A letter is added when its first index equals i; for example,
     * letters A, A, B give sections 0, 0, 2 and so list [A, B].
     */
    Map<String, Object> dataArrage(List<Object> list) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        List<String> letters = new ArrayList<String>();// 获取字母列表
        for (int i = 0; i < list.size(); i++) { // 将处理好的数据放至letters里
            // 各个区域存在的字母索引，并标示
            int section = getPositionForSection(list, (((SortModel) list.get(i))
                    .getSortLetters().charAt(0)));// 获得首字母的assic码
            if (i == section) {
                letters.add(((SortModel) list.get(i)).getSortLetters());
            }
        }

        for (String str : letters) {// 将letters里的数据拿取
            List<String> items = new ArrayList<String>();
            List<Object> itemdata = new ArrayList<Object>();

            for (SortModel cityItem : (List<SortModel>) (List) list) {// 将数据list里的数据添加至items列表里,一个字母对应一个city*/
                if (cityItem.getSortLetters().equals(str)) {
                    items.add(cityItem.getName());
                    itemdata.add(cityItem.getData());
                }
            }

            map.put(str, items);// 以每个字母为key，对应的city为values
            map.put(str+"data", itemdata);// 以每个字母为key，对应的city为values
        }

        resultMap.put("map", map);
        resultMap.put("list", letters);
        return resultMap;
    }
    /**
     * Returns the index of the first item whose upper-cased sort letter equals c (compared as a
     * char code), or -1 if none matches.
     */
    public int getPositionForSection(List<Object> list, int c) {
        for (int i = 0; i < list.size(); i++) {
            String sortStr = ((SortModel) list.get(i)).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == c) {
                return i;// 如果首字母等于c，这返回i
            }
        }
        return -1;
    }

    // 过滤数据
    @SuppressWarnings("unchecked")
    private List<Object> filledData(List<Object> list, int type) {
        // Wraps each Province, City or Area (type 1, 2 or 3) in a SortModel holding its name, the
        // original object and a sort letter. A null list gives an empty result.
        mSortList = new ArrayList<SortModel>();

        if(list!=null){
            for (Object obj : list) {
                String name = "";
                // 获取fileStr数组角标对应的名字
                switch (type) {
                    case 1:
                        Province provinceModel = (Province) obj;
                        name = provinceModel.getProvince();
                        break;
                    case 2:
                        City cityModel = (City) obj;
                        name = cityModel.getCity();
                        break;
                    case 3:
                        Area areaModel = (Area) obj;
                        name = areaModel.getArea();
                        break;
                }

                SortModel sortModel = new SortModel();
                sortModel.setName(name); // 设置名字
                sortModel.setData(obj); // 设置对应数据

                // The sort letter is the first pinyin letter upper-cased, so a name whose pinyin
                // starts with "g" gets "G"; anything outside A-Z becomes "#".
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

        // Returned as a List<Object> for the generic sort and grouping, while mSortList keeps the
        // typed SortModels as a field.
        List<Object> sortList = new ArrayList<Object>();
        sortList.addAll(mSortList);
        return sortList;
    }
    /**
     * Returns the original region objects ordered by pinyin. The steps are: convert with
     * filledData, sort with PinyinComparator, group with dataArrage, then join each letter's data
     * bucket in letter order. Each call overwrites pinyinComparator, SourceDateList and map.
     */
    private List<Object> paixu(List<Object> list,int type){
        List<Object> newlist = new ArrayList<Object>();

        // 实例化字符比较器
        pinyinComparator = new PinyinComparator();
        /**
         * 将得到的数据进行筛选
         */
        SourceDateList = filledData(list,type);// type 1,省（municipality） 2,市（city） 3,区（town）

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);

        map = dataArrage(SourceDateList);
        List<String> listString = (List<String>) map.get("list");
        Map<String, List<String>> cityMap = (Map<String, List<String>>) map
                .get("map");

        // Reading the letter+"data" bucket instead of the name bucket yields the Province, City or
        // Area objects rather than display strings.
        for (int i = 0; i < listString.size(); i++) { // 按字母顺序取出每组对应的数据
            List<String> city_item = cityMap.get(listString.get(i)+"data");
            for (Object city_itemdata : city_item) {
                newlist.add(city_itemdata);
            }
        }
        return newlist;
    }
}
