/*
 * Shows a short menu list whose rows come from a fixed CommonModel list chosen by the "name"
 * intent extra, which also becomes the title. Each tapped row is routed by its label to MyOrderA
 * or TalentsActivity with a matching xianshi_type extra. Pull to refresh only redraws the same
 * rows, and nothing is fetched.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.courseOrder.MyOrderA;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.listItemModel;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 优惠劵 订单管理 收货地址 等入口列表
 *
 */
public class StoreManageActivity extends BaseActivity implements View.OnClickListener {
    private XListView psa_lv;
    private CommonObjectAdapter adapter;
    /**
     * Backing list for the adapter; it is filled once in initData and read directly by the row
     * builder and the click handler.
     */
    private final List<Object> arrayList = new ArrayList<>();
    private final List<Object> listData = new ArrayList<>();
    private final List<String> listData_string = new ArrayList<>();
    private QFLoadBtn but;
    /**
     * The "name" extra picks the data set, the row layout and the title, and it does not change
     * after onCreate.
     */
    private String name;
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.hospitalmanage_list_layout), params);
        name = getIntent().getStringExtra("name");
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        psa_lv = (XListView) findViewById(R.id.psa_lv);
        but = (QFLoadBtn) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        // The load button from the shared layout is hidden on this screen.
        but.setVisibility(View.GONE);
        adapter = new CommonObjectAdapter(arrayList);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> adapterDataList, final int position, View convertView, ViewGroup parent) {
                ViewHolder holderview;
                // Rows are read from arrayList, the same list handed to the adapter.
                final listItemModel item = (listItemModel) arrayList.get(position);
                // name is fixed for the life of the screen, so every row takes the same branch and
                // a recycled convertView always carries the holder for the matching layout; a null
                // name yields an empty list, so this check never runs with null.
                if (name.equals("编辑收货地址")) {
                    if (convertView == null) {
                        holderview = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.item_hospital_center, null);
                        holderview.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                        holderview.title = (TextView) convertView.findViewById(R.id.tv_title);
                        holderview.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                        holderview.et_subtitle = (EditText) convertView.findViewById(R.id.et_subtitle);
                        holderview.image_subtitle = (ImageView) convertView.findViewById(R.id.image_subtitle);
                        // The holder is stored as the tag so recycled rows skip the findViewById
                        // lookups.
                        convertView.setTag(holderview);
                    } else {
                        holderview = (ViewHolder) convertView.getTag();
                    }
                    holderview.title.setText(item.getName());
                    // An empty last value shows the edit field in place of the text, and the arrow
                    // icon is made invisible, which keeps its space in the row.
                    if (item.getLastname().equals("")) {
                        holderview.subTitle.setVisibility(View.GONE);
                        holderview.et_subtitle.setVisibility(View.VISIBLE);
                        holderview.image_subtitle.setVisibility(View.INVISIBLE);
                    } else {
                        holderview.subTitle.setVisibility(View.VISIBLE);
                        holderview.et_subtitle.setVisibility(View.GONE);
                        holderview.image_subtitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (convertView == null) {
                        holderview = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.item_user_center, null);
                        holderview.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                        holderview.image_subtitle = (ImageView) convertView.findViewById(R.id.image_subtitle);
                        holderview.title = (TextView) convertView.findViewById(R.id.tv_title);
                        holderview.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                        holderview.et_subtitle = (EditText) convertView.findViewById(R.id.et_subtitle);
                        convertView.setTag(holderview);
                    } else {
                        holderview = (ViewHolder) convertView.getTag();
                    }
                    // getImgId is a drawable resource id, decoded to a bitmap on every bind.
                    holderview.icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), item.getImgId()));
                    holderview.title.setText(item.getName());
                    // The subtitle stays invisible in these rows but still takes up space.
                    holderview.subTitle.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                ImageView icon;
                ImageView image_subtitle;
                TextView title;
                TextView subTitle;
                EditText et_subtitle;
            }
        });
        psa_lv.setAdapter(adapter);
        // Pull-down is enabled but load-more is off, since the list is fixed.
        psa_lv.setPullRefreshEnable(true);
        psa_lv.setPullLoadEnable(false);
        psa_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh only redraws the current rows and stamps the time in MM-dd HH:mm form.
                adapter.notifyDataSetChanged();
                psa_lv.stopRefresh();
                psa_lv.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }

            @Override
            public void onLoadMore() {
            }
        });
        psa_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the id argument rather than by position, and its label
                // then picks the target screen.
                String name = ((listItemModel) arrayList.get((int) id)).getName();
                Intent intent = new Intent();
                // Each case opens its target with an xianshi_type extra; 面试邀请 is passed on as
                // 个人面试邀请, and unmatched labels do nothing.
                switch (name) {
                    case "收藏":
                        intent.setClass(StoreManageActivity.this, MyOrderA.class);
                        intent.putExtra("xianshi_type", "收藏");
                        goActivity(intent);
                        break;
                    case "订单管理":
                        intent.setClass(StoreManageActivity.this, MyOrderA.class);
                        intent.putExtra("xianshi_type", "我的订单");
                        goActivity(intent);
                        break;
                    case "收货地址":
                        intent.setClass(StoreManageActivity.this, MyOrderA.class);
                        intent.putExtra("xianshi_type", "收货地址");
                        goActivity(intent);
                        break;
                    case "我的收藏":
                        intent.setClass(StoreManageActivity.this, TalentsActivity.class);
                        intent.putExtra("xianshi_type", "我的收藏");
                        goActivity(intent);
                        break;
                    case "投递记录":
                        intent.setClass(StoreManageActivity.this, TalentsActivity.class);
                        intent.putExtra("xianshi_type", "投递记录");
                        goActivity(intent);
                        break;
                    case "面试邀请":
                        intent.setClass(StoreManageActivity.this, TalentsActivity.class);
                        intent.putExtra("xianshi_type", "个人面试邀请");
                        goActivity(intent);
                        break;
                    case "优惠劵":
                        intent.setClass(StoreManageActivity.this, MyOrderA.class);
                        intent.putExtra("xianshi_type", "优惠劵");
                        goActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The header back image closes the screen with the shared exit animation.
            case R.id.img_back_include_header://返回点击 监听

                finishAnim();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        List<Object> list = new ArrayList<>();
        // A null or unlisted name leaves the list empty, so the screen shows no rows.
        if (null != name) {
            switch (name) {
                case "编辑收货地址":
                    list = CommonModel.getshouhuodizhi();
                    break;
                case "我的商城":
                    list = CommonModel.getmymarketList();
                    break;
                case "我的求职":
                    list = CommonModel.getmyjobwantedList();
                    break;
            }
        }
        // Rows are appended rather than replaced; initData runs once from onCreate, so the list
        // holds a single copy.
        arrayList.addAll(list);
        adapter.notifyDataSetChanged();
    }

}
