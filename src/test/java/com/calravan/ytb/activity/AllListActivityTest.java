/*
 * Checks the hospital activity list screen against canned JSON answers registered by request type
 * through TestYTBApplication.serve. It covers the request the screen sends, how each row formats
 * prices and the offer badge, paging past the first ten rows, and view recycling. Each test logs
 * in, registers its answers and opens the screen with a hospital id. It then waits for rows to
 * arrive from the background request before reading any view. restore clears the answers so one
 * test's data never reaches the next.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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

/** A hospital's activities, opened from the hospital particulars with the hospital's id: names, prices, offers. */
@RunWith(RobolectricTestRunner.class)
public class AllListActivityTest {

    /**
     * Runs after every test, failing ones included, so the served answers are always reset.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHospitalsActivitiesShowTheirPrices() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getactiubacklist\":{\"count\":2,\"result\":["
                + "{\"b_no\":\"A1\",\"b_name\":\"洁牙特惠\",\"b_present_price\":\"99\",\"b_or_price\":\"199\",\"b_remarks1\":\"限时\",\"b_url_pictu\":\"a.png\"},"
                + "{\"b_no\":\"A2\",\"b_name\":\"免费体检\",\"b_present_price\":\"0\",\"b_or_price\":\"50\",\"b_remarks1\":\"\",\"b_url_pictu\":\"b.png\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllListActivity.class)
                .putExtra("name", "医院活动").putExtra("id", "C7");
        AllListActivity screen = Robolectric.buildActivity(AllListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        // Header and footer views count in the adapter, so they are subtracted to count data rows
        // only; head is also the adapter position of the first data row.
        int head = list.getHeaderViewsCount();
        // Rows load asynchronously, so Wait.until polls until both served rows are present.
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 2);
        JSONObject sent = null;
        // The last matching request wins, so sent holds the most recent list parameters; if none
        // was sent it stays null and the asserts below throw.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getactiubacklist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("C7", sent.getString("cid"));
        // acttype "0" is what the screen sends for the activity list when opened this way.
        assertEquals("0", sent.getString("acttype"));
        View offer = list.getAdapter().getView(head, null, list);
        assertEquals("洁牙特惠", text(offer, R.id.item_fragement02_name));
        // Prices get two decimals, so "99" is shown as "99.00".
        assertEquals("99.00", text(offer, R.id.jiage));
        assertEquals("199.00", text(offer, R.id.yuanjia));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.youhui).getVisibility());
        View free = list.getAdapter().getView(head + 1, null, list);
        // A present price of "0" leaves both price fields blank and hides the offer badge.
        assertEquals("", text(free, R.id.jiage));
        assertEquals("", text(free, R.id.yuanjia));
        assertEquals(View.INVISIBLE, free.findViewById(R.id.youhui).getVisibility());
    }

    @Test
    public void moreActivitiesThanOnePageCanBeLoaded() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        StringBuilder rows = new StringBuilder();
        // Ten rows fill one page while the served count says twelve exist, so the list must offer
        // to load more.
        for (int i = 0; i < 10; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"b_no\":\"A").append(i).append("\",\"b_name\":\"洁牙特惠\",\"b_present_price\":\"99\",\"b_or_price\":\"199\"}");
        }
        TestYTBApplication.serve("{\"types\":{\"getactiubacklist\":{\"count\":12,\"result\":[" + rows + "]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllListActivity.class)
                .putExtra("name", "医院活动").putExtra("id", "C7");
        AllListActivity screen = Robolectric.buildActivity(AllListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // The last adapter position is the footer, and clicking it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // Page indexes start at 0, so the second page is "1".
        Wait.until(() -> "1".equals(lastRequest("getactiubacklist").getString("index")));
        assertEquals("1", lastRequest("getactiubacklist").getString("index"));
    }

    @Test
    public void aPostRowReusedForAPostWithFewerPhotosShowsNoneOfTheOldOnes() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The title "宠医说" gives post rows with up to several photos; the first post has two and
        // the second has one.
        TestYTBApplication.serve("{\"types\":{\"getactiubacklist\":{\"count\":2,\"result\":["
                + "{\"b_no\":\"P1\",\"b_name\":\"洁牙\",\"bimg_remarks1\":\"a.png\",\"bimg_remarks2\":\"b.png\",\"b_reply_number\":\"0\",\"b_point_praise\":\"0\",\"b_browsing_number\":\"0\"},"
                + "{\"b_no\":\"P2\",\"b_name\":\"驱虫\",\"bimg_remarks1\":\"c.png\",\"b_reply_number\":\"0\",\"b_point_praise\":\"0\",\"b_browsing_number\":\"0\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllListActivity.class)
                .putExtra("name", "宠医说").putExtra("id", "C7");
        AllListActivity screen = Robolectric.buildActivity(AllListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        int head = list.getHeaderViewsCount();
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(head, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tupian2).getVisibility());
        // Passing row as convertView makes the adapter reuse it for the one-photo post, so the
        // second photo view must be hidden instead of keeping the old image.
        list.getAdapter().getView(head + 1, row, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tupian2).getVisibility());
    }
}
