/*
 * Shows a paged, pull-to-refresh list of medical news items below an advert banner header, and
 * opens a detail screen when a row is tapped. Once the activity exists, init wires up the list,
 * adapter and listeners, then getData asks CommunityApi for one news page and for the advert list.
 * Both answers come back through onCompleteData, which tells them apart by whichAPI. The fields
 * pager, count and newsList carry the paging state between requests: a refresh sets pager back to
 * 0, and each successful page moves it forward while more items remain.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.BannerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedicalInfoFragement extends BaseFragment {
    private View view;
    private XListView listView;
    private List<Object> newsList;
    private CommonObjectAdapter adapterList;
    /**
     * Index of the next news page to request. While it is 0, the next successful news answer
     * replaces newsList instead of appending to it.
     */
    private int pager = 0;
    private int pageCount = 10;
    /**
     * Total item count reported by the last successful news answer, compared against the pages
     * fetched so far.
     */
    private int count = 0;
    private ArrayList<Object> adverList;
    private BannerView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init, which runs later from onActivityCreated, looks up its
        // child views through it.
        view = inflater.inflate(R.layout.fragement_medical_info, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        getData();
        // Logs an operation together with the user's number. onCompleteData's switch ignores any
        // whichAPI other than the two list cases.
        new CommunityApi(new Handler(), this).insertoperationlog("A0008", application.getPersonalInfo().getNo());

    }

    /**
     * Each request gets a fresh CommunityApi with a new Handler and this fragment as listener. The
     * news request uses the current pager and pageCount. Both answer branches in onCompleteData
     * close the loading dialog.
     */
    private void getData() {
        loadingDialog.show();
        new CommunityApi(new Handler(), this).uploadmedicalnewslistchanges(pager, pageCount);
        new CommunityApi(new Handler(), this).uploadadvertlist(0);
    }

    private void init() {
        listView = (XListView) view.findViewById(R.id.medical_info_lv);
        adverList = new ArrayList<>();
        // Adds a banner built from the still-empty adverList as a header before the adapter is
        // attached. It is rebuilt once adverts arrive.
        setAdvertisement();
        newsList = new ArrayList<>();
        listView.setPullLoadEnable(true);
        adapterList = new CommonObjectAdapter(newsList);
        if (newsList.size() == 0) {
            loadingDialog.show();
        }
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Casts every row to Medicalinfo, so newsList must hold only that type.
                Medicalinfo medicalinfo = (Medicalinfo) data.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_medial_info, null);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
                    holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
                    holder.content = (TextView) convertView.findViewById(R.id.item_mi_tv_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Resets the row to the placeholder first, so a recycled view never keeps the
                // previous item's picture when this item has no image URL.
                holder.imageView.setBackgroundResource(R.color.imagebrakground);
                holder.imageView.setImageResource(R.drawable.defaultimage);
                String SamllImgUrl = medicalinfo.getSmallImg();
                if (SamllImgUrl != null && !"".equals(SamllImgUrl)) {
                    // The stored path is relative and is prefixed with the server root. The image
                    // is cropped to a 50 dp square; with Config.DENSITY 2.0 that gives 100 x 100
                    // pixels.
                    SamllImgUrl = MCBaseAPI.API_SERVER_ROOT + SamllImgUrl;
                    Picasso.with(getActivity()).load(SamllImgUrl).
                            resize((int) (50 * Config.DENSITY),
                                    (int) (50 * Config.DENSITY)).centerCrop().into(holder.imageView);
                }
                holder.title.setText(medicalinfo.getNewsTitle());
                holder.content.setText(medicalinfo.getRemarks1());
                return convertView;
            }

            class ViewHolder {
                ImageView imageView;
                TextView title;
                TextView content;
                TextView time;

            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadingDialog.show();
                // Resetting to page 0 makes the next response clear newsList. Pull-to-load is
                // turned back on here in case it was turned off.
                pager = 0;
                listView.setPullLoadEnable(true);
                getData();
                // The pull indicators are closed when the answer arrives in onCompleteData.
                adapterList.notifyDataSetChanged();

            }

            @Override
            public void onLoadMore() {
                // pager was already advanced by the previous successful answer, so this call
                // fetches the following page.
                loadingDialog.show();
                getData();
                adapterList.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The header views come before the rows, so the first row arrives at position 2
                // and is read from newsList at position minus 2. The check accepts positions up to
                // newsList.size() + 1, the last row's position.
                if (arg2 <= (newsList.size() + 1)) {
                    Intent intent = new Intent(getActivity(), DetailsContentActivity.class);
                    intent.putExtra("No", ((Medicalinfo) newsList.get(arg2 - 2)).getNO());
                    intent.putExtra("title", ((Medicalinfo) newsList.get(arg2 - 2)).getNewsTitle());
                    intent.putExtra("className", "MedicalInfoFragment");
                    intent.putExtra("imgUrl", ((Medicalinfo) newsList.get(arg2 - 2)).getSmallImg());
                    goActivity(intent);
                }
            }

        });
        setToTop(listView, (RelativeLayout) view.findViewById(R.id.layout_medical_info));


    }

    /**
     * Removes the old banner header before adding the new one, so rebuilding never stacks banners.
     * The header is added as not selectable.
     */
    private void setAdvertisement() {
        if (bannerView != null)
            listView.removeHeaderView(bannerView);
        bannerView = getBannerView(adverList);
        listView.addHeaderView(bannerView, null, false);
    }

    /**
     * Closes both pull indicators and stamps the refresh label with the current month, day, hour
     * and minute.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Sorts the given list in place and returns that same list. Each key is characters 6 through
     * 18 of getMarder_time parsed as a long, with larger values placed first. A shorter string or
     * non-digits in that range throw.
     */
    private List<Object> setDataOrder(List<Object> list) {
        Collections.sort(list, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                long time1 = Long.parseLong((((Medicalinfo) lhs).getMarder_time()).substring(6, 19));
                long time2 = Long.parseLong((((Medicalinfo) rhs).getMarder_time()).substring(6, 19));
                return time1 > time2 ? -1 : 1;
            }
        });
        return list;

    }

    @Override
    public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
        super.onCompleteData(listData, base, whichAPI);
        switch (whichAPI) {
            // advert list
            case 100003:
                if (base.getCode().equals("success")) {
                    // A successful advert answer replaces the previous adverts completely, then
                    // the banner header is rebuilt from them.
                    adverList.clear();
                    adverList.addAll(listData);
                    setAdvertisement();
                } else {
                    showToast(base.getMessage());
                }
                closeLoadingDialog();

                break;
            // medical news list
            case 100087:
                if (base.getCode().equals("success")) {
                    //把本次获取的数据时间进行排序
                    List<Object> curList = setDataOrder(listData);
                    // pager is 0 on the first load and after onRefresh, so the fresh page replaces
                    // the old rows instead of following them.
                    if (pager == 0) {
                        newsList.clear();
                    }
                    count = base.getCount();
                    // Worked case with pageCount 10 and count 25: after page 0, 25 > 10 moves
                    // pager to 1; after page 1, 25 > 20 moves it to 2; after page 2, 25 > 30 fails
                    // and pull-to-load is switched off.
                    if (count > (pager + 1) * pageCount) {
                        pager++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // Appends only items not already in newsList, as judged by equals, so a page that
                    // overlaps earlier results does not show them twice.
                    for (Object object : curList) {
                        if (!newsList.contains(object)) {
                            newsList.add(object);
                        }
                    }
                    adapterList.notifyDataSetChanged();
                } else {
                    showToast(base.getMessage());
                }
                // Runs on both success and failure, so the pull indicators and the loading dialog
                // are always closed.
                onLoad();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("one page onresume");
        // bannerView is null until init has run, hence the check. The banner's own resume hook is
        // forwarded from the fragment's.
        if (bannerView != null)
            bannerView.myOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("one page onPause");
        // Forwards the pause to the banner, if one was built.
        if (bannerView != null)
            bannerView.myOnPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("one page onStop");
        // Forwards the stop to the banner, if one was built.
        if (bannerView != null)
            bannerView.myOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the banner its destroy hook last, after the fragment's own teardown has run.
        if (bannerView != null)
            bannerView.myOnDestory();
    }


}
