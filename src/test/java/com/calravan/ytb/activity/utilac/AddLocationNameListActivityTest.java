/*
 * Covers the hospital-name list for one area. A served list of two hospitals fills the rows, and a
 * tapped row goes back to the caller as a Hospital with the "isdianjilist" flag set. A failed
 * answer shows the server's message as a toast. The policy and login are set before every test,
 * and the served script is cleared after.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.Hospital;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The names of the area's hospitals, opened from selecting or adding a hospital. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationNameListActivityTest {

    @Before
    public void agree() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private AddLocationNameListActivity open() {
        // The area extra must equal the areaNo in the when-condition of the served getHospitList
        // answer; otherwise the rows never fill.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationNameListActivity.class)
                .putExtra("type", "0").putExtra("area", "110105").putExtra("hospitalLevel", "1");
        return Robolectric.buildActivity(AddLocationNameListActivity.class, intent).setup().get();
    }

    @Test
    public void aListedHospitalIsPicked() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getHospitList\":{\"when\":{\"areaNo\":\"110105\"},\"result\":["
                + "{\"no\":\"H1\",\"name\":\"安心宠物医院\"},{\"no\":\"H2\",\"name\":\"瑞派动物医院\"}]}}}");
        AddLocationNameListActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_group_member);
        // The ListView wraps its adapter in a HeaderViewListAdapter because it has a header, so
        // the count is read from the wrapped adapter, which holds only hospitals.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The list arrives asynchronously, so the test polls until both served hospitals are
        // present.
        Wait.until(() -> rows.getCount() == 2);
        // The header sits at position 0, so position 2 is the second hospital, H2; the id 1 is its
        // index in the wrapped adapter.
        list.performItemClick(null, 2, 1);
        assertEquals("H2", ((Hospital) shadowOf(screen).getResultIntent().getSerializableExtra("Hospital")).getNo());
        // The flag tells the caller that the hospital came from a tap on the list; its default of
        // false makes a missing extra fail the assertion.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isdianjilist", false));
    }

    @Test
    public void aFailedListShowsTheMessage() throws Exception {
        // A "fail" code answer carries only a message and no list, which the screen shows as a
        // toast.
        TestYTBApplication.serve("{\"types\":{\"getHospitList\":{\"code\":\"fail\",\"message\":\"地区无效\"}}}");
        open();
        // The toast appears only after the asynchronous request fails, so the test waits for it
        // instead of checking right away.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("地区无效", ShadowToast.getTextOfLatestToast());
    }
}
