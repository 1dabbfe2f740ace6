/*
 * Tests paging of the VIP records. 21 records are placed in the script's "vip" store and
 * getUserVipRecord reads from it. The first load shows 20 rows. Clicking the list's last view, the
 * load-more footer, requests index "1" and brings the count to 21. Once every record is shown,
 * clicking that view no longer does anything.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.HeaderViewListAdapter;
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

/** The VIP records' paging: more rows load while fewer than the server's count are shown. */
@RunWith(RobolectricTestRunner.class)
public class MyVipRecordAPagingTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theNextPageLoadsUntilAllRecordsAreShown() throws Exception {
        StringBuilder records = new StringBuilder();
        // 21 objects are joined with a comma before every one but the first. 21 is one more than
        // the 20 rows of the first load, so exactly one more page is needed.
        for (int i = 1; i <= 21; i++) {
            records.append(i > 1 ? "," : "").append("{\"memberDay\":\"").append(i).append("\",\"endTime\":\"2024-02-01\"}");
        }
        TestYTBApplication.serve("{\"types\":{\"getUserVipRecord\":{\"read\":\"vip\",\"page\":0}},"
                + "\"stores\":{\"vip\":[" + records + "]}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyVipRecordA screen = Robolectric.buildActivity(MyVipRecordA.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        Wait.until(() -> all.getWrappedAdapter().getCount() == 20);
        // The wrapper's last position is the footer, which comes after the wrapped rows. Clicking
        // it asks for the next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        Wait.until(() -> all.getWrappedAdapter().getCount() == 21);
        // The latest getUserVipRecord request is the one for the second page, and it carries index
        // "1".
        assertEquals("1", TestYTBApplication.lastRequest("getUserVipRecord").getString("index"));
        assertEquals(21, all.getWrappedAdapter().getCount());
        // performClick returns false when the view has no click listener, so with 21 of 21 records
        // shown the footer no longer loads.
        assertFalse(all.getView(all.getCount() - 1, null, list).performClick());
    }
}
