/*
 * Shows a training-video list that the user filters by specialty, class, series and sort order,
 * and pages through with pull-to-refresh and load-more. Four tab views share one ListPopupWindow,
 * and each tab swaps in its own adapter before showing it. Picking a row in the popup stores its
 * id in a selection field, repaints the tab title and calls getData(false). getData(false) clears
 * the list and asks for the first page with all selections, while getData(true) appends the next
 * page. A request counter lets only the newest response touch the list.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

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
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.OpenTitleView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训中心－全部视频
 *
 */
public class AllVideoABack extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the main video list, each cast to a Map when bound. Its size also sets the page
     * index of the next load-more request.
     */
    private List<Object> datas = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private XListView listView;

    /**
     * Sent unchanged as the first argument of the class-list request in getTwoClassDatas.
     */
    private String dataType = "0";
    /**
     * The three class selections hold the id of the picked popup row, or "" from a header row or
     * before any pick. getData sends them all, and each popup adapter compares against its own one
     * to mark the chosen row.
     */
    private String selectOneClassNo = "";
    private String selectTwoClassNo = "";
    private String selectThreeClassNo = "";
    private String selectScreenType = "";
    /**
     * Starts at "0", which is the value of the first sort entry built in initView, so that entry
     * is marked from the start.
     */
    private String selectOrderByType = "0";
    /**
     * Raised by one in each getData call. A response applies only while its captured copy still
     * equals this field.
     */
    private int dataRequestId;//最近一次列表请求序号

    private OpenTitleView screen0;
    private OpenTitleView screen1;
    private OpenTitleView screen2;
    private OpenTitleView screen3;
    private OpenTitleView screen4;
    private LinearLayout screenLL;
    /**
     * One popup serves the specialty, class, series and sort tabs. onClick sets the matching
     * adapter just before each show.
     */
    private ListPopupWindow mListPop;
    private CommonObjectAdapter oneClassAdapter;
    private CommonObjectAdapter twoClassAdapter;
    private CommonObjectAdapter threeClassAdapter;
    private CommonObjectAdapter screenAdapter;
    private CommonObjectAdapter orderByAdapter;
    /**
     * The loaders replace these lists with the server's lists rather than filling them, so the
     * field may point at a new list after a response.
     */
    private List<Object> oneClassDatas = new ArrayList<>();
    private List<Object> twoClassDatas = new ArrayList<>();
    private List<Object> threeClassDatas = new ArrayList<>();
    private List<Object> screenDatas = new ArrayList<>();
    private List<Object> orderByTypeDatas = new ArrayList<>();

    /**
     * Builds the two sort entries, binds the tab views to this click listener, and wires the main
     * list adapter and the XListView refresh and load-more callbacks. It must run before
     * initScreenListView, because the popup there is anchored to screenLL found here.
     */
    private void initView() {

        // Each sort entry keeps a display name and a value string. The value is sent as the order
        // type and compared against selectOrderByType.
        Map<String, Object> map0 = new HashMap<>();
        map0.put("name", "最新");
        map0.put("value", "0");
        orderByTypeDatas.add(map0);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", "最热");
        map1.put("value", "1");
        orderByTypeDatas.add(map1);

        screenLL = (LinearLayout) findViewById(R.id.screen_ll);
        screen0 = (OpenTitleView) findViewById(R.id.screen_0);
        screen0.setOnClickListener(this);
        screen1 = (OpenTitleView) findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);
        screen2 = (OpenTitleView) findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);
        screen3 = (OpenTitleView) findViewById(R.id.screen_3);
        screen3.setOnClickListener(this);
        // screen3 gets a listener but is hidden, and onClick has no case for its id.
        screen3.setVisibility(View.GONE);
        screen4 = (OpenTitleView) findViewById(R.id.screen_4);
        screen4.setOnClickListener(this);

        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listValues, int position, View convertView, ViewGroup parent) {
                // New row views get a holder, and recycled ones reuse it, so the VideoItemView is
                // created and added to content_ll only once per row view.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.videoItemView = new VideoItemView(AllVideoABack.this);
                    holder.content.addView(holder.videoItemView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView
                            .getTag();
                }
                // Reads the field datas rather than listValues. Each row is rebound through
                // showData4 on every call, recycled or not.
                final Map<String, Object> model = (Map<String, Object>) datas.get(position);
                holder.videoItemView.showData4(model);
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int pos) {

            }

            class ViewHolder {
                LinearLayout content;
                VideoItemView videoItemView;
            }
        });
        listView = (XListView) findViewById(R.id.list_view);
        // Load-more stays off until a response shows that the server has more rows than are
        // loaded.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        // A pull-down refresh restarts from the first page, and pulling up at the end appends the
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

    /**
     * Creates one adapter for each popup list. Specialty, class and series use item_screen_data
     * rows that mark the current selection. Each row's click stores the new selection, updates tab
     * titles, reloads the video list and closes the popup.
     */
    private void initScreenListView() {
        oneClassAdapter = new CommonObjectAdapter(oneClassDatas);
        oneClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listValues, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_screen_data, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView
                            .getTag();
                }
                // Reads the field oneClassDatas, which getSpecialty reassigns. This works because
                // the loader passes that same new list to updateListView.
                final Map<String, Object> map = (Map<String, Object>) oneClassDatas.get(position);
                holder.textView.setText("" + map.get("specialty_name"));
                MyLog.i("initScreenListView", "" + selectTwoClassNo + " = " + map.get("class_id"));
                // The row whose specialty_id equals the current selection is painted blue and
                // shows the select_state image. Every other row is repainted grey with the image
                // hidden, because recycled views keep their old state.
                if (!StringUtil.checkNull(selectOneClassNo) && selectOneClassNo.equals("" + map.get("specialty_id"))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                // The listener is rebuilt on each bind so that it captures this row's map and not
                // one from an earlier position of a recycled view.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectOneClassNo = "" + map.get("specialty_id");
                        screen0.getTitelTV().setText("" + map.get("specialty_name"));
                        // Choosing the "专科" header row shows the title in the neutral colour,
                        // because that row carries an empty id and stands for no specialty filter.
                        if ("专科".equals(screen0.getTitelTV().getText())) {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        // The series list is loaded per specialty in getThreeClassDatas, so a new
                        // specialty clears the series pick and its tab title.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("系列");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        // Reloads from the first page with the new filter, then closes the popup.
                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int pos) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        twoClassAdapter = new CommonObjectAdapter(twoClassDatas);
        twoClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listValues, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_screen_data, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView
                            .getTag();
                }
                final Map<String, Object> map = (Map<String, Object>) twoClassDatas.get(position);
                holder.textView.setText("" + map.get("class_name"));
                if (!StringUtil.checkNull(selectTwoClassNo) && selectTwoClassNo.equals("" + map.get("class_id"))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The class id becomes the filter, and the tab shows the class name. A
                        // name equal to the header text "分类" is drawn in the neutral colour.
                        selectTwoClassNo = "" + map.get("class_id");
                        screen1.getTitelTV().setText("" + map.get("class_name"));
                        if ("分类".equals(screen1.getTitelTV().getText())) {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        // A new class also clears the series selection and resets the series tab
                        // colour.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("分类");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int pos) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        threeClassAdapter = new CommonObjectAdapter(threeClassDatas);
        threeClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listValues, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_screen_data, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView
                            .getTag();
                }
                final Map<String, Object> map = (Map<String, Object>) threeClassDatas.get(position);
                holder.textView.setText("" + map.get("class_name"));
                if (!StringUtil.checkNull(selectThreeClassNo) && selectThreeClassNo.equals("" + map.get("class_id"))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The series pick alone changes. Specialty and class stay as they are.
                        selectThreeClassNo = "" + map.get("class_id");
                        screen2.getTitelTV().setText("" + map.get("class_name"));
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
            public void updateListoneView(View view, int pos) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        orderByAdapter = new CommonObjectAdapter(orderByTypeDatas);
        orderByAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listValues, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView
                            .getTag();
                }
                final Map<String, Object> map = (Map<String, Object>) orderByTypeDatas.get(position);
                holder.textView.setText("" + map.get("name"));
                // Both sides are strings such as "0" or "1", so equals matches the stored value of
                // the entry. Only the marker image toggles here, and the text colour is left as
                // inflated.
                if (!StringUtil.checkNull(selectOrderByType) && selectOrderByType.equals(map.get("value"))) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stores the value, shows the entry's name on the sort tab, and reloads
                        // from the first page.
                        selectOrderByType = "" + map.get("value");
                        screen4.getTitelTV().setText("" + map.get("name"));
                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int pos) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        // The popup is anchored to the tab bar screenLL, and its background comes from a drawable
        // resource.
        mListPop = new ListPopupWindow(this);
        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        // The popup spans the width under the tab bar and sizes its height to the items.
        mListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The vertical offset is 1 times Config.DENSITY, truncated to int.
        mListPop.setVerticalOffset((int) (1f * Config.DENSITY));
        mListPop.setAnchorView(screenLL);
    }

    /**
     * A tap on any tab closes the popup if it is showing. Otherwise it points the popup at that
     * tab's adapter and shows it. The data loads are asynchronous, so the popup can appear empty
     * and fill in when the callback calls updateListView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.screen_0:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // The specialty list is fetched only while empty. Once a response has added
                    // items it is not asked again.
                    if (oneClassDatas.size() == 0) {
                        getSpecialty();
                    }
                    mListPop.setAdapter(oneClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_1:
                // This check runs before the isShowing test, so a tap that closes the popup still
                // starts a fetch while the class list is empty.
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
                    // The series list is fetched on every open, because it depends on the
                    // specialty chosen at that moment.
                    getThreeClassDatas();
                    mListPop.setAdapter(threeClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_4:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // Rebinds the fixed sort list so the marker follows the current
                    // selectOrderByType.
                    orderByAdapter.updateListView(orderByTypeDatas);
                    mListPop.setAdapter(orderByAdapter);
                    mListPop.show();
                }
                break;
        }
    }

    /**
     * Asks the server for the specialty list. The callback swaps in the result, puts the "专科"
     * header row at the top, and refreshes oneClassAdapter.
     */
    private void getSpecialty() {
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base info, Exception error) {
                if (BaseInterFace.SUCCESS.equals(info.getCode()) && info.getResult() != null && (info.getResult() instanceof List<?>)) {
                    // On success the whole list is replaced by the server's list, and the adapter
                    // is then pointed at it.
                    oneClassDatas = (List<Object>) info.getResult();
                } else {
                    // On failure the list stays empty and gets no header, so the next open asks
                    // again.
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("specialty_name", "专科");
                map.put("specialty_id", "");
                // A header row with an empty id is put at position 0 of each list that arrives.
                // Picking it sets the selection back to "", which the selection check treats as no
                // filter.
                oneClassDatas.add(0, map);
                oneClassAdapter.updateListView(oneClassDatas);
            }
        });
    }

    private void getTwoClassDatas() {
        // Page 1 with size 999 asks for the classes of dataType in one request, so this list has
        // no paging.
        InterFace.getDataClassList(dataType, "", 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base info, Exception error) {
                if (InterFace.SUCCESS.equals(info.getCode()) && info.getResult() != null && (info.getResult() instanceof List<?>)) {
                    twoClassDatas = (List<Object>) info.getResult();

                } else {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("class_name", "分类");
                map.put("class_id", "");
                // Same header rule as the specialty list. This list is fetched only while it is
                // empty, so it gets one header.
                twoClassDatas.add(0, map);
                twoClassAdapter.updateListView(twoClassDatas);

            }
        });
    }

    private void getThreeClassDatas() {
        // Asks for the series of the specialty selected now. An empty selection is passed
        // unchanged. On success the server list replaces threeClassDatas, and the "系列" header row
        // is put at position 0 before the adapter is refreshed.
        InterFace.getDataClassListForSpectionId(selectOneClassNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base info, Exception error) {
                if (InterFace.SUCCESS.equals(info.getCode()) && info.getResult() != null && (info.getResult() instanceof List<?>)) {
                    threeClassDatas = (List<Object>) info.getResult();

                }
                Map<String, Object> map = new HashMap<>();
                map.put("class_name", "系列");
                map.put("class_id", "");
                threeClassDatas.add(0, map);
                threeClassAdapter.updateListView(threeClassDatas);

            }
        });
    }

    /**
     * Loads one page of videos with all current filters. With isLoadMore false it first empties
     * the list, so old rows disappear before the new ones arrive. With true it keeps the rows and
     * appends.
     */
    private void getData(final boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
            adapterList.updateListView(datas);
        }
        MyLog.i("getData", "selectOneClassNo:" + selectOneClassNo);
        MyLog.i("getData", "selectTwoClassNo:" + selectTwoClassNo);
        MyLog.i("getData", "selectThreeClassNo:" + selectThreeClassNo);
        MyLog.i("getData", "selectOrderByType:" + selectOrderByType);
        // Captures this request's number so the callback can tell whether a newer getData call has
        // started since.
        final int requestId = ++dataRequestId;
        // The page argument is datas.size() / 10 with 10 per page: after a refresh the list is
        // empty, so it is 0, and with 20 rows loaded it is 2. The empty string fills one filter
        // slot.
        InterFace.getVideoList(datas.size() / 10, 10, selectOneClassNo, selectTwoClassNo, selectThreeClassNo, "", selectOrderByType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base info, Exception error) {
                // The answer to a request that a later refresh or filter change replaced is
                // dropped, so its rows are not mixed into the new list.
                if (requestId != dataRequestId) {
                    return;
                }
                if (InterFace.SUCCESS.equals(info.getCode()) && info.getResult() != null && (info.getResult() instanceof List<?>)) {
                    // Appends to the same datas list the adapter was built on. Non-list or failed
                    // results add nothing, but the list still redraws.
                    datas.addAll((Collection<Object>) info.getResult());
                }
                adapterList.updateListView(datas);
                // Load-more is switched on only while fewer rows are loaded than the total count.
                // For example, 20 loaded of 25 enables it, and 25 of 25 turns it off.
                if (datas.size() >= info.getCount()) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                onLoad();
            }
        });

    }

    /**
     * Ends the XListView refresh and load-more states and stamps the refresh time with the current
     * month, day and hour-minute.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        // The latest request's response ends both pull states and closes the loading dialog,
        // including a failed one, so the list never stays in a loading state.
        loadingDialog.dismiss();
    }

    /**
     * Sets up the nav bar layout, title and right icon, builds the views and popups, applies any
     * filters passed in the intent, then loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_train), params);
        getTitleTV().setText("全部视频");
        getRightIV().setImageResource(R.drawable.search_bule);
        // Both init methods must run before the intent is read, because the tab views whose titles
        // are set below are found in initView.
        initView();
        initScreenListView();
        //分类
        selectTwoClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassId"));
        String twoClassName = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassName"));
        if (!StringUtil.checkNull(selectTwoClassNo) && !StringUtil.checkNull(twoClassName)) {
            screen1.getTitelTV().setText(twoClassName);
            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }
        //专科
        selectOneClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("oneClassId"));
        String oneClassName = StringUtil.nonEmpty(getIntent().getStringExtra("oneClassName"));
        if (!StringUtil.checkNull(selectOneClassNo) && !StringUtil.checkNull(oneClassName)) {
            screen0.getTitelTV().setText(oneClassName);
            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }

        // The first load already uses any selections taken from the intent.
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
