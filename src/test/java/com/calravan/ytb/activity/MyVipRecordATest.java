/*
 * Checks that the VIP records list shows a served record. getUserVipRecord answers with count 1
 * and one record. After waiting for the wrapped adapter to hold that row, the test reads its days
 * and end-time views.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

/** The VIP records, opened from the VIP centre. */
@RunWith(RobolectricTestRunner.class)
public class MyVipRecordATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theRecordsAreListed() throws Exception {
        // The count equals the number of rows returned, so the list has everything after the first
        // load.
        TestYTBApplication.serve("{\"types\":{\"getUserVipRecord\":{\"count\":1,\"result\":["
                + "{\"maderTime\":\"2024-01-01\",\"memberDay\":\"30\",\"endTime\":\"2024-01-31\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyVipRecordA screen = Robolectric.buildActivity(MyVipRecordA.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // Unwrapping leaves out the header and footer, so position 0 is the first record.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        // Only memberDay and endTime are checked; the served maderTime is not asserted on.
        View row = rows.getView(0, null, list);
        assertEquals("30", ((TextView) row.findViewById(R.id.vip_days)).getText().toString());
        assertEquals("2024-01-31", ((TextView) row.findViewById(R.id.end_time)).getText().toString());
    }
}
