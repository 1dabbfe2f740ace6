/*
 * Covers the hospital information screen opened with a hospital number. It loads that hospital
 * with getHospitalInfo and shows its name, its address and the area name looked up from its
 * areano. Its confirm button answers the caller with result code 3333 and the hospital number.
 * Picking an area in the cities dialog drops the loaded hospital, and an unknown number loads
 * none, so in both cases confirm only shows the empty-field toast. Setup happens before each test,
 * and the served script is cleared after.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.customView.CitiesDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hospital's location message: the hospital, its area name from the region table, the answer. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageActivityTest {

    @Before
    public void serve() throws Exception {
        // The when-condition ties the answer to number H1, so opening with H404 gets no hospital
        // back.
        TestYTBApplication.serve("{\"types\":{\"getHospitalInfo\":{\"when\":{\"no\":\"H1\"},"
                + "\"result\":{\"no\":\"H1\",\"name\":\"安心宠物医院\",\"addr\":\"示例路1号\",\"areano\":\"110105\"}}}}");
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private LocationMessageActivity open(String hopno) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationMessageActivity.class)
                .putExtra("name", "2").putExtra("type", "rz").putExtra("hopno", hopno);
        return Robolectric.buildActivity(LocationMessageActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's current text as a String so it can be compared with the expected value.
     */
    private static String text(LocationMessageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHospitalAndItsAreaAreShownAndReturned() throws Exception {
        LocationMessageActivity screen = open("H1");
        // The hospital is fetched asynchronously, so the test waits until its name reaches the
        // name view before checking the other fields.
        Wait.until(() -> screen.findViewById(R.id.tv_name_myself_infor) != null
                && "安心宠物医院".equals(text(screen, R.id.tv_name_myself_infor)));
        assertEquals("医院信息", text(screen, R.id.tv_infor_include_header));
        // Spaces are stripped because the area text may separate its parts with them; only the
        // names and their order are compared, against the region table's name for areano 110105.
        assertEquals("北京市北京市朝阳区", text(screen, R.id.tv_userAddress_myself_infor).replace(" ", ""));
        assertEquals("示例路1号", text(screen, R.id.tv_hospotalAddress_myself_infor));
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // Confirm sets result code 3333, puts the hospital number under "code" and finishes the
        // screen.
        assertEquals(3333, shadowOf(screen).getResultCode());
        assertEquals("H1", shadowOf(screen).getResultIntent().getStringExtra("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherAreaDropsTheChosenHospital() throws Exception {
        LocationMessageActivity screen = open("H1");
        Wait.until(() -> "安心宠物医院".equals(text(screen, R.id.tv_name_myself_infor)));
        // The click is repeated inside the wait because a single click may not open the dialog
        // yet; the loop ends once a CitiesDialog is the latest dialog.
        Wait.until(() -> {
            screen.findViewById(R.id.layout_userAddress_myself_infor).performClick();
            return ShadowDialog.getLatestDialog() instanceof CitiesDialog;
        });
        // Confirming the dialog picks an area, which drops the hospital loaded for the earlier
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirmButn).performClick();
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // The expected text, trailing space included, must match the toast exactly.
        assertEquals("填写行不能有空！ ", ShadowToast.getTextOfLatestToast());
        // Confirm refuses with the toast, so the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutAHospitalNothingIsReturned() throws Exception {
        LocationMessageActivity screen = open("H404");
        // The wait ends once the button exists and some toast has appeared, which shows the failed
        // lookup has finished before confirm is pressed.
        Wait.until(() -> screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout) != null
                && ShadowToast.getTextOfLatestToast() != null);
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        assertEquals("填写行不能有空！ ", ShadowToast.getTextOfLatestToast());
    }
}
