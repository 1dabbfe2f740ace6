/*
 * Checks the hospital particulars screen, opened with the hospital id C7 in "name". open() serves
 * one hospital through getcompanybacklist and opens the screen. It checks that the header shows
 * the name and that C7 was sent as cid, then returns the list's adapter without its header views.
 * Row counts are four with no service data and five with two services. An empty answer leaves the
 * share and introduction clicks without effect.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RuntimeEnvironment;

/** A hospital's particulars (opened by class name with its id in "name"): header and sections. */
@RunWith(RobolectricTestRunner.class)
public class HospitalParticularsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListAdapter open(String hospital) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getcompanybacklist\":{\"result\":[" + hospital + "]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalParticularsActivity.class).putExtra("name", "C7");
        HospitalParticularsActivity screen = Robolectric.buildActivity(HospitalParticularsActivity.class, intent).setup().get();
        // Unwrapping the HeaderViewListAdapter leaves only the section rows, so header views stay
        // out of the counts.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.first_lv)).getAdapter()).getWrappedAdapter();
        // Rows appear only after the answer arrives, so the test polls for the first one.
        Wait.until(() -> rows.getCount() > 0);
        assertEquals("安心宠物医院", ((TextView) screen.findViewById(R.id.tv1)).getText().toString());
        assertEquals("C7", lastRequest("getcompanybacklist").getString("cid"));
        return rows;
    }

    @Test
    public void emptySectionsStillGetTheirRows() throws Exception {
        // A hospital with no section fields at all still gives four rows.
        assertEquals(4, open("{\"ID\":7,\"company_name\":\"安心宠物医院\"}").getCount());
    }

    @Test
    public void servicesAreListedOneRowEach() throws Exception {
        assertEquals(5, open("{\"ID\":7,\"company_name\":\"安心宠物医院\","
                + "\"tb_hospital_service\":\"[{\\\"id\\\":1},{\\\"id\\\":2}]\"}").getCount());
    }

    @Test
    public void anEmptyAnswerKeepsTheScreenAndShareAndTheIntroductionWaitForTheHospital() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getcompanybacklist\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalParticularsActivity.class).putExtra("name", "C7");
        HospitalParticularsActivity screen = Robolectric.buildActivity(HospitalParticularsActivity.class, intent).setup().get();
        Wait.until(() -> lastRequest("getcompanybacklist") != null);
        Wait.until(() -> false, 500); // lets the answer arrive
        screen.findViewById(R.id.img_rightview_include_header).performClick();
        // With no hospital loaded, the share icon starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.jieshao_layout).performClick();
        // Likewise, the introduction row starts nothing without a hospital.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
