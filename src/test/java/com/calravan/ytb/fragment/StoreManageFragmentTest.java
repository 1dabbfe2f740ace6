/*
 * Opens ResumeManageActivity against a fake server and checks its StoreManageFragment lists. The
 * received-resumes page and the interview-invitation page both fill from getremlist, and the tests
 * vary its answer by the request's remtype. page picks one fragment's list, and the tests read
 * rows through the wrapped adapter, trigger refresh through the list's listener, and follow a
 * tapped row to the activity it starts. One test recreates the activity and waits for the received
 * page to fill again.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.ResumeManageActivity;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Store management (StoreManageFragment, the "收到简历" and "面试邀请" pages of ResumeManageActivity): the positions with their resume counts, opening one. */
@RunWith(RobolectricTestRunner.class)
public class StoreManageFragmentTest {

    /**
     * Drops the served answers so they do not carry into the next test.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Walks the fragments in manager order. With which 0 it keeps the first StoreManageFragment
     * that has a view, and with any other value it keeps the last one. Once both pages exist, 0
     * gives the received page and 1 gives the interview page.
     */
    private static XListView page(ResumeManageActivity screen, int which) {
        XListView found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreManageFragment && f.getView() != null && (found == null || which > 0)) {
                found = f.getView().findViewById(R.id.psa_lv);
            }
        }
        return found;
    }

    @Test
    public void receivedResumesShowCappedCountsAndOpenThePosition() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // remtype "7" gets two positions with count 2 and any other remtype gets one interview
        // position, so the received page is expected to send "7".
        Serve.with("getremlist", "{\"when\":{\"remtype\":\"7\"},\"count\":2,\"result\":["
                + "{\"positionname\":\"兽医助理\",\"positionid\":\"P1\",\"company_num\":\"120\"},"
                + "{\"positionname\":\"宠物医生\",\"positionid\":\"P2\",\"company_num\":\"0\"}],"
                + "\"else\":{\"result\":[{\"positionname\":\"面试岗位\",\"positionid\":\"P3\",\"company_num\":\"5\"}]}}");
        ResumeManageActivity screen = Robolectric.buildActivity(ResumeManageActivity.class).setup().get();
        XListView list = page(screen, 0);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        View first = rows.getView(0, null, list);
        assertEquals("兽医助理", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // A count of 120 is shown as 99, the cap, and a count of 0 hides the label.
        assertEquals("99", ((TextView) first.findViewById(R.id.index_bottom_tv_03)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.index_bottom_tv_03).getVisibility());
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.index_bottom_tv_03).getVisibility());
        // Position 1 is the first data row because the list's header takes position 0, so this tap
        // opens P1.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.calravan.ytb.activity.TalentsActivity", next.getComponent().getClassName());
        assertEquals("收到简历", next.getStringExtra("xianshi_type"));
        assertEquals("P1", next.getStringExtra("positionid"));
    }

    @Test
    public void pullToRefreshAsksForTheFirstPageAgain() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The answer claims 25 rows but holds only one; a refresh must still ask from index "0".
        Serve.with("getremlist", "{\"count\":25,\"result\":[{\"positionname\":\"兽医助理\",\"positionid\":\"P1\",\"company_num\":\"1\"}]}");
        ResumeManageActivity screen = Robolectric.buildActivity(ResumeManageActivity.class).setup().get();
        XListView list = page(screen, 0);
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Requests are counted before the refresh so that the wait below ends on the refresh's own
        // request.
        long before = Serve.sent("getremlist");
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh();
        Wait.until(() -> Serve.sent("getremlist") > before);
        assertEquals("0", Serve.last("getremlist").getString("index"));
    }

    @Test
    public void theReceivedResumesPageSurvivesARotation() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getremlist", "{\"result\":[{\"positionname\":\"兽医助理\",\"positionid\":\"P1\",\"company_num\":\"1\"}]}");
        ActivityController<ResumeManageActivity> host = Robolectric.buildActivity(ResumeManageActivity.class).setup();
        host.recreate();
        // The list is looked up in the recreated activity, and waiting for its one row is this
        // test's only check.
        XListView list = page(host.get(), 0);
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
    }

    @Test
    public void interviewInvitationsShowNoCount() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getremlist", "{\"when\":{\"remtype\":\"3\"},\"result\":[{\"positionname\":\"面试岗位\",\"positionid\":\"P3\",\"company_num\":\"5\"}],"
                + "\"else\":{\"result\":[]}}");
        ResumeManageActivity screen = Robolectric.buildActivity(ResumeManageActivity.class).setup().get();
        // Tapping this header switches to the interview page, which may not exist at first, so
        // page(screen, 1) is polled until it is non-null and has its row.
        screen.findViewById(R.id.tv_article_activity_meself_main_layout).performClick();
        Wait.until(() -> page(screen, 1) != null && ((HeaderViewListAdapter) page(screen, 1).getAdapter()).getWrappedAdapter().getCount() == 1);
        XListView list = page(screen, 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("面试岗位", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The count stays hidden here even though the row's company_num is 5.
        assertEquals(View.GONE, row.findViewById(R.id.index_bottom_tv_03).getVisibility());
    }
}
