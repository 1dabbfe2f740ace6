/*
 * Fills five tables of the app's local database with known rows, opens SearchActivity, and checks
 * each search page against those rows. data opens the database through the app's helper, clears
 * and refills the tables, then builds the screen. search types a keyword and taps search, petTab
 * switches to the pet page and one of its sections, list finds a result page's list view, and tap
 * opens a row and returns the Intent that was started. Each click idles the main looper so posted
 * work finishes before the checks.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DrugIntroduceActivity;
import com.calravan.ytb.activity.SearchActivity;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.WebConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** fragment2-test: SearchActivity's pet-page results (dosage, drug handbook, test handbook, differential) and literature results, read from the app's local database. */
@RunWith(RobolectricTestRunner.class)
public class SearchPetPagFragmentTest {

    /**
     * The screen under test: built in data after the rows are in, and built again by the test that
     * adds a row.
     */
    private SearchActivity a;

    @Before
    public void data() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        // The app's helper opens its database first. The rows below are then written to the same
        // file through a separate SQLiteDatabase, which is closed before SearchActivity reads it.
        YTBApplication.getInstance().getDbHelper().openDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        for (String t : new String[] {"t_drug_dosage", "t_drug_handbook", "t_test_handbook", "t_differential_dagnosis", "t_literature"}) {
            db.execSQL("DELETE FROM " + t);
        }
        // H3's ParentNo is H1, so H1 is a handbook entry with a child; D1 gets a child only in the
        // test that inserts D1-1.
        db.execSQL("INSERT INTO t_drug_dosage (No, testTitle, English, ParentNo) VALUES"
                + " ('D1', '美洛昔康剂量', 'Meloxicam', ''), ('D2', '头孢唑林剂量', 'Cefazolin', '')");
        db.execSQL("INSERT INTO t_drug_handbook (No, DrugTitle, DrugEnglish, ParentNo) VALUES"
                + " ('H1', '美洛昔康', 'Meloxicam', ''), ('H2', '头孢唑林', 'Cefazolin', ''), ('H3', '美洛昔康片', 'Tablet', 'H1')");
        db.execSQL("INSERT INTO t_test_handbook (No, testTitle, English, ParentNo) VALUES"
                + " ('T1', '血常规', 'CBC', ''), ('T2', '血生化', 'Chem', ''), ('T3', '尿检', 'UA', '')");
        db.execSQL("INSERT INTO t_differential_dagnosis (No, testTitle, English, ParentNo) VALUES"
                + " ('F1', '呕吐', 'Vomit', ''), ('F2', '腹泻', 'Diarrhea', '')");
        db.execSQL("INSERT INTO t_literature (No, testTitle, FileAuthor, ParentNo) VALUES"
                + " ('L1', '犬细小病毒研究', '甲,乙,丙,丁', ''), ('L2', '猫鼻支综述', '甲,乙', '')");
        db.close();
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.et_seacrh_activity_search_layout)).setText(keyword);
        a.findViewById(R.id.img_search_activity_search_layout).performClick();
        // Runs the work that the tap posted to the main looper, so the results are in the lists
        // when search returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the list view of the first fragment of the given class, and fails the test with an
     * AssertionError when the screen has no such fragment.
     */
    private <T extends Fragment> ListView list(Class<T> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_function_activity_drug_handbook_layout);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private void petTab(int header) {
        a.findViewById(R.id.tv_petPag_activity_search_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter builds the row view so the click passes a real view; the next started activity
     * shows where the tap led.
     */
    private Intent tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void dosageSearchMatchesTitleOrEnglishAndOpensTheDose() {
        petTab(R.id.tv_drugDosages_activity_search_petpag_layout);
        // "Cefa" matches only D2's English name, Cefazolin, so there is one row, and D2 has no
        // child, so the tap opens the dose page itself.
        search("Cefa");
        ListView list = list(SearchDrugDoasgePetpagFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        Intent open = tap(list, 0);
        assertEquals(DrugIntroduceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("D2", open.getStringExtra("No"));
    }

    @Test
    public void dosageSearchOpensTheSubListOfADosageWithChildren() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        db.execSQL("INSERT INTO t_drug_dosage (No, testTitle, English, ParentNo) VALUES ('D1-1', '美洛昔康片剂量', 'Tablet', 'D1')");
        db.close();
        petTab(R.id.tv_drugDosages_activity_search_petpag_layout);
        // With D1-1 under it, D1 is the only match for "Meloxicam", and tapping it opens the sub
        // list for D1 instead of the dose.
        search("Meloxicam");
        Intent open = tap(list(SearchDrugDoasgePetpagFragment.class), 0);
        assertEquals(SubListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("D1", open.getStringExtra("No"));
    }

    @Test
    public void drugHandbookSearchOpensTheSubListOfADrugWithChildren() {
        petTab(R.id.tv_drufHandbook_activity_search_petpag_layout);
        search("美洛昔康");
        ListView list = list(SearchDrugHandbookPetpagFragment.class);
        // The keyword is in the titles of H1 and H3, so there are two rows; row 0 is H1, whose
        // child H3 sends the tap to the sub list.
        assertEquals(2, list.getAdapter().getCount());
        Intent open = tap(list, 0);
        assertEquals(SubListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("H1", open.getStringExtra("No"));
    }

    @Test
    public void testHandbookSearchListsTheTests() {
        petTab(R.id.tv_testHandbook_activity_search_petpag_layout);
        search("血");
        // Two of the three test titles contain the keyword, and T3's does not.
        assertEquals(2, list(SearchTestHandbookPetpagFragment.class).getAdapter().getCount());
    }

    @Test
    public void differentialSearchOpensTheDiagnosisPage() {
        petTab(R.id.tv_differentialDagnosis_activity_search_petpag_layout);
        search("腹泻");
        ListView list = list(SearchDifferrntialPetpagFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        Intent open = tap(list, 0);
        assertEquals(WebDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("F2", ((WebConfigure) open.getSerializableExtra("webConfigure")).getNo());
    }

    @Test
    public void literatureSearchShowsAtMostThreeAuthorsAndOpensTheText() {
        // Only L1's title contains the keyword. Its four authors show as the first three joined by
        // ';', followed by ';....'.
        search("犬");
        ListView list = list(SearchLiteratureFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("作者：甲;乙;丙;....", ((android.widget.TextView) row.findViewById(R.id.tv_enName_item_activity_search_layout)).getText().toString());
        Intent open = tap(list, 0);
        WebConfigure page = (WebConfigure) open.getSerializableExtra("webConfigure");
        assertEquals("L1", page.getNo());
        // A literature entry opens as web page type "7" with the entry's number.
        assertEquals("7", page.getType());
    }

    @Test
    public void literatureWithFewAuthorsListsThemAll() {
        search("猫");
        ListView list = list(SearchLiteratureFragment.class);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // When there are only two authors, both are shown, joined by ';' with no trailing dots.
        assertEquals("作者：甲;乙", ((android.widget.TextView) row.findViewById(R.id.tv_enName_item_activity_search_layout)).getText().toString());
    }

    @Test
    public void aDosageWithoutAnEnglishNameDoesNotStopTheSearch() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // D3 has no English value, so that column is left out of the insert.
        db.execSQL("INSERT INTO t_drug_dosage (No, testTitle, ParentNo) VALUES ('D3', '阿莫西林剂量', '')");
        db.close();
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        petTab(R.id.tv_drugDosages_activity_search_petpag_layout);
        search("Amoxi");
        // The search still ends with the toast given when a module finds nothing.
        assertEquals("本模块未查到相关数据，到其他模块去看看？", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
