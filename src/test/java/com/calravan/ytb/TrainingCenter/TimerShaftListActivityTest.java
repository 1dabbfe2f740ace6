/*
 * Robolectric tests of TimerShaftListActivity. open serves a canned getmodelsinginfocalisttimefree
 * answer and starts the screen with name, bigtype "2" and the given classno. It then waits until
 * the data adapter of lv_activity_list_search_layout holds the expected rows. The tests check row
 * views built through that adapter, the request parameters read back through lastRequest, the
 * header's right image, and the toast shown on failure.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** The training time axis (TimerShaftListActivity, opened from the training purchase page with name, bigtype, classno): rows and month tags. */
@RunWith(RobolectricTestRunner.class)
public class TimerShaftListActivityTest {

    private TimerShaftListActivity screen;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, the counterpart of the serve call in open.
        TestYTBApplication.serve(null);
    }

    /**
     * An empty classno leaves img_rightview_include_header visible, while "C1" hides it, as the
     * first two tests assert.
     */
    private void open(String answer, String classno, int rows) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getmodelsinginfocalisttimefree\":" + answer + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerShaftListActivity.class)
                .putExtra("name", "时间轴").putExtra("bigtype", "2").putExtra("classno", classno);
        screen = Robolectric.buildActivity(TimerShaftListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lv_activity_list_search_layout);
        Wait.until(() -> rows().getCount() == rows);
    }

    private ListAdapter rows() {
        // The cast relies on the list wrapping its adapter in a HeaderViewListAdapter, so only
        // data rows are counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private TextView month(int position) {
        // Builds a new row with no convertView and returns its yuefen view, the month tag.
        return rows().getView(position, null, list).findViewById(R.id.yuefen);
    }

    @Test
    public void showsTheTrainingsWithAMonthTagOnTheFirstOfEachMonth() throws Exception {
        // Two trainings fall in March 2024 and one in April 2024. Row 0 shows 三月, row 1 hides its
        // tag as INVISIBLE because its month repeats, and row 2 shows 四月.
        open("{\"count\":3,\"result\":[{\"name\":\"麻醉\",\"theteacher\":\"王医生\",\"starttime\":\"2024-03-05 09:00:00\",\"endtime\":\"2024-03-05 17:00:00\"},"
                + "{\"name\":\"影像\",\"starttime\":\"2024-03-20 09:00:00\",\"endtime\":\"2024-03-20 17:00:00\"},"
                + "{\"name\":\"外科\",\"starttime\":\"2024-04-02 09:00:00\",\"endtime\":\"2024-04-02 17:00:00\"}]}", "", 3);
        assertEquals("麻醉", ((TextView) rows().getView(0, null, list).findViewById(R.id.item_fragement02_name)).getText().toString());
        assertEquals("三月", month(0).getText().toString());
        assertEquals(View.INVISIBLE, month(1).getVisibility());
        assertEquals("四月", month(2).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_rightview_include_header).getVisibility());
    }

    @Test
    public void aClassHidesTheCalendarButtonAndIsAskedFor() throws Exception {
        open("{\"count\":0,\"result\":[]}", "C1", 0);
        // The count of 0 can already hold before any answer, so this also waits for the request to
        // be recorded before its parameters are read.
        Wait.until(() -> TestYTBApplication.lastRequest("getmodelsinginfocalisttimefree") != null);
        assertEquals("2", TestYTBApplication.lastRequest("getmodelsinginfocalisttimefree").getString("bigtype"));
        assertEquals("C1", TestYTBApplication.lastRequest("getmodelsinginfocalisttimefree").getString("classno"));
        assertEquals(View.GONE, screen.findViewById(R.id.img_rightview_include_header).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheServersMessage() throws Exception {
        open("{\"code\":\"fail\",\"message\":\"暂无培训\"}", "", 0);
        // The toast text is the message field of the failed answer.
        Wait.until(() -> "暂无培训".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无培训", ShadowToast.getTextOfLatestToast());
    }
}
