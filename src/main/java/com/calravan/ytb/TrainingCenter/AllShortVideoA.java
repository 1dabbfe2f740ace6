/*
 * Lists short videos under a title bar and lets the user narrow them with four dropdown filters:
 * specialty, class, series and sort order. Each header view opens the same ListPopupWindow, which
 * is given that filter's adapter before it is shown. The option lists come from InterFace
 * requests, and each fetch puts a placeholder row with an empty id first. Choosing a row stores
 * its id in one of the select fields, retitles the header, closes the popup and reloads the first
 * page through getData, which passes all four selections to the video list request. onCreate must
 * run initView before initScreenListView, because the popup is anchored to the filter bar that
 * initView finds; onCreate may also preset the class filter from the launching intent.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllShortVideoA extends BaseActivity implements View.OnClickListener {

    /**
     * 列表显示的动态数据
     */
    private final List<Object> datas = new ArrayList<Object>();
    /**
     * 知识小栈类型
     */
    private final String dataType = "0";
    /**
     * Selected specialty id, class id and series id. An empty string means no choice has been
     * made, and these values are sent as they are to the video list request in getData.
     */
    private String selectOneClassNo;
    private String selectTwoClassNo = "", selectThreeClassNo = "";
    /**
     * 筛选类型
     */
    private final String selectScreenType = "";
    /**
     * Selected sort value, matching the "value" entries in orderByTypeDatas. It starts at "1", so
     * the first sort row is shown as chosen before any tap.
     */
    private String selectOrderByType = "1";
    /**
     * 头部筛选
     */
    private OpenTitleView screen0, screen1, screen2, screen3;
    /* 手机屏幕的筛选框 */
    private LinearLayout screenLL;
    /**
     * Pull-to-refresh list of videos. Load-more is turned on only after a response reports more
     * items than are loaded.
     */
    private XListView listView;
    /**
     * Option adapters for the popup. Only one is attached to mListPop at a time, set in onClick
     * just before show().
     */
    private CommonObjectAdapter oneClassAdapter,
            twoClassAdapter,
            threeClassAdapter,
            screenAdapter,
            orderByAdapter,
            adapterList;
    /**
     * Single popup shared by all four headers, created in initScreenListView.
     */
    private ListPopupWindow mListPop;
    /**
     * 专业
     */
    private List<Object> oneClassDatas;
    /**
     * 分类
     */
    private List<Object> twoClassDatas;
    /**
     * 系列
     */
    private List<Object> threeClassDatas;
    /**
     * 筛选
     */
    private final List<Object> screenDatas;
    /**
     * 排序方式
     */
    private final List<Object> orderByTypeDatas;

    /**
     * Creates the empty option lists. The fetch methods may later replace the class-level lists
     * with the lists returned by the server.
     */
    public AllShortVideoA() {
        oneClassDatas = new ArrayList<Object>();
        twoClassDatas = new ArrayList<Object>();
        threeClassDatas = new ArrayList<Object>();
        screenDatas = new ArrayList<Object>();
        orderByTypeDatas = new ArrayList<Object>();
        selectOneClassNo = "";
        selectTwoClassNo = "";
        selectThreeClassNo = "";
    }

    @Override
    public void onClick(View v) {
        // Each header acts as a toggle: a tap while the popup is open only closes it, whichever
        // header opened it.
        switch (v.getId()) {
            case R.id.screen_0:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                    return;
                }
                // Specialties are fetched only while the list is empty, which in practice means
                // the first open. The popup opens at once and fills when the asynchronous callback
                // updates the adapter.
                if (oneClassDatas.size() == 0) {
                    getSpecialty();
                }
                mListPop.setAdapter(oneClassAdapter);
                mListPop.show();
                break;
            case R.id.screen_1:
                // Here the fetch check comes before the showing check, so a tap that closes an
                // open popup can still start loading the class list while it is empty.
                if (twoClassDatas.size() == 0) {
                    getTwoClassDatas();
                }
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                    return;
                }
                mListPop.setAdapter(twoClassAdapter);
                mListPop.show();
                break;
            case R.id.screen_2:
                // Series depend on the chosen class, so this header will not open until a class id
                // is set.
                if (StringUtil.checkNull(selectTwoClassNo)) {
                    showToast("请选择上级分类");
                    return;
                }
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                    return;
                }
                // Unlike the other lists, series are reloaded on each open, because the parent
                // class may have changed.
                getThreeClassDatas();
                mListPop.setAdapter(threeClassAdapter);
                mListPop.show();
                break;
            case R.id.screen_3:
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                    return;
                }

                // Rebinding the fixed sort list refreshes which row is marked, using the current
                // selectOrderByType.
                orderByAdapter.updateListView(orderByTypeDatas);
                mListPop.setAdapter(orderByAdapter);
                mListPop.show();
                break;
        }
    }

    private void initView() {

        // Builds the two fixed sort options. Each is a map with a display "name" and the "value"
        // that is sent as the sort type. Raw maps are used because the adapters hold List<Object>.
        Map map = new HashMap();
        map.put("name", "最新");
        map.put("value", "1");
        orderByTypeDatas.add(map);
        map = new HashMap();
        map.put("name", "最热");
        map.put("value", "2");
        orderByTypeDatas.add(map);

        /* 手机屏幕的筛选框 */
        screenLL = findViewById(R.id.screen_ll);
        // 头部筛选
        screen0 = findViewById(R.id.screen_0);
        // All four headers route to onClick, which switches on the view id.
        screen0.setOnClickListener(this);
        screen1 = findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);
        screen2 = findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);
        screen3 = findViewById(R.id.screen_3);
        screen3.setOnClickListener(this);

        // The video list adapter hands row building to this callback, which reads from the datas
        // field rather than from the list passed in.
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> datas, final int position, View view, ViewGroup parent) {

                ViewHolder holder;
                // A new row inflates the wrapper layout and adds one ShortVideoItemView2 into its
                // content container. Recycled rows get that item view back from the tag, so only
                // showData runs again.
                if (null == view) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.view_clean, null);
                    // 内容
                    holder.content = (LinearLayout) view.findViewById(R.id.content_ll);
                    holder.videoItemView = new ShortVideoItemView2(AllShortVideoA.this);
                    holder.content.addView(holder.videoItemView);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // Each entry in datas is a map from the list response, handed whole to the item
                // view to display.
                final Map<String, String> map = (Map<String, String>) AllShortVideoA.this.datas.get(position);

                holder.videoItemView.showData(map);
                return view;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                LinearLayout content;
                // 视频
                ShortVideoItemView2 videoItemView;
            }

        });
        listView = findViewById(R.id.list_view);
        // Load-more stays off until the first response shows that more items exist.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        // Pulling down reloads from the first page; pulling up appends the next page.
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
     * 筛选框
     */
    private void initScreenListView() {

        // Builds the four popup adapters and the shared popup. It must run after initView, because
        // it anchors the popup to screenLL.
        oneClassAdapter = new CommonObjectAdapter(oneClassDatas);
        oneClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> dates, int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                View selectView;
                // Rows are inflated from item_screen_data on first use and recycled through a
                // holder kept in the tag. All four option adapters follow this pattern.
                if (null == view) {
                    holder = new ViewHolder();
                    selectView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = (TextView) selectView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) selectView.findViewById(R.id.select_state);
                    selectView.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                    selectView = view;
                }

                final Map<String, String> map = (Map<String, String>) oneClassDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("specialty_name")));

                MyLog.i("initScreenListView", selectTwoClassNo + " = " + map.get("class_id"));
                // A row is marked when its specialty_id equals the current selection: blue text
                // with the select_state icon visible. The else branch must reset both, because a
                // recycled row may have been marked before.
                if (!StringUtil.checkNull(selectOneClassNo)
                        && selectOneClassNo.equals(String.valueOf(map.get("specialty_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }

                // The listener sits on the text view, so the tap target is the title text. The
                // row's map is captured so the listener knows which row it belongs to.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectOneClassNo = String.valueOf(map.get("specialty_id"));
                        screen0.getTitelTV().setText(String.valueOf(map.get("specialty_name")));
                        // Choosing the placeholder row puts its empty id back in the selection and
                        // its label "专科" on the header. The header is then drawn in the neutral
                        // text4 colour instead of the highlight.
                        if ("专科".equals(screen0.getTitelTV().getText())) {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        // Any new choice restarts the list from the first page before the popup
                        // closes.
                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return selectView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        twoClassAdapter = new CommonObjectAdapter(twoClassDatas);
        twoClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> dates, int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                View selectView;
                if (null == view) {
                    holder = new ViewHolder();
                    selectView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = (TextView) selectView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) selectView.findViewById(R.id.select_state);
                    selectView.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                    selectView = view;
                }

                final Map<String, String> map = (Map<String, String>) twoClassDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("class_name")));

                // Same marking rule as the specialty list, keyed on class_id.
                if (!StringUtil.checkNull(selectTwoClassNo)
                        && selectTwoClassNo.equals(String.valueOf(map.get("class_id")))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }

                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTwoClassNo = String.valueOf(map.get("class_id"));
                        screen1.getTitelTV().setText(String.valueOf(map.get("class_name")));
                        if ("分类".equals(screen1.getTitelTV().getText())) {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        // A new class makes the old series choice meaningless, so the series
                        // filter is emptied and its header reset before reloading.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("分类");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));

                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return selectView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        threeClassAdapter = new CommonObjectAdapter(threeClassDatas);
        threeClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> dates, int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                View selectView;
                if (null == view) {
                    holder = new ViewHolder();
                    selectView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = (TextView) selectView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) selectView.findViewById(R.id.select_state);
                    selectView.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                    selectView = view;
                }

                final Map<String, String> map = (Map<String, String>) threeClassDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("class_name")));

                // Marked when class_id matches the series selection.
                if (!StringUtil.checkNull(selectThreeClassNo)
                        && selectThreeClassNo.equals(String.valueOf(map.get("class_id")))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }

                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectThreeClassNo = String.valueOf(map.get("class_id"));
                        screen2.getTitelTV().setText(String.valueOf(map.get("class_name")));
                        // The placeholder row of the series list carries the label "系列", so
                        // choosing it leaves the header in the neutral colour.
                        if ("系列".equals(screen2.getTitelTV().getText())) {
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return selectView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        orderByAdapter = new CommonObjectAdapter(orderByTypeDatas);
        orderByAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> dates, int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                View selectView;
                if (null == view) {
                    holder = new ViewHolder();
                    selectView = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = (TextView) selectView.findViewById(R.id.title_tv);
                    holder.imageView = (QFImageView) selectView.findViewById(R.id.select_state);
                    selectView.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                    selectView = view;
                }

                final Map<String, String> map = (Map<String, String>) orderByTypeDatas.get(position);
                holder.textView.setText(String.valueOf(map.get("name")));

                // Sort values are plain strings, so the map value is compared directly. With the
                // default "1", the "最新" row is marked.
                if (!StringUtil.checkNull(selectOrderByType)
                        && selectOrderByType.equals(map.get("value"))) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                }


                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectOrderByType = String.valueOf(map.get("value"));
                        screen3.getTitelTV().setText(String.valueOf(map.get("name")));
                        // Both sort options are real choices, so the header is always highlighted
                        // after a pick.
                        screen3.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        getData(false);
                        mListPop.dismiss();
                    }
                });

                return selectView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        // 初始化ListPopupWindow
        mListPop = new ListPopupWindow(this);
        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        mListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shifts the popup down by one density unit, turning 1 into pixels through Config.DENSITY.
        mListPop.setVerticalOffset((int) (1 * Config.DENSITY));
        // 设置选择框显示在哪个控件下面
        mListPop.setAnchorView(screenLL);
    }

    /**
     * 获取专业
     */
    private void getSpecialty() {
        // Requests the specialty list. On a success code with a List result, the field is replaced
        // by that list. In every case a placeholder row labelled "专科" with an empty id is inserted
        // at index 0, so choosing it clears the specialty filter, and the adapter is given the
        // resulting list.
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && null != result.getResult() && result.getResult() instanceof List) {
                    oneClassDatas = (List<Object>) result.getResult();
                }
                Map<String, String> map = new HashMap<>();
                map.put("specialty_name", "专科");
                map.put("specialty_id", "");
                oneClassDatas.add(0, map);
                oneClassAdapter.updateListView(oneClassDatas);
            }
        });
    }

    /**
     * 获取二级分类
     */
    private void getTwoClassDatas() {
        // Loads classes for category "81" with an empty parent id. It asks for page 1 with up to
        // 999 rows, so one request returns the whole list. A placeholder "分类" row with an empty id
        // is put first.
        InterFace.getDataClassList("81", "", 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (InterFace.SUCCESS.equals(result.getCode()) && null != result.getResult() && result.getResult() instanceof List) {
                    twoClassDatas = (List<Object>) result.getResult();
                }
                Map<String, String> map = new HashMap<>();
                map.put("class_name", "分类");
                map.put("class_id", "");
                twoClassDatas.add(0, map);
                twoClassAdapter.updateListView(twoClassDatas);
            }
        });
    }

    /**
     * 获取三级分类
     */
    private void getThreeClassDatas() {
        // Repeats the check made in onClick, so a call from elsewhere cannot request series
        // without a parent class.
        if (StringUtil.checkNull(selectTwoClassNo)) {
            showToast("请选择上级分类");
            return;
        }
        // Same request as the class list, but with the chosen class as parent, so the returned
        // rows are its series. The "系列" placeholder goes first.
        InterFace.getDataClassList("81", selectTwoClassNo, 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (InterFace.SUCCESS.equals(result.getCode()) && null != result.getResult() && result.getResult() instanceof List) {
                    threeClassDatas = (List<Object>) result.getResult();
                }
                Map<String, String> map = new HashMap<>();
                map.put("class_name", "系列");
                map.put("class_id", "");
                threeClassDatas.add(0, map);
                threeClassAdapter.updateListView(threeClassDatas);
            }
        });
    }

    /**
     * 获取列表数据  最新动态
     *
     * @param isLoadMore 是否加载更多
     */
    private void getData(boolean isLoadMore) {
        // A refresh clears datas and shows the empty list at once, so old results vanish before
        // the new page arrives. A load-more keeps them and appends.
        if (!isLoadMore) {
            datas.clear();
            adapterList.updateListView(datas);
        }
        // The page index comes from the number of loaded items with a page size of 10. A refresh
        // sends 0; after two full pages (20 items), a load-more sends 20 / 10 = 2. A short page,
        // say 25 items, also gives 2, because of integer division.
        InterFace.getShorVideoList(datas.size() / 10, 10, selectOneClassNo, selectTwoClassNo, selectThreeClassNo, selectOrderByType, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base result, Exception e) {
                MyLog.i(tag, "getshoptoplist getResult" + result.getResult());
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && null != result.getResult() && result.getResult() instanceof List) {
                    datas.addAll((List<Object>) result.getResult());
                    // Load-more is enabled only while fewer items are loaded than the total count
                    // in the response. With a count of 23, it stays on after 20 items and turns
                    // off at 23.
                    listView.setPullLoadEnable(datas.size() < result.getCount());
                }
                // These steps also run when the success check fails, so the refresh and load-more
                // indicators stop and the list is rebound either way.
                adapterList.updateListView(datas);
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    /**
     * Stops both list indicators, stamps the refresh time in MM-dd HH:mm form and dismisses
     * loadingDialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 引入头部 */
        addContentView(initNavBar(R.layout.a_all_short_video), params);
        // Sets the title and the search icon on the right of the navigation bar that wraps this
        // layout.
        getTitleTV().setText("知识小栈");
        getRightIV().setImageResource(R.drawable.search_bule);
        // initView must come before initScreenListView, which anchors the popup to the filter bar
        // found here.
        initView();
        initScreenListView();
        // A launching screen may preset the class filter through the twoClassId and twoClassName
        // extras. This happens before the first getData, so that first request already filters by
        // the class.
        selectTwoClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassId"));
        String twoClassTitel = StringUtil.nonEmpty(getIntent().getStringExtra("twoClassName"));
        // The header is relabelled only when both the id and the name are present. With only an
        // id, the header keeps its default title while the id is still sent as a filter.
        if (!StringUtil.checkNull(selectTwoClassNo) && !StringUtil.checkNull(twoClassTitel)) {
            screen1.getTitelTV().setText(twoClassTitel);
            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }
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
