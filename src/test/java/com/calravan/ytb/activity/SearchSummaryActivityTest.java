/*
 * Exercises the summary search screen. A keyword typed into the box and sent with the search
 * button goes to the canned server as a searchData4 request. The screen then either fills its
 * result list or shows a not-found text. The server answer is set in open before each test and
 * cleared in restore, and one test swaps in a different answer to check the tab search. Two tests
 * need no server at all: a tap on the history list's header and a search without a keyword.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The summary search (opened by class name from server data): results, none found, no keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchSummaryActivityTest {

    private SearchSummaryActivity screen;

    @Before
    public void open() throws Exception {
        // The when/else pair makes the answer depend on the request: two rows when the keyword is
        // 细小, and an empty list with count 0 for anything else, which is how the not-found test
        // gets its empty answer.
        TestYTBApplication.serve("{\"types\":{\"searchData4\":{\"when\":{\"keyword\":\"细小\"},\"count\":2,\"result\":["
                + "{\"dataType\":\"15\",\"dataNo\":\"V1\",\"title\":\"犬细小病毒\",\"marder_time\":\"2024-01-01 10:00:00\"},{\"dataType\":\"9\",\"dataNo\":\"P1\",\"title\":\"细小病例\",\"marder_time\":\"2024-01-01 10:00:00\"}],"
                + "\"else\":{\"count\":0,\"result\":[]}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(SearchSummaryActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Types the keyword, then taps the search button; an empty keyword is passed as it is to check
     * the refusal.
     */
    private void search(String keyword) {
        ((EditText) screen.findViewById(R.id.search_et)).setText(keyword);
        screen.findViewById(R.id.search_bt).performClick();
    }

    @Test
    public void theResultsAreListed() throws Exception {
        search("细小");
        ListView list = screen.findViewById(R.id.search_list_view);
        // The result list only becomes visible once results arrive, so its visibility is the
        // signal to wait for.
        Wait.until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The keyword is sent unchanged in the request's keyword parameter.
        assertEquals("细小", lastRequest("searchData4").getString("keyword"));
    }

    @Test
    public void nothingFoundIsSaid() throws Exception {
        search("鹦鹉");
        TextView alert = screen.findViewById(R.id.not_data_alert_tv);
        // With no rows in the answer, the alert text view is shown instead of the list.
        Wait.until(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关的内容，\n请尝试其它关键字", alert.getText().toString());
    }

    @Test
    public void aTabTappedWhileSearchingSearchesThatTab() throws Exception {
        // This answer only has a row when the request carries dataType 0; any other value gets the
        // empty else answer.
        TestYTBApplication.serve("{\"types\":{\"searchData4\":{\"when\":{\"dataType\":\"0\"},\"count\":1,\"result\":["
                + "{\"dataType\":\"15\",\"dataNo\":\"V1\",\"title\":\"犬细小病毒\",\"marder_time\":\"2024-01-01 10:00:00\"}],"
                + "\"else\":{\"count\":0,\"result\":[]}}}}");
        search("细小");
        // Tapping the yaowushuce tab after a search repeats the search for that tab. Its request
        // gets the empty answer, so the category message is shown rather than the general one.
        screen.findViewById(R.id.yaowushuce).performClick();
        TextView alert = screen.findViewById(R.id.not_data_alert_tv);
        Wait.until(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("当前类目下没有内容，\n请尝试\"全部\"类目或其它关键字", alert.getText().toString());
    }

    @Test
    public void aTapOnTheHistoryHeaderIsIgnored() {
        ListView hot = screen.findViewById(R.id.search_history_list);
        // The last header view sits at header count minus one, just before the first row.
        int header = hot.getHeaderViewsCount() - 1;
        hot.performItemClick(null, header, hot.getAdapter().getItemId(header));
        // Tapping a header must not copy anything into the search box.
        assertEquals("", ((EditText) screen.findViewById(R.id.search_et)).getText().toString());
    }

    @Test
    public void aKeywordIsNeeded() {
        search("");
        // An empty keyword is refused with a toast.
        assertEquals("请输入需要查找的关键词", ShadowToast.getTextOfLatestToast());
    }
}
