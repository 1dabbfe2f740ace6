/*
 * Shows a user's shop orders in a pull-to-refresh list, filtered by a status tab and fetched ten
 * orders at a time. The server payload is AES-decrypted into a JSON array of orders. settype is
 * the entry point: it records the display mode and filter, requests the first page, binds the
 * views in init and highlights the matching tab. Tab clicks go through gaizhuangtai and then
 * getzhaogongzuodate, whose callback fills the shared list that MyCommonAdapterCallBack draws as
 * one row per order, with nested rows from getItemView1. Row buttons open payment, review or
 * detail screens, or send an order update and then reload from the first page.
 */
package com.calravan.ytb.ShoppingCenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.RequestDataCallBack;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.customView.listview.XListView.IXListViewListener;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.screenHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check that fragments keep only a no-argument constructor. When
 * the system recreates this fragment it uses the empty constructor, so xianshi_type stays null
 * until settype assigns it.
 */
@SuppressLint("ValidFragment")
public class MyShoppIndentFragment extends BaseFragment implements OnClickListener {
    /**
     * Root inflated in onCreateView. init looks up every child through it, so init must not run
     * before onCreateView has returned.
     */
    private View view;
    private XListView listview;
    /**
     * Backing store that the adapter reads by position, one org.json JSONObject per order. The
     * response callback clears it on refresh and appends to it; the pay button reads it again at
     * click time.
     */
    private final List<Object> list = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private screenHeaderView headerview;
    private final float payAmout = 0;
    /**
     * Page counter sent as the first argument of getordermaterlist. It is reset to 0 on refresh,
     * on a tab change and after a successful order update, and the response callback raises it by
     * one only while more items remain.
     */
    private int index = 0;
    /**
     * Page size sent with every request, and used with index to decide whether another page
     * exists.
     */
    private final int count = 10;

    public MyShoppIndentFragment() {
    }

    /**
     * xianshi_type set here decides, in init and delete_jianli, whether tianjiadizi is shown.
     */
    public MyShoppIndentFragment(int fragtype, String xianshi_type) {
        this.xianshi_type = xianshi_type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.shoppingindent_list_layout, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the header tabs, the list and the adapter. Each call creates a new adapter over the
     * same list and replaces the list listener, so repeated settype calls rebind rather than stack
     * listeners.
     */
    private void init() {
        // Empties the shared list, so any orders already appended by a response that arrived
        // earlier are dropped.
        list.clear();
        listview = (XListView) view.findViewById(R.id.psa_lv);
        message_edit = (RelativeLayout) view.findViewById(R.id.message_edit);
        linearLayout5 = (LinearLayout) view.findViewById(R.id.linearLayout5);

        tianjiadizi = (LinearLayout) view.findViewById(R.id.tianjiadizi);
        quanbu_layout = (LinearLayout) view.findViewById(R.id.quanbu_layout);
        daifukuan_layout = (LinearLayout) view.findViewById(R.id.daifukuan_layout);
        daifahuo_layout = (LinearLayout) view.findViewById(R.id.daifahuo_layout);
        daishouhuo_layout = (LinearLayout) view.findViewById(R.id.daishouhuo_layout);
        daipinjia_layout = (LinearLayout) view.findViewById(R.id.daipinjia_layout);
        quanbu_layout.setOnClickListener(this);
        daifukuan_layout.setOnClickListener(this);
        daifahuo_layout.setOnClickListener(this);
        daishouhuo_layout.setOnClickListener(this);
        daipinjia_layout.setOnClickListener(this);

        quanbu = (TextView) view.findViewById(R.id.quanbu);
        daifukuan = (TextView) view.findViewById(R.id.daifukuan);
        daifahuo = (TextView) view.findViewById(R.id.daifahuo);
        daishouhuo = (TextView) view.findViewById(R.id.daishouhuo);
        daipinjia = (TextView) view.findViewById(R.id.daipinjia);

        linearLayout5.setVisibility(View.VISIBLE);
        // Only the exact string "收货地址" shows tianjiadizi; any other value hides it.
        if (xianshi_type.equals("收货地址")) {
            tianjiadizi.setVisibility(View.VISIBLE);
        } else {
            tianjiadizi.setVisibility(View.GONE);
        }

        // The adapter is built over the same list instance the callback mutates, so
        // notifyDataSetChanged is enough to show new data.
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
        // Load-more starts disabled and is enabled only by a response that reports more items than
        // the pages fetched so far.
        listview.setPullLoadEnable(false);
        listview.setAdapter(adapterList);
        listview.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                loadingDialog.show();
                index = 0;
                getzhaogongzuodate(true);
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
                getzhaogongzuodate(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        loadingDialog.show();
        switch (v.getId()) {
            case R.id.quanbu_layout:
                gaizhuangtai("");
                break;
            case R.id.daifukuan_layout:
                gaizhuangtai("0");
                break;
            case R.id.daifahuo_layout:
                gaizhuangtai("1");
                break;
            case R.id.daishouhuo_layout:
                gaizhuangtai("2");
                break;
            case R.id.daipinjia_layout:
                gaizhuangtai("3");
                break;
        }
        getzhaogongzuodate(true);
    }

    /**
     * Stores the status filter sent with later requests and highlights the chosen tab. "" means
     * all orders and "0" to "3" select one tab. Any other value only resets index, leaving
     * typorder and the tab colours as they were.
     */
    private void gaizhuangtai(String type) {
        index = 0;
        switch (type) {
            case "":
                typorder = "";
                // Colour text3 marks the selected tab; signature marks every other tab, so exactly
                // one tab is highlighted after each case.
                quanbu.setTextColor(getResources().getColor(R.color.text3));
                daifukuan.setTextColor(getResources().getColor(R.color.signature));
                daifahuo.setTextColor(getResources().getColor(R.color.signature));
                daishouhuo.setTextColor(getResources().getColor(R.color.signature));
                daipinjia.setTextColor(getResources().getColor(R.color.signature));
                break;
            case "0":
                typorder = "0";
                quanbu.setTextColor(getResources().getColor(R.color.signature));
                daifukuan.setTextColor(getResources().getColor(R.color.text3));
                daifahuo.setTextColor(getResources().getColor(R.color.signature));
                daishouhuo.setTextColor(getResources().getColor(R.color.signature));
                daipinjia.setTextColor(getResources().getColor(R.color.signature));
                break;
            case "1":
                typorder = "1";
                quanbu.setTextColor(getResources().getColor(R.color.signature));
                daifukuan.setTextColor(getResources().getColor(R.color.signature));
                daifahuo.setTextColor(getResources().getColor(R.color.text3));
                daishouhuo.setTextColor(getResources().getColor(R.color.signature));
                daipinjia.setTextColor(getResources().getColor(R.color.signature));
                break;
            case "2":
                typorder = "2";
                quanbu.setTextColor(getResources().getColor(R.color.signature));
                daifukuan.setTextColor(getResources().getColor(R.color.signature));
                daifahuo.setTextColor(getResources().getColor(R.color.signature));
                daishouhuo.setTextColor(getResources().getColor(R.color.text3));
                daipinjia.setTextColor(getResources().getColor(R.color.signature));
                break;
            case "3":
                typorder = "3";
                quanbu.setTextColor(getResources().getColor(R.color.signature));
                daifukuan.setTextColor(getResources().getColor(R.color.signature));
                daifahuo.setTextColor(getResources().getColor(R.color.signature));
                daishouhuo.setTextColor(getResources().getColor(R.color.signature));
                daipinjia.setTextColor(getResources().getColor(R.color.text3));
                break;
        }
    }


    /**
     * Supplies row views for CommonObjectAdapter. Each row shows one order's header, the buttons
     * for its status and one nested view per sub-order.
     */
    private class MyCommonAdapterCallBack implements CommonObjectAdapter.CommonAdapterCallBack {

        @Override
        public View getItemView(final List<Object> list, final int position, View convertView, ViewGroup parent) {
            // Reads from the fragment's list rather than the list argument. Both refer to the same
            // instance, because init builds the adapter over that list.
            final JSONObject myjObject = (JSONObject) MyShoppIndentFragment.this.list.get(position);
            final ViewHolder holder;
            // Views are inflated only when the adapter offers no recycled row. Otherwise the
            // holder stored in the tag is reused, so everything below the tag step must be reset
            // on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_myshoppingindent, null);

                holder.delete = (TextView) convertView
                        .findViewById(R.id.item_fragement02_btn_delete);
                holder.btn_delete_layout = (LinearLayout) convertView
                        .findViewById(R.id.btn_delete_layout);
                holder.item_layout = (LinearLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.dingdan_layout = (LinearLayout) convertView
                        .findViewById(R.id.dingdan_layout);

                holder.tixingfahuo = (LinearLayout) convertView
                        .findViewById(R.id.tixingfahuo);
                holder.fukuan = (LinearLayout) convertView
                        .findViewById(R.id.fukuan);

                holder.shanchudingdan = (LinearLayout) convertView
                        .findViewById(R.id.shanchudingdan);
                holder.quxiaodingdan = (LinearLayout) convertView
                        .findViewById(R.id.quxiaodingdan);
                holder.querenshouhuo = (LinearLayout) convertView
                        .findViewById(R.id.querenshouhuo);
                holder.qupingjia = (LinearLayout) convertView
                        .findViewById(R.id.qupingjia);

                holder.dingdanhao = (TextView) convertView
                        .findViewById(R.id.dingdanhao);
                holder.shijian = (TextView) convertView
                        .findViewById(R.id.shijian);
                holder.time = (TextView) convertView
                        .findViewById(R.id.time);

                holder.zongjine = (TextView) convertView
                        .findViewById(R.id.zongjine);
                holder.zongshuliang = (TextView) convertView
                        .findViewById(R.id.zongshuliang);
                holder.tixingtext = (TextView) convertView
                        .findViewById(R.id.tixingtext);
                holder.logistics_no_tv = (TextView) convertView
                        .findViewById(R.id.logistics_no_tv);
                holder.jiange = (LinearLayout) convertView
                        .findViewById(R.id.jiange);
                holder.jiange.setVisibility(View.VISIBLE);


                // The checkbox picks its background from the map entry keyed by the position as a
                // string. A missing entry or "0" shows the unchecked drawable. This runs only when
                // the row is first inflated, not on reuse.
                if (map.get(String.valueOf(position)) == null || map.get(String.valueOf(position)).equals("0")) {
                    holder.delete
                            .setBackgroundResource(R.drawable.checkbox_normal);
                } else {
                    holder.delete
                            .setBackgroundResource(R.drawable.checkbox_checked);
                }

                // Stores the holder so a recycled row skips the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // In delete mode the checkbox column is shown. Leaving that mode hides it and resets
            // the checkbox to unchecked, so a recycled row doesn't keep an old tick.
            if (is_dalete) {
                holder.btn_delete_layout.setVisibility(View.VISIBLE);
            } else {
                holder.btn_delete_layout.setVisibility(View.GONE);
                holder.delete
                        .setBackgroundResource(R.drawable.checkbox_normal);
            }

            // Recycled rows still hold the sub-order views of the order they showed before;
            // clearing them first keeps rows from piling up.
            holder.dingdan_layout.removeAllViews();
            try {
                // org.json get throws JSONException for a missing key. The catch at the end then
                // skips every later step for this row, including the status buttons and the
                // sub-order rows.
                holder.dingdanhao.setText("订单号: " + String.valueOf(myjObject.get("t_orderNo")));
                holder.zongjine.setText("￥" + String.valueOf(myjObject.get("t_paymentmoney")));
                holder.zongshuliang.setText(String.valueOf(myjObject.get("t_sumnum")));
                holder.logistics_no_tv.setText("物流单号:" + String.valueOf(myjObject.get("Remarks5")));

                // Listeners are replaced on every bind so that a recycled row acts on the order
                // now at this position, not the one it first showed.
                holder.fukuan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.show();

                        // The order is fetched from the list again at click time, so a refresh
                        // between bind and click changes which order is paid.
                        JSONObject myjo = (JSONObject) MyShoppIndentFragment.this.list
                                .get(position);

                        String orderinfo = "";

                        String orderNo = StringUtil.md5String(Tool.getMyTime("yyMMddhhmmss",
                                String.valueOf(System.currentTimeMillis()))
                                + application.getPersonalInfo().getNo()
                                + StringUtil.getRandomString(4));

                        try {
                            OrderInfo myOrderInfo = new OrderInfo();
                            myOrderInfo.setOut_trade_no(orderinfo);
                            myOrderInfo.setSubject(orderinfo);
                            myOrderInfo.setProduct_code(orderinfo);
                            // The amount is t_paymentmoney parsed as a double and passed through
                            // Tool.formattow; the order number is copied from t_orderNo.
                            myOrderInfo.setTotal_amount(Tool.formattow(Double.parseDouble
                                    (String.valueOf
                                            (myjo.get("t_paymentmoney")))));
                            myOrderInfo.setTimeout_express("12h");
                            myOrderInfo.setBody(orderinfo);
                            myOrderInfo.setOrderType("3");
                            myOrderInfo.setOrderNo(String.valueOf(myjo.get("t_orderNo")));

                            // Starts OrderPayA with the OrderInfo under "orderInfo" and the number
                            // 4444 under "num", then registers the current activity with
                            // application.AddActivity.
                            Intent myintent = new Intent(getActivity(),
                                    OrderPayA.class);
                            myintent.putExtra("orderInfo", myOrderInfo);
                            myintent.putExtra("num", 4444);
                            goActivity(myintent);
                            application.AddActivity(MyShoppIndentFragment.this
                                    .getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                holder.shanchudingdan
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Type 0 selects the first request in initReturnBack;
                                // quxiaodingdan sends type 1 and querenshouhuo sends type 2.
                                initReturnBack(myjObject, "是否确定删除订单", 0);
                            }
                        });

                holder.quxiaodingdan
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                initReturnBack(myjObject, "是否确定取消订单", 1);
                            }
                        });
                holder.querenshouhuo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initReturnBack(myjObject, "是否确认已收货", 2);
                    }
                });

                holder.qupingjia.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens PingJiangActivity with this order's t_orderNo and the name "评价"; a
                        // missing t_orderNo means nothing is started.
                        Intent app = new Intent();
                        app.setClass(getActivity(), PingJiangActivity.class);
                        try {
                            app.putExtra("t_orderNo",
                                    myjObject.get("t_orderNo").toString());
                            app.putExtra("name", "评价");
                            startActivity(app);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.tixingfahuo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // A Remarks_int1 of "9" is the same value that makes the status-1 row
                            // show "已提醒", so the request is skipped for those orders and the click
                            // does nothing.
                            if (!StringUtil.nonEmpty(String.valueOf(myjObject.get("Remarks_int1"))).equals("9")) {
                                loadingDialog.show();
                                try {
                                    InterFaceZhao.updateonlinorderadset(application.getPersonalInfo()
                                            .getNo(), String
                                            .valueOf(myjObject.get("t_orderNo")), new RequestDataCallBack() {
                                        @Override
                                        public void completeback(Base base, Exception exception) {
                                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {

                                            }
                                            // The list reloads from page 0 whatever code the
                                            // reminder request returns, so the tixingtext label is
                                            // refreshed from the server.
                                            getzhaogongzuodate(true);
                                            closeLoadingDialog();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Shows order_time as text; an empty value clears the field so a recycled row
                // doesn't keep the previous order's time.
                if (myjObject.get("order_time") != null && !myjObject.get("order_time").toString().equals("")) {
                    holder.time.setText(String.valueOf(myjObject.get("order_time")));
                } else {
                    holder.time.setText("");
                }

                // t_ordertype selects which action buttons are visible. "0" shows pay and cancel;
                // "1" shows the reminder; "2" shows confirm-receipt and the logistics number. "3"
                // and "4" show delete and review; "9" and "D" show only delete.
                switch (String.valueOf(myjObject.get("t_ordertype"))) {
                    case "0":
                        holder.shijian.setText("待付款");
                        holder.fukuan.setVisibility(View.VISIBLE);
                        holder.shanchudingdan.setVisibility(View.GONE);
                        holder.quxiaodingdan.setVisibility(View.VISIBLE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.GONE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.GONE);
                        break;
                    case "1":
                        holder.shijian.setText("待发货");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.GONE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.GONE);
                        if (StringUtil.nonEmpty(String.valueOf(myjObject.get("Remarks_int1"))).equals("9")) {
                            holder.tixingtext.setText("已提醒");
                        } else {
                            holder.tixingtext.setText("提醒发货");
                        }
                        holder.tixingfahuo.setVisibility(View.VISIBLE);
                        holder.logistics_no_tv.setVisibility(View.GONE);
                        break;
                    case "2":
                        holder.shijian.setText("待收货");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.GONE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.VISIBLE);
                        holder.qupingjia.setVisibility(View.GONE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        holder.shijian.setText("待评价");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.VISIBLE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.VISIBLE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        holder.shijian.setText("已完成");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.VISIBLE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.VISIBLE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.VISIBLE);
                        break;
                    case "9":
                        holder.shijian.setText("已取消");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.VISIBLE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.GONE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.GONE);
                        break;
                    case "D":
                        holder.shijian.setText("无效订单");
                        holder.fukuan.setVisibility(View.GONE);
                        holder.shanchudingdan.setVisibility(View.VISIBLE);
                        holder.quxiaodingdan.setVisibility(View.GONE);
                        holder.querenshouhuo.setVisibility(View.GONE);
                        holder.qupingjia.setVisibility(View.GONE);
                        holder.tixingfahuo.setVisibility(View.GONE);
                        holder.logistics_no_tv.setVisibility(View.GONE);
                        break;
                    // An unmatched code leaves the status text and button visibility as the
                    // recycled row last had them.
                    default:
                        break;
                }

                // is_virtual is a shared field that getItemView1 reads. It must be set before the
                // sub-order loop below, and it applies to every sub-order of this order only.
                if (myjObject.get("sku_y_n") != null && myjObject.get("sku_y_n").toString().equals("0")) {
                    is_virtual = true;
                } else {
                    is_virtual = false;
                }

                // t_order_list arrives as a JSON array in string form. It is parsed into one
                // nested row per element, in array order.
                JSONArray Array = new JSONArray(StringUtil.nonEmpty(String.valueOf(myjObject.get("t_order_list"))));
                for (int k = 0; k < Array.length(); k++) {

                    holder.dingdan_layout.addView(getItemView1(Array.getJSONObject(k)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;

        }

        /**
         * Caches the row's child views; only the fields assigned in getItemView are ever filled.
         */
        class ViewHolder {
            TextView delete; // 删除复选框
            TextView name;
            ImageView imageView;
            ImageView v;
            TextView text_jiage;
            LinearLayout btn_bianji_layout;
            LinearLayout btn_delete_layout; // 删除复选框布局
            LinearLayout item_layout; // 布局
            LinearLayout is_shixiao; // 失效

            TextView dingdanhao;// 编号
            TextView shijian;
            TextView time;
            ImageView deleteiv;
            TextView zongjine;
            TextView zongshuliang;
            TextView tixingtext;
            LinearLayout tixingfahuo;
            LinearLayout fukuan;
            LinearLayout shanchudingdan;
            LinearLayout quxiaodingdan;
            LinearLayout querenshouhuo;
            LinearLayout qupingjia;

            LinearLayout dingdan_layout;
            LinearLayout jiange;
            TextView logistics_no_tv;


        }

        @Override
        public void updateListoneView(View view, int position) {

        }

    }

    /**
     * 子订单 Item
     */

    private View getItemView1(final JSONObject obj) {
        View view = null;
        // Each sub-order gets a new view with no parent. The views are never recycled, since the
        // order row removes them all on each bind.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_myindent_one, null);
        LinearLayout xianshilayout = (LinearLayout) view
                .findViewById(R.id.xianshilayout);

        TextView item_fragement03_title = (TextView) view
                .findViewById(R.id.item_fragement03_title);
        QFImageView img = (QFImageView) view
                .findViewById(R.id.item_fragement02_img);

        TextView item_fragement02_name = (TextView) view
                .findViewById(R.id.item_fragement02_name);
        TextView item_fragement02_title = (TextView) view
                .findViewById(R.id.item_fragement02_title);
        TextView item_fragement04_title = (TextView) view
                .findViewById(R.id.item_fragement04_title);

        // Sets the sub-order row background to white.
        xianshilayout.setBackgroundResource(R.color.white);

        try {
            item_fragement02_name.setText(String.valueOf(obj.get("t_sinname")));
            // The image loads from MCBaseAPI.IMG_URL followed by diagram_code at 400 by 400, with
            // the placeholder shown until it arrives.
            img.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait)
                    .url(MCBaseAPI.IMG_URL + obj.get("diagram_code"));
            // Virtual orders (sku_y_n "0" on the parent order) hide item_fragement02_title for
            // every sub-order.
            if (is_virtual) {
                item_fragement02_title.setVisibility(View.GONE);
            } else {
                item_fragement02_title.setVisibility(View.VISIBLE);
            }
            // A Remarks3 of "1" shows the price as points, for example t_money 50 becomes "50积分";
            // any other value shows "￥50".
            if (obj.get("Remarks3") != null && obj.get("Remarks3").toString().equals("1")) {
                item_fragement03_title.setText(obj.get("t_money") + "积分");
            } else {
                item_fragement03_title.setText("￥" + obj.get("t_money"));
            }
            // Tapping a sub-order opens DingDanXiangQingActivity for that sub-order's own
            // t_orderNo.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        Intent app = new Intent();
                        app.setClass(getActivity(), DingDanXiangQingActivity.class);
                        app.putExtra("t_orderNo", obj.get("t_orderNo").toString());
                        getActivity().startActivity(app);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Quantity is shown with an "x" prefix, for example t_num 2 gives "x2".
            item_fragement04_title.setText("x" + String.valueOf(obj.get("t_num")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Requests one page of orders for the current filter. With isshuaxin true it starts from page
     * 0 and replaces the list; with false it fetches the page in index and appends it.
     */
    public void getzhaogongzuodate(final boolean isshuaxin) {
        loadingDialog.show();
        if (isshuaxin) {
            index = 0;
        }
        // The request carries the page counter, page size, status filter and the number from
        // application.getPersonalInfo(). The callback reads listview and adapterList, which init
        // assigns.
        InterFaceZhao.getordermaterlist(String.valueOf(index), String.valueOf(count), typorder, application.getPersonalInfo().getNo(), new RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                // On any code other than SUCCESS the list and adapter are left untouched, and only
                // onLoad runs.
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {

                        Object map = base.getResult();
                        try {
                            // The "t_order" value of the result map is decrypted with AESUtil into
                            // the JSON text of the order array. Any exception in this block skips
                            // the paging update, the clear and the append, but the adapter is
                            // still notified.
                            String total = AESUtil.decryptAES(StringUtil.nonEmpty(String.valueOf(((Map) map).get("t_order"))), AESUtil.sKey, "0102030405060708");
                            int itemCount = base.getCount();
                            // base.getCount() is the total the server reports. With 25 items: page
                            // 0 gives 25 > 10, so index becomes 1 and load-more stays on. Page 1
                            // gives 25 > 20, so index becomes 2. Page 2 gives 25 > 30 false, so
                            // load-more turns off.
                            if (itemCount > ((index + 1) * count)) {
                                index++;
                                listview.setPullLoadEnable(true);
                            } else {
                                listview.setPullLoadEnable(false);
                            }
                            // Clearing here, after the response has decrypted, keeps the old rows
                            // visible while a refresh is in flight.
                            if (isshuaxin) {
                                MyShoppIndentFragment.this.list.clear();
                            }
                            // An empty decrypted string adds nothing; on a refresh the list stays
                            // cleared and the view shows no orders.
                            if (total != null && !total.equals("")) {
                                JSONArray myJsonArray = new JSONArray(total);
                                for (int i = 0; i < myJsonArray.length(); i++) {
                                    JSONObject myjObject = myJsonArray.getJSONObject(i);
                                    list.add(myjObject);
                                    Log.i("getzhaorencaidate", "myjObject.toString() = " + total);
                                    Log.i("getzhaorencaidate", "myjObject.get(t_order_list) = " + myjObject.get("t_order_list"));
                                }
                                Log.i("getzhaorencaidate", "myJsonArray.length() = " + myJsonArray.length());

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                    // Called for every successful response, even one whose result is null or
                    // failed to decrypt.
                    adapterList.notifyDataSetChanged();

                }

                // Runs on every response, success or not, so the pull animations always stop and
                // the loading dialog is always dismissed.
                onLoad();

            }
        });
    }

    /**
     * Toggles delete mode. The flag only decides whether pull-to-refresh is allowed. Entering the
     * mode shows message_edit and hides tianjiadizi in "收货地址" mode; leaving it reverses both.
     */
    public void delete_jianli(boolean flag) {
        listview.setPullRefreshEnable(flag);
        if (is_dalete) {
            is_dalete = false;
            message_edit.setVisibility(View.GONE);
            if (xianshi_type.equals("收货地址")) {
                tianjiadizi.setVisibility(View.VISIBLE);
            }
        } else {
            is_dalete = true;
            if (xianshi_type.equals("收货地址")) {
                tianjiadizi.setVisibility(View.GONE);
            }
            message_edit.setVisibility(View.VISIBLE);

        }

        // Redraws the rows so each one shows or hides its checkbox column under the new is_dalete.
        adapterList.notifyDataSetChanged();
    }

    /**
     * 删除取消收货确认收货按钮
     */
    private void initReturnBack(final JSONObject obj, String text, final int type) {
        // The order is converted into a fastjson map through its JSON text, and only its t_orderNo
        // is read when the right button is pressed.
        final Map objmap = JSON.parseObject(obj.toString());
        DialogStringInfo dialogStringInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                // The left button ("否") only closes the dialog; no request is sent.
                dialogVersion.dismiss();

            }

            @Override
            public void RightBtnClick(View v, String txt) {
                // Shows the loading dialog and closes the confirmation before the request, so the
                // order can't be submitted twice from the same dialog.
                loadingDialog.show();
                dialogVersion.dismiss();
                // type 0 comes from shanchudingdan, 1 from quxiaodingdan and 2 from querenshouhuo;
                // any other value sends nothing and leaves the loading dialog up.
                switch (type) {
                    case 0:
                        InterFaceZhao.deletonlinordermodel(application.getPersonalInfo().getNo(), String.valueOf(objmap.get("t_orderNo")), new RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                    // After a successful change the list reloads from page 0 so
                                    // the row shows the order's new status or disappears.
                                    index = 0;
                                    getzhaogongzuodate(true);
                                }
                                // closeLoadingDialog runs whether or not the request succeeded, so
                                // a failure still clears the loading dialog.
                                closeLoadingDialog();
                            }
                        });
                        break;
                    case 1:
                        InterFaceZhao.updateonlinorderstatudelet(application.getPersonalInfo().getNo(), String.valueOf(objmap.get("t_orderNo")), new RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                    index = 0;
                                    getzhaogongzuodate(true);
                                }
                                closeLoadingDialog();
                            }
                        });
                        break;
                    case 2:
                        InterFaceZhao.updateonlinorderstatu(application.getPersonalInfo().getNo(), String.valueOf(objmap.get("t_orderNo")), new RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                    index = 0;
                                    getzhaogongzuodate(true);
                                }
                                closeLoadingDialog();
                            }
                        });
                }
            }
        };
        dialogStringInfo.setTitle(text);
        dialogStringInfo.setLeftBtnText("否");
        dialogStringInfo.setRightBtnText("是");
        // The dialog is kept in dialogVersion so both button handlers can dismiss it; a second
        // call replaces the field with the new dialog.
        dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dialogStringInfo, false);
        dialogVersion.show();
    }

    private LinearLayout tianjiadizi;
    private TextView quanbu;
    private LinearLayout quanbu_layout;
    private LinearLayout daifukuan_layout;
    private LinearLayout daifahuo_layout;
    private LinearLayout daishouhuo_layout;
    private LinearLayout daipinjia_layout;
    private LinearLayout linearLayout5;
    private TextView daifahuo;
    private TextView daishouhuo;
    private TextView daipinjia;
    private String string;
    /**
     * Display mode from the constructor or settype; only the value "收货地址" affects the view, by
     * showing tianjiadizi.
     */
    private String xianshi_type;
    // 判断是否是删除界面
    private boolean is_dalete = false;

    /**
     * Scratch flag set by each order row just before its sub-order rows are built; its value
     * between binds belongs to the last order drawn.
     */
    private boolean is_virtual = true;

    private final boolean is_jifen = true;

    /**
     * Bar shown only while delete mode is on.
     */
    private RelativeLayout message_edit;

    // 保存选中的条目
    private final Map<String, String> map = new HashMap<>();

    @Override
    public void onDestroy() {
        // Drops the cached orders and dismisses the loading dialog so it doesn't outlive the
        // fragment.
        super.onDestroy();
        list.clear();
        loadingDialog.dismiss();
    }

    /**
     * Ends a request cycle: stops both pull animations, stamps the refresh time as month, day,
     * hour and minute, and hides the loading dialog.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();
    }


    /**
     * Confirmation dialog currently shown by initReturnBack.
     */
    private Dialog dialogVersion;
    private TextView daifukuan;
    /**
     * Status filter sent with each request; "" asks for all orders.
     */
    private String typorder = "";

    /**
     * Entry point for the host. It must be called after onCreateView, because init looks views up
     * through view. It sets the mode and filter, starts the first-page request, binds the views,
     * and then highlights the tab for mtyporder.
     */
    public void settype(String string, String mtyporder) {
        this.xianshi_type = string;
        loadingDialog.show();
        typorder = mtyporder;
        getzhaogongzuodate(true);
        init();
        gaizhuangtai(mtyporder);
    }

}
