/*
 * Drives the shop's search screen under Robolectric. searchFor logs a test user in and primes the
 * answer to the "getreshopliketextlist" request. It then opens SearchShoppingListActivity for one
 * category, types a keyword, taps the search icon and waits until that request has been sent. The
 * tests then read what was sent and the list it produced, using row and commodity to build a row
 * view and pull its CommodityNewView out. restore clears the primed answers after each test so the
 * next test starts with none.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
public class SearchShoppingListActivityTest {

    private SearchShoppingListActivity search;
    private ListView list;

    private void searchFor(String found, String keyword) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The result array is spliced in as raw JSON, so found must itself be a JSON array; "[]"
        // gives the empty case that nothingFoundSaysSo relies on.
        TestYTBApplication.serve("{\"types\":{\"getreshopliketextlist\":{\"count\":2,\"result\":" + found + "}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchShoppingListActivity.class)
                .putExtra("class_type", "1").putExtra("class_name", "药品");
        search = Robolectric.buildActivity(SearchShoppingListActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        search.findViewById(R.id.search_iv).performClick();
        list = search.findViewById(R.id.message_list_listview);
        // This wait only proves the request left; the next one has a condition that never holds,
        // so it only runs out its 300 limit and gives the answer time to reach the list before the
        // caller reads it.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getreshopliketextlist".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> false, 300);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private View row(int i) {
        // Header views come before the data rows in the adapter, so i counts data rows only and 0
        // is the first commodity.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private CommodityNewView commodity(int i) {
        android.view.ViewGroup content = row(i).findViewById(R.id.content_ll);
        // The commodity view is taken as the last child of content_ll, so the row layout must keep
        // it in that place.
        return (CommodityNewView) content.getChildAt(content.getChildCount() - 1);
    }

    private static final String FOUND = "[{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"single_lb\":\"P\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"},"
            + "{\"No\":\"S2\",\"name\":\"展示器械\",\"single_lb\":\"Z\",\"marketingPrice\":\"0\",\"memberPrice\":\"0\"}]";

    @Test
    public void searchSendsTheWordsAndListsTheCommodities() throws Exception {
        searchFor(FOUND, "驱虫");
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getreshopliketextlist".equals(p.getString("type"))).findFirst().get();
        // The typed keyword is sent in the class_type parameter, not the "1" given as the intent
        // extra.
        assertEquals("驱虫", sent.getString("class_type"));
        // FOUND holds two commodities, so two data rows remain once headers and footers are
        // subtracted from the adapter's count.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aCommodityOpensItsDetailsAndADisplayItemItsDisplayPage() throws Exception {
        searchFor(FOUND, "驱虫");
        commodity(0).shangpinlist.performClick();
        Intent first = shadowOf(search).getNextStartedActivity();
        assertEquals(ShoppingXiangQingActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("S1", first.getStringExtra("shangpiNo"));
        Thread.sleep(600);
        // The second commodity has single_lb "Z", and a tap on it opens the display page rather
        // than the detail page.
        commodity(1).shangpinlist.performClick();
        assertEquals(ZhanShiLieXiangQinActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingFoundSaysSo() throws Exception {
        searchFor("[]", "猫砂");
        // An empty result gives this toast instead of any rows.
        assertEquals("未找到商品！", ShadowToast.getTextOfLatestToast());
    }
}
