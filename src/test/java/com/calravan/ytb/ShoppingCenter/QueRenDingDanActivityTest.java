/*
 * Opens the order confirmation after placing the cart's hand-over on the application, then checks
 * the total with postage and the submit path. confirm logs in and serves an address, postage
 * rules, the supplier's free-shipping sum and an order answer. It then puts one supplier group
 * with one row into setChuandiData, builds the activity and waits until the total label shows more
 * than the bare currency sign. Each test varies the free-shipping sum, the item weight or the
 * postage answer, then reads the total or the group row.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.model.OrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QueRenDingDanActivityTest {

    /**
     * A single address, which gives the screen a delivery address for the order.
     */
    private static final String ADDRESS = "\"getshopadreslist\":{\"result\":[{\"id\":\"1\",\"t_name\":\"张医生\",\"t_phno\":\"13800000000\",\"t_intype\":\"0\",\"t_province\":\"110000\",\"t_provincename\":\"北京\",\"t_cityname\":\"北京\",\"t_areaname\":\"朝阳区\",\"t_details\":\"一号\"}]}";
    /**
     * t_firstheavy and t_heavymoney charge 6 for the first 1 of weight, and t_continuedheav and
     * t_convmoney charge 2 for each further 1 started. The totals below follow from these values.
     */
    private static final String POSTAGE = "\"getdeilpostage\":{\"result\":{\"t_firstheavy\":\"1\",\"t_heavymoney\":\"6\",\"t_continuedheav\":\"1\",\"t_convmoney\":\"2\",\"t_express\":\"0\"}}";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** The cart's hand-over: one supplier's group with one row of two items of the given weight. */
    private QueRenDingDanActivity confirm(String freeFrom, String weight) throws Exception {
        return confirm(freeFrom, weight, POSTAGE);
    }

    /**
     * Remarks1 in the supplier answer is the free-shipping sum, and an empty value leaves postage
     * charged.
     */
    private QueRenDingDanActivity confirm(String freeFrom, String weight, String postage) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{" + ADDRESS + "," + postage + ","
                + "\"getonlinsunolier\":{\"result\":{\"Remarks1\":\"" + freeFrom + "\"}},"
                + "\"commodityPlaceAnOrder\":{\"result\":[{\"orderNo\":\"O1\",\"state\":\"0\"}]}}}");
        Map<String, Object> row = new HashMap<>();
        row.put("t_singlecode", "S1");
        row.put("name", "驱虫药");
        row.put("supplier_code", "A");
        row.put("supplier_name", "甲公司");
        // The totals match marketingPrice times virtual_sales: 10 x 2 = 20 for the goods.
        row.put("backup3", "P1");
        row.put("marketingPrice", "10");
        row.put("memberPrice", "8");
        row.put("virtual_sales", "2");
        row.put("weight", weight);
        List<Object> group = new ArrayList<>();
        group.add(row);
        List<Object> groups = new ArrayList<>();
        groups.add(group);
        YTBApplication.getInstance().setChuandiData(groups);
        QueRenDingDanActivity a = Robolectric.buildActivity(QueRenDingDanActivity.class).setup().get();
        // The total label reads just "￥ " until the total has been worked out from the answers.
        Wait.until(() -> !"￥ ".equals(total(a)));
        return a;
    }

    private static String total(QueRenDingDanActivity a) {
        return ((TextView) a.findViewById(R.id.total_pay_amount)).getText().toString();
    }

    @Test
    public void heavyOrderPaysFirstWeightAndEachStartedExtraWeight() throws Exception {
        // 2 x 1.5 kg = 3 kg: 6 for the first kilo, 2 x 2 for the two more: 20 + 10
        assertEquals("￥30.00", total(confirm("", "1.5")));
    }

    @Test
    public void lightOrderPaysFirstWeightOnly() throws Exception {
        // 2 x 0.5 kg = 1 kg, which stays within the first weight: 20 + 6 = 26.
        assertEquals("￥26.00", total(confirm("", "0.5")));
    }

    @Test
    public void orderAboveTheSuppliersFreeShippingSumPaysNoPostage() throws Exception {
        // Goods worth 20 reach the free-shipping sum of 15, so no postage is added.
        assertEquals("￥20.00", total(confirm("15", "1.5")));
    }

    @Test
    public void withoutShippingInfoTheGroupShowsPriceTimesQuantity() throws Exception {
        // A failed postage answer leaves the group with no delivery info (暂无配送信息). Its row then
        // shows 20, price times quantity, with no postage.
        QueRenDingDanActivity a = confirm("", "1.5", "\"getdeilpostage\":{\"code\":\"fail\"}");
        ListView list = a.findViewById(R.id.list_view);
        View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("暂无配送信息", ((TextView) group.findViewById(R.id.beisongfangshi)).getText().toString());
        assertEquals("￥20.00", ((TextView) group.findViewById(R.id.moneytext)).getText().toString());
    }

    @Test
    public void submittingPlacesTheOrderAndOpensPayment() throws Exception {
        QueRenDingDanActivity a = confirm("", "1.5");
        a.findViewById(R.id.submit_btn).performClick();
        // The order answer arrives asynchronously, and payment opens once it has.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayA.class.getName(), pay.getComponent().getClassName());
        OrderInfo order = (OrderInfo) pay.getSerializableExtra("orderInfo");
        assertEquals("O1", order.getOrderNo());
        // The order handed to payment carries type "3" and the order number from the order answer.
        assertEquals("3", order.getOrderType());
    }

    @Test
    public void noAddressRefusesToSubmit() throws Exception {
        TestUsers.loggedIn();
        // An empty address list, and below it no cart groups.
        TestYTBApplication.serve("{\"types\":{\"getshopadreslist\":{\"result\":[]}}}");
        YTBApplication.getInstance().setChuandiData(new ArrayList<>());
        QueRenDingDanActivity a = Robolectric.buildActivity(QueRenDingDanActivity.class).setup().get();
        // A fixed pause of 300 lets the empty address answer arrive before the submit tap.
        Wait.until(() -> false, 300);
        a.findViewById(R.id.submit_btn).performClick();
        // Without an address the submit stops with a toast before any order is placed.
        assertEquals("请先添加收货地址...", ShadowToast.getTextOfLatestToast());
    }
}
