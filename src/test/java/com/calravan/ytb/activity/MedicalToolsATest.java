/*
 * Robolectric tests of the medical tools screen. open() records policy consent and a logged-in
 * user, then builds the activity with an empty intent. The tests then check two things: which
 * fragment the support fragment manager is showing, and what intent a calculator tile starts.
 * shown() is the shared check. It treats a fragment as visible only when one of that class is
 * attached and not hidden.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.fragment.MedicalMathFragement;
import com.calravan.ytb.fragment.PetPagFragement;
import com.calravan.ytb.model.ListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedicalToolsATest {

    /**
     * Consent and login are set first because setup() runs create, start and resume at once, so
     * any state read during start-up must already exist.
     */
    private MedicalToolsA open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // HeaherView.FunctionView opens it with a bare intent (Remarks1 "A1034").
        return Robolectric.buildActivity(MedicalToolsA.class, new Intent()).setup().get();
    }

    /**
     * Only the first attached fragment of the class is looked at. Returning false when none is
     * attached means the assertFalse checks also pass for a fragment that was never added.
     */
    private static boolean shown(MedicalToolsA a, Class<?> cls) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return !f.isHidden();
            }
        }
        return false;
    }

    @Test
    public void tabsSwitchBetweenCalculatorsAndHandbooks() {
        MedicalToolsA a = open();
        assertTrue(shown(a, MedicalMathFragement.class));
        assertFalse(shown(a, PetPagFragement.class));
        View tab = Views.withText(a.getWindow().getDecorView(), "宠医口袋");
        while (!tab.isClickable()) {   // a tap on the label lands on the tab around it
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The click only schedules the hide/show transaction, so pending transactions are applied
        // here before the visibility assertions run.
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(a, PetPagFragement.class));
        assertFalse(shown(a, MedicalMathFragement.class));
    }

    @Test
    public void bloodTileOpensTheSubListOfItsCalculators() {
        MedicalToolsA a = open();
        // The row position is the header count plus one. With one advert header, position 2 is the
        // second data row.
        ListView lv = a.findViewById(R.id.lv_fragment_medical_math);
        // second row (after the advert header), second tile
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        // The tile's label is checked before its image is clicked, so the click is known to hit
        // the blood calculator tile and not a neighbour.
        assertEquals("血液学计算", ((android.widget.TextView) row.findViewById(R.id.item_pet_pag_tv2)).getText().toString());
        row.findViewById(R.id.item_pet_pag_img2).performClick();
        // Robolectric records started intents instead of launching them. A null here would mean
        // nothing was started, and the next line would throw.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MedicalMathSubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("血容量", next.getStringExtra("infor"));
        // The ListModel's class list keeps the calculators in order, so index 0 and index 1 are
        // the first two entries of the sub list.
        ListModel model = (ListModel) next.getSerializableExtra("list");
        assertEquals(BloodVolumeActivity.class, model.getClsList().get(0));
        assertEquals(AmountTransfusionActivity.class, model.getClsList().get(1));
    }
}
