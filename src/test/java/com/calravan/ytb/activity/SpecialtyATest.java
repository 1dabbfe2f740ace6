/*
 * Checks the specialty chooser. The stub says the user holds S2 out of the catalogue S1 and S2,
 * and chosen entries are drawn in blue_5. Tapping an entry toggles it. Leaving through the left
 * icon is allowed only while at least one entry stays chosen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

/** Choosing specialties (the home page's specialty entry): the user's own are marked, one at least. */
@RunWith(RobolectricTestRunner.class)
public class SpecialtyATest {

    private SpecialtyA screen;
    private GridView grid;

    @Before
    public void open() throws Exception {
        // The stub is installed before the activity is built, so the first requests the screen
        // makes get these answers.
        TestYTBApplication.serve("{\"types\":{\"getUserSpecialty\":{\"result\":[{\"specialty_id\":\"S2\"}]},"
                + "\"getSpecialty\":{\"result\":[{\"specialty_id\":\"S1\",\"specialty_name\":\"内科\"},"
                + "{\"specialty_id\":\"S2\",\"specialty_name\":\"外科\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(SpecialtyA.class).setup().get();
        grid = screen.findViewById(R.id.gridview);
        // The catalogue arrives asynchronously. Each test starts only once both entries are in the
        // adapter.
        Wait.until(() -> grid.getAdapter().getCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Renders a fresh view for the position, so the colour reflects the adapter's current chosen
     * state rather than a view cached earlier.
     */
    private int colour(int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.title_tv)).getCurrentTextColor();
    }

    @Test
    public void theUsersSpecialtyIsMarkedAndTapsToggle() {
        // Position 1 is S2, the entry the user already holds.
        assertEquals("外科", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.title_tv)).getText().toString());
        int chosen = screen.getResources().getColor(R.color.blue_5, null);
        assertEquals(chosen, colour(1));
        // Tapping position 0 chooses S1 as well. With two entries chosen, the left icon may close
        // the screen.
        grid.performItemClick(null, 0, 0);
        assertEquals(chosen, colour(0));
        screen.getLeftIV().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void atLeastOneIsNeededToLeave() {
        // Tapping position 1 unchooses S2, the only chosen entry. Leaving is then refused with a
        // toast, and the activity stays open.
        grid.performItemClick(null, 1, 1);
        screen.getLeftIV().performClick();
        assertEquals("请最少选择一项专科", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
