/*
 * Opens IntegralMallActivity against scripted answers for commoditylist, getinterlist and
 * uploadadvertlist, using the lowercase field names shopname, shopnum and snum. It waits until the
 * commodities are paired into rows and the points total is stored. It then checks which
 * commodities land in which row and which Position the advert request carried.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points shop (IntegralMallActivity) over the old request stack: commoditylist, getinterlist, uploadadvertlist. */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallActivityOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        // Clears the served answers so that later tests do not see this shop script.
        TestYTBApplication.serve(null);
    }

    @Test
    public void shopListsCommoditiesTwoARowAndKeepsThePoints() throws Exception {
        // Three commodities are served, which should pair into two rows. The sum of 120 from
        // getinterlist is the value expected on the user's points afterwards.
        TestYTBApplication.serve("{\"types\":{"
                + "\"commoditylist\":{\"result\":[{\"No\":\"C1\",\"shopname\":\"听诊器\",\"shopnum\":\"100\",\"snum\":\"3\"},"
                + "{\"No\":\"C2\",\"shopname\":\"体温计\",\"shopnum\":\"50\",\"snum\":\"9\"},"
                + "{\"No\":\"C3\",\"shopname\":\"手术刀\",\"shopnum\":\"80\",\"snum\":\"1\"}]},"
                + "\"getinterlist\":{\"result\":[{\"sum\":\"120\"}]},\"uploadadvertlist\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // As Fragement04's points shop entry opens it (goActivity).
        Activity shop = Robolectric.buildActivity(IntegralMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralMallActivity.class)).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.lv_activity_integrak_mall_layout);
        // Both results arrive asynchronously and independently, so the wait covers the row count
        // and the stored points together. Here the count of 3 includes the banner header.
        Wait.until(() -> list.getAdapter().getCount() == 3
                && YTBApplication.getInstance().getPersonalInfo().getIntegral() == 120);
        // The banner header, then row 1 with the first two commodities and row 2 with the third.
        assertEquals(3, list.getAdapter().getCount());
        View row1 = list.getAdapter().getView(1, null, list);
        assertNotNull(Views.withText(row1, "听诊器"));
        assertNotNull(Views.withText(row1, "体温计"));
        assertNotNull(Views.withText(list.getAdapter().getView(2, null, list), "手术刀"));
        // The points total read from getinterlist's sum is stored on the application's personal
        // info, not only displayed.
        assertEquals(120, YTBApplication.getInstance().getPersonalInfo().getIntegral());
        // The advert request asks for a fixed Position of 4.
        assertEquals("4", TestYTBApplication.lastRequest("uploadadvertlist").getString("Position"));
    }
}
