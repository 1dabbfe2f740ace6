/*
 * Builds MedicalMathImageActivity with a title and a one-drawable list, the extras its caller
 * passes. It checks that the header shows the title and that the adapter holds one row.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MedicalMathImageActivityTest {

    @Test
    public void showsThePicturesItWasGiven() {
        // As MedicalMathSubActivity opens it for 脱水评估.
        Intent intent = new Intent().putExtra("infor", "脱水评估")
                .putIntegerArrayListExtra("list", new ArrayList<>(Arrays.asList(R.drawable.dehydration_assessment)));
        MedicalMathImageActivity a = Robolectric.buildActivity(MedicalMathImageActivity.class, intent).setup().get();
        assertEquals("脱水评估", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ListView lv = a.findViewById(R.id.lv_medical_math_image_layout);
        assertEquals(1, lv.getAdapter().getCount());
        // Inflating row 0 proves the row binds its drawable without throwing; the returned view is
        // not inspected.
        lv.getAdapter().getView(0, null, lv);
    }
}
