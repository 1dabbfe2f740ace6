/*
 * Tests that recruitment entries are sorted newest first and that an entry opens its page. The
 * canned reply lists R1 before R2, but R2's time is later, so R2 must be the first row. Clicking
 * that row starts the event page with R2's url.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hospitals' recruitment list, opened from the community's discover page: newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecruitmenttListActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theNewestIsFirstAndOpensItsPage() throws Exception {
        // Times come in the "/Date(ms)/" form; 1700000000000 ms is later than 1600000000000 ms,
        // which puts R2 ahead of R1, and only R2 has retype "1" and a url.
        TestYTBApplication.serve("{\"types\":{\"getrecruitmentt\":{\"count\":2,\"result\":["
                + "{\"No\":\"R1\",\"title\":\"招聘助理\",\"recrutime\":\"/Date(1600000000000)/\",\"retype\":\"0\"},"
                + "{\"No\":\"R2\",\"title\":\"招聘兽医\",\"recrutime\":\"/Date(1700000000000)/\",\"retype\":\"1\",\"url\":\"https://jobs.example/r2\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        RecruitmenttListActivity screen = Robolectric.buildActivity(RecruitmenttListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.recruitment_list_lv);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("招聘兽医", ((TextView) rows.getView(0, null, list).findViewById(R.id.item_recr_list_title)).getText().toString());
        // Position 1 is the first data row after the list's header, so the click lands on R2 and
        // its url is passed under "url".
        list.performItemClick(null, 1, 0);
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("https://jobs.example/r2", event.getStringExtra("url"));
    }
}
