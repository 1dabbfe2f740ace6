/*
 * Shows the pictures of one commodity, named by the "singlecode" argument, as a list of images
 * built from MCBaseAPI.IMG_URL plus each item's "Imagepath_big". getdata requests a page at index
 * with count items through InterFaceZhao and, on success, replaces the list with that page and
 * moves index forward when the reported total has more. The request starts in onCreateView before
 * init builds the list view and adapter, and its callback then uses both. Pull-to-refresh resets
 * index and fetches again.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommodityParticularsFragment extends BaseFragment {


    private XListView listView;
    private View view;
    private final List<Object> list = new ArrayList<>();
    private CommonObjectAdapter  adapter;
    /**
     * Page to request next; it is advanced only after a successful reply shows more items remain.
     */
    protected int index = 0;
    /**
     * Page size sent with each request.
     */
    protected int count = 10;
    private String singlecode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personage_one_layout, container, false);
        // requireArguments throws if the fragment was created without an arguments bundle.
        singlecode = requireArguments().getString("singlecode");
        getdata();
        init();
        return view;
    }

    private void init(){
        listView = (XListView) view.findViewById(R.id.first_lv);
        // The adapter wraps this same list object, so getdata's clear and addAll followed by
        // notifyDataSetChanged update the rows.
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> objects, int position, View convertView, ViewGroup parent) {
                // Each row's image view is looked up once and cached in the view's tag for later
                // reuse.
                ViewHolder vh = null;
                if (convertView == null){
                    vh = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_commodity_particulars, null);
                    vh.imageView = (QFImageView) convertView.findViewById(R.id.tupian);
                    convertView.setTag(vh);
                }else{
                    vh = (ViewHolder) convertView.getTag();
                }

                // Each item is read as a map, and its "Imagepath_big" value is appended to the
                // image base URL.
                Map<String, Object> map = (Map<String, Object>) list.get(position);
                vh.imageView.url(MCBaseAPI.IMG_URL + map.get("Imagepath_big"));
                return convertView;
            }

            @Override
            public void updateListoneView(View item, int position) {

            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets index so it fetches the first page again.
                index = 0;
                loadingDialog.show();
                getdata();
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
            }
        });
    }
    /**
     * Stops both pull indicators, stamps the refresh time and hides the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }



    /**
     * Asks for the pictures of the commodity whose code the host gives in the "singlecode" argument.
     */
    public void getdata() {
        InterFaceZhao.getimgsingle(index, count, singlecode,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        // Each reply replaces the list, so only the newest page is shown, not a
                        // running total.
                        list.clear();
                        // With a total of 25 and count 10: at index 0, 25 > 10 moves index to 1
                        // and turns load-more on; at index 2, 25 > 30 is false and load-more turns
                        // off.
                        if (base.getCount() > (index + 1) * count) {
                            index ++;
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }

                        Collection<Object> pageItems = (Collection<Object>)base.getResult();
                        list.addAll(pageItems);
                        adapter.notifyDataSetChanged();
                    }

                }
                // Runs on every reply, successful or not, so the indicators and dialog are always
                // closed.
                onLoad();
            }


        });

    }

    /**
     * Holds the cached image view for one row.
     */
    private class ViewHolder {
        QFImageView imageView;
    }

}
