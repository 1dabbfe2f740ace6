/*
 * Opens InspectHandbookDrugDetailsActivity with no intent extras and checks that the header shows
 * its fixed title, 药物详情, and that the back image finishes the activity.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InspectHandbookDrugDetailsActivityTest {

    @Test
    public void showsTheDetailsPageAndBackCloses() {
        // No screen of the program opens it; it takes no extras.
        InspectHandbookDrugDetailsActivity a = Robolectric.buildActivity(InspectHandbookDrugDetailsActivity.class).setup().get();
        // With no extras given, this title can only come from the activity itself.
        assertEquals("药物详情", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        a.findViewById(R.id.img_back_include_header).performClick();
        assertTrue(a.isFinishing());
    }
}
