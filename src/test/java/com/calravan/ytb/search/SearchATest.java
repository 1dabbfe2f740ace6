/*
 * Runs SearchA with dataType 2 against a canned searchData4 reply. searchFor types the keyword,
 * presses search, waits for the request and then pauses so the result can be shown. The first test
 * checks the request params and the single result row; the second checks the empty-result message
 * that points the user to the all category.
 */
package com.calravan.ytb.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/** The older search, opened within a category as the drug handbook opens it ("dataType" 2). */
@RunWith(RobolectricTestRunner.class)
public class SearchATest {

    private SearchA search;

    private void searchFor(String found, String keyword) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"searchData4\":{\"count\":1,\"result\":" + found + "}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchA.class).putExtra("dataType", "2");
        search = Robolectric.buildActivity(SearchA.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        search.findViewById(R.id.search_bt).performClick();
        // The first wait ensures the request was sent. The second has a condition that is never
        // true, so it runs out its 300 limit and gives the reply time to reach the views before
        // the assertions.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "searchData4".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> false, 300);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void searchesTheCategoryForTheKeyword() throws Exception {
        searchFor("[{\"search_title\":\"阿莫西林\",\"search_dataType\":\"2\",\"search_no\":\"D1\",\"search_image\":\"\"}]", "阿莫西林");
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "searchData4".equals(p.getString("type"))).findFirst().get();
        assertEquals("阿莫西林", sent.getString("keyword"));
        // The category from the intent extra is sent as the request's dataType.
        assertEquals("2", sent.getString("dataType"));
        ListView list = search.findViewById(R.id.search_list_view);
        // One canned result gives one data row once headers and footers are subtracted.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void nothingInTheCategorySuggestsSearchingAll() throws Exception {
        searchFor("[]", "不存在的药");
        TextView alert = search.findViewById(R.id.not_data_alert_tv);
        // An empty result shows the alert view with the category hint.
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("当前类目下没有内容，\n请尝试\"全部\"类目或其它关键字", alert.getText().toString());
    }
}
