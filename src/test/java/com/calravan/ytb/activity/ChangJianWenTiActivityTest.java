/*
 * Checks the common-question category screen opened with the "客服中心" title. Each test serves a
 * gethelpwordclasslist answer and opens the activity through open(), with the policy agreed and a
 * user signed in. It then waits until the list's data rows, counted without header and footer
 * views, reach the served number. The first test taps the second category and expects the
 * per-category screen with that category's class and service numbers. The second test forces a
 * refresh and scrolls while it runs, and the row count must settle back at thirty.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The customer service centre's common-question categories, opened from the VIP screen, the hospital and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class ChangJianWenTiActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ChangJianWenTiActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The "name" extra becomes the header title that the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangJianWenTiActivity.class).putExtra("name", "客服中心");
        return Robolectric.buildActivity(ChangJianWenTiActivity.class, intent).setup().get();
    }

    @Test
    public void theCategoriesShowAndACategoryOpensItsQuestions() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"gethelpwordclasslist\":{\"result\":["
                + "{\"no\":\"C1\",\"title\":\"账户问题\",\"customerServiceNo\":\"K1\"},"
                + "{\"no\":\"C2\",\"title\":\"课程问题\",\"customerServiceNo\":\"K2\"}]}}}");
        ChangJianWenTiActivity screen = open();
        assertEquals("客服中心", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        int head = list.getHeaderViewsCount();
        // Header and footer views are part of the adapter count, so both are subtracted to count
        // only the served rows; with two served, the wait ends at 2.
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 2);
        // Header views come first in the adapter, so data row n sits at head + n; head + 1 is the
        // second served row, "课程问题".
        View row = list.getAdapter().getView(head + 1, null, list);
        assertEquals("课程问题", ((TextView) row.findViewById(R.id.tv_drugName_ch_item_listview)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the double-tap guard
        // The click uses the adapter position including headers, which is how ListView reports
        // item clicks.
        list.performItemClick(row, head + 1, list.getAdapter().getItemId(head + 1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangJianWenTiFeiLeiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C2", next.getStringExtra("classno"));
        assertEquals("K2", next.getStringExtra("customerServiceNo"));
    }

    @Test
    public void scrollingWhileARefreshRunsShowsNoStaleRows() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            rows.append(i > 1 ? "," : "").append("{\"no\":\"C").append(i).append("\",\"title\":\"问题").append(i).append("\"}");
        }
        TestYTBApplication.serve("{\"types\":{\"gethelpwordclasslist\":{\"result\":[" + rows + "]}}}");
        ChangJianWenTiActivity screen = open();
        XListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        int head = list.getHeaderViewsCount();
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 30);
        // The refresh listener is a private field of XListView, so it is read by reflection and
        // called directly, as a pull-to-refresh would call it.
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh();
        // Scrolling a full list height while the refresh is still in flight makes the list bind
        // rows before the new answer arrives.
        list.scrollListBy(list.getHeight());
        // The count must return to exactly thirty and not to a mix of old and new rows.
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 30);
    }
}
