/*
 * Opens IntegralMallActivity with three commodities that use the capitalised field names Shopname,
 * Shopnum and Snum, with Shopnum as a number. It checks that the commodities pair into rows and
 * that an odd last commodity hides the second slot. It also checks that the second image of the
 * first row opens CommodityDetailsActivity with that commodity's number, points and stock. The
 * points total from getinterlist is checked on LoginUserManage's user info.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The integral mall, opened from the user tab: commodities two to a row, the user's points. */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallActivityTest {

    @After
    public void restore() throws Exception {
        // Clears the served answers so that later tests start without this script.
        TestYTBApplication.serve(null);
    }

    @Test
    public void commoditiesArePairedAndOneOpensItsDetails() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadadvertlist\":{\"result\":[]},"
                + "\"getinterlist\":{\"result\":[{\"sum\":\"350\"}]},"
                + "\"commoditylist\":{\"result\":["
                + "{\"No\":\"C1\",\"Shopname\":\"听诊器\",\"Shopnum\":300,\"Snum\":\"5\"},"
                + "{\"No\":\"C2\",\"Shopname\":\"手术剪\",\"Shopnum\":200,\"Snum\":\"8\"},"
                + "{\"No\":\"C3\",\"Shopname\":\"体温计\",\"Shopnum\":50,\"Snum\":\"20\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        IntegralMallActivity screen = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_integrak_mall_layout);
        // The header adapter is unwrapped so that the row count covers only commodity pairs, not
        // the banner.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Three commodities make two rows, since pairing rounds 3 / 2 up to 2. The wait also
        // covers the points, which arrive from a separate request.
        Wait.until(() -> rows.getCount() == 2 && LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() == 350);
        assertEquals(2, rows.getCount());
        assertEquals(350, LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        // Row 1 holds only the third commodity, C3, in its first slot.
        View last = rows.getView(1, null, list);
        assertEquals("体温计", ((TextView) last.findViewById(R.id.tv_title1_item_integral_mall)).getText().toString());
        // The points label is built as 需要积分： followed by Shopnum, so 50 is shown as 需要积分：50.
        assertEquals("需要积分：50", ((TextView) last.findViewById(R.id.tv_integral1_item_integral_mall)).getText().toString());
        // With no partner commodity, the second slot is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.commodity2_item_integral_mall).getVisibility());
        // The second image of row 0 belongs to the second commodity, C2. Its extras should
        // therefore be No C2, integral 200 from Shopnum and Snum 8.
        rows.getView(0, null, list).findViewById(R.id.img_img2_item_integral_mall).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C2", details.getStringExtra("No"));
        // integral is read as an int extra because the served Shopnum is numeric.
        assertEquals(200, details.getIntExtra("integral", 0));
        assertEquals("8", details.getStringExtra("Snum"));
    }
}
