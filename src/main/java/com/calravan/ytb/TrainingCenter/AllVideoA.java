/*
 * Shows a pull-to-refresh list of videos filtered by specialty, second-level class and series,
 * sorted newest or hottest, with one popup under the filter bar for picking each filter. onCreate
 * builds the list and the four popup adapters, presets filters from intent extras, then loads the
 * first page. Tapping a filter button puts that button's adapter into the popup and fetches the
 * options when needed. Tapping an option stores its id in a select field, retitles the button and
 * reloads the list from the start. getData pages by the rows already held, ten at a time, and
 * drops replies that a newer request has replaced.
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

public class AllVideoA extends BaseActivity implements View.OnClickListener {
    /**
     * Rows shown in the main list. The same list object backs adapterList, so getData clears it
     * and appends to it in place instead of replacing it.
     */
    private final List<Object> datas = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private XListView listView;

    private final String dataType = "0";
    private String selectOneClassNo = "";//一专业
    private String selectTwoClassNo = "";//二分类
    private String selectThreeClassNo = "";//三系列
    private final String selectScreenType = "";
    private String selectOrderByType = "0";//0 最新 1 最热
    private int dataRequestId;//最近一次列表请求序号
    private CommonObjectAdapter oneClassAdapter, twoClassAdapter, threeClassAdapter, screenAdapter;
    /**
     * Option lists for the three class popups. Unlike datas, each fetch replaces these lists
     * outright, so the item views read these fields rather than the list argument, and each fetch
     * hands the new list to its adapter.
     */
    private List<Object> oneClassDatas = new ArrayList<>(), twoClassDatas = new ArrayList<>(), threeClassDatas = new ArrayList<>();
    private final List<Object> screenDatas = new ArrayList<>();
    /**
     * The two fixed sort options built in initView, each a map holding a display name and a value
     * of "0" or "1" that matches selectOrderByType.
     */
    private final List<Object> orderByTypeDatas = new ArrayList<>();
    /**
     * One popup shared by all the filter buttons. onClick sets the tapped button's adapter on it,
     * and initScreenListView anchors it under screenLL.
     */
    private ListPopupWindow mListPop;
    private LinearLayout screenLL;
    private OpenTitleView screen0, screen1, screen2, screen3, screen4;
    private CommonObjectAdapter orderByAdapter;

    @Override
    public void onClick(View v) {
        // A tap on any filter button while the popup is open only closes it, so switching to
        // another filter takes a second tap. screen_3 has a listener but no case here, so its taps
        // do nothing.
        switch (v.getId()) {
            case R.id.screen_0:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // Specialties are fetched only while the list is empty. The popup opens at
                    // once and fills in when the reply calls updateListView.
                    if (oneClassDatas.size() == 0) {
                        getSpecialty();
                    }
                    // The adapter is set again on every opening because all the buttons share this
                    // one popup.
                    mListPop.setAdapter(oneClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_1:
                // Here the empty check comes before the open check, so a tap that closes the popup
                // can also start the fetch.
                if (twoClassDatas.size() == 0) {
                    getTwoClassDatas();
                }
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {

                    mListPop.setAdapter(twoClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_2:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // Series depend on the chosen specialty, so they are fetched on every opening
                    // with the current selectOneClassNo rather than only once.
                    getThreeClassDatas();
                    mListPop.setAdapter(threeClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_4:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // The sort list is handed to its adapter again before each showing, so the
                    // check mark follows the current selectOrderByType.
                    orderByAdapter.updateListView(orderByTypeDatas);
                    mListPop.setAdapter(orderByAdapter);
                    mListPop.show();
                }
                break;
        }
    }

    private void initView() {
        // The sort options are added here, before initScreenListView builds orderByAdapter on this
        // same list. A second call to initView would add them again.
        Map<String, Object> map = new HashMap<>();
        map.put("name", "最新");
        map.put("value", "0");
        orderByTypeDatas.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", "最热");
        map1.put("value", "1");
        orderByTypeDatas.add(map1);
        // screenLL is looked up here because initScreenListView anchors the popup to it, so
        // initView has to run first.
        screenLL = findViewById(R.id.screen_ll);
        screen0 = findViewById(R.id.screen_0);
        screen0.setOnClickListener(this);
        screen1 = findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);
        screen2 = findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);
        screen3 = findViewById(R.id.screen_3);
        screen3.setOnClickListener(this);
        screen3.setVisibility(View.GONE);
        screen4 = findViewById(R.id.screen_4);
        screen4.setOnClickListener(this);
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View itemView, ViewGroup parent) {
                // Rows are recycled. A new view gets a VideoItemView added to content_ll and a
                // holder stored in its tag, while a reused view takes its holder back, so each
                // bind only runs showData4.
                ViewHolder holder = null;
                if (itemView == null) {
                    holder = new ViewHolder();
                    itemView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = itemView.findViewById(R.id.content_ll);
                    holder.videoItemView = new VideoItemView(AllVideoA.this);
                    holder.content.addView(holder.videoItemView);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                // Binds the row from datas by position, casting the entry to a map for showData4.
                Map<String, Object> map = (Map<String, Object>) datas.get(position);
                holder.videoItemView.showData4(map);
                return itemView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }

            class ViewHolder {
                LinearLayout content;
                VideoItemView videoItemView;
            }
        });
        listView = findViewById(R.id.list_view);
        // Load-more starts off. getData turns it on only while fewer rows are held than the count
        // the reply reports.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        // Pull-down restarts from the first page with the current filters, and pull-up appends the
        // next page.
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

    private void initScreenListView() {
        //一专业adapter
        oneClassAdapter = new CommonObjectAdapter(oneClassDatas);
        oneClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View itemView, ViewGroup parent) {
                ViewHolder holder = null;
                if (itemView == null) {
                    holder = new ViewHolder();
                    itemView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = itemView.findViewById(R.id.title_tv);
                    holder.imageView = itemView.findViewById(R.id.select_state);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                // Reads the field, not the list argument, because getSpecialty puts a new list
                // object in it.
                Map<String, Object> map = (Map<String, Object>) oneClassDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("specialty_name")));
                MyLog.i("initScreenListView", (selectTwoClassNo + " = " + map.get("class_id")));
                // The row of the current specialty is drawn in blue_3 with the check image shown;
                // every other row uses text5 with the image hidden.
                if (!StringUtil.checkNull(selectOneClassNo) && selectOneClassNo.equals(String.valueOf(map.get("specialty_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                // The listener is set again on every bind so that a recycled row acts on the map
                // of its current position.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectOneClassNo = String.valueOf(map.get("specialty_id"));
                        screen0.getTitelTV().setText(String.valueOf(map.get("specialty_name")));
                        // The button title goes back to text4 when the "专科" entry is picked, and
                        // turns blue_3 when a real specialty is picked, so the color shows whether
                        // a filter is active.
                        if ("专科".equals(screen0.getTitelTV().getText())) {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        // A new specialty makes the chosen series invalid, so the series filter
                        // and its button title are reset before the reload.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("系列");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        // Reloads from the first page with the new filter, then closes the popup.
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return itemView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        //二分类adapter
        twoClassAdapter = new CommonObjectAdapter(twoClassDatas);
        twoClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View itemView, ViewGroup parent) {
                ViewHolder holder = null;
                if (itemView == null) {
                    holder = new ViewHolder();
                    itemView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = itemView.findViewById(R.id.title_tv);
                    holder.imageView = itemView.findViewById(R.id.select_state);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                Map<String, Object> map = (Map<String, Object>) twoClassDatas.get(position);
                // Class rows use the class_name and class_id keys, unlike the specialty_ keys used
                // by the first popup.
                holder.textView.setText(String.valueOf(map.get("class_name")));
                if (!StringUtil.checkNull(selectTwoClassNo) && selectTwoClassNo.equals(String.valueOf(map.get("class_id")))) {

                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTwoClassNo = String.valueOf(map.get("class_id"));
                        screen1.getTitelTV().setText(String.valueOf(map.get("class_name")));
                        // As with the specialty button, picking the "分类" entry sets the title back
                        // to text4.
                        if ("分类".equals(screen1.getTitelTV().getText())) {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        // Changing the class also clears the series filter before the reload.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("分类");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return itemView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        //三系列adapter
        threeClassAdapter = new CommonObjectAdapter(threeClassDatas);
        threeClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View itemView, ViewGroup parent) {
                ViewHolder holder = null;
                if (itemView == null) {
                    holder = new ViewHolder();
                    itemView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = itemView.findViewById(R.id.title_tv);
                    holder.imageView = itemView.findViewById(R.id.select_state);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                // Reads the field, because getThreeClassDatas puts a new list in it after each
                // fetch.
                Map<String, Object> map = (Map<String, Object>) threeClassDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("class_name")));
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
                        // Picking a series keeps the specialty and class filters and only reloads.
                        // The "系列" entry sets selectThreeClassNo to its empty id.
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
                return itemView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        //最热/最新adapter
        orderByAdapter = new CommonObjectAdapter(orderByTypeDatas);
        orderByAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View itemView, ViewGroup parent) {
                ViewHolder holder = null;
                if (itemView == null) {
                    holder = new ViewHolder();
                    itemView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = itemView.findViewById(R.id.title_tv);
                    holder.imageView = itemView.findViewById(R.id.select_state);
                    itemView.setTag(holder);
                } else {
                    holder = (ViewHolder) itemView.getTag();
                }
                Map<String, Object> map = (Map<String, Object>) orderByTypeDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("name")));
                // Values are stored as strings, so equals compares "0" or "1" directly. Only the
                // check image marks the choice, and the text color is left as laid out.
                if (!StringUtil.checkNull(selectOrderByType) && selectOrderByType.equals(map.get("value"))) {

                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sort button takes the option name as its title but keeps its color.
                        selectOrderByType = String.valueOf(map.get("value"));
                        screen4.getTitelTV().setText(String.valueOf(map.get("name")));
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return itemView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });
        // Full-width popup sized to its rows and offset below screenLL by 1.0f times
        // Config.DENSITY, cut down to whole pixels; for example, 2.75 gives 2.
        mListPop = new ListPopupWindow(AllVideoA.this);
        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        mListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setVerticalOffset((int) (1.0f * Config.DENSITY));
        mListPop.setAnchorView(screenLL);
    }

    /**
     * Fetches the specialty list and puts a "专科" entry with an empty id at index 0. Picking
     * that entry clears the specialty filter, because an empty selectOneClassNo is never matched
     * as selected.
     */
    private void getSpecialty() {
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base obj, Exception Error) {
                if (BaseInterFace.SUCCESS.equals(obj.getCode()) && obj.getResult() != null
                        && obj.getResult() instanceof List) {
                    // The reply's list itself becomes oneClassDatas, so the entry below is
                    // inserted into that list.
                    oneClassDatas = (List<Object>) obj.getResult();
                } else {
                    // A failed fetch leaves the list empty, without the entry, so the next tap
                    // fetches again.
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("specialty_name", "专科");
                map.put("specialty_id", "");
                oneClassDatas.add(0, map);
                oneClassAdapter.updateListView(oneClassDatas);
            }
        });
    }


    /**
     * Fetches the second-level classes as one page of up to 999 items and puts a "分类" entry with
     * an empty id at index 0. It is fetched while the list is still empty, so again after a
     * failed fetch.
     */
    private void getTwoClassDatas() {
        InterFace.getDataClassList("0", "", 1, 999, new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base obj, Exception Error) {
                if (InterFace.SUCCESS.equals(obj.getCode()) && obj.getResult() != null
                        && obj.getResult() instanceof List) {
                    twoClassDatas = (List<Object>) obj.getResult();
                } else {
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("class_name", "分类");
                map.put("class_id", "");
                twoClassDatas.add(0, map);
                twoClassAdapter.updateListView(twoClassDatas);
            }
        });
    }

    /**
     * Fetches the series under the selected specialty and puts a "系列" entry with an empty id at
     * index 0, which lets the user clear the series filter, before handing the list to
     * threeClassAdapter.
     */
    private void getThreeClassDatas() {
        InterFace.getDataClassListForSpectionId(selectOneClassNo, new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base obj, Exception Error) {
                if (InterFace.SUCCESS.equals(obj.getCode()) && obj.getResult() != null
                        && obj.getResult() instanceof List) {
                    threeClassDatas = (List<Object>) obj.getResult();
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("class_name", "系列");
                map.put("class_id", "");
                threeClassDatas.add(0, map);
                threeClassAdapter.updateListView(threeClassDatas);
            }
        });
    }

    /**
     * Loads one page of videos for the current filters. A refresh (isLoadMore false) empties the
     * list first, and the page index is datas.size() / 10 with ten rows asked each time: 0 after a
     * refresh, 1 after 10 rows, 2 after 25.
     */
    private void getData(boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
            // Clearing the list and redrawing before the request shows an empty list at once
            // instead of stale rows.
            adapterList.updateListView(datas);
        }
        MyLog.i("getData", "selectOneClassNo:" + selectOneClassNo);
        MyLog.i("getData", "selectTwoClassNo:" + selectTwoClassNo);
        MyLog.i("getData", "selectThreeClassNo:" + selectThreeClassNo);
        MyLog.i("getData", "selectOrderByType:" + selectOrderByType);
        // Each call takes a new id, and only the reply that carries the latest id is applied.
        final int requestId = ++dataRequestId;
        InterFace.getVideoList(datas.size() / 10, 10, selectOneClassNo, selectTwoClassNo, selectThreeClassNo, "", selectOrderByType, new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base obj, Exception Error) {
                // The reply to a request that a later refresh or filter change replaced is
                // dropped, so its rows are not mixed into the new list.
                if (requestId != dataRequestId) {
                    return;
                }
                if (InterFace.SUCCESS.equals(obj.getCode()) && obj.getResult() != null
                        && obj.getResult() instanceof List) {
                    // A reply without a list adds nothing but still goes on below, so the list is
                    // redrawn and the loading indicators stop.
                    datas.addAll((Collection<Object>) obj.getResult());
                }
                adapterList.updateListView(datas);
                // Example: with a reported count of 23, load-more stays on after 10 and 20 rows
                // and turns off at 23.
                listView.setPullLoadEnable(datas.size() < obj.getCount());
                onLoad();
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicator, whichever one started the request, and
     * stamps the refresh time as MM-dd HH:mm.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        // Hides the loading dialog after the latest request's reply, including a failed one.
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_train), params);

        getTitleTV().setText("全部视频");
        getRightIV().setImageResource(R.drawable.search_bule);
        // initView runs before initScreenListView, and both run before getData, because the popup
        // needs screenLL and getData uses adapterList and listView.
        initView();
        initScreenListView();

        // Intent extras can preset the class and specialty filters. A button is retitled and
        // colored only when both its id and its name are non-empty, but the id is applied even
        // without a name.
        selectTwoClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassId"));
        String twoClassName = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassName"));
        if (!StringUtil.checkNull(selectTwoClassNo) && !StringUtil.checkNull(twoClassName)) {
            screen1.getTitelTV().setText(twoClassName);
            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }

        selectOneClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("oneClassId"));
        String oneClassName = StringUtil.nonEmpty(getIntent().getStringExtra("oneClassName"));
        if (!StringUtil.checkNull(selectOneClassNo) && !StringUtil.checkNull(oneClassName)) {
            screen0.getTitelTV().setText(oneClassName);
            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }

        // The first load uses the preset filters and newest-first order, since selectOrderByType
        // starts at "0".
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
