/*
 * Shows an order's checkout screen with the product, its amount, the user's usable coupons and a
 * choice between Alipay and WeChat Pay, then starts the chosen payment. onCreate reads the
 * OrderInfo and the static num from the launching intent. init then binds the views, and initData
 * fetches product details and coupons from the server. Choosing a coupon, either the first one
 * applied automatically or a tapped row, drives setCouponInfo, and its coupons_no goes into the
 * pay request. Alipay results come back through mHandler on the main thread, while onPause polls
 * the server and closes the screen once the order reads as paid.
 */
package com.calravan.ytb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.aliPay.PayResult;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.ViewCoupon;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the pay button, the coupon row and both payment-method rows, so
 * all their handling is in onClick.
 */
public class OrderPayA extends BaseActivity implements View.OnClickListener {

    /**
     * Chosen payment channel: 0 is Alipay and 1 is WeChat Pay. The starting value 9 matches
     * neither, so pressing pay before picking a method only shows the choose-a-method toast.
     */
    public int payType = 9;
    private ImageView aliPayIV;
    private ImageView wxPayIV;
    private QFImageView commodityIV;
    private TextView commodityNameTV;
    private TextView orderAmountTV;
    private TextView payAmountTV;
    private QFLoadBtn payBtn;
    private TextView couponDeductionAmountTV, couponAmountTV;
    private ImageView openCouponTV;
    /**
     * Order being paid, taken from the intent; every request and all the amount math read from it.
     */
    private OrderInfo orderInfo = null;
    private ListView couponListView;
    /**
     * Coupons returned by myCoupon. It stays null if that request fails, which is why the
     * coupon-row click and setCouponInfo both check for null.
     */
    private JSONArray couponList;
    private BaseAdapter adapter;

    /**
     * Comes from the intent's "num" extra, or 0 if that is absent. Because it is static it keeps
     * the value from the most recently created instance; mHandler checks it for 0 and 11111 to
     * decide how an Alipay result closes the screen.
     */
    public static int num;
    /**
     * what-code that tags the Alipay result message sent from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 0x3e7;
    /**
     * Coupon currently applied, or null for none. It is only ever set from couponList, either by
     * the first-coupon default in initData or by tapping a list row.
     */
    private JSONObject selectedCoupon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_order_pay), params);
        // Lets the layout draw under a transparent status bar and requests dark status-bar icons
        // through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Assumes the intent carries extras that include "orderInfo"; getExtras() returns null for
        // an intent without extras, and this call would then throw.
        orderInfo = (OrderInfo) getIntent().getExtras().get("orderInfo");
        num = getIntent().getIntExtra("num",0);
        // init must run first, because initData writes into the views that init looks up.
        init();
        initData();
    }


    /**
     * Looks up the views and wires the click listeners. It also sets up the coupon list, which
     * starts hidden and appears only when the coupon row is tapped while coupons exist.
     */
    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
        commodityIV = findViewById(R.id.commodity_iv);
        commodityNameTV = findViewById(R.id.commodity_name);
        orderAmountTV = findViewById(R.id.order_amount);
        payAmountTV = findViewById(R.id.pay_amount);
        couponAmountTV = findViewById(R.id.coupon_amount);
        couponDeductionAmountTV = findViewById(R.id.coupon_deduction_amount_tv);
        payBtn = findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);
        couponAmountLL = findViewById(R.id.coupon_amount_ll);
        couponAmountLL.setOnClickListener(this);
        openCouponTV = findViewById(R.id.open_coupon_iv);
        findViewById(R.id.ali_pay_ll).setOnClickListener(this);
        findViewById(R.id.wx_pay_ll).setOnClickListener(this);
        aliPayIV = findViewById(R.id.ali_zhuanzhong);
        wxPayIV = findViewById(R.id.wx_zhuanzhong);

        couponListView = findViewById(R.id.coupon_list_view);
        // The adapter starts with no data; the rows are filled once myCoupon returns.
        couponListView.setAdapter(getAdapter());
        couponListView.setDivider(null);
        couponListView.setDividerHeight(0);
        couponListView.setVisibility(View.GONE);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the coupon that is already applied clears it, and tapping any other row
                // applies that one. The check compares by reference with the row's object from
                // couponList, which is where selectedCoupon comes from. Either way, setCouponInfo
                // recomputes the totals and notifyDataSetChanged redraws the check marks.
                if (selectedCoupon == couponList.getJSONObject(position)) {
                    selectedCoupon = null;
                    setCouponInfo();
                    adapter.notifyDataSetChanged();
                    return;
                }
                selectedCoupon = couponList.getJSONObject(position);
                setCouponInfo();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates the coupon adapter lazily on first call and returns the same instance afterwards.
     * Each row is a ViewCoupon, reused through converView when the list recycles it.
     */
    public BaseAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter(null);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> data, int position, View converView, ViewGroup parent) {
                    if (converView == null) {
                        converView = new ViewCoupon(OrderPayA.this);
                    }
                    if (converView instanceof ViewCoupon) {
                        ViewCoupon viewCoupon = (ViewCoupon) converView;
                        JSONObject couponObj = (JSONObject) data.get(position);
                        // A missing or empty deduction_amount shows as 0, and formatPriceString
                        // trims trailing zeros, so "15.50" is displayed as 15.5.
                        String couponDeductionAmount = StringUtil.nonEmpty(couponObj.getString("deduction_amount"), "0");
                        String dAmount = formatPriceString(couponDeductionAmount);
                        viewCoupon.getDeductionAmountTV().setText(dAmount);
                        if (StringUtil.checkNull(couponObj.getString("coupons_label"))) {
                            viewCoupon.getCouponLabelTV().setVisibility(View.GONE);
                        } else {
                            viewCoupon.getCouponLabelTV().setVisibility(View.VISIBLE);
                            viewCoupon.getCouponLabelTV().setText(couponObj.getString("coupons_label"));
                        }
                        String s = "yyyy-MM-dd";
                        // validity_time is shown as a date only. The same raw value feeds the
                        // expiry check below.
                        viewCoupon.getValidityTimeTV().setText(TimeUtil.getTimeString(couponObj.getString("validity_time"), s));
                        viewCoupon.getCouponNameTV().setText(couponObj.getString("coupons_name"));
                        // Compares validity_time against a null second time in TimeUtil; the
                        // reminder shows when the result is below 3, in whatever unit TimeUtil
                        // returns.
                        long timeDifference = TimeUtil.timeDifference(couponObj.getString("validity_time"), null);
                        MyLog.i(tag, "a:" + timeDifference);
                        // Show the expiry reminder when the coupon is about to expire
                        if (timeDifference < 3) {
                            viewCoupon.getExpireRemindTV().setVisibility(View.VISIBLE);
                        } else {
                            viewCoupon.getExpireRemindTV().setVisibility(View.GONE);
                        }
                        // Uses equals against the applied coupon, so exactly the applied coupon's
                        // row shows the check mark after each selection change.
                        if (couponObj.equals(selectedCoupon)) {
                            viewCoupon.getSelectedIV().setVisibility(View.VISIBLE);
                        } else {
                            viewCoupon.getSelectedIV().setVisibility(View.GONE);
                        }
                    }
                    return converView;
                }
            });
        }
        return adapter;
    }

    private LinearLayout couponAmountLL;

    /**
     * Runs on every pause, including when the Alipay or WeChat payment screen comes to the front,
     * and asks the server for the order's pay status. If pay_statu is "1", the screen closes.
     * Non-success codes and results that are not a map are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InterFace.selectOrderPaySatu(orderInfo.getOrderType(), orderInfo.getOrderNo(),
                new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base bsent, Exception e) {
                if(InterFace.SUCCESS.equals(bsent.getCode())){
                    if(bsent.getResult() == null || !(bsent.getResult() instanceof Map) ){
                        return;
                    }
                    JSONObject result =(JSONObject) bsent.getResult();
                    if("1".equalsIgnoreCase(result.getString("pay_statu"))){
                        finishAnim();
                    }
                }
            }
        });

    }

    /**
     * Rewrites the coupon summary, the payable amount and the savings line from selectedCoupon.
     * With no coupon, it shows the count of usable coupons in blue, or a gray none-available text,
     * plus the full total. With a coupon, it subtracts in BigDecimal at two decimals with HALF_UP.
     * For example, total "100" and deduction "15.5" give 100.00 − 15.50 = 84.50, shown as ¥84.50,
     * and the savings line quotes ¥100.00 and ¥15.50.
     */
    private void setCouponInfo() {
        try{
            if (null == selectedCoupon) {
                if (null != couponList && couponList.size() > 0) {
                    couponDeductionAmountTV.setText(couponList.size() + "张可用");
                    couponDeductionAmountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                } else {
                    couponDeductionAmountTV.setText("暂无可用");
                    couponDeductionAmountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_dark_bg, null));
                }

                payAmountTV.setText(String.format("¥%.2f", StringUtil.toDouble(orderInfo.getTotal_amount())));
                couponAmountTV.setText("");
                couponAmountTV.setVisibility(View.GONE);
                return;
            }
            BigDecimal totalAmount = new BigDecimal(orderInfo.getTotal_amount()).setScale(2, RoundingMode.HALF_UP);
            // A missing or non-numeric amount throws here, before any text is changed, so the
            // catch below leaves the previous texts on screen.
            BigDecimal deductionAmount = new BigDecimal(selectedCoupon.getString("deduction_amount")).setScale(2, RoundingMode.HALF_UP);
            BigDecimal payAmount = totalAmount.subtract(deductionAmount).setScale(2, RoundingMode.HALF_UP);
            couponDeductionAmountTV.setText(String.format("-¥%.2f", deductionAmount));
            couponDeductionAmountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            payAmountTV.setText(String.format("¥%.2f", payAmount));
            couponAmountTV.setText("订单原价" + String.format("¥%.2f", totalAmount) + "，共优惠" + String.format("¥%.2f", deductionAmount));
            couponAmountTV.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // Strips trailing zeros after the decimal point, and ".0" entirely
    private String formatPriceString(String couponDeductionAmount) {
        // The lazy group keeps at least one decimal digit, so "10.50" becomes "10.5" and "10.00"
        // becomes "10.0". A bare ".0" cannot satisfy both parts of the pattern, so the endsWith
        // step turns "10.0" into "10". Integers such as "10" pass through unchanged.
        String s = couponDeductionAmount.replaceAll("(\\.\\d+?)0+$", "$1");
        if (s.endsWith(".0"))
            s = s.substring(0, s.length() - 2);
        return s;

    }


    /**
     * Fills the header from orderInfo right away, then starts two independent requests whose
     * callbacks may arrive in either order. Does nothing when no order was passed.
     */
    private void initData() {
        if (null != orderInfo) {
            // Order types "1" and "14" get their own local icons; any other type uses the launcher
            // icon until the server image arrives.
            if ("1".equals(orderInfo.getOrderType())) {
                commodityIV.setImageResource(R.drawable.vip_logo);
            } else if ("14".equals(orderInfo.getOrderType())) {
                commodityIV.setImageResource(R.drawable.assistant_vip_icon);
            } else {
                commodityIV.setImageResource(R.drawable.ic_launcher);

            }
            commodityNameTV.setText(orderInfo.getSubject());
            // Shown as the raw string from the order, without the two-decimal formatting used for
            // the payable amount.
            orderAmountTV.setText(orderInfo.getTotal_amount());
            InterFace4.getPayOrderInfo(orderInfo.getOrderType(), orderInfo.getOrderNo(),
                    new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base bsent, Exception e) {
                            if (InterFace.SUCCESS.equals(bsent.getCode())) {
                                if (bsent.getResult() != null && bsent.getResult() instanceof Map) {
                                    JSONObject result = (JSONObject) bsent.getResult();
                                    // Replaces the local icon and subject with the server's
                                    // commodity image path, appended to MCBaseAPI.IMG_URL, and the
                                    // commodity name.
                                    commodityIV.setImageUrl(MCBaseAPI.IMG_URL + result.getString("commodity_iamge"));
                                    commodityNameTV.setText(result.getString("commodity_name"));
                                }
                            }
                        }
                    });
            // Requests coupons for this order, sending its type, number, product code and total. A
            // non-empty list applies its first coupon automatically. An empty list, a failed call
            // or a non-list result empties the list and sets the row to the none-available text.
            InterFace4.myCoupon("1", orderInfo.getOrderType(), orderInfo.getOrderNo(), orderInfo.getProduct_code(), orderInfo.getTotal_amount(), new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base bsent, Exception e) {
                    MyLog.i(tag, "我的优惠券:" + bsent.getResult());
                    if (InterFace.SUCCESS.equals(bsent.getCode()) && bsent.getResult() != null && bsent.getResult() instanceof List) {
                        couponList = (JSONArray) bsent.getResult();

                        if(couponList.size() > 0){
                            // The default is the first coupon in server order; it is applied
                            // before the rows are drawn, so its check mark appears immediately.
                            selectedCoupon = couponList.getJSONObject(0);
                            setCouponInfo();
                            getAdapter().updateListView(couponList);
                        }else{
                            setCouponInfo();
                            getAdapter().updateListView(null);
                            couponDeductionAmountTV.setText("暂无可用");

                        }
                    }else{
                        // couponList may still be null here, and setCouponInfo allows for that
                        // with its null check.
                        setCouponInfo();
                        getAdapter().updateListView(null);
                        couponDeductionAmountTV.setText("暂无可用");
                    }
                }
            });
        }

    }

    /**
     * Dispatches every click. The payment rows set payType and swap the check icons, the coupon
     * row toggles the list, and the pay button asks the server for payment data for the chosen
     * channel.
     */
    @Override
    public void onClick(View v) {
        // Stays an empty string when no coupon is applied, so getPayInfo always receives a coupon
        // argument.
        String couponNo = "";
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.ali_pay_ll:
                // Without an order the method cannot be chosen, so payType keeps its unchosen
                // value.
                if (null != orderInfo) {
                    payType = 0;
                    aliPayIV.setImageResource(R.drawable.check_icon_selected);
                    wxPayIV.setImageResource(R.drawable.check_icon);
                } else {
                    showToast("没有商品信息！");
                }
                break;
            case R.id.wx_pay_ll:
                if (null != orderInfo) {
                    payType = 1;
                    aliPayIV.setImageResource(R.drawable.check_icon);
                    wxPayIV.setImageResource(R.drawable.check_icon_selected);
                } else {
                    showToast("没有商品信息！");
                }
                break;
            case R.id.pay_btn:
                if (null != orderInfo) {
                    // getPayInfo is called with channel "1" for Alipay and "2" for WeChat, plus
                    // the order and the coupon number.
                    if (0 == payType) {
                        payBtn.startLoading();
                        if (null != selectedCoupon)
                            couponNo = StringUtil.nonEmpty(selectedCoupon.getString("coupons_no"));
                        InterFace.getPayInfo(orderInfo.getOrderNo(), orderInfo.getOrderType(), "1", couponNo,
                                new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base bsent, Exception e) {
                                        if (InterFace.SUCCESS.equals(bsent.getCode())) {
                                            if (null != bsent.getResult() && bsent.getResult() instanceof Map) {
                                                final Map map = (Map) bsent.getResult();
                                                MyLog.i(tag, "getPayInfo - map:" + map);
                                                // PayTask.pay blocks until the Alipay flow ends, so
                                                // it runs on a separate thread. Its result string is
                                                // posted to mHandler so it is handled on the main
                                                // thread.
                                                Runnable payRunnable = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        PayTask alipay = new PayTask(OrderPayA.this);
                                                        // The second argument asks the Alipay SDK to show
                                                        // its own loading indicator.
                                                        String result = alipay.pay(String.valueOf(map.get("orderStr")), true);
                                                        Message msg = new Message();
                                                        msg.what = SDK_PAY_FLAG;
                                                        msg.obj = result;
                                                        mHandler.sendMessage(msg);
                                                    }
                                                };
                                                Thread payThread = new Thread(payRunnable);
                                                payThread.start();
                                            }
                                        }
                                        // Runs on every response, so the button stops loading as
                                        // soon as the server answers, without waiting for the
                                        // Alipay flow on the worker thread.
                                        payBtn.stopLoading();
                                    }
                                });
                    } else if (1 == payType) {
                        payBtn.startLoading();
                        if (null != selectedCoupon)
                            couponNo = StringUtil.nonEmpty(selectedCoupon.getString("coupons_no"));
                        InterFace.getPayInfo(orderInfo.getOrderNo(), orderInfo.getOrderType(), "2", couponNo,
                                new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base bsent, Exception e) {
                                        if (InterFace.SUCCESS.equals(bsent.getCode()) && bsent.getResult() != null && bsent.getResult() instanceof Map) {
                                            Map map = (Map) bsent.getResult();
                                            String jsonStrin = null;
                                            try {
                                                // The WeChat orderStr arrives AES-encrypted and is
                                                // decrypted with AESUtil.sKey and a fixed IV string.
                                                // If decryption fails, jsonStrin stays null and the
                                                // callback returns early.
                                                jsonStrin = AESUtil.decryptAES(String.valueOf(map.get("orderStr")), AESUtil.sKey, "0102030405060708");
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                            MyLog.i(tag, "map.toString:" + map.toString());
                                            MyLog.i(tag, "jsonStrin" + jsonStrin);
                                            if (null == jsonStrin)
                                                return;
                                            JSONObject jo = JSONObject.parseObject(jsonStrin);
                                            // The decrypted JSON's lowercase keys are copied into
                                            // a PayReq, and sendReq hands it to WeChat. This
                                            // activity gets no result from that call; the paid
                                            // state is picked up by the status query in onPause.
                                            final IWXAPI api = WXAPIFactory.createWXAPI(OrderPayA.this, "YOUR_WX_APP_ID");
                                            api.registerApp("YOUR_WX_APP_ID");
                                            PayReq request = new PayReq();
                                            request.appId = String.valueOf(jo.get("appid"));
                                            request.partnerId = String.valueOf(jo.get("partnerid"));
                                            request.prepayId = String.valueOf(jo.get("prepayid"));
                                            request.packageValue = String.valueOf(jo.get("package"));
                                            request.nonceStr = String.valueOf(jo.get("noncestr"));
                                            request.timeStamp = String.valueOf(jo.get("timestamp"));
                                            request.sign = String.valueOf(jo.get("sign"));
                                            api.sendReq(request);
                                        }
                                        payBtn.stopLoading();
                                    }
                                });
                    } else {
                        // payType is still at its starting value here, meaning no method was
                        // chosen.
                        showToast("请选择支付方式");
                    }

                }
                break;

            // Toggles the coupon list and rotates the arrow 90 degrees while the list is open.
            // Does nothing when there are no coupons.
            case R.id.coupon_amount_ll:
                if (null != couponList && couponList.size() > 0) {
                    if (couponListView.getVisibility() == View.GONE) {
                        couponListView.setVisibility(View.VISIBLE);
                        openCouponTV.setRotation(90);
                    } else {
                        couponListView.setVisibility(View.GONE);
                        openCouponTV.setRotation(0);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages there; the Alipay worker thread posts its result to it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            MyLog.i(tag, "handleMessage - what:" + msg.what);
            MyLog.i(tag, "handleMessage - obj:" + msg.obj);
            switch (msg.what) {
                // Every Alipay outcome, success or not, ends here. When num is 0 the result string
                // is wrapped in PayResult, and when num is 11111 finishAnim runs as well. In every
                // case application.Exit() and finish() follow.
                case SDK_PAY_FLAG: {
                    PayResult payResult = null;
                    if(num==0){
                        payResult = new PayResult((String) msg.obj);
                    } else if (num==11111){
                        finishAnim();
                    }
                    application.Exit();
                    finish();
                    break;
                }
                default:
                    break;
            }


        }
    };
}
