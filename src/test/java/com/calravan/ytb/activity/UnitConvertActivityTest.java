/*
 * Tests the unit conversion menu: its five rows, the first opening the shared converter with a
 * title and the last opening the dilution screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConvertActivityTest {

    private static Intent click(UnitConvertActivity a, int position) {
        ListView lv = a.findViewById(R.id.lv_unit_convert_layout);
        // The row's own view is passed, with its position as both the position and the id. The
        // intent the click started is then taken off the queue.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void unitRowsOpenTheConverterAndDilutionItsOwnScreen() {
        UnitConvertActivity a = Robolectric.buildActivity(UnitConvertActivity.class).setup().get();
        // Five rows. Row 0 opens the converter titled for weight, and row 4 opens its own screen
        // instead.
        assertEquals(5, ((ListView) a.findViewById(R.id.lv_unit_convert_layout)).getAdapter().getCount());
        Intent weight = click(a, 0);
        assertEquals(ConvertCalcActivity.class.getName(), weight.getComponent().getClassName());
        assertEquals("体重换算", weight.getStringExtra("title"));
        assertEquals(DilutionActivity.class.getName(), click(a, 4).getComponent().getClassName());
    }
}
