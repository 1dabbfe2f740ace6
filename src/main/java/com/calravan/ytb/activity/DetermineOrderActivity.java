/*
 * Shows a confirm-order screen. It takes the order items and order type from the launching intent
 * and lists each product with a footer view, plus a receipt header when the order type is 0. A
 * settlement broadcast fills in the cash and points totals and enables the submit button. On
 * submit, the code checks login and compares the footer's point balance with the settlement's
 * points, builds a JSON order from the items and the latest settlement, AES-encrypts it and sends
 * it. The encrypted reply is decrypted, and a matching unpaid order opens the payment screen. The
 * settlement field is written only by the receiver, which is registered in onResume and
 * unregistered in onPause.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.Settlement;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.orderHeaderAndFooter.OrderFooterView;
import com.calravan.ytb.view.orderHeaderAndFooter.OrderReceiptHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class DetermineOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backed by list; getItemView casts each entry to OrderProduct, so the list must hold only
     * OrderProduct items.
     */
    private CommonObjectAdapter adapterList;
    /**
     * Latest settlement delivered by broadcast; it stays null until the first broadcast arrives,
     * and submit reads its amounts and points.
     */
    private Settlement settlement;
    private YTBApplication application;
    private XListView listView;
    private OrderFooterView footerView;
    private OrderReceiptHeaderView headerView;
    private Dialog dialogVersion;
    /**
     * Replaced in onCreate by the "singleEntity" extra, so a missing extra leaves this null and
     * list and orderType keep their defaults.
     */
    private SingleEntity singleEntity = new SingleEntity();
    /**
     * Raw list shared with the adapter; onCreate swaps it for the entity's order items before the
     * adapter is built.
     */
    private ArrayList list = new ArrayList();
    // 订单类型
    private int orderType = 0;
    /**
     * Count read from the launching intent and passed unchanged to the payment screen.
     */
    private int num = 0;

    // 所有需要计算的项
    private TextView total_pay_amount;// 总价
    private TextView total_pay_amount_jifen;// 总积分
    private Button submit_btn;
    private UserInfo userInfo; // 用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootview = initBar(R.layout.activity_determine_order);
        addContentView(rootview, params);
        num = getIntent().getIntExtra("num", 0);

        // Reads from getExtras(), so the launching intent must carry an extras bundle.
        singleEntity = (SingleEntity) getIntent().getExtras().get("singleEntity");
        if (null != singleEntity) {
            list = singleEntity.getOrderItems();
            orderType = singleEntity.getOrderType();
        }

        application = (YTBApplication) getApplication();
        userInfo = application.getPersonalInfo();

        // initView must run before initData because initData calls the adapter that initView
        // creates.
        initView();
        initData();
    }

    // 广播注册
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means totals update only while this screen
        // is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huyi.cyk.activity.order.settlement");
        // From Android 13 a receiver flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // The footer recomputes the amount on every resume; the totals shown here change only when
        // a settlement broadcast arrives.
        if (footerView != null) {
            // 计算价格
            footerView.calculationAmount();
        }

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.huyi.cyk.activity.order.settlement")) {
                settlement = (Settlement) intent.getExtras().get("settlement");
                // 刷新计算的总价
                if (null != settlement) {
                    // 现金支付
                    total_pay_amount.setText("¥" + StringUtil.format(settlement.getOrderPayAmount(), "0.00"));
                    // Points shown are deductible integral plus product integral. For example, 0 +
                    // 0 hides the line, while 30 + 20 shows "积分50".
                    if (settlement.getIntegral() + settlement.getProductIntegral() < 1) {
                        total_pay_amount_jifen.setVisibility(View.GONE);
                    } else {
                        // 积分支付
                        total_pay_amount_jifen.setVisibility(View.VISIBLE);
                        total_pay_amount_jifen.setText("积分" + StringUtil.format((settlement.getIntegral() + settlement.getProductIntegral()), "0"));
                    }
                    // Submit is enabled only by a non-null settlement, so it cannot proceed before
                    // the first settlement arrives.
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                }
            }
        }
    };

    // 广播销毁
    @Override
    protected void onPause() {
        super.onPause();
        // 取消注册
        unregisterReceiver(mReceiver);
    }

    /**
     * Builds the list, footer, adapter and optional header, then binds the total labels and submit
     * button that the receiver later updates.
     */
    private void initView() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("确认订单");// 设置标题

        initListView();

        initAdapterList();
        // Only order type 0 gets the receipt header; other types show just the items and footer.
        if (orderType == 0) {
            initHeaderView();
        }

        total_pay_amount_jifen = (TextView) findViewById(R.id.total_pay_amount_jifen);
        total_pay_amount = (TextView) findViewById(R.id.total_pay_amount);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    private void initHeaderView() {
        headerView = new OrderReceiptHeaderView(this, 1);
        listView.addHeaderView(headerView);
    }

    private void initFooderView() {
        // The footer gets the whole entity; its getUserIntegral is the balance checked on submit.
        footerView = new OrderFooterView(this, singleEntity);
        listView.addFooterView(footerView);
    }

    private void initAdapterList() {

        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            // Caches the row's child views in the row's tag, so recycled rows skip findViewById.
            class ViewHolder {
                QFImageView itemImg;// 商品图片
                TextView name; // 名称
                TextView specifications; // 规格
                TextView price; // 价格
                TextView count; // 数量
            }

            @Override
            public View getItemView(List<Object> view, int mPosition, View mConvertView, ViewGroup mParentView) {
                ViewHolder holder = null;
                final OrderProduct shop_bean = (OrderProduct) view.get(mPosition);
                // A null convert view means a fresh row must be inflated; otherwise the holder
                // stored in its tag is reused.
                if (mConvertView == null) {// 如果是第一次填充数据
                    holder = new ViewHolder();
                    mConvertView = getLayoutInflater().inflate(R.layout.item_determine_order, null);// 装载条目
                    holder.itemImg = (QFImageView) mConvertView.findViewById(R.id.item_img);
                    holder.name = (TextView) mConvertView.findViewById(R.id.item_name);
                    holder.specifications = (TextView) mConvertView.findViewById(R.id.item_specifications);
                    holder.price = (TextView) mConvertView.findViewById(R.id.item_price);
                    holder.count = (TextView) mConvertView.findViewById(R.id.item_count);
                    mConvertView.setTag(holder);
                } else {
                    holder = (ViewHolder) mConvertView.getTag();
                }
                // Image, name and spec are set on every call, because recycled rows still show the
                // previous item's data.
                holder.itemImg.imageSize(200, 200).placeholderResId(R.drawable.defaultimage).url(shop_bean.getImageURL());
                holder.name.setText(shop_bean.getName());
                holder.specifications.setText(shop_bean.getSpecifications());
                // 设置价格
                if (shop_bean.getSingle_is_rmb().equals("1")) {
                    holder.price.setText(StringUtil.format(shop_bean.getT_money(), "0") + "积分");
                } else {
                    holder.price.setText("¥" + StringUtil.format(shop_bean.getT_money(), "0.00"));
                }
                // Quantity is shown with a leading X, so a quantity of 3 reads "X3".
                holder.count.setText("X" + shop_bean.getT_num());
                return mConvertView;
            }

            @Override
            public void updateListoneView(View view, int pisition) {
            }

        });

        listView.setAdapter(adapterList);

    }

    // 初始化listView页面
    private void initListView() {
        listView = (XListView) findViewById(R.id.list_view);
        // Pull-to-refresh and load-more are both off because the list is fixed by the intent.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // 初始化底部视图
        initFooderView();
    }

    // 初始化数据
    private void initData() {
        // Pushes the same list back into the adapter so the rows are drawn.
        adapterList.updateListView(list);
    }

    @SuppressWarnings("unused")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header: // 返回
                onBackKey();
                break;
            case R.id.submit_btn: // 下订单

                // Ordering needs the user info taken from the application in onCreate; without it
                // a login prompt is shown and nothing is sent.
                if (null == userInfo) {
                    showToast("请先登录");
                    return;
                }
                // Balance must cover product points plus deductible points; for example, a balance
                // of 100 against 60 + 50 = 110 shows the shortage toast.
                if (footerView.getUserIntegral() < settlement.getProductIntegral() + settlement.getIntegral()) {
                    showToast("您的积分不够");
                    return;
                }
                // 计算进度框开启
                loadingDialog.show();
                // 封装订单数据

                JSONArray jsonArray = new JSONArray();
                // Each item becomes one JSON object with code, quantity, SKU and category; numeric
                // fields are sent as strings.
                JSONObject jb = null;
                StringBuffer names = new StringBuffer();
                StringBuffer singleCodes = new StringBuffer();
                for (OrderProduct p : singleEntity.getOrderItems()) {
                    jb = new JSONObject();
                    jb.put("t_singlecode", p.getT_singlecode());// 商品编码
                    jb.put("t_num", String.valueOf(p.getT_num()));// 数量
                    jb.put("t_skuno", p.getT_skuno());// 商品规格
                    jb.put("t_btype", String.valueOf(p.getT_btype()));// 商品分类
                    jsonArray.add(jb);
                    names.append(p.getName()).append(",");
                    singleCodes.append(p.getT_singlecode()).append(",");
                }

                JSONObject jsonData = new JSONObject();
                // The order number concatenates current milliseconds, four random characters and
                // the user ID. It is kept so the reply can be matched to this order.
                String orderNo = System.currentTimeMillis() + StringUtil.getRandomString(4) + userInfo.getID();
                jsonData.put("order_no", orderNo);
                // order_money is the pre-discount amount and pay_money is the amount after
                // discounts; pay_integral sums product and deductible points, while order_integral
                // carries product points only.
                jsonData.put("order_money", StringUtil.format(settlement.getOrderAmount(), "0.00"));
                jsonData.put("order_integral", settlement.getProductIntegral());
                jsonData.put("discount_money", String.valueOf(settlement.getCoupon_amount_amout()));
                jsonData.put("discount_no", settlement.getCoupon_amount_no());
                jsonData.put("full_reduce_money", String.valueOf(settlement.getFullCutAmout()));
                jsonData.put("deductible_integral", String.valueOf(settlement.getIntegral()));
                jsonData.put("sum_num", String.valueOf(settlement.getT_sumnum()));
                jsonData.put("pay_money", StringUtil.format(settlement.getOrderPayAmount(), "0.00"));
                jsonData.put("pay_integral", settlement.getProductIntegral() + settlement.getIntegral());
                jsonData.put("order_items", jsonArray);

                String orderString = "";
                try {
                    // The whole JSON string is AES-encrypted with the shared key and a fixed IV,
                    // and the same pair decrypts the reply.
                    orderString = AESUtil.encryptAES(jsonData.toJSONString(), AESUtil.sKey, "0102030405060708");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                InterFace.servicePlaceAnOrder(orderString, new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception exception) {
                        // The loading dialog is dismissed before any checks, so it closes on every
                        // reply, including ones that are then ignored.
                        loadingDialog.dismiss();
                        Log.i("order", "getCode" + base.getCode());
                        Log.i("order", "getResult" + base.getResult());
                        Log.i("order", "getMessage" + base.getMessage());
                        // Processing continues only for a success code with a String result; any
                        // other reply just leaves the screen open.
                        if (InterFace.SUCCESS.equals(base.getCode())) {
                            if (base.getResult() != null) {
                                if (base.getResult() instanceof String) {
                                    MyLog.i(tag, "getResult" + base.getResult());

                                    String jsonStrin = null;
                                    try {
                                        jsonStrin = AESUtil.decryptAES((String) base.getResult(), AESUtil.sKey, "0102030405060708");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    MyLog.i(tag, "jsonStrin" + jsonStrin);

                                    // When decryption fails, the callback returns without
                                    // navigating.
                                    if (jsonStrin == null) {
                                        return;
                                    }
                                    JSONObject jsonObject = JSONObject.parseObject(jsonStrin);
                                    MyLog.i(tag, "jsonObject" + jsonObject.toString());

                                    // Payment proceeds only if pay_money exceeds 0.001, the echoed
                                    // order number equals the one generated here, and pay_statu is
                                    // "0". For example, an order fully covered by points with
                                    // pay_money 0 takes the else branch.
                                    if (jsonObject.getDouble("pay_money") > 0.001 && orderNo.equals(jsonObject.getString("order_no")) && "0".equals(jsonObject.getString("pay_statu"))) {

                                        // 商品信息对象
                                        OrderInfo orderInfo = new OrderInfo();
                                        // Trade number, subject, product code and amount come from
                                        // the decrypted reply; by the check above, order_no equals
                                        // orderNo.
                                        orderInfo.setOut_trade_no(String.valueOf(jsonObject.get("order_no"))); // 订单号
                                        orderInfo.setSubject(String.valueOf(jsonObject.get("commodity_name"))); // 订单名称
                                        orderInfo.setProduct_code(String.valueOf(jsonObject.get("commodity_id"))); // 商品ID
                                        orderInfo.setTotal_amount(String.valueOf(jsonObject.get("pay_money"))); // 订单金额
                                        // The payment order expires after twelve hours and is
                                        // tagged with order type "2".
                                        orderInfo.setTimeout_express("12h");// 订单失效时间
                                        orderInfo.setOrderNo(orderNo); // 订单号
                                        orderInfo.setOrderType("2"); // 订单类型
                                        orderInfo.setBody("");

                                        // Opens the payment screen with the order info and the
                                        // original count.
                                        Intent intent = new Intent(DetermineOrderActivity.this, OrderPayA.class);
                                        intent.putExtra("orderInfo", orderInfo);
                                        intent.putExtra("num", num);
                                        goActivity(intent);

                                    } else {
                                        // When nothing is left to pay or the reply does not match,
                                        // the code calls the application's Exit and closes this
                                        // screen instead of opening payment.
                                        application.Exit();
                                        finish();
                                    }

                                }
                            }
                        }

                    }
                });

                Log.i("order", "订单号 =" + orderNo);

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    // 退出确定
    private void initReturnBack(String string) {

        DialogStringInfo dialogStringInfo = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String enterString) {
                dialogVersion.dismiss();
            }
        };

        dialogStringInfo.setTitle(string);
        dialogVersion = CustomDialog.TwoBtnStringDialog_prize(this, dialogStringInfo, false);
        dialogVersion.show();
    }

}
