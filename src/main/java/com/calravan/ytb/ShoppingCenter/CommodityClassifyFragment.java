/*
 * Shows a two-pane shop category browser: a left list of first-level categories and a right list
 * of their second-level categories, under an advertisement header, with each right row holding a
 * grid built from its class_list. onActivityCreated starts the first-level request and then builds
 * the views. The response selects the first category, which fills the right list and the header.
 * Tapping a left row does the same for the chosen category and moves the highlight, which pitch_on
 * tracks. The chosen category's class_type and class_name are kept for the search screen and the
 * item grids.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.base.adapter.GV_commodity_Adapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城 一级分类的实现
 */

public class CommodityClassifyFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initBar(R.layout.activity_commodity_classify_layout, getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData only starts an asynchronous request. Its callback uses dataList1, adapter and
        // advertisemenView, which init creates next, so this order works only while the response
        // arrives after init returns.
        loadData();
        init();
    }

    private CommonObjectAdapter adapter;
    private CommonObjectAdapter adapter_two;
    private List<Object> dataList1;
    private List<Object> dataList2;
    private int pitch_on = 0;//选择一级分类选中的变量
    private XListView listview_one;//一级分类list
    private XListView listview_two;//二级分类list
    private LinearLayout yijifenleilayout;
    private LinearLayout erjifenleilayout;
    private TextView search_et;
    private LinearLayout search_ll;
    /**
     * class_type and class_name describe the selected first-level category. They stay null until
     * the first-level response arrives, and both search clicks pass them as extras.
     */
    private String class_type;
    private String class_name;

    private void init() {
        dataList1 = new ArrayList<>();
        dataList2 = new ArrayList<>();
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        listview_one = (XListView) view.findViewById(R.id.lv_one_list_layout);
        listview_two = (XListView) view.findViewById(R.id.lv_activity_sub_list_layout);
        yijifenleilayout = (LinearLayout) view.findViewById(R.id.yijifenleilayout);
        erjifenleilayout = (LinearLayout) view.findViewById(R.id.layout_activity_sub_list);
        search_ll = (LinearLayout) view.findViewById(R.id.search_ll);
        ViewGroup.LayoutParams layoutParams = yijifenleilayout.getLayoutParams();
        // The left pane takes 32.5% and the right pane 67.5% of Config.SCREEN_WIDTH, which
        // together make the full width; on a 1080-pixel screen that gives 351 and 729 pixels after
        // the int cast truncates.
        layoutParams.width = (int) (Config.SCREEN_WIDTH *0.325);
        yijifenleilayout.setLayoutParams(layoutParams);
        search_et = (TextView) view.findViewById(R.id.search_et);
        ViewGroup.LayoutParams layoutParamsList = erjifenleilayout.getLayoutParams();
        layoutParamsList.width = (int) (Config.SCREEN_WIDTH *0.675);
        erjifenleilayout.setLayoutParams(layoutParamsList);
        // The search field and its container open the same search screen with the same extras, so
        // either tap carries the category that is selected at that moment.
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterFaceZhao.modularRecord("C0007", null);
                Intent intent = new Intent(getActivity(), SearchShoppingListActivity.class);
                intent.putExtra("class_type",class_type);
                intent.putExtra("class_name",class_name);
                goActivity(intent);
            }
        });
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterFaceZhao.modularRecord("C0007", null);
                Intent intent = new Intent(getActivity(), SearchShoppingListActivity.class);
                intent.putExtra("class_type",class_type);
                intent.putExtra("class_name",class_name);
                goActivity(intent);
            }
        });
        // Pull-to-refresh and load-more are off on both lists, so the empty IXListViewListener
        // callbacks below are not expected to fire; onLoad still resets the right list's pull
        // state after each request.
        listview_one.setPullRefreshEnable(false);
        listview_one.setPullLoadEnable(false);
        listview_two.setPullRefreshEnable(false);
        listview_two.setPullLoadEnable(false);

        // This runs before listview_two.setAdapter, because older Android versions only accept
        // header views that are added before the adapter is set.
        setAdvertisement();

        listview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onLoad closes this dialog once the second-level request answers, whether it
                // succeeds or fails.
                loadingDialog.show();
                int dataIndex = (int) id;
                // pitch_on is shifted down by one so it lines up with the index that getItemView
                // compares against; tapping list position 3 highlights data row 2. The category
                // data itself is read from dataList1 by the row id.
                pitch_on = position - 1;
                advertisemenView.uploadData("B", StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(dataIndex)).get("No"))));
                class_type = StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(dataIndex)).get("class_type")));
                class_name = StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(dataIndex)).get("name")));
                // isclean is 0, so the response replaces the right list instead of adding to it.
                getshangpingdata(StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(dataIndex)).get("No"))), 0);
                // Redraws the left list so that only the new pitch_on row gets the selected
                // background and white text.
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new CommonObjectAdapter(dataList1);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View View, int position) {

            }

            @Override
            public View getItemView(List<Object> dataList, int position, View convertView, ViewGroup parent) {
                ViewHolder mholder;
                if (convertView == null) {
                    mholder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_commodity_classify_one_listview, parent, false);
                    mholder.title = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                    mholder.one_layout = (LinearLayout)convertView.findViewById(R.id.one_layout);
                    convertView.setTag(mholder);
                } else {
                    mholder = (ViewHolder) convertView.getTag();
                }
                // Both branches below are needed because convertView rows are reused; without the
                // else branch a recycled row would keep the highlight of the position it showed
                // before.
                Map category = (Map) dataList1.get(position);
                mholder.title.setText(StringUtil.nonEmpty(String.valueOf(category.get("name"))));
                if (pitch_on == position) {
                    mholder.one_layout.setBackgroundResource(R.drawable.round_border_rectangle_senhui_bg);
                    mholder.title.setTextColor(getResources().getColor(R.color.white));
                }else {
                    mholder.one_layout.setBackgroundResource(R.drawable.round_border_rectangle_null_bg);
                    mholder.title.setTextColor(getResources().getColor(R.color.fenleiwenzi));
                }
                return convertView;
            }
        });
        listview_one.setAdapter(adapter);

        adapter_two = new CommonObjectAdapter(dataList2);
        adapter_two.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View View, int position) {

            }

            @Override
            public View getItemView(List<Object> dataList, int position, View convertView, ViewGroup parent) {
                ViewHolder mholder;
                if (convertView == null) {
                    mholder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_commodity_classify_two_layout, parent, false);
                    mholder.title = (TextView) convertView.findViewById(R.id.xiaobiaoti);
                    mholder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
                    convertView.setTag(mholder);
                } else {
                    mholder = (ViewHolder) convertView.getTag();
                }
                Map subCategory = (Map) dataList2.get(position);
                mholder.title.setText(StringUtil.nonEmpty(String.valueOf(subCategory.get("name"))));
                // Each bind copies the sub-category's class_list into a new list and builds a new
                // grid adapter with the current class_name. The cast and addAll expect class_list
                // to be a non-null list.
                List list = new ArrayList();
                list.addAll((List)subCategory.get("class_list"));
                GV_commodity_Adapter gridviewadapter = new GV_commodity_Adapter(getActivity(),list,class_name);
                mholder.gridView.setAdapter(gridviewadapter);
                return convertView;
            }
        });
        listview_two.setAdapter(adapter_two);

        listview_one.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        listview_two.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * 结束刷新并关闭加载框
     */
    private void onLoad() {
        // These calls reset any pull state of the right list and stamp its refresh time as
        // month-day hour:minute.
        listview_two.stopRefresh();
        listview_two.stopLoadMore();
        listview_two.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();

    }

    /**
     * 获取一级分类数据
     */
    private void loadData() {
        // The request is keyed by the logged-in user's number from application.
        InterFaceZhao.getmatobjetonelist(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base dataResource, Exception exception) {
                if (dataResource.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    dataList1.addAll((List) dataResource.getResult());
                    // The first category becomes the default selection, which matches pitch_on
                    // starting at 0; get(0) needs the result to be non-empty.
                    class_type = StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(0)).get("class_type")));
                    getshangpingdata(StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(0)).get("No"))), 0);
                    advertisemenView.uploadData("B", StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(0)).get("No"))));
                    class_name = StringUtil.nonEmpty(String.valueOf(((Map) dataList1.get(0)).get("name")));
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure no category is selected, so the right list stays empty and
                    // class_type and class_name stay null.
                    showToast(dataResource.getMessage());
                }
            }
        });
    }

    /**
     * isclean 刷新时初始化 0初始化 1不初始化
     */
    private void getshangpingdata(String no,final int isclean) {
        // An isclean of 0 clears dataList2 before the response is added, and any other value
        // appends. Both callers here pass 0, so each answer replaces the right list.
        InterFaceZhao.getsingonlinlist(no, application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base dataResource, Exception exception) {
                if (dataResource.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (isclean == 0) {
                        dataList2.clear();
                    }
                    dataList2.addAll((List) dataResource.getResult());
                    adapter_two.notifyDataSetChanged();
                } else {
                    showToast(dataResource.getMessage());
                }
                // This runs on success and failure alike, so the loading dialog does not stay open
                // after a response.
                onLoad();
            }
        });
    }


    /**
     * 初始化顶部广告视图
     */
    private void setAdvertisement() {
        // Each call creates the header view with an empty id for the current list view; the
        // first category's advertisements are loaded once the first-level list arrives.
        advertisemenView = new ShangChengAdvertisemenView(getActivity(), "B", "");
        // As a header, the advertisement view comes before the second-level rows in listview_two's
        // positions, and it is added as selectable.
        listview_two.addHeaderView(advertisemenView, null, true);
    }

    /**
     * Both lists share this holder: left rows fill title and one_layout, and right rows fill title
     * and gridView.
     */
    class ViewHolder {
        TextView title;
        TextView english;
        NoScrollGridView gridView;
        LinearLayout one_layout;
    }


    /**
     * view is the inflated root from onCreateView, and init looks up every child view through it.
     */
    private View view;
    private ShangChengAdvertisemenView advertisemenView;


    @Override
    public void onShow() {
        super.onShow();
        // Records code C0002 with no extra data each time the fragment is shown.
        InterFaceZhao.modularRecord("C0002", null);
    }

}
