/*
 * Shows a paged list of certificate courses under a horizontally scrolling row of category tabs.
 * initView builds the adapter, puts the tab row into the list as a header, and starts both
 * requests. getClassList fills the tabs, and getdata fetches pages into the shared dates array.
 * Picking a tab stores its class_id in classType and reloads from the first page, while
 * pull-to-refresh resets classType and reloads both. requestSeq lets only the reply to the latest
 * getdata call touch the list.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.certificateCourse.CertificateCourseView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书课程
 */

public class CertificateCourseA extends BaseActivity {

    private XListView listView;
    /**
     * Backing data for the adapter; each page is appended here, and its size decides which page is
     * asked for next.
     */
    private final JSONArray dates = new JSONArray();
    private BaseAdapter adapterList;
    private LinearLayout classLayout;
    private TextView selectClass;
    /**
     * Category filter sent with each course request; empty matches the class_id of the inserted 全部
     * tab.
     */
    private String classType = "";
    /**
     * Incremented on every getdata call; a reply whose captured number no longer matches is
     * dropped, so an older request cannot append after a newer one has cleared the list.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list layout must be added before initView, which looks up list_view inside it.
        addContentView(initNavBar(R.layout.a_xlistview), params);
        initView();
    }

    private void initView() {
        getTitleTV().setText(StringUtil.nonEmpty(getIntent().getStringExtra("title")));
        adapterList = new BaseAdapter(dates);
        adapterList.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> _da, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row view is built once with its CertificateCourseView and reused through the
                // tag; on reuse only showCourseInfo runs again, with the new row's map.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.certificateCourseView = new CertificateCourseView(CertificateCourseA.this);
                    holder.content.addView(holder.certificateCourseView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Map map = (Map) dates.get(position);
                holder.certificateCourseView.showCourseInfo(map);
                return convertView;
            }

            class ViewHolder {
                LinearLayout content;
                CertificateCourseView certificateCourseView;
            }
        });
        // The tab row sits in a HorizontalScrollView so any number of categories fits, and as a
        // list header it scrolls away with the courses.
        HorizontalScrollView hlist_views = new HorizontalScrollView(this);
        hlist_views.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hlist_views.setVerticalScrollBarEnabled(false);
        hlist_views.setHorizontalScrollBarEnabled(false);
        classLayout = new LinearLayout(this);
        classLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        classLayout.setOrientation(LinearLayout.HORIZONTAL);
        classLayout.setPadding(0, 20, 0, 20);
        hlist_views.addView(classLayout);
        listView = findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
        listView.addHeaderView(hlist_views);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the current filter and rebuilds the tabs, which reselects the
                // first tab, then reloads page one.
                classType = "";
                getClassList();
                getdata(false);
            }

            @Override
            public void onLoadMore() {
                // Load more keeps the rows already held and appends the next page.
                getdata(true);
            }
        });

        getClassList();
        getdata(false);
    }

    public void getdata(boolean ismore) {
        // A fresh load empties dates and shows the empty list at once, so the page index computed
        // below becomes 0.
        if (!ismore) {
            dates.clear();
            adapterList.updateListView(dates);
        }
        final int seq = ++requestSeq;
        // The page index comes from the number of rows held at 10 per page: 0 rows asks for page 0
        // and 20 rows for page 2, while 25 rows also gives 2 because the division truncates.
        InterFace.getCertificateCoreList(dates.size() / 10, 10, classType, "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                // A newer getdata call has started since this one, so this reply is ignored and
                // the list is left untouched.
                if (seq != requestSeq) {
                    return;
                }
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null && result.getResult() instanceof List<?>) {
                        dates.addAll((Collection) result.getResult());
                        // More pages are offered only while held rows are fewer than the server's
                        // count; with 30 held of 30, pull-to-load is switched off.
                        listView.setPullLoadEnable(dates.size() < result.getCount());
                    }
                }
                // Runs whether or not the request succeeded, so the indicators stop and the
                // loading dialog closes after a failure too.
                adapterList.updateListView(dates);
                onLoad();
            }
        });
    }

    private void getClassList() {
        // Old tabs are removed before the request, so a failed request leaves the row empty and
        // only shows a toast.
        classLayout.removeAllViews();
        // Asks for up to 100 categories in one request, starting at page 0.
        InterFace.getCertificateCouresClassList(0, 100, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (BaseInterFace.SUCCESS.equals(result.getCode())
                        && result.getResult() != null && result.getResult() instanceof List<?>) {
                    List<Object> objectList = (List<Object>) result.getResult();
                    Map<String, String> map = new HashMap<>();
                    map.put("class_name", "全部");
                    map.put("class_id", "");
                    // A 全部 entry with an empty class_id is inserted at the front of the returned
                    // list, so the first tab clears the filter.
                    objectList.add(0, map);
                    int i = 0;
                    for (Object object : objectList) {
                        final Map<?, ?> courseClass = (Map<?, ?>) object;
                        MyLog.i("getSpecialty", "map : " + courseClass);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(CertificateCourseA.this);
                        textView.setLayoutParams(params);
                        textView.setText(String.valueOf(courseClass.get("class_name")));
                        // Horizontal padding scales 12 by Config.DENSITY (36 px at a density of
                        // 3), while the vertical padding is a fixed 5 px.
                        textView.setPadding((int) (Config.DENSITY * 12f), 5, (int) (Config.DENSITY * 12), 5);
                        textView.setTextSize(15);
                        textView.setTextColor(getResources().getColor(R.color.text5));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The previous tab returns to the normal colour and size 15, and
                                // the tapped one takes the selected style. Its class_id then
                                // becomes the filter before page one reloads. String.valueOf turns
                                // a missing class_id into the text null.
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                                selectClass.setTextSize(15);
                                selectClass = (TextView) arg0;
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                                selectClass.setTextSize(16);
                                classType = StringUtil.nonEmpty(String.valueOf(courseClass.get("class_id")), "");
                                getdata(false);
                            }
                        });
                        // The first tab, the inserted 全部 entry, starts selected, which gives the
                        // click handler a previous tab to restyle.
                        if (i == 0) {
                            selectClass = textView;
                            selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                            selectClass.setTextSize(16);
                        }
                        i++;
                        classLayout.addView(textView);
                    }
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * End step shared by the list requests: stops both indicators, stamps the refresh time as
     * MM-dd HH:mm and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

}
