/*
 * Opens the old drug handbook screen with no extras and checks its search bar. Pressing search
 * with an empty field starts nothing. With a keyword it opens ListSearchActivity, passing the
 * keyword and this screen's class name.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrugHandbookActivityTest {

    /**
     * Looks only at direct children of the given group. A nested view with the same id, such as
     * the one in the letter list, is therefore never returned, unlike findViewById, which would
     * return the first match in a depth-first search. A missing id fails the test with an
     * AssertionError.
     */
    private static View own(ViewGroup screen, int id) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == id) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void searchOpensWithTheKeywordAndNotWhenEmpty() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // No screen names it since the tools tile opens CopyofDrugHandbookActivity: opened by class name, no extras.
        DrugHandbookActivity a = Robolectric.buildActivity(DrugHandbookActivity.class).setup().get();
        // The screen's own search bar (the letter list below it has one with the same ids).
        ViewGroup screen = (ViewGroup) a.findViewById(R.id.Fragmentlayout_activity_drug_handbook_layout).getParent();
        View searchButton = own(screen, R.id.img_search_activity_drug_handbook_layout);
        searchButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) own(screen, R.id.et_seacrh_activity_drug_handbook_layout)).setText("头孢");
        searchButton.performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(ListSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("头孢", search.getStringExtra("keyWord"));
        // The search screen also receives the name of the class that opened it.
        assertEquals(DrugHandbookActivity.class.getName(), search.getStringExtra("className"));
    }
}
