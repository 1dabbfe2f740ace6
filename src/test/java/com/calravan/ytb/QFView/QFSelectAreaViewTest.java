/*
 * Checks the area picker on AddHostialActivity, opened with hospital type and level extras. The
 * province list lives in the static YTBApplication.provinceList, so it is cleared before and after
 * each test; each test therefore starts without a list, and its tap sends getPrvcitareList. One
 * test serves a one-province list, confirms the choice and reads the joined name back from the
 * screen. The other serves a failure and expects the server's message in a toast, with nothing
 * stored.
 */
package com.calravan.ytb.QFView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.AddHostialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing an area on the add-hospital screen (opened from hospital authentication). */
@RunWith(RobolectricTestRunner.class)
public class QFSelectAreaViewTest {

    private AddHostialActivity screen;
    private Application app;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Cleared before the activity is built so the screen cannot find a list left by an earlier
        // test.
        YTBApplication.provinceList = null;
        app = (Application) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddHostialActivity.class).putExtra("hospitalType", "3").putExtra("hospitalLevel", "1");
        screen = Robolectric.buildActivity(AddHostialActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        YTBApplication.provinceList = null;
        TestYTBApplication.serve(null);
    }

    @Test
    public void chosenAreaIsShownOnTheScreen() throws Exception {
        // One province, one city and one area, so the picker's first entries are the only ones.
        TestYTBApplication.serve("{\"types\":{\"getPrvcitareList\":{\"result\":[{\"province\":\"浙江省\",\"provinceID\":\"330000\","
                + "\"cityList\":[{\"city\":\"杭州市\",\"cityID\":\"330100\",\"areaList\":[{\"area\":\"西湖区\",\"areaID\":\"330106\"}]}]}]}}}");
        screen.findViewById(R.id.area_ll).performClick();
        // The list is stored in the static field once getPrvcitareList succeeds, and the popup is
        // read after that.
        Wait.until(() -> YTBApplication.provinceList != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Confirming without scrolling takes the shown province, city and area, joined without
        // separators as 浙江省杭州市西湖区.
        popup.getContentView().findViewById(R.id.determine).performClick();
        assertEquals("浙江省杭州市西湖区", ((TextView) screen.findViewById(R.id.area_tv)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void failedListShowsTheServersMessage() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getPrvcitareList\":{\"code\":\"fail\",\"message\":\"地区加载失败\"}}}");
        screen.findViewById(R.id.area_ll).performClick();
        // ShadowToast returns null until a toast is shown, so this waits for the failure to be
        // reported.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("地区加载失败", ShadowToast.getTextOfLatestToast());
        // A failed reply leaves the static list null.
        assertEquals(null, YTBApplication.provinceList);
    }
}
