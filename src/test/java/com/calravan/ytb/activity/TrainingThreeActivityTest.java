/*
 * Tests the series list screen for its three uses: one class's series, a ranking of all series of
 * a bigtype that loads further pages, and the training information screen, which sends no list
 * request and offers a search. open serves the reply, logs in, builds the screen and stores the
 * screen, list and unwrapped adapter in fields for the test to use. page builds paged replies, and
 * sent finds what a given request carried.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.search.SearchA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The series lists (TrainingThreeActivity). Nothing in the app starts it by name, so it is opened
 * as PageJumpManagement would, with the extras it reads: title, classno, bigtype.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingThreeActivityTest {

    /**
     * Set by open; each test calls open before using these fields.
     */
    private TrainingThreeActivity screen;
    private ListView list;
    private ListAdapter rows;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Serves the reply before building the screen, because the screen requests its list during
     * setup.
     */
    private void open(String json, String title, String classno, String bigtype) throws Exception {
        TestYTBApplication.serve(json);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(YTBApplication.getInstance(), TrainingThreeActivity.class)
                .putExtra("title", title).putExtra("classno", classno).putExtra("bigtype", bigtype);
        screen = Robolectric.buildActivity(TrainingThreeActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.message_list_listview);
        // The wrapped adapter holds only the course rows, without the list's header and footer.
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns the params of the first request of this type, in server.requests() order, or null if
     * there is none.
     */
    private JSONObject sent(String type) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    /**
     * Builds one page reply: count is the total, and rows run from from to from + n - 1. For
     * example, page("getclasslisttop", 12, 10, 2) serves 课程10 and 课程11 with a count of 12.
     */
    private static String page(String type, int count, int from, int n) {
        StringBuilder sb = new StringBuilder("{\"types\":{\"" + type + "\":{\"count\":" + count + ",\"result\":[");
        for (int i = from; i < from + n; i++) {
            // A comma goes before every row except the first, so the JSON array stays valid.
            sb.append(i > from ? "," : "").append("{\"name\":\"课程" + i + "\",\"backup1\":\"1月1日\",\"backup2\":\"1月9日\",\"backup3\":\"讲师" + i + "\"}");
        }
        return sb.append("]}}}").toString();
    }

    @Test
    public void aSeriesListsItsCoursesByClassWithTheirTrainingTime() throws Exception {
        open(page("getcalssserlist", 2, 0, 2), "外科系列", "C7", "2");
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("外科系列", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // Row 1 is the second course served, 课程1 with lecturer 讲师1.
        View row = rows.getView(1, null, list);
        assertEquals("课程1", ((TextView) row.findViewById(R.id.item_fragement02_name)).getText().toString());
        // The lecturer's name is shown followed by three spaces.
        assertEquals("讲师1   ", ((TextView) row.findViewById(R.id.item_yishengname)).getText().toString());
        // backup1 and backup2 are shown as the start and end of the training time.
        assertEquals("培训时间：1月1日至1月9日", ((TextView) row.findViewById(R.id.item_fragement02_title)).getText().toString());
        JSONObject sent = sent("getcalssserlist");
        assertEquals("C7", sent.getString("classno"));
        assertEquals("0", sent.getString("index"));
        // The first page asks from index 0 for 10 rows.
        assertEquals("10", sent.getString("count"));
    }

    @Test
    public void theAllSeriesTitlesListTheRankingOfTheirKindAndLoadMorePages() throws Exception {
        // The total is 12 but the first page holds 10, which leaves 2 for the next page.
        open(page("getclasslisttop", 12, 0, 10), "全部系列直播", null, "1");
        Wait.until(() -> rows.getCount() == 10);
        // With bigtype 1 the same dates are labelled as live time rather than training time.
        assertEquals("直播时间：1月1日至1月9日", ((TextView) rows.getView(0, null, list).findViewById(R.id.item_fragement02_title)).getText().toString());
        JSONObject sent = sent("getclasslisttop");
        assertEquals("1", sent.getString("bigtype"));
        assertEquals("1", sent.getString("ordertype"));
        // The reply is changed before the click, so the next page request receives rows 10 and 11.
        TestYTBApplication.serve(page("getclasslisttop", 12, 10, 2));
        ListAdapter all = list.getAdapter();
        // The last item of the full adapter is the list's footer. Clicking it asks for the next
        // page.
        all.getView(all.getCount() - 1, null, list).performClick();
        Wait.until(() -> rows.getCount() == 12);
        assertEquals(12, rows.getCount());
        assertEquals("1", sent("getclasslisttop").getString("index"));
    }

    @Test
    public void aFailedLoadShowsTheServersMessage() throws Exception {
        // A reply with code fail and no rows.
        open("{\"types\":{\"getcalssserlist\":{\"code\":\"fail\",\"message\":\"系列不存在\"}}}", "外科系列", "C9", "0");
        Wait.until(() -> "系列不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("系列不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void trainingInformationSendsNoRequestAndItsSearchLooksForTrainings() throws Exception {
        open(page("getcalssserlist", 1, 0, 1), "培训信息", null, "2");
        // The condition never holds, so this waits the full given time to let any request that
        // would be sent arrive.
        Wait.until(() -> false, 300);
        assertEquals(null, sent("getcalssserlist"));
        View search = screen.findViewById(R.id.img_rightview_include_header);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchA.class.getName(), intent.getComponent().getClassName());
        // The search opens with data type 29 and the list stays empty.
        assertEquals("29", intent.getStringExtra("dataType"));
        assertTrue(rows.isEmpty());
    }
}
