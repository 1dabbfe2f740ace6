/*
 * Lists the user's collected live items in a pull-to-refresh list, ten items per request.
 * onCreateView builds the adapter over the shared datas list and loads the first page. Refresh
 * reloads from scratch, while load-more appends, with the page index worked out from how many
 * items are already held. Each row wraps a LiveItemView2 inside the view_clean layout and passes
 * it the item's map.
 */
package com.calravan.ytb.TrainingCenter;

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
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LiveCollectionF extends BaseFragment implements View.OnClickListener{
    private View view;
    private XListView myList;
    private CommonObjectAdapter adapterList;
    /**
     * The only list behind the adapter. Requests clear it and append to it in place, so the
     * adapter always sees the current rows.
     */
    private final List<Object> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_collection_video, container, false);
        MyLog.i(tag, "onCreateView");
        initView();
        getCollectionList(false);
        return view;
    }

    private void initView() {
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                // New rows inflate view_clean, add a LiveItemView2 into content_ll and are tagged
                // with their holder. Recycled rows reuse the holder and only receive new data.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.liveItemView = new LiveItemView2(getActivity());
                    holder.content.addView(holder.liveItemView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.liveItemView.showData((Map<String, Object>) datas.get(position));
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                LiveItemView2 liveItemView;
                LinearLayout content;
            }
        });
        myList = view.findViewById(R.id.list_view);
        // Load-more stays off until a reply reports more items than are held.
        myList.setPullLoadEnable(false);
        myList.setAdapter(adapterList);
        myList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getCollectionList(false);
            }

            @Override
            public void onLoadMore() {
                getCollectionList(true);
            }
        });
    }

    private void getCollectionList(boolean isLoadMore) {
        // A refresh empties the list first, which makes the page index below start at 0.
        if (!isLoadMore) {
            datas.clear();
            adapterList.notifyDataSetChanged();
        }
        // The page index is datas.size() / 10, with type "17" and a page size of 10. After a
        // refresh it asks for page 0; with 20 items held, load-more asks for page 2; with 15 held,
        // it asks for page 1.
        InterFace.getCollectionList("17", datas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base paramBase, Exception e) {
                MyLog.i(tag, "getCollectionList " + "getResult" + paramBase.getResult());
                if (BaseInterFace.SUCCESS.equals(paramBase.getCode()) && paramBase.getResult() != null && paramBase.getResult() instanceof List) {
                    datas.addAll((Collection<?>) paramBase.getResult());
                }
                adapterList.notifyDataSetChanged();
                // Load-more is enabled only while fewer items are held than the server count. On a
                // failed request the old rows stay and the list still stops loading.
                myList.setPullLoadEnable(datas.size() < paramBase.getCount());
                onLoad();
            }
        });
    }

    /**
     * Ends both the refresh and load-more animations, stamps the refresh time as MM-dd HH:mm and
     * dismisses the loading dialog. It runs after every reply, whether or not the request
     * succeeded.
     */
    private void onLoad() {
        myList.stopRefresh();
        myList.stopLoadMore();
        myList.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View paramView) {

    }
}
