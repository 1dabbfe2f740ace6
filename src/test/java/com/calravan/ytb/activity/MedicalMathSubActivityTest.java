/*
 * Tests the list screen between a tile and its calculators. open hands it a ListModel whose
 * titles, target classes and picture lists line up by index, and click taps a row and returns the
 * intent it started. The tests check the header, the row count, and that a tap carries the row's
 * title and, for picture rows, its drawable list to the matching screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.model.ListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicalMathSubActivityTest {

    /** The intent MedicalMathFragement's 血气计算 tile puts: 酸碱平衡 (pictures) and 阴离子间隙. */
    private static MedicalMathSubActivity open() {
        ListModel model = new ListModel();
        // Titles, classes and images are parallel lists. Image entry 0 belongs to row 0, and row 1
        // has no image entry.
        model.setObList(new ArrayList<Object>(Arrays.asList("酸碱平衡", "阴离子间隙")));
        List<Class<?>> classes = new ArrayList<>();
        classes.add(MedicalMathImageActivity.class);
        classes.add(AnionGapActivity.class);
        model.setClsList(classes);
        List<Object> images = new ArrayList<>();
        images.add(new ArrayList<Object>(Arrays.asList(R.drawable.ph_balanced)));
        model.setImageList(images);
        Intent intent = new Intent().putExtra("infor", "血气计算").putExtra("list", model);
        return Robolectric.buildActivity(MedicalMathSubActivity.class, intent).setup().get();
    }

    private static Intent click(MedicalMathSubActivity a, int position) {
        ListView lv = a.findViewById(R.id.lv_medicalmath);
        // performItemClick needs a row view, so one is taken straight from the adapter, and the
        // position doubles as the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // getNextStartedActivity consumes the intent, so each click's result can be read only
        // once.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsTheCalculatorsAndOpensTheOneTapped() {
        MedicalMathSubActivity a = open();
        assertEquals("血气计算", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ListView lv = a.findViewById(R.id.lv_medicalmath);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 maps to AnionGapActivity and passes its own title on as infor.
        Intent next = click(a, 1);
        assertEquals(AnionGapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阴离子间隙", next.getStringExtra("infor"));
    }

    @Test
    public void pictureRowsCarryTheirImages() {
        Intent next = click(open(), 0);
        assertEquals(MedicalMathImageActivity.class.getName(), next.getComponent().getClassName());
        // The Integer list from image entry 0 reaches MedicalMathImageActivity as the list extra.
        assertEquals(Arrays.asList(R.drawable.ph_balanced), next.getIntegerArrayListExtra("list"));
    }
}
