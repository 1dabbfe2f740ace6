/*
 * Lists the company's job positions in one of two modes chosen by the xianshi_type argument,
 * "收到简历" or "面试邀请", and opens TalentsActivity for a tapped position. The mode picks the type code
 * sent to InterFaceZhao.getremlist (7 or 3) and whether a per-row count badge is drawn. Every
 * load, whether from onResume, pull-to-refresh or load-more, goes through getzhaorencaidate. Its
 * callback fills the one shared list that the adapter renders, and it moves the index page counter
 * forward. Item clicks read from that same list, so rows, adapter and clicks stay in step only
 * while that list is changed in place.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.screenHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManageFragment extends BaseFragment implements View.OnClickListener {
    private XListView listview;
    private CommonObjectAdapter adapterList;
    /**
     * The adapter is built over this exact instance, so rows are added and removed here and then
     * shown with notifyDataSetChanged. The field is never replaced.
     */
    private final List<Object> list = new ArrayList<>();
    private RelativeLayout message_edit;
    private final boolean is_dalete = false;
    private screenHeaderView headerview;
    private boolean is_gouzao = false;
    private View view;
    private final int type = 0;
    /**
     * Zero-based page number sent with the next request. getzhaorencaidate resets it to 0 for a
     * plain load and raises it only when the reply's total shows another page.
     */
    private int index = 0;
    private final int count = 10;
    private String xianshi_type;
    private final Map<String, String> map = new HashMap<>();
    /**
     * One Intent is reused for every click. setClass and the same three extra keys overwrite the
     * previous click's values.
     */
    private final Intent intent = new Intent();

    /**
     * The switches in onResume, refresh, load-more and getItemView run on xianshi_type, so it is
     * kept in the fragment arguments, where a recreated fragment still finds it.
     */
    public StoreManageFragment(String xianshi_type) {
        super();
        Bundle args = new Bundle();
        args.putString("xianshi_type", xianshi_type);
        setArguments(args);
        is_gouzao = true;
    }

    /**
     * Used by the system to recreate the fragment; xianshi_type is read back from the arguments.
     */
    public StoreManageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without arguments. Both constructors
        // are expected to lead here with xianshi_type set.
        xianshi_type = requireArguments().getString("xianshi_type");
        view = inflater.inflate(R.layout.talents_list_layout, container, false);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, so the list is fetched again when the user returns from
        // TalentsActivity. Any other xianshi_type value loads nothing.
        switch (xianshi_type) {
            case "收到简历":
                getzhaorencaidate(7, false);
                break;
            case "面试邀请":
                getzhaorencaidate(3, false);
                break;
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        list.clear();
        listview = view.findViewById(R.id.psa_lv);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
        // Load-more stays off until a reply reports more rows than the pages fetched so far.
        listview.setPullLoadEnable(false);
        listview.setAdapter(adapterList);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clears the rows at once so the old page disappears before the fresh first page
                // arrives in the callback.
                list.clear();
                adapterList.notifyDataSetChanged();
                switch (xianshi_type) {
                    case "收到简历":
                        getzhaorencaidate(7, false);
                        break;
                    case "面试邀请":
                        getzhaorencaidate(3, false);
                        break;
                }
                onLoad();
            }

            @Override
            public void onLoadMore() {
                switch (xianshi_type) {
                    case "收到简历":
                        getzhaorencaidate(7, true);
                        break;
                    case "面试邀请":
                        getzhaorencaidate(3, true);
                        break;
                }
                onLoad();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the list index: position 1 reads list entry
                // 0. Each entry is a Map taken from the server result.
                Map shujuji = (Map) list.get(position - 1);
                intent.setClass(getActivity(), TalentsActivity.class);
                intent.putExtra("xianshi_type", xianshi_type);
                intent.putExtra("positionname", String.valueOf(shujuji.get("positionname")));
                intent.putExtra("positionid", StringUtil.nonEmpty(String.valueOf(shujuji.get("positionid"))));
                Log.i("getzhaorencaidate", "shujuji.get(\"positionid\")+\"\"===" + String.valueOf(shujuji.get("positionid")));
                goActivity(intent);//跳转到人才详情界面
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the loaded rows with the fragment. They are fetched again on the next onResume.
        list.clear();
    }

    private void onLoad() {
        loadingDialog.show();
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();
    }

    /*
     * 获取简历列表
     * */
    public void getzhaorencaidate(int remmintype, final boolean isLoadMore) {
        // Sends index as the page number and count (10) as the page size; a plain load asks for the
        // first page, and index only moves forward after a reply shows that more rows remain.
        if (!isLoadMore) {
            index = 0;
        }
        InterFaceZhao.getremlist("", remmintype, String.valueOf(index), String.valueOf(count),
                application.getCompany(), "", "", "", new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception isException) {
                        // A reply without the success code leaves the list, index and load-more
                        // state exactly as they were.
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (base.getResult() != null) {
                                Log.i("getzhaorencaidate", "获取公用简历模型 == " + base.getResult());
                                // The first page replaces the rows, and load-more pages are
                                // appended after them.
                                if (!isLoadMore) {
                                    index = 0;
                                    list.clear();
                                }

                                // This local list shadows the field, which is why the append below
                                // names StoreManageFragment.this.list.
                                List list = (List) base.getResult();
                                // Example with count 10 and a total of 25: page 0 gives 25 > 10,
                                // so index becomes 1; page 1 gives 25 > 20, so index becomes 2;
                                // page 2 gives 25 > 30, which is false, so load-more turns off.
                                if (base.getCount() > ((index + 1) * count)) {//当请求的下一页有数据 就能加载更多
                                    index++;
                                    listview.setPullLoadEnable(true);
                                } else {
                                    listview.setPullLoadEnable(false);
                                }

                                StoreManageFragment.this.list.addAll(list);

                            }
                            // Runs for every successful code, even with a null result, so the
                            // cleared list from a refresh still redraws as empty.
                            adapterList.notifyDataSetChanged();
                        }
                    }
                });
    }

    private class MyCommonAdapterCallBack implements CommonObjectAdapter.CommonAdapterCallBack {

        @Override
        public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
            ViewHolder localViewHolder;
            if (convertView == null) {
                localViewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_user_center, null);
                localViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                localViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                localViewHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                localViewHolder.index_bottom_tv_03 = (TextView) convertView.findViewById(R.id.index_bottom_tv_03);
                convertView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) convertView.getTag();
            }
            Map shujuji = (Map) StoreManageFragment.this.list.get(position);
            ViewGroup.LayoutParams linearParams = localViewHolder.icon.getLayoutParams(); //取图标当前的布局参数
            // A width of 1 pixel leaves the icon view in the row layout while it takes almost no
            // room.
            linearParams.width = 1;// 图标的宽强制设成1
            localViewHolder.icon.setLayoutParams(linearParams); //使设置好的布局参数应用到图标
            localViewHolder.title.setText(String.valueOf(shujuji.get("positionname")));
            // INVISIBLE rather than GONE keeps the subtitle's space, so titles line up the same as
            // in the shared item layout.
            localViewHolder.subTitle.setVisibility(View.INVISIBLE);
            switch (xianshi_type) {
                case "收到简历":
                    // The badge shows only when company_num parses to a number above zero. Rows
                    // are recycled, so each case sets the badge visibility again rather than
                    // relying on the previous row.
                    if (!StringUtil.checkNull(String.valueOf(shujuji.get("company_num"))) && Integer.parseInt(String.valueOf(shujuji.get("company_num"))) > 0) {
                        // Values above 99 are shown as "99". For example, 150 displays "99" and 42
                        // displays "42".
                        if (Integer.parseInt(String.valueOf(shujuji.get("company_num"))) > 99) {
                            localViewHolder.index_bottom_tv_03.setText("99");
                        } else {
                            localViewHolder.index_bottom_tv_03.setText(String.valueOf(shujuji.get("company_num")));
                        }
                        localViewHolder.index_bottom_tv_03.setVisibility(View.VISIBLE);
                    } else {
                        localViewHolder.index_bottom_tv_03.setVisibility(View.GONE);
                    }
                    break;
                case "面试邀请":
                    localViewHolder.index_bottom_tv_03.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView subTitle;
            TextView index_bottom_tv_03;
        }

        @Override
        public void updateListoneView(View contentView, int position) {
        }

    }
}
