/*
 * Exercises ShoppingListActivity, the commodity list of one category. open logs in and primes
 * answers for the brand list and the goods list. It then starts the screen with category C7 and a
 * class type and waits for the first goods request. Every sort tap or brand pick sends another
 * "getretailersshoplist" request, so waitForGoods counts those requests and lastGoodsRequest reads
 * the newest one's params. rows and commodity read the adapter's data rows and the
 * CommodityNewView inside each. The class type chooses between ordinary goods ("P") and display
 * items ("Z").
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** A category's commodity list, opened from a category cell of the shop's classify tab (GV_commodity_Adapter). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

    /**
     * One brand, so the filter panel offers it beside "全部"; sup_no is what a pick sends and
     * sup_name what it shows.
     */
    private static final String BRANDS = "\"gteonlinesupplierlist\":{\"result\":[{\"sup_name\":\"瑞普\",\"sup_no\":\"SUP1\"}]}";
    /**
     * count 2 matches the two commodities in result, so the list ends up with two data rows.
     */
    private static final String GOODS = "\"getretailersshoplist\":{\"count\":2,\"result\":["
            + "{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"},"
            + "{\"No\":\"S2\",\"name\":\"猫用驱虫药\",\"marketingPrice\":\"12\",\"memberPrice\":\"9\"}]}";

    private ShoppingListActivity screen;
    private ListView list;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String types, String classType) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // types is a comma-joined set of "type":answer pairs; leaving one out makes that request
        // fail, which the last test does with BRANDS.
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingListActivity.class)
                .putExtra("classno", "C7").putExtra("name", "驱虫药").putExtra("class_name", "药品").putExtra("class_type", classType);
        screen = Robolectric.buildActivity(ShoppingListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.message_list_listview);
        waitForGoods(1);
    }

    private void waitForGoods(int n) throws Exception {
        // Requests are counted over the whole test, so n is the total number of goods requests
        // expected so far, not the new ones; the following wait never succeeds and only gives the
        // answer time to fill the list.
        Wait.until(() -> goodsRequests().size() >= n);
        Wait.until(() -> false, 300);
    }

    private static List<JSONObject> goodsRequests() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getretailersshoplist".equals(p.getString("type"))).collect(Collectors.toList());
    }

    private static JSONObject lastGoodsRequest() {
        List<JSONObject> all = goodsRequests();
        // This would throw on an empty list; open's wait ensures at least one goods request has
        // been sent.
        return all.get(all.size() - 1);
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private CommodityNewView commodity(int i) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        ViewGroup content = row.findViewById(R.id.content_ll);
        return (CommodityNewView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void listsTheCategorysCommoditiesByBrandAndOpensTheirDetails() throws Exception {
        open(BRANDS + "," + GOODS, "P");
        assertEquals("驱虫药", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        JSONObject sent = lastGoodsRequest();
        assertEquals("C7", sent.getString("classno"));
        // The first load sends xiaoliang "1", and istx stays empty because the class type is "P"
        // rather than "Z".
        assertEquals("1", sent.getString("xiaoliang"));
        assertEquals("", sent.getString("istx"));
        assertEquals("0", sent.getString("index"));
        assertEquals(2, rows());
        assertEquals("犬用驱虫药", commodity(0).biaotitext.getText().toString());
        commodity(0).shangpinlist.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingXiangQingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1", next.getStringExtra("shangpiNo"));
    }

    @Test
    public void displayItemsOpenTheDisplayPageAndHideThePrice() throws Exception {
        open(BRANDS + "," + GOODS, "Z");
        assertEquals("Z", lastGoodsRequest().getString("istx"));
        // With class type "Z" the price block is hidden but still takes its space, since the
        // expected value is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, commodity(0).jiagelayout.getVisibility());
        Thread.sleep(600);
        commodity(1).shangpinlist.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZhanShiLieXiangQinActivity.class.getName(), next.getComponent().getClassName());
        // Under "Z" the second commodity also opens the display page, carrying its own number S2.
        assertEquals("S2", next.getStringExtra("shangpiNo"));
    }

    @Test
    public void thePriceTabFlipsTheOrderOnEachTap() throws Exception {
        open(BRANDS + "," + GOODS, "P");
        // The first tap on the price tab sends jiage "0" and clears xiaoliang; the second tap
        // sends jiage "1", so each tap reverses the order.
        screen.findViewById(R.id.zhuangtailayout).performClick();
        waitForGoods(2);
        assertEquals("0", lastGoodsRequest().getString("jiage"));
        assertEquals("", lastGoodsRequest().getString("xiaoliang"));
        screen.findViewById(R.id.zhuangtailayout).performClick();
        waitForGoods(3);
        assertEquals("1", lastGoodsRequest().getString("jiage"));
    }

    @Test
    public void pickingABrandReloadsItsGoodsAndOffersItsWholeRange() throws Exception {
        open(BRANDS + "," + GOODS, "P");
        screen.findViewById(R.id.fenleilayout).performClick();
        LinearLayout panel = screen.findViewById(R.id.shaixuanlayout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_popup).getVisibility());
        // The one brand yields four children, with "全部" at index 0 and the brand's choice at index
        // 2.
        assertEquals(4, panel.getChildCount());
        assertEquals("全部", ((TextView) panel.getChildAt(0)).getText().toString());
        panel.getChildAt(2).performClick();
        waitForGoods(2);
        // The pick sends the brand's sup_no as supplyno and puts its sup_name on the filter label.
        assertEquals("SUP1", lastGoodsRequest().getString("supplyno"));
        assertEquals("瑞普", ((TextView) screen.findViewById(R.id.fenleitext)).getText().toString());
        View whole = screen.findViewById(R.id.chakangouduolayout);
        // chakangouduolayout is visible once a brand has been picked, and it passes that brand and
        // the category's class type on to AlikeShoppingListActivity.
        assertEquals(View.VISIBLE, whole.getVisibility());
        whole.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlikeShoppingListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SUP1", next.getStringExtra("supplierno"));
        assertEquals("瑞普", next.getStringExtra("name"));
        assertEquals("P", next.getStringExtra("class_type"));
    }

    @Test
    public void aFailedBrandRequestShowsItsMessageAndStillLoadsTheGoods() throws Exception {
        open(GOODS, "P");
        // With no brand answer the server's failure message becomes a toast, yet the goods still
        // load, with an empty supplyno.
        assertEquals("unknown type: gteonlinesupplierlist", ShadowToast.getTextOfLatestToast());
        assertEquals("", lastGoodsRequest().getString("supplyno"));
        assertEquals(2, rows());
    }
}
