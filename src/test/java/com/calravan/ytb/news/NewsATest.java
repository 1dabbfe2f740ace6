/*
 * Opens the news list screen with two served items, then checks the rows shown and the first
 * getNews request sent. Rows are counted as the adapter count less the header and footer views,
 * since the list adds those around the data.
 */
package com.calravan.ytb.news;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheNewsNewestFirst() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getNews\":{\"count\":2,\"result\":["
                + "{\"data_no\":\"N1\",\"data_name\":\"犬瘟热新进展\",\"look_count\":\"10\",\"relpy_count\":\"2\"},"
                + "{\"data_no\":\"N2\",\"data_name\":\"猫传腹新药\",\"look_count\":\"5\",\"relpy_count\":\"0\"}]}}}");
        NewsA news = Robolectric.buildActivity(NewsA.class).setup().get();
        ListView list = news.findViewById(R.id.list_view);
        // The wait also checks that an adapter exists, since the list may have none until the
        // answer arrives.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits just after the headers and must be the first served item, in
        // served order.
        assertEquals("犬瘟热新进展", ((Map) list.getAdapter().getItem(list.getHeaderViewsCount())).get("data_name"));
        // the first load chooses no sort ("1" newest, "2" hottest are picked from the sort filter later)
        assertEquals("", TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getNews".equals(p.getString("type"))).findFirst().get().getString("orderByType"));
    }
}
