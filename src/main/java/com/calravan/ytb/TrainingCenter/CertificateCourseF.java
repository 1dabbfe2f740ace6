/*
 * Shows a paged list of certificate courses with a horizontal strip of category tabs above it that
 * filters the list. initView wires the adapter, builds the tab strip as the list header, starts
 * the first category and list requests, and maps pull-to-refresh and load-more onto them.
 * getClassList rebuilds the tabs from the server and puts an "all" entry first; a tab click stores
 * the category id in classType and reloads. getdata either clears or appends to the shared dates
 * list, and requestSeq makes sure only the newest response is applied. onLoad ends the refresh and
 * load-more indicators after each applied response.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.certificateCourse.CertificateCourseView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//证书课程
public class CertificateCourseF extends BaseFragment {
    /**
     * Root view from onCreateView; initView looks up list_view inside it, so initView can only run
     * after onCreateView.
     */
    private View view;
    private LinearLayout classLayout;   //分类布局
    private XListView listView;
    /**
     * Backing list shared by the adapter and getdata; its size also decides which page to request
     * next.
     */
    private List<Object> dates = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    /**
     * Tab that is highlighted now; the click handler restyles it before swapping, so it has to be
     * set before any tab can be tapped.
     */
    private TextView selectClass;
    /**
     * Category filter sent with each list request; the empty string is used for the "all" tab and
     * after a refresh.
     */
    private String classType = "";
    /**
     * Incremented on every getdata call so a callback can tell whether a newer request has been
     * started since.
     */
    private int requestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.course_fagment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because the views built in initView need the activity
        // and the inflated root.
        initView();
    }

    private void initView() {
        adapterList = new CommonObjectAdapter(dates);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View convertView, int position) {
            }

            @Override
            public View getItemView(List<Object> dates, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Inflates and fills a holder only for new rows; recycled rows reuse the
                // CertificateCourseView kept in their tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.certificateCourseView = new CertificateCourseView(getActivity());
                    holder.content.addView(holder.certificateCourseView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reads the fragment's dates field, not the callback's parameter of the same name;
                // every item is expected to be a Map.
                Map map = (Map) CertificateCourseF.this.dates.get(position);
                holder.certificateCourseView.showCourseInfo(map);
                return convertView;
            }

            class ViewHolder {
                CertificateCourseView certificateCourseView;
                LinearLayout content;
            }

        });
        // Tab strip that scrolls sideways; it is wrapped so it can be the list header, which
        // scrolls away with the rows.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
        AbsListView.LayoutParams layoutParamsHSV = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.setLayoutParams(layoutParamsHSV);
        horizontalScrollView.setVerticalScrollBarEnabled(false); //隐藏滚动条
        horizontalScrollView.setHorizontalScrollBarEnabled(false); //隐藏滚动条
        classLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        classLayout.setLayoutParams(layoutParamsT);
        classLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is raw pixels here, not scaled by density.
        classLayout.setPadding(0, 20, 0, 20);
        horizontalScrollView.addView(classLayout);

        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
        listView.addHeaderView(horizontalScrollView);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the filter before the synchronous getdata call so the refresh loads every
                // category; the rebuilt tabs highlight "all" again.
                classType = "";
                getClassList();
                getdata(false);
            }

            @Override
            public void onLoadMore() {
                getdata(true);
            }
        });
        getClassList();
        getdata(false);
    }

    public void getdata(boolean isLoadMore) {
        if (!isLoadMore) {
            dates.clear();
            adapterList.updateListView(dates);
        }
        // Captured by the callback; if another getdata runs before this response arrives, seq no
        // longer matches requestSeq.
        final int seq = ++requestSeq;
        // Page index is the item count divided by the page size of 10; for example, with 20 items
        // loaded, page 2 is requested.
        InterFace.getCertificateCoreList(dates.size() / 10, 10, classType, "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Stale response: it is dropped completely, so it neither appends items nor stops
                // the indicators, which the newer request will do.
                if (seq != requestSeq) {
                    return;
                }
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dates.addAll((Collection<?>) base.getResult());
                        // Load-more stays on while fewer items are held than the server's total;
                        // with a count of 25, it is on after 20 items and off after 25.
                        if (dates.size() < base.getCount()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                // Also runs when the code is not SUCCESS, so the list redraws and the indicators
                // stop either way.
                adapterList.updateListView(dates);
                onLoad();
            }
        });
    }

    /**
     * 获取证书分类
     */
    private void getClassList() {
        // Old tabs are cleared before the request so that a refresh does not leave two sets of
        // tabs.
        classLayout.removeAllViews();
        InterFace.getCertificateCouresClassList(0, 100, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List list = (List) base.getResult();
                    Map allMap = new HashMap();
                    allMap.put("class_name", "全部");
                    allMap.put("class_id", "");
                    // Puts an "all" tab at index 0 with an empty class_id, so selecting it clears
                    // the filter.
                    list.add(0,allMap);
                    int index = 0;
                    for (Object object : list) {
                        final Map map = (Map) object;
                        MyLog.i("getSpecialty", "map : " + map);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Horizontal padding of 12 density units; at a density of 2 this is 24
                        // pixels. The vertical padding of 5 is raw pixels.
                        int marginStartEnd = (int) (12 * Config.DENSITY);
                        int padding = 5;
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(params);
                        textView.setText("" + map.get("class_name"));
                        textView.setPadding(marginStartEnd, padding, marginStartEnd, padding);
                        textView.setTextSize(15f);   //缩小字体
                        textView.setTextColor(getResources().getColor(R.color.text5));   //变颜色
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resets the previous tab to the normal colour and size before the
                                // tapped one is highlighted.
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                                selectClass.setTextSize(15f);   //缩小字体
                                selectClass = (TextView) view;
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                                selectClass.setTextSize(16f);   //加大字体
                                // The tapped tab's class_id becomes the filter, and getdata(false)
                                // then starts the list again from page 0.
                                classType = StringUtil.nonEmpty(map.get("class_id") + "","");
                                getdata(false);
                            }
                        });
                        // The first tab, which is "all" because of the insert above, starts out
                        // selected.
                        if (index == 0) {
                            selectClass = textView;
                            selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                            selectClass.setTextSize(16f);   //加大字体
                        }
                        index++;
                        classLayout.addView(textView);
                    }
                } else {
                    showToast("" + base.getMessage());
                }
            }
        });
    }

    /**
     * Called from every applied list response; it stops both indicators whichever gesture started
     * the load, and it stamps the refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
}
