/*
 * Builds a list screen titled by the "title" intent extra, with an ad header above the list and a
 * statement link in a footer below it. onCreate sets up the title bar, then the list, then asks
 * for page 1 of data. Pulling down reloads the header's ads and functions and then ends the
 * refresh state. Tapping the footer link opens the text screen, and the adapter draws rows from
 * the shared news list.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.HeaherView.HomeHeaderView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class MedicineToolActivity extends BaseActivity implements View.OnClickListener {
    private String name = "";
    private List<Object> news = new ArrayList<Object>();
    private CommonObjectAdapter adapterList;// 列表adapter
    private XListView listView;
    private HomeHeaderView homeHeaderView;// 广告位
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is attached first so that init can find the list view inside it.
        this.addContentView(this.initBar(R.layout.activity_message_list_layout), params);
        // getStringExtra returns null when no title extra was sent, which replaces the empty
        // default.
        name = getIntent().getStringExtra("title");
        setBar();
        init();
        getdata(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*初始化列表*/
    private void init() {
        listView = ((XListView)this.findViewById(R.id.message_list_listview));
        setAdvertisement();
        // The footer is inflated without a parent, and its statement text reports clicks to this
        // activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.view_foot, null) ;
        listView.addFooterView(view);
        view.findViewById(R.id.medical_math_tv_the_statement).setOnClickListener(this);
        // Only pull-down refresh stays active; loading more at the end of the list is turned off.
        listView.setPullLoadEnable(false);//去掉上拉更多功能
        // The adapter is built on the news list, so the rows follow whatever that list holds.
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> object, int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A new row is inflated only when no recycled view is passed in; the holder is
                // stored in the view's tag for reuse.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_train_info, null);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int postion) {

            }

            class ViewHolder {
                TextView title;
                TextView time;
                TextView content;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the existing header instead of adding another one, then closes
                // the refresh state.
                setAdvertisement();
                onLoad();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
    private void setBar(){
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the footer's statement view is handled here; other ids do nothing.
        switch (v.getId()) {
            case R.id.medical_math_tv_the_statement :
                Intent intent = new Intent(this, ShowTextActivity.class) ;
                intent.putExtra("type", "2");
                startActivity(intent);
                break ;
        }
    }

    /*设置广告位*/
    private void setAdvertisement() {
        // The header is created and added only on the first call, from init, and is not
        // selectable; later calls from refresh reload its ads and functions instead, so it is
        // never added twice.
        if(homeHeaderView == null) {
            homeHeaderView = new HomeHeaderView(this , 9 , 3);
            listView.addHeaderView(homeHeaderView, null, false);
        }else {
            homeHeaderView.initAd();
            homeHeaderView.initFunction();
        }
    }
    /**
     * Stops both pull states, stamps the refresh time as month-day and hour:minute, and closes the
     * loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
    /**
     * The page number starts at 1, as passed from onCreate.
     */
    public void getdata(int page) {

    }
}
