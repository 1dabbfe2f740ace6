/*
 * Tests the prize list against canned replies for the list and for a claim. Setup opens the
 * screen, unwraps the list's header adapter to reach the data rows and waits until both prizes are
 * loaded. Rows are built through the adapter itself. A claim goes through the row's button, a
 * two-button dialog and the claim request.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The prize list (win prizes in the function grid): prizes, claimed ones, claiming one. */
@RunWith(RobolectricTestRunner.class)
public class PrizeListActivityTest {

    private PrizeListActivity screen;
    private ListView list;
    /**
     * This is the data adapter inside the header wrapper, so positions here start at the first
     * prize rather than at a header.
     */
    private ListAdapter rows;

    @Before
    public void open() throws Exception {
        // Prize AP2 has Partystatu "1" and is expected to show as claimed; AP1 has "0" and is the
        // one claimed in the test.
        TestYTBApplication.serve("{\"types\":{\"getactivityproductparty\":{\"message\":\"领取成功\"},"
                + "\"getproductpartylist\":{\"count\":2,\"result\":["
                + "{\"Productname\":\"听诊器\",\"Pimg\":\"/p1.png\",\"Partystatu\":\"0\",\"Activity_product_no\":\"AP1\"},"
                + "{\"Productname\":\"手术剪\",\"Pimg\":\"/p2.png\",\"Partystatu\":\"1\",\"Activity_product_no\":\"AP2\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        list = screen.findViewById(R.id.ada_lv);
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private View row(int position) {
        // A row view is built fresh on each call, so each lookup reads the adapter's current data
        // for that position.
        return rows.getView(position, null, list);
    }

    @Test
    public void prizesAreListedAndClaimedOnesMarked() {
        assertEquals(2, rows.getCount());
        assertEquals("听诊器", ((TextView) row(0).findViewById(R.id.item_psa_name)).getText().toString());
        assertEquals("已领取", ((TextView) row(1).findViewById(R.id.item_pcs_attention)).getText().toString());
    }

    @Test
    public void aConfirmedClaimIsSent() throws Exception {
        row(0).findViewById(R.id.item_pcs_attention).performClick();
        // The dialog's right button confirms the claim; the wait ends when the server's message
        // shows as a toast, and the request must name AP1, row 0's product number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        Wait.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AP1", lastRequest("getactivityproductparty").getString("activityproductno"));
    }
}
