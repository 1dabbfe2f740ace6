/*
 * Checks that the study record screen picks its starting page from the "dataType" extra. open()
 * logs in, launches the screen with the given type and returns its ViewPager.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The study record (recently studied), opened from a study item with its data type: that type's page. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyRecordATest {

    private ViewPager open(String dataType) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStudyRecordA.class).putExtra("dataType", dataType);
        MyStudyRecordA screen = Robolectric.buildActivity(MyStudyRecordA.class, intent).setup().get();
        return screen.findViewById(R.id.view_page);
    }

    @Test
    public void theItemsTypeOpensItsPage() {
        ViewPager pages = open("83");
        // The pager has five pages, and type "83" selects the third one (index 2).
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void anUnknownTypeStaysOnTheFirstPage() {
        // The extra here is the four-letter text "null", not a missing extra. An unrecognised
        // value leaves the pager on page 0.
        assertEquals(0, open("null").getCurrentItem());
    }
}
