/*
 * Searches the local drug handbook through ListSearchActivity and checks the rows it shows. Before
 * each test, keepDrugs empties t_drug_handbook in the database file and inserts two drugs made by
 * drug. search opens the screen with a keyword, and items flattens its rows into one string for
 * comparison. The tests cover a Chinese match, an English match that lists the Chinese title, a
 * tap that opens the drug's details, and a drug whose English name is null.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DruyHandbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Searching the drug handbook, opened from it with the typed keyword: Chinese and English names. */
@RunWith(RobolectricTestRunner.class)
public class ListSearchActivityTest {

    /**
     * The No is built as D plus the id, so id 2 gives D2, which the tap test expects.
     */
    private static DruyHandbook drug(String id, String title, String english) {
        DruyHandbook drug = new DruyHandbook();
        drug.setID(id);
        drug.setDrugTitle(title);
        drug.setDrugEnglish(english);
        drug.setNo("D" + id);
        return drug;
    }

    @Before
    public void keepDrugs() {
        TestUsers.agreePolicy();
        // initSDK runs before getDbHelper, so the helper used below is the app's own.
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        DBManager db = YTBApplication.getInstance().getDbHelper();
        // the queries open the file at DB_PATH themselves, so the table is emptied there
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // Emptying the table first ensures that rows left by earlier tests cannot appear in the
        // results.
        file.delete("t_drug_handbook", null, null);
        file.close();
        List<Object> drugs = new ArrayList<>();
        drugs.add(drug("1", "阿莫西林", "Amoxicillin"));
        drugs.add(drug("2", "头孢氨苄", "Cefalexin"));
        db.insertDruyHandbook(drugs);
    }

    /**
     * className names the handbook screen being searched and id is empty. The keyword is the typed
     * text that the search filters on.
     */
    private ListView search(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSearchActivity.class)
                .putExtra("className", DrugHandbookActivity.class.getName()).putExtra("id", "").putExtra("keyWord", keyword);
        ListSearchActivity screen = Robolectric.buildActivity(ListSearchActivity.class, intent).setup().get();
        return screen.findViewById(R.id.lv_activity_list_search_layout);
    }

    /**
     * Joins each adapter item's string form followed by a bar. A result such as 头孢氨苄| therefore
     * means exactly one match, and an empty string means none.
     */
    private static String items(ListView list) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            all.append(rows.getItem(i)).append('|');
        }
        return all.toString();
    }

    @Test
    public void aChineseNameIsFound() {
        assertEquals("头孢氨苄|", items(search("头孢")));
    }

    @Test
    public void aTappedResultOpensThatDrug() {
        ListView list = search("头孢");
        // Clicks the first data position, past the header views. The click listener works without
        // a row view, so null is passed.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The list's context is the activity that hosts it, which is where the next started intent
        // is recorded.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(DetailsContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("头孢氨苄", next.getStringExtra("title"));
        assertEquals("D2", next.getStringExtra("No"));
    }

    @Test
    public void anEnglishNameFindsItsChineseTitle() {
        assertEquals("阿莫西林|", items(search("Amox")));
    }

    @Test
    public void aDrugWithoutEnglishNameDoesNotStopTheSearch() {
        List<Object> more = new ArrayList<>();
        // A drug with a null English name is added, to show that comparing the keyword against it
        // does not break the search for other drugs.
        more.add(drug("3", "葡萄糖", null));
        YTBApplication.getInstance().getDbHelper().insertDruyHandbook(more);
        assertEquals("头孢氨苄|", items(search("头孢")));
    }
}
