/*
 * Tests SkillCourseListA for skill 12 under the title 缝合技能, with its videos paged from
 * getSkillVideoList. open(n) answers the first request (index 0) with n videos and every later one
 * with 2. It then waits until the first page is shown. Clicking the footer asks for the next page
 * only when the first page was full. skillRequests counts the requests sent, to tell whether
 * another page was requested.
 */
package com.calravan.ytb.gradeStudy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A skill's course list (SkillCourseListA, opened by PageJumpManagement for "A94" with skillId and title). */
@RunWith(RobolectricTestRunner.class)
public class SkillCourseListATest {

    private SkillCourseListA screen;
    private XListView list;

    /**
     * Builds a JSON array of n videos named V0 to V(n-1); n 0 gives an empty array, and the comma
     * is added before every item but the first.
     */
    private static String videos(int n) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            s.append(i == 0 ? "" : ",").append("{\"videoNo\":\"V").append(i).append("\",\"videoName\":\"技能").append(i)
                    .append("\",\"videoImage\":\"v.png\",\"teachers\":\"王医生\",\"videoLength\":600}");
        }
        return s.append("]").toString();
    }

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(int firstPage) throws Exception {
        // Only index 0 gets firstPage videos; any later page gets 2, so a successful load more
        // adds exactly 2 rows.
        TestYTBApplication.serve("{\"types\":{\"getSkillVideoList\":{\"when\":{\"index\":\"0\"},\"result\":" + videos(firstPage)
                + ",\"else\":{\"result\":" + videos(2) + "}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkillCourseListA.class)
                .putExtra("skillId", "12").putExtra("title", "缝合技能");
        screen = Robolectric.buildActivity(SkillCourseListA.class, intent).setup().get();
        list = screen.findViewById(R.id.skill_list_view);
        // Returns only once the first page's rows are in the list.
        Wait.until(() -> videos().getCount() == firstPage);
    }

    private ListAdapter videos() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void clickFooter() {
        // Uses the full adapter, headers and footer included, so its last position is the footer
        // view.
        ListAdapter all = list.getAdapter();
        // The footer view is built fresh and clicked directly, rather than through a click on a
        // list item.
        all.getView(all.getCount() - 1, null, list).performClick();
    }

    private long skillRequests() {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> "getSkillVideoList".equals(r.getJSONObject("params").getString("type"))).count();
    }

    @Test
    public void showsTheSkillsVideosUnderItsTitle() throws Exception {
        // The title extra must appear in the title bar.
        open(3);
        assertEquals("缝合技能", screen.getTitleTV().getText().toString());
        assertEquals(3, videos().getCount());
        JSONObject params = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getSkillVideoList".equals(p.getString("type"))).findFirst().get();
        // The skillId extra is sent as the request's skillId.
        assertEquals("12", params.getString("skillId"));
    }

    @Test
    public void aFullPageLetsTheNextPageLoad() throws Exception {
        // Ten videos count as a full page, so the footer click asks for more: 10 plus the 2 of the
        // next page gives 12.
        open(10);
        clickFooter();
        Wait.until(() -> videos().getCount() == 12);
        assertEquals(12, videos().getCount());
    }

    @Test
    public void aShortPageLoadsNoMore() throws Exception {
        open(3);
        // Counts the requests sent so far, so that any request caused by the click shows up as a
        // difference.
        long before = skillRequests();
        clickFooter();
        // Nothing signals that no request was made, so the test waits a fixed 300 and then
        // compares the counts.
        Wait.until(() -> false, 300);
        assertEquals(before, skillRequests());
    }
}
