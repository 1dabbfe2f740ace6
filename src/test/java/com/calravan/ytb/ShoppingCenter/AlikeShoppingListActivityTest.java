/*
 * Robolectric tests for the brand goods list. Each test serves canned JSON replies keyed by
 * request type and opens the screen with a supplier number, brand name and class type. It then
 * checks the getretailersshoplist parameters sent, the rows drawn and where a tap leads. The
 * restore step clears the canned replies after each test.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A brand's whole range, opened from a category list once a brand is picked (ShoppingListActivity's "see more"). */
@RunWith(RobolectricTestRunner.class)
public class AlikeShoppingListActivityTest {

    private AlikeShoppingListActivity screen;
    private ListView list;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the parameters of the first getretailersshoplist request. The types argument is
     * spliced inside the "types" object, so it may hold several reply entries separated by commas.
     */
    private JSONObject open(String types, String classType) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlikeShoppingListActivity.class)
                .putExtra("supplierno", "SUP1").putExtra("name", "瑞普").putExtra("class_type", classType);
        screen = Robolectric.buildActivity(AlikeShoppingListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.message_list_listview);
        // Waits for the first list request, then for a condition that never holds with a 300
        // limit. This gives the reply time to reach the list before tests inspect it.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getretailersshoplist".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> false, 300);
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getretailersshoplist".equals(p.getString("type"))).findFirst().get();
    }

    private static long listRequests() {
        return TestYTBApplication.server.requests().stream().filter(r -> "getretailersshoplist".equals(r.getJSONObject("params").getString("type"))).count();
    }

    private CommodityNewView commodity(int i) {
        // Adapter positions include header rows, so the header count is added to turn a data index
        // into a position.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        ViewGroup content = row.findViewById(R.id.content_ll);
        // The commodity view is taken as the last child of the row's content layout.
        return (CommodityNewView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void listsTheBrandsGoodsAndOpensTheirDetails() throws Exception {
        JSONObject sent = open("\"getretailersshoplist\":{\"count\":1,\"result\":[{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"}]}", "P");
        assertEquals("SUP1", sent.getString("supplyno"));
        // Class type "P" is expected to send an empty istx, while "Z" in the next test is sent as
        // is.
        assertEquals("", sent.getString("istx"));
        assertEquals("瑞普", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // Only data rows are counted: headers and footers are subtracted from the adapter total.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, commodity(0).jiagelayout.getVisibility());
        commodity(0).shangpinlist.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingXiangQingActivity.class.getName(), next.getComponent().getClassName());
        // The goods number S1 from the reply is expected as the shangpiNo extra.
        assertEquals("S1", next.getStringExtra("shangpiNo"));
    }

    @Test
    public void displayGoodsAreAskedForAsSuchAndShownWithoutPrice() throws Exception {
        JSONObject sent = open("\"getretailersshoplist\":{\"count\":1,\"result\":[{\"No\":\"S2\",\"name\":\"展示器械\",\"marketingPrice\":\"0\",\"memberPrice\":\"0\"}]}", "Z");
        assertEquals("Z", sent.getString("istx"));
        assertEquals(View.GONE, commodity(0).jiagelayout.getVisibility());
    }

    @Test
    public void aFailedRequestShowsItsMessage() throws Exception {
        open("\"getretailersshoplist\":{\"code\":\"fail\",\"message\":\"商品加载失败\"}", "P");
        assertEquals("商品加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingToRefreshKeepsTheBrandPickedInTheFilter() throws Exception {
        // The second reply entry, gteonlinesupplierlist, supplies the brand offered in the filter.
        open("\"getretailersshoplist\":{\"count\":1,\"result\":[{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"}]},"
                + "\"gteonlinesupplierlist\":{\"result\":[{\"sup_name\":\"硕腾\",\"sup_no\":\"SUP2\"}]}", "P");
        screen.findViewById(R.id.fenleilayout).performClick();
        // Requests so far: one on opening and a second after the first filter tap. Picking 硕腾 adds
        // a third with supplyno SUP2, and the refresh below makes four.
        Wait.until(() -> listRequests() == 2);
        screen.findViewById(R.id.fenleilayout).performClick();
        Views.withText(screen.getWindow().getDecorView(), "硕腾").performClick();
        Wait.until(() -> "SUP2".equals(TestYTBApplication.lastRequest("getretailersshoplist").getString("supplyno")));
        // The list's refresh listener is private, so it is fetched by reflection and called as a
        // pull would call it.
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh();
        Wait.until(() -> listRequests() == 4);
        assertEquals("SUP2", TestYTBApplication.lastRequest("getretailersshoplist").getString("supplyno"));
    }

    @Test
    public void theSalesTabAsksForTheListSortedBySales() throws Exception {
        open("\"getretailersshoplist\":{\"count\":1,\"result\":[{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"}]}", "P");
        screen.findViewById(R.id.xilielayout).performClick();
        Wait.until(() -> listRequests() == 2);
        // The sales tab is expected to send xiaoliang "1" on a second list request.
        assertEquals("1", TestYTBApplication.lastRequest("getretailersshoplist").getString("xiaoliang"));
    }
}
