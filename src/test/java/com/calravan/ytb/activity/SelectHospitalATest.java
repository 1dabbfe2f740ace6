/*
 * Tests the hospital picker of an area. open loads two hospitals into the canned server, starts
 * the screen with type, area and is_which extras, and waits until the list holds both. The search
 * box then filters the already loaded rows in place. A row click ends the screen with the picked
 * Hospital, while the header's right view ends it with the typed name instead. The answer is
 * cleared after each test.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

/** Selecting a hospital of an area (opened by class name from server data): list, filter, pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectHospitalATest {

    private SelectHospitalA screen;
    private ListView list;
    /**
     * The adapter wrapped under the list's header wrapper, kept so each test can count the rows
     * currently listed.
     */
    private ListAdapter rows;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getareahospitlistrz\":{\"result\":["
                + "{\"no\":\"H1\",\"name\":\"安心宠物医院\"},{\"no\":\"H2\",\"name\":\"瑞派动物医院\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHospitalA.class)
                .putExtra("type", "3").putExtra("area", "110101").putExtra("is_which", "1");
        screen = Robolectric.buildActivity(SelectHospitalA.class, intent).setup().get();
        list = screen.findViewById(R.id.lv_group_member);
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // open waits here so every test starts with both hospitals loaded.
        Wait.until(() -> rows.getCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theAreasHospitalsAreListedAndOneIsPicked() {
        assertEquals(2, rows.getCount());
        // The area extra is sent as the areano parameter.
        assertEquals("110101", lastRequest("getareahospitlistrz").getString("areano"));
        ((EditText) screen.findViewById(R.id.search_et)).setText("瑞派");
        // Filtering happens on the text change itself, with no wait: only the name containing 瑞派
        // stays.
        assertEquals(1, rows.getCount());
        // Position 1 lands on H2, the only row left after the filter.
        list.performItemClick(null, 1, 0);
        // A picked hospital ends the screen with result code 1235 and the Hospital object as a
        // serializable extra.
        assertEquals(1235, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("H2", ((Hospital) result.getSerializableExtra("Hospital")).getNo());
    }

    @Test
    public void clearingTheSearchListsEveryHospitalAgain() {
        ((EditText) screen.findViewById(R.id.search_et)).setText("瑞派");
        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        // An empty text brings back the full list of two, not an empty filter result.
        assertEquals(2, rows.getCount());
    }

    @Test
    public void confirmReturnsTheTypedName() {
        ((EditText) screen.findViewById(R.id.search_et)).setText(" 新医院 ");
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // The typed name comes back trimmed of its surrounding spaces.
        assertEquals("新医院", result.getStringExtra("HospitalName"));
        // isdianjilist is read with a default of true, so this passes only if the screen puts
        // false explicitly.
        assertFalse(result.getBooleanExtra("isdianjilist", true));
    }
}
