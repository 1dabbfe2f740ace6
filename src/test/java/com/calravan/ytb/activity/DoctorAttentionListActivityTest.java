/*
 * Opens the doctor follow/fans list for a user number with type "1", against served responses of
 * two doctor rows. It then checks how those rows are drawn and that following a row turns its
 * button to 取消. The @Before step sets the shared fields `screen` and `rows` and waits until both
 * rows have loaded. Every test reads rows through the wrapped adapter, so the list's header and
 * footer views never count as rows.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doctor's follow and fans lists, opened from the doctor header, and following from a row. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAttentionListActivityTest {

    private DoctorAttentionListActivity screen;
    private ListAdapter rows;

    @Before
    public void open() throws Exception {
        // Row 0 has an empty userFollow, so it starts unfollowed. Row 1's userFollow "D3" equals
        // its own No, and the tests expect that row to show 取消, which marks it as already
        // followed.
        TestYTBApplication.serve("{\"types\":{\"uploadFollow\":{},\"getFollowOrFansList\":{\"count\":2,\"result\":["
                + "{\"ID\":1,\"No\":\"D2\",\"name\":\"王医生\",\"Userlevel\":\"3\",\"follownum\":5,\"fansnum\":7,\"userFollow\":\"\"},"
                + "{\"ID\":2,\"No\":\"D3\",\"name\":\"李医生\",\"Userlevel\":\"1\",\"follownum\":1,\"fansnum\":2,\"userFollow\":\"D3\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        // The "type" extra "1" is the value the list request later sends as followOrFans.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorAttentionListActivity.class)
                .putExtra("type", "1").putExtra("no", "U20200101001");
        screen = Robolectric.buildActivity(DoctorAttentionListActivity.class, intent).setup().get();
        // The ListView's adapter is a HeaderViewListAdapter, which counts header and footer views
        // too. The wrapped adapter holds only the data rows, so getCount() gives exactly the
        // doctors served.
        rows = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.ada_lv)).getAdapter()).getWrappedAdapter();
        // Rows arrive after an asynchronous request, so setup blocks until both are in the
        // adapter.
        Wait.until(() -> rows.getCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theFansAreListed() {
        assertEquals(2, rows.getCount());
        assertEquals("1", lastRequest("getFollowOrFansList").getString("followOrFans"));
        View row = rows.getView(0, null, screen.findViewById(R.id.ada_lv));
        assertEquals("王医生", ((TextView) row.findViewById(R.id.item_psa_name)).getText().toString());
        assertEquals("粉丝数：7", ((TextView) row.findViewById(R.id.item_psa_fss)).getText().toString());
        // Row 1 already shows 取消 because its userFollow matches its own No.
        assertEquals("取消", ((TextView) rows.getView(1, null, screen.findViewById(R.id.ada_lv))
                .findViewById(R.id.item_pcs_attention)).getText().toString());
    }

    @Test
    public void followingARowTurnsItsButtonToCancel() throws Exception {
        View row = rows.getView(0, null, screen.findViewById(R.id.ada_lv));
        row.findViewById(R.id.item_pcs_attention).performClick();
        // The label changes only after uploadFollow has been answered. Waiting on both the request
        // and the label keeps the assertion from running before the row is redrawn.
        Wait.until(() -> lastRequest("uploadFollow") != null && "取消".equals(label(0)));
        assertEquals("取消", label(0));
    }

    /**
     * Each call builds a fresh row view, so the label reflects the adapter's current data rather
     * than a view captured before the click.
     */
    private String label(int position) {
        return ((TextView) rows.getView(position, null, screen.findViewById(R.id.ada_lv))
                .findViewById(R.id.item_pcs_attention)).getText().toString();
    }
}
