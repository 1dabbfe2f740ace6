/*
 * Shows the user's coupons for one of three groups (usable, expired, used) in a pull-to-refresh
 * XListView. The three tab buttons set groupType and call getData, which clears or appends to the
 * shared datas array and asks InterFace4.myCoupon for that group. The adapter built in getAdapter
 * turns each JSONObject into a ViewCoupon row whose icon, colours, date line and button depend on
 * the current groupType. isLoad and a group check in the response callback make sure only one
 * request runs at a time and that a tab switch made mid-request still ends with the right group's
 * data.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.ViewCoupon;

import java.util.List;

/**
 * 我的优惠券
 */

public class MyCouponsA extends BaseActivity implements View.OnClickListener {

    /**
     * The one array the adapter renders and getData fills; it is cleared or appended to in place,
     * so the adapter keeps pointing at the same object.
     */
    private final JSONArray datas = new JSONArray();
    private ImageView backIV;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private XListView listView;
    private BaseAdapter adapter;
    /**
     * Read both as the request parameter and by the row builder; btn1 sets 1, btn2 sets 3 and btn3
     * sets 2.
     */
    private int groupType = 1;  //1可使用2已过期，3已使用
    /**
     * Set when a request starts and cleared only in onLoad; while it is true, getData returns at
     * once.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initNavBar(R.layout.a_my_coupons));

        getTitleTV().setText("我的优惠券");

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.list_view);
        // 禁止HEADER分割线
        listView.setHeaderDividersEnabled(false);
        // 禁止底部分割线
        listView.setFooterDividersEnabled(false);
        listView.setPullLoadEnable(false);
        // getAdapter must run before the first getData, since getData calls adapter.updateListView
        // without creating the adapter itself.
        listView.setAdapter(getAdapter());
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Refresh reloads the current group from an empty list; load-more keeps the rows and
        // appends the response.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        getData(false);
    }

    private BaseAdapter getAdapter() {
        // Built once and reused, with datas as its backing list.
        if (adapter == null) {
            adapter = new BaseAdapter(datas);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int i, View view, ViewGroup viewGroup) {
                    // A null view means nothing can be recycled, so a new ViewCoupon is created; a
                    // non-null one is a row reused from an earlier position.
                    if (view == null){
                        ViewCoupon vc = new ViewCoupon(MyCouponsA.this);
                        view = vc;
                    }
                    if(view instanceof ViewCoupon){
                        ViewCoupon coupon = (ViewCoupon) view;
                        JSONObject obj = (JSONObject) list.get(i);
                        // A missing amount falls back to "0", and trailing decimal zeros are
                        // trimmed by formatPriceString.
                        String deduction_amount = formatPriceString(StringUtil.nonEmpty(obj.getString("deduction_amount"), "0"));
                        coupon.getDeductionAmountTV().setText(deduction_amount);
                        // The label view is hidden when the label is empty, so an earlier row's
                        // label does not show on a recycled view.
                        if (StringUtil.checkNull(obj.getString("coupons_label"))){
                            coupon.getCouponLabelTV().setVisibility(View.GONE);
                        }else {
                            coupon.getCouponLabelTV().setVisibility(View.VISIBLE);
                            coupon.getCouponLabelTV().setText(obj.getString("coupons_label"));
                        }
                        coupon.getCouponNameTV().setText(obj.getString("coupons_name"));
                        coupon.getTimeTitleTV().setText("到期时间:");
                        coupon.getValidityTimeTV().setText( TimeUtil.getTimeString(obj.getString("validity_time"), "yyyy-MM-dd"));

                        // Each branch sets visibility, stamp image, click listener and colours,
                        // because rows are recycled across tab switches; a setting skipped in one
                        // branch would keep the previous group's look or listener on that row.
                        if (3 == groupType) {
                            coupon.getExpireRemindTV().setVisibility(View.GONE);
                            // Used coupons show their use time in place of the expiry date set
                            // just above.
                            coupon.getTimeTitleTV().setText("使用时间:");
                            coupon.getValidityTimeTV().setText( TimeUtil.getTimeString(obj.getString("use_time"), "yyyy-MM-dd"));
                            coupon.getSelectedIV().getLayoutParams().width = Config.dp(55);
                            coupon.getSelectedIV().getLayoutParams().height = Config.dp(55);
                            coupon.getSelectedIV().setImageResource(R.drawable.coupon_state_icon1);
                            coupon.getSelectedIV().setOnClickListener(null);

                            coupon.getCurrencyTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getDeductionAmountTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponNameTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponLabelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponLabelTV().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.coupon_gray_label_bg, null));
                        }else if (2 == groupType) {
                            // Expired coupons get the same gray styling as used ones but a
                            // different stamp icon, and they keep the expiry date.
                            coupon.getExpireRemindTV().setVisibility(View.GONE);

                            coupon.getSelectedIV().getLayoutParams().width = Config.dp(55);
                            coupon.getSelectedIV().getLayoutParams().height = Config.dp(55);
                            coupon.getSelectedIV().setImageResource(R.drawable.coupon_state_icon2);
                            coupon.getSelectedIV().setOnClickListener(null);

                            coupon.getCurrencyTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getDeductionAmountTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponNameTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponLabelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            coupon.getCouponLabelTV().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.coupon_gray_label_bg, null));

                        }else {

                            coupon.getCurrencyTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                            coupon.getDeductionAmountTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                            coupon.getCouponNameTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                            coupon.getCouponLabelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange10, null));
                            coupon.getCouponLabelTV().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.coupon_orange_label_bg, null));
                            // The reminder shows only when the value returned for validity_time is
                            // below 3.
                            long timeDifference = TimeUtil.timeDifference(obj.getString("validity_time"),null);
                            MyLog.i(tag,  "a:" + timeDifference);
                            if (3 > timeDifference) {
                                coupon.getExpireRemindTV().setVisibility(View.VISIBLE);
                            }else {
                                coupon.getExpireRemindTV().setVisibility(View.GONE);
                            }
                            // Read once per bind and captured by the listener, so each row's
                            // button opens its own coupon's link.
                            String url = obj.getString("use_url");
                            coupon.getSelectedIV().getLayoutParams().width = Config.dp(70);
                            coupon.getSelectedIV().getLayoutParams().height = Config.dp(35);
                            coupon.getSelectedIV().setImageResource(R.drawable.use_coupon_btn);
                            coupon.getSelectedIV().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap does nothing unless StringUtil.checkNull rejects the
                                    // url.
                                    if (!StringUtil.checkNull(url)) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyCouponsA.this, WebViewA.class);
                                        intent.putExtra("url", url);
                                        goActivity(intent);
                                    }
                                }
                            });
                        }
                        // Set after every branch, so the stamp or button is shown for all three
                        // groups.
                        coupon.getSelectedIV().setVisibility(View.VISIBLE);
                    }
                    return view;
                }
            });
        }
        return adapter;
    }

    /**
     * Ends both the refresh and load-more animations, stamps the refresh time, and releases the
     * isLoad guard; each finished request has to pass through here or later getData calls are
     * ignored.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        isLoad = false;
    }

    public void getData(boolean isLoadMore){
        // Drops the call while a request is running; a tab switch made in that window is handled
        // by the group check in the callback.
        if (isLoad)
            return;
        isLoad = true;
        // A refresh empties the list and redraws it at once, so the old group's rows disappear
        // before the response arrives.
        if (!isLoadMore) {
            datas.clear();
            adapter.updateListView(datas);
        }
        // Records the group this request is for. Example: on tab 1 the user taps btn2 while the
        // group 1 request is running; getData returns early and groupType becomes 3, so when the
        // reply for 1 arrives, 1 != 3, the reply is dropped, onLoad frees the guard and
        // getData(false) fetches group 3.
        final int requestType = groupType;
        InterFace4.myCoupon(String.valueOf(groupType), null, null, null, null, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(final Base base, Exception e) {
                if (requestType != groupType) {
                    onLoad();
                    getData(false);
                    return;
                }
                MyLog.i(tag, "我的优惠券:" + base.getResult());

                // Rows are appended only for a success code with a List result; otherwise the list
                // stays as it was (empty after a refresh), but onLoad still runs to release the
                // guard.
                if(InterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        &&  base.getResult() instanceof List) {
                    List<JSONObject> list = (List<JSONObject>) base.getResult();
                    datas.addAll(list);
                }
                adapter.updateListView(datas);
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights itself, restores the other two, sets groupType and reloads from an
        // empty list.
        switch (v.getId()){
            case R.id.back_btn:
                finishAnim();
                break;
            case R.id.btn1:
                btn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                btn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_r_15_blue_bg, null));
                btn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gray_side_whit_bg, null));
                btn3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_r_15_grey_side_whit_bg, null));
                groupType = 1;
                getData(false);
                break;
            case R.id.btn2:
                btn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_r_15_grey_side_whit_bg, null));
                btn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                btn2.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                btn3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_r_15_grey_side_whit_bg, null));
                groupType = 3;
                getData(false);
                break;
            case R.id.btn3:
                btn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_r_15_grey_side_whit_bg, null));
                btn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                btn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gray_side_whit_bg, null));
                btn3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                btn3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_r_15_blue_bg, null));
                groupType = 2;
                getData(false);
                break;
        }
    }


    /**
     * Strips trailing decimal zeros and a bare ".0". Examples: "12.50" becomes "12.5"; "12.00"
     * becomes "12.0" through the regex and then "12"; "10.0" is not matched by the regex, since it
     * needs a digit before the zeros, and becomes "10"; "10" is unchanged.
     */
    private String formatPriceString(String price){
        price = price.replaceAll("(\\.\\d+?)0+$","$1"); // 正则去除小数尾随的0
        if (price.endsWith(".0")) // 处理整数
            price = price.substring(0, price.length() - 2);
        return price;
    }

}
