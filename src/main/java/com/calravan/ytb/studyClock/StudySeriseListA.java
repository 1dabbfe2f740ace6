/*
 * Lets the user choose up to three course series for a study plan, optionally excluding single
 * videos inside each one, and returns the choice as JSON to the calling activity. When a plan
 * number arrives in the intent, the plan's saved series are loaded first, then its excluded
 * videos, then the recommended list; otherwise only the list is loaded. The selection lives in
 * selectedClass, the exclusions in seriseExcludeVideoNos and the expanded rows in openMark. Both
 * list adapters and the summary strip read these maps, and the item callbacks change them and then
 * redraw through notifyDataSetChanged and updateSelectedSetView. Search and filter values feed
 * getDatas, which loads the list in pages of 10.
 */
package com.calravan.ytb.studyClock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFDeleteTextView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择计划课程
 */
public class StudySeriseListA extends BaseActivity implements View.OnClickListener{
    private QFLoadBtn savnBtn;
    private EditText searchEditText;
    private QFDeleteTextView screenTV;//筛选
    private QFDeleteTextView searchTV;//搜索
    private VerticalSetView selectPlanSetView;
    private XListView listView;
    private BaseAdapter adapter;
    private BaseAdapter selectedAdapter;
    private BaseAdapter screenAdapter;
    private PopupWindow screenPopupWindow;//筛选结果展示
    private GridView screenListView;//筛选
    private PopupWindow selectedPopupWindow;//选择系列课程结果展示
    private ListView selectedList;
    /**
     * Taken from the "dataNo" extra. A non-empty value makes onCreate load an existing plan's
     * selections before the list.
     */
    private String studyPlayNo = "";
    /**
     * filteringType and filteringId are sent with every list query. filteringId also marks the
     * highlighted cell in the filter grid, and an empty value means no filter is chosen.
     */
    private String filteringType = "";
    private String filteringId = "";
    /**
     * Rows of the main list. A refresh clears it and a load-more appends to it, and its size
     * decides the next page index.
     */
    private final List<Object> datas = new ArrayList<>();//推荐系列
    /**
     * Rebuilt from selectedClass's values each time the selected-series popup opens.
     */
    private final List<Object> selectSeriseList = new ArrayList<>();//已选择系列
    /**
     * Filter options, with a "不选择" entry inserted at index 0 after each fetch.
     */
    private final List<Object> screenDatas = new ArrayList<>();
    /**
     * Class ids of expanded rows. Both adapters share it, so expanding a row in one list also
     * expands it in the other.
     */
    private final List<String> openMark = new ArrayList<>();
    /**
     * Class id to excluded video numbers. A missing key means no video of that series is excluded,
     * and the entry is dropped whenever its series is deselected.
     */
    private final Map<String,List<String>> seriseExcludeVideoNos = new HashMap<>();
    /**
     * Class id to series data. Keying by id rules out duplicates, and the item callbacks refuse to
     * add a fourth key.
     */
    private final JSONObject selectedClass = new JSONObject();
    /**
     * Cell side length for the filter grid, computed when the filter popup is first built.
     */
    private int screenAdapterWidth = 0;
    private final int maxSelectCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before any load: getDatas reads the search chip, and its callback uses
        // the adapter field that initView creates.
        addContentView(initNavBar(R.layout.a_study_serise), params);
        studyPlayNo = getIntent().getStringExtra("dataNo");
        initView();
        // Editing path: getUserStudyScriseList chains into getUserStudyScriseExcludeVideo, which
        // chains into getDatas, so the saved selections already exist when the rows are first
        // drawn.
        if(!StringUtil.checkNull(studyPlayNo)){
            getUserStudyScriseList();
        }else{
            getDatas(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.black_iv) {
            finishAnim();
        }else if(vId == R.id.savn_btn){
            if(null == selectedClass || selectedClass.size() == 0){
                showToast("请选择课程");
                return;
            }
            // Series loaded from an existing plan are stored without the limit, so this check can
            // still trigger even though the item callbacks cap new picks at three.
            if(selectedClass.size() > maxSelectCount) {
                showToast("最多选择3个系列");
                return;
            }
            MyLog.i("selectedClass:" + selectedClass.toJSONString());
            MyLog.i("seriseExcludeVideoNos:" + JSON.toJSONString(seriseExcludeVideoNos));
            // Returns result code 11000 with two JSON strings: the selected series map and the map
            // of excluded video numbers per class id.
            Intent intent=new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("selectedClassStr",selectedClass.toJSONString());
            intent.putExtra("seriseExcludeVideoNos",JSON.toJSONString(seriseExcludeVideoNos));
            setResult(11000,intent);
            finishAnim();
        }
    }

    /**
     * Wires the back and save buttons, the search box, the filter and search chips, the summary
     * strip and the pull-to-refresh list.
     */
    private void initView(){
        findViewById(R.id.black_iv).setOnClickListener(this);
        savnBtn = findViewById(R.id.savn_btn);
        savnBtn.setOnClickListener(this);
        searchEditText = findViewById(R.id.search_et);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the keyboard's send action or on a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A key event arrives as both a down and an up. Only the down runs the search,
                    // and the up is still consumed so the search does not run twice.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyword = v.getText().toString().trim();
                    MyLog.i("按了回车键","keyword" + keyword);
                    // The keyword is copied into the search chip, and getDatas reads the chip
                    // rather than the edit box. Typed text therefore only takes effect after this
                    // action.
                    if(StringUtil.checkNull(keyword)){
                        searchTV.setVisibility(View.GONE);
                        searchTV.getTextView().setText("");
                    }else{
                        searchTV.setVisibility(View.VISIBLE);
                        searchTV.getTextView().setText(keyword);
                    }
                    getDatas(false);
                    return true;
                }
                return false;
            }
        });//搜索
        screenTV = findViewById(R.id.screen_tv);
        screenTV.getTextView().setText("请选择");
        screenTV.getTextView().setTextSize(13);
        screenTV.getDeleteBtn().setVisibility(View.GONE);
        screenTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chip's handler tells its delete icon and its text apart by the id of the
                // clicked view.
                int vId = view.getId();
                if(vId == R.id.delete_iv) {
                    // Clearing the filter restores the placeholder, hides the delete icon and
                    // reloads from the first page.
                    filteringId = "";
                    screenTV.getTextView().setText("请选择");
                    screenTV.getDeleteBtn().setVisibility(View.GONE);
                    getDatas(false);
                    screenPopupWindow.dismiss();
                }else if(vId == R.id.text_view) {
                    // On the first open the options are fetched asynchronously. The popup is shown
                    // at once and is refilled when getSpecialty's callback calls updateListView.
                    if(null == screenDatas || screenDatas.size() == 0)
                    {
                        getSpecialty();
                    }
                    showSreenSpecialty();
                }
            }
        });//筛选
        searchTV = findViewById(R.id.search_tv);
        // The search chip stays hidden until a non-empty keyword is submitted.
        searchTV.setVisibility(View.GONE);
        searchTV.getTextView().setTextSize(13);
        searchTV.getDeleteBtn().setVisibility(View.VISIBLE);
        searchTV.getTextView().setText("");
        searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int vId = view.getId();
                if(vId == R.id.delete_iv) {
                    searchTV.setVisibility(View.GONE);
                    searchTV.getTextView().setText("");
                    // Both the chip and the edit box are emptied, so the next reload queries
                    // without a keyword.
                    searchEditText.setText("");
                    getDatas(false);
                }
            }
        });//搜索
        selectPlanSetView = findViewById(R.id.select_study_plan_set_view);
        selectPlanSetView.getTitleTV().setText("已选择系列");
        selectPlanSetView.getTitleTV().setTextSize(15);
        selectPlanSetView.getSubTitleTV().setVisibility(View.VISIBLE);
        // A placeholder only. updateSelectedSetView replaces it with a count such as "2/3".
        selectPlanSetView.getSubTitleTV().setText("3");//上限
        selectPlanSetView.getNextIcon().setVisibility(View.GONE);
        selectPlanSetView.getMoreTV().setVisibility(View.GONE);
        selectPlanSetView.getMoreTV().setText("收起列表");
        // Horizontal padding is 15 dp scaled by density, while the vertical padding of 10 is in
        // raw pixels.
        selectPlanSetView.getTitleLL().setPadding((int) (15 * Config.DENSITY),10,(int) (15 * Config.DENSITY),10);
        listView = findViewById(R.id.list_view);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        // Stays off until getDatas receives a full page of 10 rows.
        listView.setPullLoadEnable(false);//上拉加载
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
        listView.setAdapter(getAdapter());
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getDatas(false);
                // The refresh indicator is stopped right away, before the response arrives, and
                // onLoad stops it again in the callback.
                listView.stopRefresh();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }
            @Override
            public void onLoadMore() {
                getDatas(true);
            }
        });
    }

    /**
     * 筛选，选择的专业数据
     */
    private void showSreenSpecialty(){
        // The popup and its grid are built only once and then reused on every open.
        if(null == screenPopupWindow) {
            // Four columns share the width left after 150 pixels and the 60 pixels of grid
            // padding. For example, on a 1080-pixel screen (1080 - 150 - 60) / 4 = 217 pixels per
            // square cell.
            screenAdapterWidth = (Config.SCREEN_WIDTH - 150 - 60) / 4;
            screenListView = new GridView(this);
            screenListView.setPadding(30,30,30,30);
            screenListView.setNumColumns(4);//设置列数量=4
            screenListView.setCameraDistance(30);
            screenListView.setHorizontalSpacing(30);
            screenListView.setVerticalSpacing(30);
            screenListView.setAdapter(getScreenAdapter());
            screenListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            screenPopupWindow = new PopupWindow(screenListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            screenPopupWindow.setOutsideTouchable(true);
            screenPopupWindow.setFocusable(true);
            // While the popup is open, the main list is invisible and the summary chips are
            // hidden. Dismissing the popup in any way shows them again.
            screenPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listView.setVisibility(View.VISIBLE);
                    selectPlanSetView.getItemsLL().setVisibility(View.VISIBLE);
                }
            });
        }
        // Handing screenDatas over on every open makes options fetched since the last open appear.
        screenAdapter.updateListView(screenDatas);
        // Drops the popup 6 dp below the summary strip, where it covers the list area.
        screenPopupWindow.showAsDropDown(selectPlanSetView,0,(int) (6 * Config.DENSITY),Gravity.TOP);
        listView.setVisibility(View.INVISIBLE);
        selectPlanSetView.getItemsLL().setVisibility(View.GONE);
    }

    /**
     * 展示已选择的系列列表
     */
    private void showSelectedSerise(){
        // Built once. Its rows reuse StudySeriseView, so series can be expanded, deselected or
        // trimmed from inside the popup.
        if(null == selectedPopupWindow) {
            selectedList = new ListView(this);
            selectedList.setAdapter(getSelectedAdapter());
            selectedList.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            selectedPopupWindow = new PopupWindow(selectedList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectedPopupWindow.setOutsideTouchable(true);
            selectedPopupWindow.setFocusable(true);
            selectedPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing collapses every row in both lists, because openMark is shared.
                    openMark.clear();
                    listView.setVisibility(View.VISIBLE);
                    selectPlanSetView.getItemsLL().setVisibility(View.VISIBLE);
                    selectPlanSetView.getMoreTV().setVisibility(View.GONE);
                }
            });
        }
        // Rebuilt on each open so the popup reflects the current selection. Later callbacks do not
        // rebuild it, so a series deselected here stays listed, drawn as unselected, until the
        // next open.
        selectSeriseList.clear();
        for(String key:selectedClass.keySet()){
            selectSeriseList.add(selectedClass.get(key));
        }
        getSelectedAdapter().updateListView(selectSeriseList);
        selectedPopupWindow.showAsDropDown(selectPlanSetView,0,(int) (6 * Config.DENSITY),Gravity.TOP);
        listView.setVisibility(View.INVISIBLE);
        selectPlanSetView.getItemsLL().setVisibility(View.GONE);
        selectPlanSetView.getMoreTV().setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the summary chips from scratch on every call. It must run after any change to
     * selectedClass or seriseExcludeVideoNos, or the chips and the count go stale.
     */
    private void updateSelectedSetView(){
        selectPlanSetView.getItemsLL().removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,10,20,10);
        for(String key:selectedClass.keySet()) {
            final String classId = key;
            final Map data = (Map) selectedClass.get(key);
            // A class id mapped to null has no row and is skipped.
            if(data == null)continue;
            final List videoList = (List) data.get("videoList");
            final List excludeVideoList = seriseExcludeVideoNos.get(key);
            int videoCount = videoList == null ? 0: videoList.size();
            // The count reads total/included. For example, 12 videos with 4 excluded gives "12/8",
            // and with no exclusion entry it gives "12/12".
            int selectedCount = videoCount - (excludeVideoList == null ? 0: excludeVideoList.size());
            String countStr = videoCount + "/" + selectedCount;
            View view = getLayoutInflater().inflate(R.layout.view_study_selected, null);
            TextView title = view.findViewById(R.id.title_tv);
            title.setMaxWidth((int) (Config.SCREEN_WIDTH - 100 * Config.DENSITY));//设置最大宽度
            TextView text = view.findViewById(R.id.certificate_label_tv);
            TextView num = view.findViewById(R.id.num_icon);
            title.setText(String.valueOf(data.get("classificationName")));
            // The certificate label shows only when isCerificate converts to a positive number.
            if(StringUtil.toInt(data.get("isCerificate")) > 0){
                text.setVisibility(View.VISIBLE);
            }else{
                text.setVisibility(View.GONE);
            }
            num.setText(countStr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMark.clear();
                    openMark.add(classId);
                    showSelectedSerise();
                }
            });
            selectPlanSetView.getItemsLL().addView(view);
        }
        // Shows the number of selected series against the limit, e.g. "2/3".
        selectPlanSetView.getSubTitleTV().setText(selectedClass.size() + "/" + maxSelectCount);
    }

    /**
     * 初始化adapter
     * @return
     */
    private BaseAdapter getAdapter(){
        // Created once and bound to datas. getDatas later refreshes it through updateListView.
        if(adapter != null)return adapter;
        adapter = new BaseAdapter(datas);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> datas, int i, View view, ViewGroup viewGroup) {
                // Callbacks are attached only when a row view is first created. Recycled views
                // keep them, which works because the callbacks act on the class id they are passed
                // and on the shared maps, not on a position.
                if(null == view) {
                    StudySeriseView itemView = new StudySeriseView(StudySeriseListA.this);
                    view = itemView;
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                    itemView.setItemCallBack(new StudySeriseView.ItemCallBack() {
                        @Override
                        public void openBtn(String classId) {
                            if(openMark.contains(classId)){
                                openMark.remove(classId);
                            }else{
                                openMark.add(classId);
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectedSetView();
                        }

                        @Override
                        public void selectedSerise(String classId,Map map) {
                            MyLog.i("StudySeriseView", "classId:" + classId);
                            // Toggles the whole series. Deselecting also drops its exclusions, and
                            // selecting adds it with no exclusions, but only while fewer than
                            // three series are chosen.
                            if(null != selectedClass.get(classId)){//说明要剔除已选中
                                selectedClass.remove(classId);
                                seriseExcludeVideoNos.remove(classId);
                            }else{
                                if(selectedClass.size() < maxSelectCount){//系列组合最多3个
                                    selectedClass.put(classId,map);
                                }else{
                                    showToast("最多选择3个系列");
                                }
                            }
                            adapter.notifyDataSetChanged();//刷新系列视图
                            updateSelectedSetView();//刷新已选择
                        }

                        @Override
                        public void excludeVideo(String classId,Map objectMap,String videoNo) {
                            MyLog.i("excludeVideo", "classId:" + classId);
                            MyLog.i("excludeVideo", "videoNo:" + videoNo);
                            MyLog.i("excludeVideo", "objectMap:" + objectMap);
                            List<String> list = seriseExcludeVideoNos.get(classId);
                            final List videoList = (List) objectMap.get("videoList");
                            MyLog.i("excludeVideo", "videoList:" + videoList);
                            // A series without a video list cannot be trimmed, so nothing changes
                            // and nothing is redrawn.
                            if(videoList == null)return;
                            // This is the first exclusion for this series. If the series is
                            // already selected, the tapped video becomes the only excluded one.
                            if(null == list) {
                                list = new ArrayList<>();
                                if(selectedClass.get(classId) != null) {
                                    list.add(videoNo);
                                }else{
                                    // If the series is not selected, tapping one video selects the
                                    // series with only that video included. For example, with
                                    // videos A, B and C, tapping B excludes A and C.
                                    for (JSONObject object : (List<JSONObject>)videoList) {
                                        if(!videoNo.equals(object.getString("videoNo"))) {
                                            MyLog.i("excludeVideo", "videoNo2:" + object.getString("videoNo"));
                                            list.add(object.getString("videoNo"));
                                        }
                                    }
                                }
                                // A new selection is stored together with its exclusion list, and
                                // at the limit both are discarded and a toast is shown.
                                if(selectedClass.get(classId) == null){
                                    if(selectedClass.size() < maxSelectCount){//系列组合最多3个
                                        selectedClass.put(classId, objectMap);
                                        seriseExcludeVideoNos.put(classId, list);
                                    }else{
                                        showToast("最多选择3个系列");
                                    }
                                }else{
                                    seriseExcludeVideoNos.put(classId,list);
                                }
                            }else {
                                // With an existing list, tapping toggles that video's exclusion.
                                if (list.contains(videoNo)) {
                                    list.remove(videoNo);
                                } else {
                                    list.add(videoNo);
                                }
                                MyLog.i("excludeVideo", "list1:" + list);
                                // Once every video is excluded the series is deselected. For
                                // example, with A and C already excluded out of three, tapping B
                                // makes the list size 3, which equals the video count, so the
                                // series is removed.
                                if (list.size() == videoList.size()) {
                                    selectedClass.remove(classId);
                                    seriseExcludeVideoNos.remove(classId);
                                }
                                MyLog.i("excludeVideo", "list2:" + seriseExcludeVideoNos.get(classId));
                            }
                            adapter.notifyDataSetChanged();//刷新系列视图
                            updateSelectedSetView();//刷新已选择
                        }
                    });
                }
                // Binds by position. The row's classificationId is the key looked up in openMark,
                // selectedClass and seriseExcludeVideoNos, and the exclusion list passed on may be
                // null.
                Map data = (Map) StudySeriseListA.this.datas.get(i);
                String classId = String.valueOf(data.get("classificationId"));
                if (view instanceof StudySeriseView) {
                    StudySeriseView itemView = (StudySeriseView) view;
                    itemView.showData(openMark.contains(classId),selectedClass.get(classId) == null?false:true, data,seriseExcludeVideoNos.get(classId));
                }
                return view;
            }
        });
        return adapter;
    }

    /**
     * 展示已选择的系列
     * @return
     */
    private BaseAdapter getSelectedAdapter(){
        // Same callback rules as the main adapter, applied to selectSeriseList. Each callback
        // redraws only this popup's list and the summary strip.
        if(selectedAdapter != null)return selectedAdapter;
        selectedAdapter = new BaseAdapter(selectSeriseList);
        selectedAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int i, View view, ViewGroup viewGroup) {
                if(null == view) {
                    StudySeriseView itemView = new StudySeriseView(StudySeriseListA.this);
                    view = itemView;
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                    itemView.setItemCallBack(new StudySeriseView.ItemCallBack() {
                        @Override
                        public void openBtn(String classId) {
                            if(openMark.contains(classId)){
                                openMark.remove(classId);
                            }else{
                                openMark.add(classId);
                            }
                            selectedAdapter.notifyDataSetChanged();
                            updateSelectedSetView();
                        }

                        @Override
                        public void selectedSerise(String classId,Map map) {
                            MyLog.i("StudySeriseView", "classId:" + classId);
                            if(null != selectedClass.get(classId)){//说明要剔除已选中
                                selectedClass.remove(classId);
                                seriseExcludeVideoNos.remove(classId);
                            }else{
                                if(selectedClass.size() < maxSelectCount){//系列组合最多3个
                                    selectedClass.put(classId,map);
                                }else{
                                    showToast("最多选择3个系列");
                                }
                            }
                            selectedAdapter.notifyDataSetChanged();//刷新系列视图
                            updateSelectedSetView();//刷新已选择
                        }

                        @Override
                        public void excludeVideo(String classId,Map objectMap,String videoNo) {
                            List<String> list = seriseExcludeVideoNos.get(classId);
                            final List videoList = (List) objectMap.get("videoList");
                            // A series without a video list is left unchanged.
                            if(videoList == null)return;
                            if(null == list) {
                                list = new ArrayList<>();
                                // The first exclusion for a selected series, or the inverse list
                                // when a video is tapped in an unselected series. This follows the
                                // same trace as the main adapter.
                                if(selectedClass.get(classId) != null) {
                                    list.add(videoNo);
                                }else{
                                    for (JSONObject object : (List<JSONObject>)videoList) {
                                        if(!videoNo.equals(object.getString("videoNo"))) {
                                            MyLog.i("excludeVideo", "videoNo2:" + object.getString("videoNo"));
                                            list.add(object.getString("videoNo"));
                                        }
                                    }
                                }
                                if(selectedClass.get(classId) == null){
                                    if(selectedClass.size() < maxSelectCount){//系列组合最多3个
                                        selectedClass.put(classId, objectMap);
                                        seriseExcludeVideoNos.put(classId, list);
                                    }else{
                                        showToast("最多选择3个系列");
                                    }
                                }else{
                                    seriseExcludeVideoNos.put(classId,list);
                                }
                            }else {
                                if (list.contains(videoNo)) {
                                    list.remove(videoNo);
                                } else {
                                    list.add(videoNo);
                                }
                                // Excluding the last included video deselects the series and drops
                                // its exclusions.
                                if (list.size() == videoList.size()) {
                                    selectedClass.remove(classId);
                                    seriseExcludeVideoNos.remove(classId);
                                }
                            }
                            selectedAdapter.notifyDataSetChanged();//刷新系列视图
                            updateSelectedSetView();//刷新已选择
                        }
                    });
                }
                Map data = (Map) selectSeriseList.get(i);
                String classId = String.valueOf(data.get("classificationId"));
                if (view instanceof StudySeriseView) {
                    StudySeriseView itemView = (StudySeriseView) view;
                    itemView.showData(openMark.contains(classId),selectedClass.get(classId) == null?false:true, data,seriseExcludeVideoNos.get(classId));
                }
                return view;
            }
        });
        return selectedAdapter;
    }
    /**
     * 获取筛选adapter
     * @return
     */
    private  BaseAdapter getScreenAdapter(){
        if(screenAdapter != null)return screenAdapter;
        // Created with no data. screenDatas is supplied later through updateListView.
        screenAdapter = new BaseAdapter(null);
        screenAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                //view有值，就复用
                if(null == view){
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_screen_data2, null);
                    holder.rootLL = view.findViewById(R.id.item_layout);
                    // Each cell is a square screenAdapterWidth pixels wide, sized once when its
                    // view is inflated.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenAdapterWidth, screenAdapterWidth);
                    holder.rootLL.setLayoutParams(params);
                    holder.textView = view.findViewById(R.id.title_tv);
                    view.setTag(holder);
                }else {
                    holder = (ViewHolder) view.getTag();
                }
                final Map data = (Map) screenDatas.get(i);
                holder.textView.setText(String.valueOf(data.get("data_name")));
                // Highlights the cell whose data_no matches the chosen filter. The "不选择" entry has
                // an empty data_no and an empty filteringId matches nothing, so it is never
                // highlighted.
                if(!StringUtil.checkNull(filteringId)
                        && filteringId.equals(String.valueOf(data.get("data_no")))){
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.rootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_border_blue_side_white_bg, null));
                }else{
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.rootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_border_gray_side_white_bg, null));
                }
                // The listener is set again on every bind, so it always captures the data of the
                // cell's current position.
                holder.rootLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filteringType = String.valueOf(data.get("data_type"));
                        filteringId = String.valueOf(data.get("data_no"));//不选择代表默认值
                        screenTV.getTextView().setText(String.valueOf(data.get("data_name")));
                        // Picking "不选择" sets filteringId to its empty data_no, puts the
                        // placeholder back and hides the delete icon. Every other pick shows the
                        // delete icon.
                        if("不选择".equals(screenTV.getTextView().getText().toString().trim())){
                            screenTV.getTextView().setText("请选择");
                            screenTV.getDeleteBtn().setVisibility(View.GONE);
                        }else{
                            screenTV.getDeleteBtn().setVisibility(View.VISIBLE);
                        }
                        // A new filter reloads from the first page and closes the grid.
                        getDatas(false);
                        screenPopupWindow.dismiss();
                    }
                });
                return view;
            }

            class ViewHolder{
                LinearLayout rootLL;
                TextView textView;
            }
        });
        return screenAdapter;
    }

    /**
     * 获取筛选分类内容
     */
    private void getSpecialty(){
        InterFace3.getStudyPlanFilteringCategory(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception reason) {
                // Each returned category carries a "datas" array, and these arrays are flattened
                // into one option list.
                if(BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if(null != base.getResult()  && base.getResult() instanceof List){
                        JSONArray jsonArray = (JSONArray) base.getResult();
                        for(JSONObject object : (List<JSONObject>) (List) jsonArray){
                            screenDatas.addAll(object.getJSONArray("datas"));
                        }
                    }
                }
                // The "不选择" entry is inserted at the front whether or not the request succeeded.
                Map<String,String> map = new HashMap<>();
                map.put("data_name","不选择");
                map.put("data_no","");
                screenDatas.add(0,map);
                screenAdapter.updateListView(screenDatas);
            }
        });
    }

    /**
     * 获取系列选择计划，如果是编辑操作，则需要回显已选择系列
     */
    private void getUserStudyScriseList(){
        InterFace3.getUserStudyScriseList(studyPlayNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception reason) {
                // Each saved series is keyed by its "classId", without the three-series limit.
                if(BaseInterFace.SUCCESS.equals(base.getCode()) && null != base.getResult() && base.getResult() instanceof List) {
                    List<Object> list = (JSONArray) base.getResult();
                    for(int i = 0; i < list.size(); i++){
                        JSONObject object = (JSONObject) list.get(i);
                        selectedClass.put(object.getString("classId"),object);
                    }
                }else{
                    showToast(base.getMessage());
                }
                // The exclusion fetch runs even when this request fails, so the chain always ends
                // by loading the list.
                getUserStudyScriseExcludeVideo();
            }
        });
    }

    /**
     * 获取课程剔除内容数据
     */
    private void getUserStudyScriseExcludeVideo(){
        InterFace3.getUserStudyScriseExcludeVideo(studyPlayNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception reason) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())&& null != base.getResult() && base.getResult() instanceof List) {
                    List<JSONObject> list = (List<JSONObject>) (List) base.getResult();
                    for(JSONObject object : list){
                        String classId = object.getString("classId");
                        // videoNos arrives as one comma-separated string, and empty pieces are
                        // dropped. For example, "v1,,v2" gives [v1, v2].
                        String videoNoStr = object.getString("videoNos");
                        List<String> videoNos = new ArrayList<>();
                        if(!StringUtil.checkNull(videoNoStr)){
                            for(String str : videoNoStr.split(",")){
                                if(!StringUtil.checkNull(str)) {
                                    videoNos.add(str);
                                }
                            }
                        }
                        // Empty lists are not stored, which keeps a missing key meaning that
                        // nothing is excluded.
                        if(videoNos.size() > 0) {
                            seriseExcludeVideoNos.put(classId, videoNos);
                        }
                    }
                }else{
                    showToast(base.getMessage());
                }
                // The list is loaded only after both saved-state requests have finished.
                getDatas(false);
            }
        });
    }

    private void getDatas(boolean isLoad){
        // A fresh load clears the rows, so the page index computed below becomes 0.
        if (!isLoad) {
            datas.clear();
        }
        String searchKey = searchTV.getTextView().getText().toString().trim();
        // Page index is the number of loaded rows divided by 10, with 10 rows per page. For
        // example, with 20 rows loaded the next request asks for page 2.
        InterFace3.getStudyPlanScriseList(filteringType, filteringId, searchKey, datas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception reason) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && null != base.getResult() && base.getResult() instanceof List) {
                    JSONArray list = (JSONArray) base.getResult();
                    // A full page of 10 rows enables pull-to-load. A shorter page means no more
                    // data and disables it.
                    listView.setPullLoadEnable(list.size() >= 10);
                    datas.addAll(list);
                }else{
                    showToast(base.getMessage());
                }
                // Runs on failure too, so a cleared list is redrawn empty and the loading
                // indicators are stopped.
                adapter.updateListView(datas);
                onLoad();
                // Redraws the chips, which also shows selections that the edit path loaded before
                // the list arrived.
                updateSelectedSetView();
            }
        });
    }


    /**
     * 停止加载和刷新
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        // Closes the loading dialog as well as the list's refresh and load-more indicators.
        closeLoadingDialog();
    }
}
