/*
 * Builds SeriseListA with an intent extra and canned getSeriesList answers, then checks the rows,
 * the request's seriesType, opening a series and the message of a failed request. open waits until
 * the wrapped adapter holds the expected number of rows, so the tests read rows only after the
 * answer is applied. Rows are reached through their content_ll container.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.view.OpenTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The series list (SeriseListA, opened from a vertical set's title with "seriseType" 0): rows, opening one, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class SeriseListATest {

    private Activity screen;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * rows is the expected count. For 0 the wait can hold at once, so the failure test then waits
     * again on the toast.
     */
    private void open(Intent intent, int rows) throws Exception {
        screen = Robolectric.buildActivity(SeriseListA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows().getCount() == rows);
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SeriseListA.class);
    }

    /**
     * The list's wrapping adapter adds headers and footers; the wrapped adapter holds only the
     * series rows.
     */
    private ListAdapter rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Renders the row at this position afresh and returns the first child of its content_ll, which
     * is the clickable item.
     */
    private View row(int position) {
        return ((ViewGroup) rows().getView(position, null, list).findViewById(R.id.content_ll)).getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void showsTheSeriesOfTheTypeAndOpensOne() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getSeriesList\":{\"count\":2,\"result\":["
                + "{\"class_id\":\"C1\",\"class_name\":\"内科系列\"},{\"class_id\":\"C2\",\"class_name\":\"外科系列\"}]}}}");
        open(intent().putExtra("seriseType", "0"), 2);
        // The "seriseType" extra is sent as the request's seriesType.
        assertEquals("0", TestYTBApplication.lastRequest("getSeriesList").getString("seriesType"));
        // Row 1 is the second series, C2.
        assertEquals("外科系列", ((TextView) row(1).findViewById(R.id.title1_tv)).getText().toString());
        row(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.calravan.ytb.activity.SeriesCourseListA.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedRequestShowsTheServersMessage() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getSeriesList\":{\"code\":\"fail\",\"message\":\"暂无系列\"}}}");
        open(intent().putExtra("seriseType", "0"), 0);
        // A failure's message appears as a toast.
        Wait.until(() -> "暂无系列".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无系列", ShadowToast.getTextOfLatestToast());
    }
}
