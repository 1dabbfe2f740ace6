/*
 * Shows a dialog with linked wheels for picking a province, a city and, when showArea is true, an
 * area, from a nested list of maps passed in. initData turns that list into aligned province name
 * and id arrays, a map from province id to its city maps, and a map from city id to its area maps.
 * A settled province wheel rebuilds the city wheel through updateCities, which then calls
 * updateAreas, so the current name and id fields follow what the wheels show. On confirm the
 * listener first gets a short place name and the city id, then every name, a joined address and
 * all three ids, and the dialog closes.
 */
package com.calravan.ytb.customView.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calravan.ytb.R;
import com.calravan.ytb.customView.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 利用省市区数据库来创建省市区选择见面
 * </p>
 */
public class AllProvincesDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener,
        OnWheelScrollListener {
    /**
     * 省份的List
     */
    private final List<Object> list;

    /**
     * Its row index is the index into mProvinceDatas and mProvinceIdDatas.
     */
    private WheelView province;

    /**
     * Rows mirror citylist, one per city map of the current province.
     */
    private WheelView city;

    /**
     * Rows mirror arealist, or one blank row when the city has no areas.
     */
    private WheelView area;

    private Button confirm;

    private Button cancle;

    private final Context context;

    /**
     * Built only on confirm by joining the current names.
     */
    private String address;

    /**
     * 类型true:选择省、市、区；false:选择省、市
     */
    private boolean showArea = true;


    /**
     * 所有省
     */
    private String mProvinceDatas[];

    // 所有省的id
    private String mProvinceIdDatas[];

    /**
     * 保存所有城市信息的Map，key为省id，value为城市的关键信息
     */
    private Map<String, List<Object>> mCitisDatasMap = new HashMap<String, List<Object>>();

    /**
     * 保存所有区域信息的Map，key为城市id，value为区域的关键信息
     */
    private Map<String, List<Object>> mAreaDatasMap = new HashMap<String, List<Object>>();

    /**
     * 当前省的名称
     */
    private String mCurrentProviceName;

    /**
     * 当前城市的名称
     */
    private String mCurrentCityName;

    /**
     * 当前地区的名称
     */
    private String mCurrentAreaName = "";

    /**
     * 当前省份ID
     */
    private String mCurrentProviceID;

    /**
     * 当前城市ID
     */
    private String mCurrentCityID;

    /**
     * 当前地区ID
     */
    private String mCurrentAreaID = "";

    /**
     * Called twice per confirm: the two-argument back, then the seven-argument back.
     */
    private final OnCitiesDialogListener oncitiesdialoglistener;

    /**
     * 存储城市的列表数据
     */
    private List<Object> citylist = new ArrayList<Object>();

    /**
     * 存储区域的列表数据
     */
    private List<Object> arealist = new ArrayList<Object>();

    /**
     * @param context
     *            Context
     * @param theme
     *            int
     * @param list
     *            list
     * @param showArea
     *            true:选择省、市、区；false:选择省、市
     * @param oncitiesdialoglistener
     *            OnCitiesDialogListener
     */
    public AllProvincesDialog(Context context, int theme, List<Object> list, boolean showArea,
            OnCitiesDialogListener oncitiesdialoglistener) {
        super(context, theme);
        this.context = context;
        this.list = list;
        this.showArea = showArea;
        this.oncitiesdialoglistener = oncitiesdialoglistener;
    }

    /**
     * Leaves showArea at its default true, so the area wheel is shown.
     */
    public AllProvincesDialog(Context context, int theme, List<Object> list,
            OnCitiesDialogListener oncitiesdialoglistener) {
        super(context, theme);
        this.context = context;
        this.list = list;
        this.oncitiesdialoglistener = oncitiesdialoglistener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before the province adapter is built, since it fills mProvinceDatas.
        setContentView(R.layout.dialog_wheel_layout);
        initData();
        province = (WheelView) findViewById(R.id.id_province);
        city = (WheelView) findViewById(R.id.id_city);
        area = (WheelView) findViewById(R.id.id_area);
        confirm = (Button) findViewById(R.id.id_confirmButn);
        cancle = (Button) findViewById(R.id.id_cancelButn);
        // With the area wheel gone, updateAreas still runs, so the area name and id still reach
        // the listener.
        if (showArea) {
            area.setVisibility(View.VISIBLE);
        } else {
            area.setVisibility(View.GONE);
        }

        province.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
        // 添加省份项滚动监听器
        province.addScrollingListener(this);
        // 添加城市项滚动监听器
        city.addScrollingListener(this);
        // 添加区域项滚动监听器
        area.addScrollingListener(this);

        // Each wheel shows five rows at a time.
        province.setVisibleItems(5);
        city.setVisibleItems(5);
        area.setVisibleItems(5);

        // Fills the city and area wheels for province 0 and sets every current field; without it
        // the name fields stay null when confirm runs.
        updateCities();

        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    /**
     * 根据当前城市，更新区域滚轮
     */
    private void updateAreas() {
        // Index of the city row, used directly into citylist.
        int pCurrent = city.getCurrentItem();

        String[] areaDatas;
        arealist.clear();
        // Cleared first so a province with no cities leaves empty strings, not the previous city.
        mCurrentCityName = "";
        mCurrentCityID = "";
        if (citylist != null && citylist.size() > 0) {
            mCurrentCityName = String.valueOf(((Map<String, Object>) citylist.get(pCurrent))
                    .get("city"));
            mCurrentCityID = String.valueOf(((Map<String, Object>) citylist.get(pCurrent)).get("cityID"));
            // Copies the area list stored under this city's id, so clearing arealist later does
            // not touch mAreaDatasMap.
            arealist.addAll(mAreaDatasMap.get(mCurrentCityID));
        }

        if (arealist != null && arealist.size() > 0) {
            areaDatas = new String[arealist.size()];
            for (int i = 0; i < areaDatas.length; i++) {
                areaDatas[i] = String.valueOf(((Map<String, Object>) arealist.get(i)).get("area"));
            }

        } else {
            // 防止出现空值
            areaDatas = new String[] { "" };
        }

        // A fresh adapter and row 0, so a row index left from the previous city is not reused.
        area.setViewAdapter(new ArrayWheelAdapter<String>(context, areaDatas));
        area.setCurrentItem(0);
        // The current area follows row 0; for areas [A, B] it becomes A and A's id.
        if (arealist != null && arealist.size() > 0) {
            mCurrentAreaName = String.valueOf(((Map<String, Object>) arealist.get(0)).get("area"));
            mCurrentAreaID = String.valueOf(((Map<String, Object>) arealist.get(0)).get("areaID"));
        } else {
            mCurrentAreaName = "";
            mCurrentAreaID = "";
        }

    }

    /**
     * 根据当前省份，更新城市滚轮
     */
    private void updateCities() {
        // Works as an index into both province arrays because initData fills them in the same
        // order.
        int pCurrent = province.getCurrentItem();

        String[] cities;
        citylist.clear();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceID = mProvinceIdDatas[pCurrent];
        // The city maps for this province id, as stored by initData.
        citylist.addAll(mCitisDatasMap.get(mCurrentProviceID));
        if (citylist != null && citylist.size() > 0) {
            cities = new String[citylist.size()];
            for (int i = 0; i < cities.length; i++) {
                cities[i] = String.valueOf(((Map<String, Object>) citylist.get(i)).get("city"));
            }
        } else {
            // 防止出现空值
            cities = new String[] { "" };
        }

        city.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // Row 0 is selected before updateAreas reads city.getCurrentItem(), so the areas match the
        // first city.
        city.setCurrentItem(0);

        updateAreas();
    }

    /**
     * Same dispatch as onScrollingFinished, but the area branch reads arealist with no size check.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == province) {
            updateCities();

        } else if (wheel == city) {
            updateAreas();
        } else if (wheel == area) {
            mCurrentAreaName = String.valueOf(((Map<String, Object>) arealist.get(area.getCurrentItem()))
                    .get("area"));
            mCurrentAreaID = String.valueOf(((Map<String, Object>) arealist.get(area.getCurrentItem()))
                    .get("areaID"));
        }

    }

    /**
     * Each list item is a map with "province", "provinceID" and "citymodellist"; each city map has
     * "city", "cityID" and "areamodellist"; each area map has "area" and "areaID".
     */
    private void initData() {

        mProvinceDatas = new String[list.size()];
        mProvinceIdDatas = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {

            // 遍历所有省的数据
            mProvinceDatas[i] = String.valueOf(((Map<String, Object>) list.get(i))
                    .get("province"));

            // Ids are turned into text with String.valueOf, the same way updateCities and
            // updateAreas build their lookup keys, so an id of 11 is stored and found as "11".
            mProvinceIdDatas[i] = String.valueOf(((Map<String, Object>) list.get(i))
                    .get("provinceID"));

            // A local list, not the citylist field; one is kept per province in mCitisDatasMap.
            List<Object> citylist = new ArrayList<Object>();
            citylist.addAll((List<Object>) ((Map<String, Object>) list.get(i)).get("citymodellist"));


            for (int j = 0; j < citylist.size(); j++) {
                List<Object> arealist = new ArrayList<Object>();
                arealist.addAll((List<Object>) (((Map<String, Object>) citylist.get(j))
                        .get("areamodellist")));

                // Keyed only by city id, so when two cities share an id, the later one's areas
                // replace the earlier one's.
                mAreaDatasMap.put(String.valueOf(((Map<String, Object>) citylist.get(j)).get("cityID")),
                        arealist);
            }
            mCitisDatasMap.put(mProvinceIdDatas[i], citylist);
        }

    }

    /**
     * The first back gets a short place name and the city id; the second gets every name, the
     * joined address and all ids.
     */
    public interface OnCitiesDialogListener {
        void back(String address, String cityID);

        void back(String province, String city, String area, String address, String areaID, String cityID,
                String provinceID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_confirmButn :
                // For the four province names listed here, the address skips the city name and the
                // short result is the province name.
                if (mCurrentProviceName.equals("北京市") || mCurrentProviceName.equals("天津市")
                        || mCurrentProviceName.equals("上海市") || mCurrentProviceName.equals("重庆市")) {
                    address = mCurrentProviceName + mCurrentAreaName;
                    oncitiesdialoglistener.back(mCurrentProviceName, mCurrentCityID);
                } else {
                    address = mCurrentProviceName + mCurrentCityName + mCurrentAreaName;

                    // A city name containing the character checked here is the short result; any
                    // other non-empty city name gives the area name; an empty city name gives the
                    // province name.
                    if (mCurrentCityName.indexOf("市") != -1) {
                        oncitiesdialoglistener.back(mCurrentCityName, mCurrentCityID);
                    } else {
                        if (!mCurrentCityName.equals("")) {
                            oncitiesdialoglistener.back(mCurrentAreaName, mCurrentCityID);
                        } else {
                            oncitiesdialoglistener.back(mCurrentProviceName, mCurrentCityID);
                        }
                    }
                }
                // Always follows the two-argument call, so both callbacks run before the dialog
                // closes.
                oncitiesdialoglistener.back(mCurrentProviceName, mCurrentCityName, mCurrentAreaName, address,
                        mCurrentAreaID, mCurrentCityID, mCurrentProviceID);


                dismiss();

                break;
            case R.id.id_cancelButn :
                dismiss();
                break;
        }

    }

    /**
     * Runs when a wheel stops, rebuilding the wheels below the one that moved.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {

        if (wheel == province) {
            updateCities();
        } else if (wheel == city) {
            updateAreas();
        } else if (wheel == area && arealist.size() > 0) {
            mCurrentAreaName = String.valueOf(((Map<String, Object>) arealist.get(area.getCurrentItem())).get("area"));
            mCurrentAreaID = String.valueOf(((Map<String, Object>) arealist.get(area.getCurrentItem())).get("areaID"));

        }
        // Prints the current area name to standard output after every stop.
        System.out.println("AreaName:" + mCurrentAreaName);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }
}
