/*
 * Each test first reinstalls the shipped drug database from a raw resource at the helper's
 * database path. It then opens the drug-dose list, which groups drugs into sections by initial
 * letter. The tests follow one entry into its sub-list and another into its dose page, and from
 * there into the dosage calculator. They also check that search starts only once a keyword is
 * typed.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.db.MyDBHelperV2;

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
public class DrugDoseListActivityTest {

    @Before
    public void freshInstall() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // A fresh install: the shipped database, as MyDBHelperV2 copies it on first start. It keeps
        // the database path of the first test that used it, so the copy is made there again.
        File db = new File(MyDBHelperV2.getInstance().getDatabasePath());
        // The helper's database is closed before its file is deleted, so no open handle points at
        // the removed file.
        MyDBHelperV2.getInstance().closeDatabase();
        db.delete();
        // The directory may not exist yet in a fresh test environment.
        db.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.cyk_v40)) {
            // Files.copy without a replace option fails if the target exists, which is why the
            // file is deleted first.
            Files.copy(in, db.toPath());
        }
    }

    /** As MedicalMathSubActivity opens it (药物计算, 药物剂量): no extras. */
    private static DrugDoseListActivity open() throws InterruptedException {
        DrugDoseListActivity a = Robolectric.buildActivity(DrugDoseListActivity.class).setup().get();
        ListView sections = a.findViewById(R.id.lv_activity_drug_dose_layout);
        // The sections load asynchronously, and the shipped data yields three of them.
        Wait.until(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 3);
        return a;
    }

    /** The drug list inside the section row of the given letter. */
    private static ListView section(DrugDoseListActivity a, int position, String letter) {
        ListView sections = a.findViewById(R.id.lv_activity_drug_dose_layout);
        View row = sections.getAdapter().getView(position, null, sections);
        assertEquals(letter, ((TextView) row.findViewById(R.id.tv_typeName_item_drug_handbook)).getText().toString());
        return row.findViewById(R.id.lv_item_drug_handbook);
    }

    private static Intent tap(DrugDoseListActivity a, ListView drugs) {
        // Clicks the first drug of the section with a freshly built row view, position 0 and id 0.
        // The next started intent is then taken and removed from the shadow's queue.
        drugs.performItemClick(drugs.getAdapter().getView(0, null, drugs), 0, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void shippedDosesAreListedByInitialAndOpenTheirSubListOrDosePageAndCalculator() throws Exception {
        DrugDoseListActivity a = open();
        ListView k = section(a, 0, "K");
        assertEquals(1, k.getAdapter().getCount());
        Intent sub = tap(a, k);
        // A drug with further entries opens SubListActivity with its own No.
        assertEquals(SubListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("JL01", sub.getStringExtra("No"));
        // Position 2 is the P section; the section at position 1 is not checked.
        Intent leaf = tap(a, section(a, 2, "P"));
        assertEquals(DrugIntroduceActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals("匹莫苯丹", leaf.getStringExtra("title"));
        // The dose page is built from the very intent the list would have started, so it receives
        // the same extras.
        DrugIntroduceActivity dose = Robolectric.buildActivity(DrugIntroduceActivity.class, leaf).setup().get();
        assertEquals("犬：0.25 mg/kg，口服，每 12 小时一次（每日 0.5 mg/kg）。",
                ((TextView) dose.findViewById(R.id.tv_doseValue_activity_drug_introduce_layout)).getText().toString());
        dose.findViewById(R.id.img_calc_activity_drug_introduce_layout).performClick();
        assertEquals(DosageClacActivity.class.getName(), shadowOf(dose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOpensOnlyWithAKeyword() throws Exception {
        DrugDoseListActivity a = open();
        a.findViewById(R.id.img_search_activity_drug_dose_layout).performClick();
        // With an empty keyword, nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_seacrh_activity_drug_dose_layout)).setText("Amox");
        a.findViewById(R.id.img_search_activity_drug_dose_layout).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(CopyOfListSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Amox", search.getStringExtra("keyWord"));
    }
}
