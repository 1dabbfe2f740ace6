/*
 * Shows a pull-to-refresh list of live sessions that can be filtered by four dropdowns: specialty,
 * class, series and status. The filters share one ListPopupWindow anchored under the filter bar,
 * and each click swaps in that filter's adapter. Choosing an entry stores its id in one of the
 * select* fields, updates the dropdown title and calls getData(false). getData sends all four ids
 * to InterFace.getLiveSingList and appends the rows to datas. A sequence counter makes sure only
 * the newest response reaches the list. onCreate must run initView before initScreenListView,
 * because the popup anchors to screenLL and the status adapter wraps screenDatas, both prepared in
 * initView.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.OpenTitleView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播
 */
public class AllLiveA extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the live list, shared by adapterList and getData. A refresh clears it and a
     * load-more appends to it, so its size also sets the next page index.
     */
    private final List<Object> datas = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private XListView listView;
    /**
     * Type code sent to every getDataClassList request for both the class and the series lists.
     */
    private final String dataType = "1";
    private OpenTitleView screen0;
    private OpenTitleView screen1;
    private OpenTitleView screen2;
    private OpenTitleView screen3;
    private CommonObjectAdapter screenAdapter;
    /**
     * Single popup reused by all four dropdowns. onClick sets the adapter it shows each time.
     */
    private ListPopupWindow mListPop;
    private LinearLayout screenLL;
    private CommonObjectAdapter oneClassAdapter;

    private CommonObjectAdapter twoClassAdapter;

    private CommonObjectAdapter threeClassAdapter;
    /**
     * Selected ids for each filter; the empty string means the filter is not applied. They are
     * sent unchanged to getLiveSingList and compared against item ids to highlight the current
     * choice.
     */
    private String selectOneClassNo = "";
    private String selectTwoClassNo = "";
    private String selectThreeClassNo = "";
    private String selectScreenType = "";

    /**
     * Not final because the request callbacks replace these lists with the server result. Item
     * views read the fields directly, so the adapters get the new list through updateListView.
     */
    private List<Object> oneClassDatas = new ArrayList<>();
    private List<Object> twoClassDatas = new ArrayList<>();
    private List<Object> threeClassDatas = new ArrayList<>();
    /**
     * Built once in initView with a label entry and three status values, so the status popup never
     * needs a request.
     */
    private final List<Object> screenDatas = new ArrayList<>();
    /**
     * Incremented for every getData call. A callback whose captured value no longer matches is
     * dropped, so a slow reply for old filters cannot overwrite a newer one.
     */
    private int dataRequestSeq;


    /**
     * Each dropdown click selects the matching adapter for the shared popup. Lists that come from
     * the server are fetched lazily, and the popup opens at once and fills when the callback calls
     * updateListView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_0:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                    return;
                }

                // Specialties are fetched only while the list is empty. After the first reply it
                // holds at least the placeholder, so later opens reuse it.
                if (oneClassDatas.size() == 0) {
                    getSpecialty();
                }
                mListPop.setAdapter(oneClassAdapter);
                mListPop.show();
                break;
            case R.id.screen_1:
                // Same lazy fetch for classes.
                if (twoClassDatas.size() == 0) {
                    getTwoClassDatas();
                }
                mListPop.setAdapter(twoClassAdapter);
                mListPop.show();
                break;
            case R.id.screen_2:
                // Series depend on the chosen class, so this dropdown refuses to open until a
                // class id is set. Picking the placeholder class resets the id to empty and blocks
                // it again.
                if (StringUtil.checkNull(selectTwoClassNo)) {
                    showToast("请选择上级分类");
                    return;
                } else {
                    if (mListPop.isShowing()) {
                        mListPop.dismiss();
                        return;
                    }
                    // Refetched on every open, because the chosen class may have changed since the
                    // last fetch.
                    getThreeClassDatas();
                    mListPop.setAdapter(threeClassAdapter);
                    mListPop.show();
                }

                break;
            case R.id.screen_3:
                // Rebinds the fixed status list before showing it so the highlight reflects the
                // current selectScreenType.
                screenAdapter.updateListView(screenDatas);
                mListPop.setAdapter(screenAdapter);
                mListPop.show();
                break;
            default:
                break;
        }
    }

    private void initView() {
        //初始化筛选视图
        Map<String, String> map0 = new HashMap<>();
        // Status options as name and value maps. The first entry carries an empty value, so
        // choosing it clears the status filter; the rest send 0, 1 or 2.
        map0.put("name", "状态");
        map0.put("value", "");
        screenDatas.add(map0);
        Map<String, String> map1 = new HashMap<>();
        map1.put("name", "未开始");
        map1.put("value", "0");
        screenDatas.add(map1);
        Map<String, String> map2 = new HashMap<>();
        map2.put("name", "进行中");
        map2.put("value", "1");
        screenDatas.add(map2);
        Map<String, String> map3 = new HashMap<>();
        map3.put("name", "已结束");
        map3.put("value", "2");
        screenDatas.add(map3);


        // screenLL is kept because initScreenListView uses it as the popup's anchor.
        screenLL = findViewById(R.id.screen_ll);
        screen0 = findViewById(R.id.screen_0);
        screen0.setOnClickListener(this);
        screen1 = findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);
        screen2 = findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);
        screen3 = findViewById(R.id.screen_3);
        screen3.setOnClickListener(this);


        // Each row is a LiveItemView2 placed inside the generic view_clean layout, and showData
        // binds the map for the position.
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            private class ViewHolder {
                LinearLayout content;
                LiveItemView2 liveItemView;
            }

            @Override
            public View getItemView(List<Object> datas, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // The item view is created and added only when a row is inflated. Recycled rows
                // reuse it through the tag, so a row never gets a second child view.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = convertView.findViewById(R.id.content_ll);
                    holder.liveItemView = new LiveItemView2(AllLiveA.this);
                    holder.content.addView(holder.liveItemView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reads the activity's datas list rather than the adapter's datas parameter, so
                // both must refer to the same list.
                final Map info = (Map) AllLiveA.this.datas.get(position);
                holder.liveItemView.showData(info);
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        listView = findViewById(R.id.list_view);
        // Load-more starts off and is switched on in getData only when fewer rows are held than
        // the response count.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        // Pull-to-refresh reloads from page 0 and load-more requests the next page; both paths go
        // through getData.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
    }

    /**
     * 筛选视图，专科->分类（一级分类）->系列（二级分类）->状态
     */
    private void initScreenListView() {
        // All four dropdown adapters share the item_screen_data layout: a title text and a check
        // image shown only for the selected entry.
        oneClassAdapter = new CommonObjectAdapter(oneClassDatas);
        oneClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            private class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public View getItemView(List<Object> datas, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The title comes from specialty_name, and selection is matched on specialty_id.
                Map map = (Map) (oneClassDatas.get(position));
                holder.textView.setText(String.valueOf(map.get("specialty_name")));
                MyLog.i("initScreenListView", selectTwoClassNo + " = " + map.get("class_id"));
                // A row is highlighted only when a selection exists and equals this row's id
                // converted to a string. With nothing selected, no row, not even the placeholder,
                // shows the check.
                if (!StringUtil.checkNull(selectOneClassNo) && selectOneClassNo.equals(String.valueOf(map.get("specialty_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                // The click listener is set again on every bind so that a recycled row acts on the
                // map it currently shows, not on the one it was first created for.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectOneClassNo = String.valueOf(map.get("specialty_id"));
                        screen0.getTitelTV().setText(String.valueOf(map.get("specialty_name")));
                        // The title turns gray (text4) when the placeholder label is chosen and
                        // blue when a real specialty is active, so the bar shows which filters
                        // apply.
                        if ("专科".equals(screen0.getTitelTV().getText())) {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        // Classes use class_name and class_id, like the series adapter below.
        twoClassAdapter = new CommonObjectAdapter(twoClassDatas);
        twoClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            private class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public View getItemView(List<Object> datas, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Map map = (Map) (twoClassDatas.get(position));
                holder.textView.setText(String.valueOf(map.get("class_name")));
                MyLog.i("initScreenListView", selectTwoClassNo + " = " + map.get("class_id"));
                if (!StringUtil.checkNull(selectTwoClassNo) && selectTwoClassNo.equals(String.valueOf(map.get("class_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting a class changes which series are valid, so the steps below also
                        // reset the series filter.
                        selectTwoClassNo = String.valueOf(map.get("class_id"));
                        screen1.getTitelTV().setText(String.valueOf(map.get("class_name")));
                        if ("分类".equals(screen1.getTitelTV().getText())) {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        // Clears the series id and restores its default title and color before
                        // reloading. Without this, a series from the previous class would still be
                        // sent to getLiveSingList.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("系列");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));

                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        // Series entries come from getDataClassList with the chosen class id as parent.
        threeClassAdapter = new CommonObjectAdapter(threeClassDatas);
        threeClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            private class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public View getItemView(List<Object> datas, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Unlike the other adapters, this one does not log the comparison. The selection
                // logic is otherwise the same.
                Map map = (Map) (threeClassDatas.get(position));
                holder.textView.setText(String.valueOf(map.get("class_name")));
                // The check image marks the series whose id matches selectThreeClassNo.
                if (!StringUtil.checkNull(selectThreeClassNo) && selectThreeClassNo.equals(String.valueOf(map.get("class_id")))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectThreeClassNo = String.valueOf(map.get("class_id"));
                        screen2.getTitelTV().setText(String.valueOf(map.get("class_name")));
                        if ("系列".equals(screen2.getTitelTV().getText())) {
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        // Status entries hold String values, so equals below compares strings directly without
        // String.valueOf.
        screenAdapter = new CommonObjectAdapter(screenDatas);
        screenAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            private class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public View getItemView(List<Object> datas, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Map map = (Map) (screenDatas.get(position));
                holder.textView.setText(String.valueOf(map.get("name")));
                MyLog.i("initScreenListView", selectScreenType + " = " + map.get("value"));
                // For example, with selectScreenType "1" only the 进行中 row is highlighted. With ""
                // the check is hidden on every row.
                if (!StringUtil.checkNull(selectScreenType) && selectScreenType.equals(map.get("value"))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking the first entry stores "" and sets the title back to 状态, which
                        // then turns gray.
                        selectScreenType = String.valueOf(map.get("value"));
                        screen3.getTitelTV().setText(String.valueOf(map.get("name")));
                        if ("状态".equals(screen3.getTitelTV().getText())) {
                            screen3.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen3.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });

        // The popup is created after all adapters and after screenLL is found in initView, so the
        // anchor set below is not null.
        mListPop = new ListPopupWindow(AllLiveA.this);

        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        // Full width under the filter bar, with height sized to the list's content.
        mListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets the popup below the anchor by one unit scaled by Config.DENSITY.
        mListPop.setVerticalOffset((int) (1 * Config.DENSITY));//距离上方
        mListPop.setAnchorView(screenLL);
    }

    /**
     * 获取专科
     */
    private void getSpecialty() {
        // Requests the specialty list. On success the result list replaces oneClassDatas.
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(object.getCode())) {
                    if (object.getResult() != null && object.getResult() instanceof List) {
                        // The cast relies on the instanceof check above. Any other result type
                        // leaves the current list in place.
                        oneClassDatas = (List<Object>) object.getResult();
                    }
                }
                // A placeholder with an empty id is put at index 0, so choosing it clears the
                // specialty filter. For example, a reply with 3 specialties gives 4 rows, with 专科
                // first.
                Map map = new HashMap();
                map.put("specialty_name", "专科");
                map.put("specialty_id", "");
                oneClassDatas.add(0, map);
                oneClassAdapter.updateListView(oneClassDatas);
            }
        });
    }

    /**
     * 获取一级分类数据
     */
    private void getTwoClassDatas() {
        MyLog.i("getClassData", "screenDatas: " + screenDatas);
        // Top-level classes: an empty parent id, page 1 and a page size of 999, so one request is
        // meant to return the whole list.
        InterFace.getDataClassList(dataType, "", 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception ex) {
                if (InterFace.SUCCESS.equals(object.getCode())) {
                    if (object.getResult() != null && object.getResult() instanceof List) {
                        twoClassDatas = (List<Object>) object.getResult();
                    }
                }
                Map map = new HashMap();
                map.put("class_name", "分类");
                map.put("class_id", "");
                // Index 0 becomes the 分类 placeholder with an empty class_id, which clears the
                // class filter when chosen.
                twoClassDatas.add(0, map);
                twoClassAdapter.updateListView(twoClassDatas);
                MyLog.i("getClassData", "screenDatas: " + screenDatas);
            }
        });
    }

    /**
     * 获取二级分类数据
     */
    private void getThreeClassDatas() {
        // Guards direct calls as well as the screen_2 click, since series cannot be requested
        // without a parent class.
        if (StringUtil.checkNull(selectTwoClassNo)) {
            showToast("请选择上级分类");
            return;
        }
        // Passes the chosen class id as parent to get that class's series. The 系列 placeholder goes
        // in front of the result, as with the other lists.
        InterFace.getDataClassList(dataType, selectTwoClassNo, 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception ex) {
                if (InterFace.SUCCESS.equals(object.getCode())) {
                    if (object.getResult() != null && object.getResult() instanceof List) {
                        threeClassDatas = (List<Object>) object.getResult();
                    }
                }
                Map map = new HashMap();
                map.put("class_name", "系列");
                map.put("class_id", "");
                threeClassDatas.add(0, map);
                threeClassAdapter.updateListView(threeClassDatas);
                MyLog.i("getClassData", "screenDatas: " + screenDatas);
            }
        });
    }

    /**
     * 请求服务器
     */
    private void getData(final boolean isMore) {
        // A refresh empties the list at once, before the reply, so the page index below falls back
        // to 0.
        if (!isMore) datas.clear();
        MyLog.i("getData", "selectTwoClassNo:" + selectTwoClassNo);
        MyLog.i("getData", "selectThreeClassNo:" + selectThreeClassNo);
        MyLog.i("getData", "selectScreenType:" + selectScreenType);
        // Page index comes from the rows already loaded with a page size of 10. Examples: 0 rows
        // gives page 0, 20 rows gives page 2, and 25 rows gives page 2 again because of integer
        // division.
        int pages = datas.size() / 10;
        // Captures this request's number. Any later getData call makes it stale.
        final int seq = ++dataRequestSeq;
        InterFace.getLiveSingList(pages, 10, selectOneClassNo, selectTwoClassNo, selectThreeClassNo, "", selectScreenType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception ex) {
                // A stale reply is dropped without touching the list or the refresh indicators.
                // The newer request's callback handles those.
                if (seq != dataRequestSeq) return;
                if (InterFace.SUCCESS.equals(object.getCode())) {
                    if (object.getResult() != null && object.getResult() instanceof List) {
                        // Appends rather than replaces, so a load-more keeps the earlier pages.
                        // For a refresh the list was already cleared above.
                        datas.addAll((Collection<? extends Object>) object.getResult());
                    }
                }
                MyLog.i("getData", "datas:" + datas);
                adapterList.updateListView(datas);
                // Load-more stays on while fewer rows are held than the response count. With a
                // count of 35, 20 rows keep it on and 40 rows turn it off.
                listView.setPullLoadEnable(!(datas.size() >= object.getCount()));
                onLoad();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animations, since either gesture can lead here, and
     * stamps the refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        // loadingDialog comes from BaseActivity and is closed whenever a current request
        // completes.
        loadingDialog.dismiss();
    }

    /**
     * Order matters: the views and the status list must exist before the popup adapters, and both
     * must exist before the first getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_all_live), params);
        getTitleTV().setText("全部直播");
        // Fills screenDatas and finds screenLL, which initScreenListView needs.
        initView();
        initScreenListView();
        // First load uses every filter at its empty default, so the request carries no class,
        // series or status restriction.
        getData(false);
    }

    /**
     * Only delegates to the base class; the list is not reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only delegates to the base class; pending requests are left running.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
