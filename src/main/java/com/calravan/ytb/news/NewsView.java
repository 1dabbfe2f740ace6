/*
 * Shows a pull-to-refresh list of news items under a bar of four filter buttons, each opening one
 * shared popup list to pick a specialty, a category, a series within that category, or a sort
 * order. Inflation finds the views, builds the five adapters and the popup, then loads the first
 * page. Every pick stores an id in one of four selection fields, retitles its button and calls
 * getData(false), which clears the list and requests page 0 with all four selections. The
 * specialty and category lists are fetched on the first open, the series list on every open, and
 * the sort list is built locally; each fetched list gets a placeholder row prepended at position
 * 0.
 */
package com.calravan.ytb.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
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

public class NewsView extends LinearLayout implements View.OnClickListener {

    /**
     * Backing list for the news adapter; getData clears it on refresh and appends each page to it,
     * and its size decides which page is requested next. It is final, so the adapter and the
     * paging arithmetic work on the same list.
     */
    private final List<Object> datas = new ArrayList<>();
    /**
     * Selected filter ids, all sent with every news request; each starts empty and is replaced by
     * the id of the row picked in its popup, and the popup adapters compare against them to mark
     * the current row.
     */
    private String selectOneClassNo = "";
    private String selectTwoClassNo = "";
    private String selectThreeClassNo = "";
    private String selectOrderByType = "";
    private CommonObjectAdapter adapter;
    private CommonObjectAdapter oneClassAdapter;
    private CommonObjectAdapter twoClassAdapter;
    private CommonObjectAdapter threeClassAdapter;
    private CommonObjectAdapter orderByAdapter;
    private XListView listView;
    /**
     * Not final: the fetch callbacks replace these with the server's result list, so the new list
     * is handed to the matching adapter through updateListView.
     */
    private List<Object> oneClassDatas = new ArrayList<>();
    private List<Object> twoClassDatas = new ArrayList<>();
    private List<Object> threeClassDatas = new ArrayList<>();
    /**
     * Sort options built in initView as name/value maps; unlike the three lists above it is never
     * replaced.
     */
    private final List<Object> orderByDatas = new ArrayList<>();

    private OpenTitleView screen0;
    private OpenTitleView screen1;
    private OpenTitleView screen2;
    private OpenTitleView screen3;
    /**
     * Filter bar row; the popup is anchored to it so it drops down below all four buttons.
     */
    private LinearLayout screenLL;
    /**
     * One popup serves all four filters; each button sets its own adapter before show, and each
     * row click dismisses it.
     */
    private ListPopupWindow mListPop;


    /**
     * Inflates nothing and sets no fields; the layout, listeners and first load are set up only by
     * the three constructors that take attributes.
     */
    public NewsView(Context context) {
        super(context);
    }

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Order matters: initView finds the views and creates the news adapter and list,
     * initScreenListView needs screenLL from that step as the popup anchor, and getData needs
     * adapter and listView to show the first page.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_news, this);
        initView();
        initScreenListView();
        getData(false);
    }

    private void initView() {
        // Sort options hold String values, so the sort adapter can compare "value" with
        // selectOrderByType directly; picking "最热" stores "2".
        Map<String, String> orderByType = new HashMap<>();
        orderByType.put("name", "最新");
        orderByType.put("value", "1");
        orderByDatas.add(orderByType);
        orderByType = new HashMap<>();
        orderByType.put("name", "最热");
        orderByType.put("value", "2");
        orderByDatas.add(orderByType);

        screenLL = findViewById(R.id.screen_ll);

        screen0 = findViewById(R.id.screen_0);
        screen0.setOnClickListener(this);
        screen1 = findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);
        screen2 = findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);
        screen3 = findViewById(R.id.screen_3);
        screen3.setOnClickListener(this);

        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows keep their holder in the tag, so a NewsItem2 is created and added
                // to content_ll once per row view; reused rows only rebind through showData.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clean, null);
                    holder.content = convertView.findViewById(R.id.content_ll);
                    holder.newsItem2 = new NewsItem2(getContext());
                    holder.newsItem2.hiddenLine(true);
                    holder.content.addView(holder.newsItem2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each element is a map taken from the news response; the cast is unchecked.
                Map<String, Object> dataMap = (Map<String, Object>) datas.get(position);
                holder.newsItem2.showData(dataMap);
                return convertView;
            }

            class ViewHolder {
                LinearLayout content;
                NewsItem2 newsItem2;

            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

        });
        listView = findViewById(R.id.list_view);
        //是否允许加载更多
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        // Pull-down restarts from page 0 and load-more appends the next page; load-more stays off
        // until a response reports more items than are held.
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
        // The four popup adapters share one row layout and one pattern: the row whose id equals
        // the stored selection gets blue text and the visible check image, and a click stores that
        // id, retitles the button, reloads news from page 0 and closes the popup.
        oneClassAdapter = new CommonObjectAdapter(oneClassDatas);
        oneClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reads the field, which getSpecialty may have replaced; the id is turned into a
                // string before comparing, matching the String.valueOf form stored on click.
                final Map<String, Object> dataMap = (Map<String, Object>) oneClassDatas.get(position);
                holder.textView.setText(String.valueOf(dataMap.get("specialty_name")));
                MyLog.i("initScreenListView", selectTwoClassNo + " = " + dataMap.get("class_id"));
                if (!StringUtil.checkNull(selectOneClassNo) && selectOneClassNo.equals(String.valueOf(dataMap.get("specialty_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(GONE);
                }
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectOneClassNo = String.valueOf(dataMap.get("specialty_id"));

                        screen0.getTitelTV().setText(String.valueOf(dataMap.get("specialty_name")));
                        // The button keeps the grey placeholder color only when the "专科"
                        // placeholder row was chosen; any real specialty turns it blue to show an
                        // active filter.
                        if ("专科".equals(screen0.getTitelTV().getText())) {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen0.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        // Reloads from page 0 before closing, so the new specialty is combined
                        // with the other three stored selections.
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }
            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

        });

        twoClassAdapter = new CommonObjectAdapter(twoClassDatas);
        twoClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Map<String, Object> dataMap = (Map<String, Object>) twoClassDatas.get(position);
                holder.textView.setText(String.valueOf(dataMap.get("class_name")));
                MyLog.i("initScreenListView", selectTwoClassNo + " = " + dataMap.get("class_id"));
                // A row is marked only when a category is chosen and its class_id string equals
                // that selection.
                if (!StringUtil.checkNull(selectTwoClassNo) && selectTwoClassNo.equals(String.valueOf(dataMap.get("class_id")))) {
                    MyLog.i("initScreenListView", " 选中 ");
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(GONE);
                }
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTwoClassNo = String.valueOf(dataMap.get("class_id"));

                        screen1.getTitelTV().setText(String.valueOf(dataMap.get("class_name")));
                        // Grey only for the "分类" placeholder row, blue for any real category.
                        if ("分类".equals(screen1.getTitelTV().getText())) {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        } else {
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }

                        // Series belong to a category, so a new category drops any chosen series
                        // and restores its button to the grey "系列" placeholder before the reload.
                        selectThreeClassNo = "";
                        screen2.getTitelTV().setText("系列");
                        screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));

                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return convertView;
            }
            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

        });

        threeClassAdapter = new CommonObjectAdapter(threeClassDatas);
        threeClassAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reads the field that getThreeClassDatas replaces on each successful fetch.
                final Map<String, Object> dataMap = (Map<String, Object>) threeClassDatas.get(position);
                holder.textView.setText(String.valueOf(dataMap.get("class_name")));
                if (!StringUtil.checkNull(selectThreeClassNo) && selectThreeClassNo.equals(String.valueOf(dataMap.get("class_id")))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(GONE);
                }
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectThreeClassNo = String.valueOf(dataMap.get("class_id"));

                        screen2.getTitelTV().setText(String.valueOf(dataMap.get("class_name")));
                        // Grey only for the "系列" placeholder row, blue for any real series.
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
            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

        });

        orderByAdapter = new CommonObjectAdapter(orderByDatas);
        orderByAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_data, null);
                    holder.textView = convertView.findViewById(R.id.title_tv);
                    holder.imageView = convertView.findViewById(R.id.select_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Map<String, Object> dataMap = (Map<String, Object>) orderByDatas.get(position);
                holder.textView.setText(String.valueOf(dataMap.get("name")));
                MyLog.i("initScreenListView", selectOrderByType + " = " + dataMap.get("value"));
                // No String.valueOf here because the sort maps already store String values.
                if (!StringUtil.checkNull(selectOrderByType) && selectOrderByType.equals(dataMap.get("value"))) {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(VISIBLE);
                } else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(GONE);
                }
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectOrderByType = String.valueOf(dataMap.get("value"));

                        screen3.getTitelTV().setText(String.valueOf(dataMap.get("name")));
                        // The sort list has no row named "状态", so any sort pick turns the button
                        // blue.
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
            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

        });

        // Full-width popup sized to its rows, anchored under the filter bar.
        mListPop = new ListPopupWindow(getContext());
        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        mListPop.setWidth(ListPopupWindow.MATCH_PARENT);
        mListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        // Offset is 1f times Config.DENSITY, cast to whole pixels.
        mListPop.setVerticalOffset((int) (1f * Config.DENSITY));
        mListPop.setAnchorView(screenLL);
    }

    private void getSpecialty() {
        // On success the server list replaces oneClassDatas; in every case a "专科" placeholder with
        // an empty id is inserted at index 0 and the list is handed to the adapter. The list is
        // therefore not empty after this callback, so later opens of screen_0 skip the fetch.
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception error) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    oneClassDatas = (List<Object>) base.getResult();
                }
                Map<String, String> data = new HashMap<>();
                data.put("specialty_name", "专科");
                data.put("specialty_id", "");
                oneClassDatas.add(0, data);
                oneClassAdapter.updateListView(oneClassDatas);
            }
        });
    }

    private void getTwoClassDatas() {
        // Same request as the series fetch except for an empty second argument where that one
        // passes the chosen category id.
        InterFace.getDataClassList("3", "", 1, 999, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception error) {
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    twoClassDatas = (List<Object>) base.getResult();
                }
                Map<String, String> data = new HashMap<>();
                data.put("class_name", "分类");
                data.put("class_id", "");
                // Placeholder "分类" row goes first so the category filter can be set back to the
                // placeholder.
                twoClassDatas.add(0, data);
                twoClassAdapter.updateListView(twoClassDatas);
            }
        });
    }

    private void getThreeClassDatas() {
        // Series are only listed under a chosen category; without one this shows a toast and sends
        // nothing.
        if (StringUtil.checkNull(selectTwoClassNo)) {
            YTBApplication.showToast("请选择上级分类");
            return;
        }
        // Runs on every open of the series popup, because the series depend on the category chosen
        // at that moment.
        InterFace.getDataClassList("3", selectTwoClassNo, 1, 999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    threeClassDatas = (List<Object>) base.getResult();
                }
                Map<String, String> data = new HashMap<>();
                data.put("class_name", "系列");
                data.put("class_id", "");
                threeClassDatas.add(0, data);
                threeClassAdapter.updateListView(threeClassDatas);
            }
        });
    }

    /**
     * Refresh clears the held items first; load-more keeps them and asks for the following page
     * with the same four selections.
     */
    private void getData(final boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
        }
        MyLog.i("getData", "selectTwoClassNo:" + selectTwoClassNo);
        MyLog.i("getData", "selectThreeClassNo:" + selectThreeClassNo);
        MyLog.i("getData", "selectScreenType:" + selectOrderByType);
        // Page index comes from the held item count with 10 per page: after a refresh the count is
        // 0, so page 0 is requested; with 20 items held, load-more asks for page 2.
        InterFace.getNews(datas.size() / 10, 10,
                selectOneClassNo, selectTwoClassNo, selectThreeClassNo, selectOrderByType,
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception error) {
                        // A failed or non-list response appends nothing, yet the adapter is still
                        // updated and the indicators stopped, so a failed refresh leaves the list
                        // empty.
                        if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                            datas.addAll((List<Object>) base.getResult());
                        }
                        adapter.updateListView(datas);
                        // Load-more stays on only while fewer items are held than the total the
                        // response reports; with count 23, holding 20 keeps it on, and after the
                        // last 3 arrive it turns off.
                        listView.setPullLoadEnable(datas.size() < base.getCount());
                        onLoad();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_0:// 专科
                // Tapping the specialty button while the popup is up closes it instead of
                // reopening.
                if (mListPop.isShowing()) {
                    mListPop.dismiss();
                } else {
                    // The popup opens at once with the current list; fetched rows appear when the
                    // callback hands them to the adapter.
                    if (oneClassDatas.size() == 0) {
                        getSpecialty();
                    }
                    mListPop.setAdapter(oneClassAdapter);
                    mListPop.show();
                }
                break;
            case R.id.screen_1://分类
                    // Fetched only while the list is empty, as with the specialty list.
                    if (twoClassDatas.size() == 0) {
                        getTwoClassDatas();
                    }
                    mListPop.setAdapter(twoClassAdapter);
                    mListPop.show();
                break;
            case R.id.screen_2://系列
                // The series button needs a chosen category; without one only a toast is shown.
                if (!StringUtil.checkNull(selectTwoClassNo)) {
                    if (mListPop.isShowing()) {
                        mListPop.dismiss();
                    } else {
                        // The fetch is asynchronous, so until it returns the popup shows the
                        // series last loaded.
                        getThreeClassDatas();
                        mListPop.setAdapter(threeClassAdapter);
                        mListPop.show();
                    }
                } else {
                    YTBApplication.showToast("请选择上级分类");
                }
                break;
            case R.id.screen_3:// 状态
                // Handing over the fixed sort list again makes its rows redraw with the current
                // selectOrderByType mark.
                orderByAdapter.updateListView(orderByDatas);
                    mListPop.setAdapter(orderByAdapter);
                mListPop.show();

                break;
            default:
                break;
        }

    }

    /**
     * Ends both the refresh and the load-more indicator, whichever started the request, and stamps
     * the list with the current time as month-day hour:minute.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }


}
