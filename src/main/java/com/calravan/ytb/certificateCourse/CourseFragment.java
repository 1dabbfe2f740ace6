/*
 * Shows a pageable list of certificate courses inside a fragment. initView builds a
 * CommonObjectAdapter over the shared dates list, links the XListView's refresh and load-more
 * events to getdata, and starts the first load. getdata appends each page from
 * InterFace.getCertificateCoreList to dates, and onLoad resets the list's loading indicators.
 * Tapping a row opens CertificateCourseDetailA for that course's certificate_id.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseFragment {

    private View view;
    private XListView listView;
    /**
     * Rows used by both the adapter and the click handler, each a Map for one course; its size
     * decides which page is requested next.
     */
    private List<Object> dates = new ArrayList<>();
    private CommonObjectAdapter adapterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.course_fagment, container, false);
        initView();
        return view;
    }

    private void initView() {
        adapterList = new CommonObjectAdapter(dates);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List list, int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new view_clean layout holding a CertificateCoreItem is
                // built only when convertView is null, and the holder kept as its tag lets a
                // reused row simply be rebound.
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewHolder.certificateCoreItem = new CertificateCoreItem(getActivity());
                    viewHolder.content.addView(viewHolder.certificateCoreItem);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Rows are read from the fragment's own dates list rather than from the list
                // argument.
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

        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header row takes position 0
                Map map = (Map) dates.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CertificateCourseDetailA.class);
                intent.putExtra("courseId", "" + map.get("certificate_id"));
                goActivity(intent);
            }
        });
        // The first load runs only after the adapter and listeners are in place, so its callback
        // can update them.
        getdata(false);
    }

    /**
     * loadmore false means a refresh: the list is emptied and redrawn before the request, so stale
     * rows disappear at once.
     */
    public void getdata(boolean loadmore) {
        if (!loadmore) {
            dates.clear();
            adapterList.notifyDataSetChanged();
        }
        // The page index is the row count divided by the page size of 10, using integer division;
        // 0 rows asks for page 0 and 20 rows asks for page 2.
        InterFace.getCertificateCoreList(dates.size()/10, 10, "", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // Rows are added only for a success code with a List result; any other response
                // leaves dates unchanged.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dates.addAll((List) base.getResult());
                        // Load-more stays enabled while fewer rows are held than the server's
                        // total: with a total of 35, holding 30 turns it on and holding 35 turns
                        // it off.
                        if (dates.size() < base.getCount()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                // The redraw and onLoad run on every outcome, so the refresh and load-more
                // indicators stop even when the request fails.
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }

    /**
     * Ends both pull indicators, stamps the header with the current time as month-day hour:minute,
     * and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool
                .getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
}
