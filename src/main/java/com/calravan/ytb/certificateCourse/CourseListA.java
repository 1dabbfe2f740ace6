/*
 * An activity that lists certificate courses with pull-to-refresh and load-more, using the same
 * row view and paged request as CourseFragment. onCreate sets the content through the base class's
 * initBar, builds the adapter over dates, connects the XListView listener to getdata and starts
 * the first load. Each response is appended to dates and pushed to the adapter with
 * updateListView. Unlike the fragment, it sets no row click listener and never changes whether
 * load-more is available.
 */
package com.calravan.ytb.certificateCourse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseListA extends BaseActivity implements View.OnClickListener {
    private XListView listView;
    /**
     * Rows, each a course Map; the list's size sets the next page index.
     */
    private List<Object> dates = new ArrayList<>();
    private CommonObjectAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The a_cerificate_core layout has to be added here before findViewById can find the list
        // below.
        addContentView(initBar(R.layout.a_cerificate_core), params);
        adapter = new CommonObjectAdapter(dates);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List list, int position, View convertView, ViewGroup parent) {
                // A CertificateCoreItem is created only for a fresh row; a recycled row gets its
                // holder back from the tag and is just rebound to the Map at that position.
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewHolder.certificateCoreItem = new CertificateCoreItem(CourseListA.this);
                    viewHolder.content.addView(viewHolder.certificateCoreItem);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                Map map = (Map) dates.get(position);
                viewHolder.certificateCoreItem.showCourseInfo(map);
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
            class ViewHolder {
                LinearLayout content;
                CertificateCoreItem certificateCoreItem;
            }
        });

        listView = (XListView)findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getdata(false);
            }

            @Override
            public void onLoadMore() {
                getdata(true);
            }
        });
        getdata(false);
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
    public void onClick(View v) {
    }

    public void getdata(boolean loadmore) {
        // A refresh empties dates and passes the empty list to the adapter before the request, so
        // old rows disappear immediately.
        if (!loadmore) {
            dates.clear();
            adapter.updateListView(dates);
        }
        // The page index is the row count divided by 10, using integer division; with 10 rows
        // loaded, page 1 is requested with a page size of 10.
        InterFace.getCertificateCoreList(dates.size()/10, 10, "", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // Only a success code with a List result changes the rows; onLoad still runs on
                // every outcome, so the indicators stop.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dates.addAll((List) base.getResult());
                        adapter.updateListView(dates);
                    }
                }
                onLoad();
            }
        });
    }

    /**
     * Stops both indicators, sets the refresh-time label to the current month-day hour:minute, and
     * closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool
                .getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

}
