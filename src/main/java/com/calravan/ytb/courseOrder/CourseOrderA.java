/*
 * Confirms a course order: onCreate parses the "orderCommodity" extra into a list of item maps,
 * initView lists them, and initData totals money and points into a CourseOrderSettlement shown at
 * the bottom. initView must run before initData because initData writes to total_pay_amount, which
 * initView looks up. On submit, subOrder sends the encrypted order to InterFace.serviceAnOrder,
 * closes this screen on success, and opens payment or the order list depending on the reply.
 */
package com.calravan.ytb.courseOrder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CourseOrderA extends BaseActivity implements View.OnClickListener {

    private XListView listView;
    private OrderItemAdapter adapter;
    private TextView total_pay_amount;
    private QFLoadBtn submit_btn;
    /**
     * Raw maps parsed from the intent JSON; initData and subOrder both iterate it and cast each
     * element to Map.
     */
    private List orderCommoditys;
    /**
     * Filled by initData and read by subOrder, so the request always reflects totals computed when
     * the screen opened.
     */
    private CourseOrderSettlement settlement;
    private Dialog dialogVersion;
    private CourseSettlementView settlementView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initBar(R.layout.a_course_order), super.params);

        String orderCommodity = getIntent().getStringExtra("orderCommodity");
        MyLog.i(tag, "orderCommodity:" + orderCommodity);
        orderCommoditys = JSONArray.parseArray(orderCommodity);
        MyLog.i(tag, "orderCommoditys:" + orderCommoditys);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    private void initView() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("确认订单");

        // The listener ignores every update, so the totals come only from initData.
        new CourseSettlementView(this, orderCommoditys)
                .setUpdateOrderListener(new CourseSettlementView.UpdateOrderListener() {
            @Override
            public void updateOrder(CourseOrderSettlement orderSettlement) {
            }
        });

        adapter = new OrderItemAdapter(this);
        listView = (XListView) findViewById(R.id.list_view);
        // Pulling to refresh and loading more are both turned off; the list only shows the items
        // passed in.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);

        total_pay_amount = (TextView) findViewById(R.id.total_pay_amount);
        submit_btn = (QFLoadBtn) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);


        adapter.updateListView(orderCommoditys);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                this.onBackKey();
                break;
            case R.id.submit_btn:
                subOrder();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * VIP users are charged member_price and member_points, others standard_price and
     * standard_points. For a VIP ordering two items with member prices 10 and 5.5 and points 0 and
     * 20, the total is 15.5 yuan and 20 points. A missing or non-numeric value makes the parse
     * throw.
     */
    private void initData() {
        CourseOrderSettlement settlement;
        // fullAmount, couponAmout and deduction stay 0 in this method, so pay amount equals the
        // order amount and pay points equal the order points.
        double totalAmout = 0, fullAmount = 0, couponAmout = 0;
        int deduction = 0;
        int num = 0, sumNum = 0;
        int totalIntegral = 0;
        for (Object object : orderCommoditys) {
            Map<String, Object> map = (Map<String, Object>) object;
            //计算订单总金额
            MyLog.i("singleEntity", "map:" + map);
            if (LoginUserManage.isVip()) {
                totalAmout += Double.parseDouble(String.valueOf(map.get("member_price")));
                totalIntegral += Integer.parseInt(String.valueOf(map.get("member_points")));
            } else {
                totalAmout += Double.parseDouble(String.valueOf(map.get("standard_price")));
                totalIntegral += Integer.parseInt(String.valueOf(map.get("standard_points")));
            }
            num = Integer.parseInt(String.valueOf(map.get("num")));
            sumNum += num;
        }

        MyLog.i("singleEntity", "totalAmout:" + totalAmout);
        MyLog.i("singleEntity", "fullAmount:" + fullAmount);
        settlement = new CourseOrderSettlement();
        settlement.setOrderAmount(totalAmout);
        settlement.setOrderIntegral(totalIntegral);
        settlement.setFullCutAmout((float) fullAmount);
        settlement.setCouponAmount(couponAmout);
        settlement.setDeductionIntegra(deduction);
        settlement.setOrderPayAmount(totalAmout - couponAmout - fullAmount);
        settlement.setOrderPayIntegra(totalIntegral + deduction);
        settlement.setSumNum(sumNum);
        settlement.setCouponAmountNo("");
        this.settlement = settlement;
        String total_amount = "";
        // Money is shown only above 0.001 and points only above 1, so 15.5 yuan with 20 points
        // reads "15.50元 20积分", and when neither shows the text is "0".
        if (this.settlement.getOrderPayAmount() > 0.001) {
            total_amount += StringUtil.format(this.settlement.getOrderPayAmount(), "0.00") + "元";
        }
        if (this.settlement.getOrderPayIntegra() > 1) {
            total_amount += " " + this.settlement.getOrderPayIntegra() + "积分";
        }
        if (total_amount.length() == 0) {
            total_amount = "0";
        }
        total_pay_amount.setText(total_amount);
    }

    /**
     * The loading dialog shown here is dismissed in this method only when the server reply fails.
     */
    private void subOrder() {
        loadingDialog.show();
        JSONArray orderItems = new JSONArray();
        String orderNo;
        String commodityName = "";
        String commodityId = "";
        for (Object order : orderCommoditys) {
            Map<String, Object> map = (Map<String, Object>) order;
            JSONObject commodityInfo = new JSONObject();
            // Each item goes to the server as sale_id, data_no and num, all turned into strings.
            commodityInfo.put("sale_id", String.valueOf(map.get("sale_id")));
            commodityInfo.put("data_no", String.valueOf(map.get("data_no")));
            commodityInfo.put("num", String.valueOf(map.get("num")));
            orderItems.add(commodityInfo);
            commodityId += map.get("") + ",";
            commodityName += map.get("") + ",";
        }
        JSONObject requestJsonInfo = new JSONObject();
        // The order number joins the current milliseconds, four random characters and the user ID;
        // the reply is later checked against it.
        orderNo = System.currentTimeMillis() + StringUtil.getRandomString(4) + LoginUserManage.getInstance().getPersonalUserInfo().getID();
        requestJsonInfo.put("order_no", orderNo);
        requestJsonInfo.put("order_type", "5");
        requestJsonInfo.put("order_money", settlement.getOrderAmount());
        requestJsonInfo.put("order_integral", settlement.getOrderIntegral());
        requestJsonInfo.put("discount_money", String.valueOf(settlement.getCouponAmount()));
        requestJsonInfo.put("discount_no", settlement.getCouponAmountNo());
        requestJsonInfo.put("full_reduce_money", String.valueOf(settlement.getFullCutAmout()));
        requestJsonInfo.put("deductible_integral", String.valueOf(settlement.getDeductionIntegra()));
        requestJsonInfo.put("sum_num", String.valueOf(settlement.getSumNum()));
        requestJsonInfo.put("pay_money", settlement.getOrderPayAmount());
        requestJsonInfo.put("pay_integral", settlement.getOrderPayIntegra());

        requestJsonInfo.put("order_items", orderItems);

        String json = "";
        try {
            // If encryption throws, json stays empty and the request is still sent with that empty
            // body.
            json = AESUtil.encryptAES(requestJsonInfo.toJSONString(), AESUtil.sKey, "0102030405060708");
        } catch (Exception e) {
            e.printStackTrace();
        }


        InterFace.serviceAnOrder(json, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception error) {
                Log.i("order", "getCode" + data.getCode());
                Log.i("order", "getResult" + data.getResult());
                Log.i("order", "getMessage" + data.getMessage());
                // A reply is treated as successful only when the code matches SUCCESS and the
                // result is a String that can be decrypted.
                if (InterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null
                        && data.getResult() instanceof String) {

                    MyLog.i(tag, "getResult" + data.getResult());
                    String jsonStrin = null;
                    try {
                        jsonStrin = AESUtil.decryptAES((String) data.getResult(), AESUtil.sKey, "0102030405060708");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyLog.i(tag, "jsonStrin" + jsonStrin);
                    if (jsonStrin == null) {
                        return;
                    }
                    // This screen is closed before the next one opens, so back from payment or the
                    // order list does not come here.
                    CourseOrderA.this.finish();
                    JSONObject jsonObject = JSONObject.parseObject(jsonStrin);
                    MyLog.i(tag, "jsonObject" + jsonObject.toString());
                    //优惠后总金额大于0时，跳转支付页面
                    //否则直接跳转到我的订单页面
                    if (jsonObject.getDouble("pay_money") > 0.001 && orderNo.equals(jsonObject.getString("order_no"))
                            && "0".equals(jsonObject.getString("pay_statu"))) {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setOut_trade_no(String.valueOf(jsonObject.get("order_no")));
                        orderInfo.setSubject(String.valueOf(jsonObject.get("commodity_name")));
                        orderInfo.setProduct_code(String.valueOf(jsonObject.get("commodity_id")));
                        orderInfo.setTotal_amount(String.valueOf(jsonObject.get("pay_money")));
                        // The payment page gets a 12-hour timeout, order type "2" and an empty
                        // body, with subject, product code and amount taken from the reply.
                        orderInfo.setTimeout_express("12h");
                        orderInfo.setOrderNo(orderNo);
                        orderInfo.setOrderType("2");
                        orderInfo.setBody("");

                        Intent intent = new Intent(CourseOrderA.this, OrderPayA.class);
                        intent.putExtra("orderInfo", orderInfo);
                        CourseOrderA.this.goActivity(intent);
                    } else {
                        Intent intent1 = new Intent(CourseOrderA.this, MyOrderA.class);
                        CourseOrderA.this.goActivity(intent1);
                    }

                } else {
                    // On failure the server's message is shown and the dialog is dismissed, so the
                    // user can press submit again.
                    showToast(data.getMessage());
                    loadingDialog.dismiss();
                }
            }
        });
    }


}
