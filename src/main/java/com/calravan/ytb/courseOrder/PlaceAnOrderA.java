/*
 * Order-confirmation screen. onCreate reads the items as a JSON array from the "orderCommodity"
 * extra and an optional "orderType" that defaults to "81". initView lists the items and must run
 * before initData, which looks for the total view it sets. initData fills one
 * CourseOrderSettlement that both the total line and the submitted order read. Submitting builds
 * an order JSON, encrypts it and sends it with InterFace.serviceAnOrder. The encrypted reply is
 * then decrypted, and the user is sent to payment or to the order list.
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

public class PlaceAnOrderA extends BaseActivity implements View.OnClickListener {

    private Dialog dialogVersion;
    private QFLoadBtn submit_btn;
    private CourseSettlementView settlementView;
    private OrderItemAdapter adapter;
    private XListView listView;
    private TextView total_pay_amount;
    private List orderCommoditys;
    /**
     * Filled by initData and read by subOrder, so submission depends on initData having run.
     */
    private CourseOrderSettlement settlement;
    private String orderType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_course_order), params);

        String orderCommodity = getIntent().getStringExtra("orderCommodity");
        orderType = getIntent().getStringExtra("orderType");
        // An absent or empty orderType makes the order type "81".
        if(StringUtil.checkNull(orderType)){
            orderType = "81";
        }
        MyLog.i(tag,"orderCommodity:"+orderCommodity);
        orderCommoditys = JSONArray.parseArray(orderCommodity);
        MyLog.i(tag,"orderCommoditys:"+orderCommoditys);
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
    private void initView(){
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("确认订单");
        // Updates reported by this view are ignored; the totals come only from initData.
        settlementView = new CourseSettlementView(this,orderCommoditys);
        settlementView.setUpdateOrderListener(new CourseSettlementView.UpdateOrderListener() {
            @Override
            public void updateOrder(CourseOrderSettlement settlement) {

            }
        });
        adapter = new OrderItemAdapter(this);
        listView = (XListView) this.findViewById(R.id.list_view);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);

        total_pay_amount = (TextView) findViewById(R.id.total_pay_amount);
        submit_btn = (QFLoadBtn) this.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        // The adapter keeps this same list object, so the list view and the totals read identical
        // items.
        adapter.updateListView(orderCommoditys);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_include_header:
                this.onBackKey();
                break;
            case R.id.submit_btn:
                subOrder();
                break;
        }
    }

    /**
     * 按键设置
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    private void initData() {
        // Each item adds its member or standard price and points once, while num goes only into
        // sumNum. For example, items priced 10.00 and 5.50 with num 2 and 1 give a total of 15.5
        // and a sumNum of 3.
        double totalAmout = 0.0;
        int integral = 0;
        int sumNum = 0;
        float fullAmount = 0f;
        for(Object obj :orderCommoditys){
            Map map =(Map)obj;
            MyLog.i("singleEntity","map:"+map);
            if(LoginUserManage.isVip()){
                totalAmout = totalAmout+Double.parseDouble(String.valueOf(map.get("member_price")));
                integral = integral + Integer.parseInt(String.valueOf(map.get("member_points")));
            }else {
                totalAmout = totalAmout+Double.parseDouble(String.valueOf(map.get("standard_price")));
                integral = integral + Integer.parseInt(String.valueOf(map.get("standard_points")));
            }
            sumNum = sumNum + Integer.parseInt(String.valueOf(map.get("num")));
        }
        MyLog.i("singleEntity","totalAmout:"+totalAmout);
        MyLog.i("singleEntity","fullAmount:"+fullAmount);
        settlement = new CourseOrderSettlement();
        settlement.setOrderAmount(totalAmout);
        settlement.setOrderIntegral(integral);
        // Full-cut amount, coupon and deducted points are zero, so the payable amounts equal the
        // totals.
        settlement.setFullCutAmout(fullAmount);
        settlement.setCouponAmount(0.0);
        settlement.setDeductionIntegra(0);
        settlement.setOrderPayAmount(totalAmout - 0);
        settlement.setOrderPayIntegra(integral + 0);
        settlement.setSumNum(sumNum);
        settlement.setCouponAmountNo("");

        String sumAmoutStr = "";
        // The money part shows only above 0.001, formatted to two decimals. The points part shows
        // only above 1, so a single point is not displayed. With neither, the text is "0".
        if (settlement.getOrderPayAmount() > 0.001) {
            sumAmoutStr = sumAmoutStr + StringUtil.format(settlement.getOrderPayAmount(),"0.00") + "元";
        }
        if (settlement.getOrderPayIntegra() > 1) {
            sumAmoutStr = sumAmoutStr + " " + settlement.getOrderPayIntegra() + "积分";
        }
        if (sumAmoutStr.length() == 0) sumAmoutStr = "0";
        total_pay_amount.setText(sumAmoutStr);
    }

    private void subOrder(){
        // On success the callback finishes the activity; the dialog is dismissed only in the
        // failure branch.
        loadingDialog.show();
        JSONArray items = new JSONArray();
        String jsonStrin = "";
        String name = "";
        String amount = "";
        for(Object obj :orderCommoditys){
            Map singleMap =(Map)obj;
            JSONObject item = new JSONObject();
            // Each line item is sent as strings, so a missing key is sent as "null".
            item.put("sale_id", String.valueOf(singleMap.get("sale_id")));
            item.put("data_no", String.valueOf(singleMap.get("data_no")));
            item.put("num", String.valueOf(singleMap.get("num")));
            items.add(item);
            name = name + singleMap.get("") + ",";
            amount = amount + singleMap.get("") + ",";

        }
        JSONObject object = new JSONObject();
        // Made from the current milliseconds, four random characters and the user's ID. The
        // callback compares the reply's order_no with this value before it offers payment.
        final String orderNo = System.currentTimeMillis() + StringUtil.getRandomString(4) + LoginUserManage.getInstance().getPersonalUserInfo().getID();
        object.put("order_no", orderNo);
        object.put("order_type", orderType);
        // The amounts and totals are put as numbers, while the discount, deduction and count
        // fields are sent as strings.
        object.put("order_money", settlement.getOrderAmount());
        object.put("order_integral", settlement.getOrderIntegral());
        object.put("discount_money", String.valueOf(settlement.getCouponAmount()));
        object.put("discount_no", settlement.getCouponAmountNo());
        object.put("full_reduce_money", String.valueOf(settlement.getFullCutAmout()));
        object.put("deductible_integral", String.valueOf(settlement.getDeductionIntegra()));
        object.put("sum_num", String.valueOf(settlement.getSumNum()));
        object.put("pay_money", settlement.getOrderPayAmount());
        object.put("pay_integral", settlement.getOrderPayIntegra());
        object.put("order_items", items);

        try {
            // Encrypts the order with an explicit key and IV; if this throws, the request still
            // goes out with an empty payload.
            jsonStrin = AESUtil.encryptAES(object.toJSONString(),"YOUR_AES_KEY_16B","0102030405060708");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InterFace.serviceAnOrder(jsonStrin, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base o, Exception e) {


                Log.i("order", "getCode" + o.getCode());
                Log.i("order", "getResult" + o.getResult());
                Log.i("order", "getMessage" + o.getMessage());
                // Only a SUCCESS code with a String result is treated as a reply to decrypt; any
                // other outcome shows the server message.
                if (InterFace.SUCCESS.equals(o.getCode()) && o.getResult() != null && (o.getResult() instanceof String)) {
                    MyLog.i(tag,"getResult"+o.getResult());
                    String jsonStrin = null;
                    try {
                        // Decrypts with the same key and IV used for the request.
                        jsonStrin = AESUtil.decryptAES((String) o.getResult(),"YOUR_AES_KEY_16B","0102030405060708");
                    } catch (Exception decryptEx) {
                        decryptEx.printStackTrace();
                    }
                    MyLog.i(tag,"jsonStrin"+jsonStrin);
                    // When decryption gives nothing, the callback returns without navigating.
                    // Otherwise the screen is finished and the next screen is then started.
                    if (jsonStrin == null)return ;
                        finish();

                    JSONObject object = JSONObject.parseObject(jsonStrin);
                    MyLog.i(tag,"jsonObject"+object.toString());
                    // Payment is opened only when pay_money is above 0.001, the order number
                    // matches, and pay_statu is "0". Otherwise the user lands on the order list.
                    if (object.getDouble("pay_money") > 0.001 && orderNo.equals(object.getString("order_no")) && "0".equals(object.getString("pay_statu"))) {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setOut_trade_no(String.valueOf(object.get("order_no")));
                        orderInfo.setSubject(String.valueOf(object.get("commodity_name")));
                        orderInfo.setProduct_code(String.valueOf(object.get("commodity_id")));
                        orderInfo.setTotal_amount(String.valueOf(object.get("pay_money")));
                        // The payment request gets a fixed 12-hour expiry and order type "2",
                        // whatever orderType this screen used.
                        orderInfo.setTimeout_express("12h");
                        orderInfo.setOrderNo(orderNo);
                        orderInfo.setOrderType("2");
                        orderInfo.setBody("");
                        Intent intent = new Intent(PlaceAnOrderA.this, OrderPayA.class);
                        intent.putExtra("orderInfo", orderInfo);
                        goActivity(intent);
                    } else {
                        Intent intent = new Intent(PlaceAnOrderA.this, MyOrderA.class);
                        goActivity(intent);
                    }



                } else {
                    // On failure the screen stays open and the loading dialog is closed, so the
                    // user can submit again.
                    showToast(o.getMessage());
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
