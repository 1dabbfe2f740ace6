/*
 * Checks the first-aid drug dose list against two rows that are written into t_first_aid_drugs
 * before each test and removed after it. Each test opens the screen, types a weight, and reads the
 * drug name, specification and computed dose from the visible list rows. With the species spinner
 * at 0, a row's dose is the weight times x_num. At 1 it is the weight times y_num. A weight that
 * does not parse yet counts as zero.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.db.MyDBHelperV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FristAidDrugsActivityTest {

    @Before
    public void drugsTable() throws Exception {
        // MyDBHelperV2 keeps the database path of the first test that used it: give it the
        // bundled database there again if that test's files are gone.
        File db = new File(MyDBHelperV2.getInstance().getDatabasePath());
        // The database is closed before the file is checked, so the statements below open it again
        // on whatever file is at that path, including one just copied in.
        MyDBHelperV2.getInstance().closeDatabase();
        if (!db.exists()) {
            db.getParentFile().mkdirs();
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.cyk_v40)) {
                Files.copy(in, db.toPath());
            }
        }
        // Clearing the table before inserting leaves exactly these two rows, whatever the bundled
        // database holds. The row count and row positions in the tests depend on that.
        MyDBHelperV2.execSQL("DELETE FROM t_first_aid_drugs");
        // With a 4.5 kg weight, F1 gives 0.25 × 4.5 = 1.125 ml on spinner 0 and 0.1 × 4.5 = 0.45
        // ml on spinner 1. F2 gives 2 × 4.5 = 9.0 ml/hr on spinner 0 and 1 × 4.5 = 4.5 ml/hr on
        // spinner 1.
        MyDBHelperV2.execSQL("INSERT INTO t_first_aid_drugs (No, Firstname, English, ParentNo, Specifications, x_num, y_num)"
                + " VALUES ('F1', '肾上腺素', 'Epinephrine', '', '1 mg/ml', '0.25', '0.1'),"
                + " ('F2', '休克补液', 'Fluid', '', '晶体液', '2', '1')");
    }

    @After
    public void emptyTable() {
        MyDBHelperV2.execSQL("DELETE FROM t_first_aid_drugs");
    }

    /** As MedicalMathSubActivity opens it (急救计算, 急救药物). */
    private static FristAidDrugsActivity open() {
        Intent intent = new Intent().putExtra("infor", "急救药物");
        FristAidDrugsActivity a = Robolectric.buildActivity(FristAidDrugsActivity.class, intent).setup().get();
        // Runs the work the screen posted to the main looper while starting, so the list is filled
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The name, specification and dose the row shows. */
    private static String row(FristAidDrugsActivity a, int position) {
        // Lets the list redraw after a text or spinner change, before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.lv_activity_frist_aid_drugs_layout);
        // getChildAt counts visible children, which matches the row position only while the list
        // stays at its top, as no test scrolls it.
        android.view.View v = lv.getChildAt(position);
        return ((TextView) v.findViewById(R.id.tv_drugsName_item_frist_aid_drugs_layout)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_Specifications_item_frist_aid_drugs_layout)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_inject_item_frist_aid_drugs_layout)).getText();
    }

    @Test
    public void eachDrugShowsItsDoseForTheTypedWeight() {
        FristAidDrugsActivity a = open();
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_activity_frist_aid_drugs_layout)).getAdapter().getCount());
        // no weight yet: 0
        assertEquals("肾上腺素 | 1 mg/ml | 0.0 ml", row(a, 0));
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_frist_aid_drugs_layout)).setText("4.5");
        assertEquals("肾上腺素 | 1 mg/ml | 1.125 ml", row(a, 0));
        // fluids are a rate
        assertEquals("休克补液 | 晶体液 | 9.0 ml/hr", row(a, 1));
    }

    @Test
    public void catsUseTheirOwnDosePerKilogram() {
        FristAidDrugsActivity a = open();
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_frist_aid_drugs_layout)).setText("4.5");
        ((Spinner) a.findViewById(R.id.btn_spinner_activity_frist_aid_drugs_layout)).setSelection(1);
        assertEquals("肾上腺素 | 1 mg/ml | 0.45 ml", row(a, 0));
        assertEquals("休克补液 | 晶体液 | 4.5 ml/hr", row(a, 1));
    }

    @Test
    public void aWeightBegunWithAPointCountsAsNoneUntilADigitFollows() {
        FristAidDrugsActivity a = open();
        EditText weight = a.findViewById(R.id.ed_pet_weight_activity_frist_aid_drugs_layout);
        weight.setText(".");
        assertEquals("肾上腺素 | 1 mg/ml | 0.0 ml", row(a, 0));
        // ".5" parses as 0.5, giving 0.25 × 0.5 = 0.125 ml.
        weight.setText(".5");
        assertEquals("肾上腺素 | 1 mg/ml | 0.125 ml", row(a, 0));
    }
}
