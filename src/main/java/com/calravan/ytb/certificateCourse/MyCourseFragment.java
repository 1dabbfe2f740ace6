/*
 * A fragment that lists the current user's courses with pull-to-refresh and load-more. initView
 * builds a CommonObjectAdapter whose rows are MyCertificateCoreItem views over the shared dates
 * list. It links the XListView's refresh and load-more events to getdata and makes the first
 * request. getdata appends the result of InterFace.getUserCourseList, and onLoad resets the list's
 * indicators. No list click listener is set; each row view handles its own clicks.
 */
package com.calravan.ytb.certificateCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCourseFragment extends BaseFragment {

    private View view;
    private XListView listView;
    /**
     * Course Maps shown by the adapter; cleared on refresh and appended to on load-more.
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
                ViewHolder viewHolder = null;
                // The view_clean wrapper and its MyCertificateCoreItem are built only when there
                // is no recycled view; a reused row gets its holder back from the tag and is
                // rebound through showCourseInfo.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewHolder.certificateCoreItem = new MyCertificateCoreItem(getActivity());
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
                MyCertificateCoreItem certificateCoreItem;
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
        getdata(false);
    }

    public void getdata(boolean loadmore) {
        // A refresh empties dates and redraws before the request, so old rows disappear even if
        // the request then fails.
        if (!loadmore) {
            dates.clear();
            adapterList.notifyDataSetChanged();
        }
        // The request carries no offset or page size, so refresh and load-more send the same call;
        // they differ only in whether dates was emptied first.
        InterFace.getUserCourseList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // The adapter is redrawn here only for a success code with a List result; any
                // other response leaves dates unchanged.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dates.addAll((List) base.getResult());
                        adapterList.notifyDataSetChanged();
                        // Load-more stays available while the rows held are fewer than the
                        // server's count: with a count of 12, holding 8 keeps it on and holding 12
                        // turns it off.
                        if (dates.size() < base.getCount()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                MyLog.i(tag, "dates:" + dates);
                // onLoad runs on every outcome, so the refresh and load-more indicators always
                // stop.
                onLoad();
            }
        });
    }

    /**
     * Stops both indicators, labels the refresh time with the current month-day hour:minute, and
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
