/*
 * Shows LiteratureActivity's top-level entries from the local t_literature table and opens them.
 * Before each test, literature opens the app database and replaces the table with three rows. Two
 * of them are top-level and one is a child of L1. The tests check the order of the rows and the
 * shortened author line. They also check that an entry with an attached file opens
 * DetailsContentActivity, while an entry with children opens SubListActivity.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiteratureActivityTest {

    @Before
    public void literature() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The list is read from the app's local database, which the app opens once the policy is agreed.
        YTBApplication.getInstance().getDbHelper().openDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // The delete clears rows left by earlier tests, so the expected count of 2 cannot be
        // inflated.
        db.execSQL("DELETE FROM t_literature");
        // L1 (其他) and L2 have an empty ParentNo and are top-level, while L3 has ParentNo L1. L2
        // alone carries authors and a file.
        db.execSQL("INSERT INTO t_literature (No, testTitle, ParentNo, FileAuthor, FileAnnex) VALUES"
                + " ('L1', '其他', '', '', ''), ('L2', '犬猫皮肤病', '', '张三;李四;王五;赵六', 'http://x/skin.pdf'),"
                + " ('L3', '其他文献', 'L1', '', '')");
        db.close();
    }

    /** As HeaherView.FunctionView opens it (A0011): the tile's name as title. */
    private static LiteratureActivity open() {
        // This intent has no component. Robolectric's buildActivity sets it to LiteratureActivity.
        Intent intent = new Intent().putExtra("title", "医学文献");
        return Robolectric.buildActivity(LiteratureActivity.class, intent).setup().get();
    }

    /**
     * Offsets by the header count, so index 0 is the first data row.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * Clicks the data row at index i and returns the intent it started.
     */
    private static Intent tap(LiteratureActivity a, ListView lv, int i) {
        int position = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void topEntriesAreListedWithOthersLastAndAuthorsShortened() {
        LiteratureActivity a = open();
        ListView lv = a.findViewById(R.id.literature_lv);
        // Only L1 and L2 are top-level, so exactly two data rows remain once headers and footers
        // are excluded.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertEquals("犬猫皮肤病", ((TextView) row(lv, 0).findViewById(R.id.item_literature_title)).getText().toString());
        // Four semicolon-separated authors are shortened to the first three, joined by spaces,
        // with 等 appended.
        assertEquals("张三 李四 王五等", ((TextView) row(lv, 0).findViewById(R.id.item_literature_author)).getText().toString());
        // 其他 was inserted first but is listed last.
        assertEquals("其他", ((TextView) row(lv, 1).findViewById(R.id.item_literature_title)).getText().toString());
    }

    @Test
    public void entryOpensItsDocumentOrItsSubList() {
        LiteratureActivity a = open();
        ListView lv = a.findViewById(R.id.literature_lv);
        // L2 has a FileAnnex, so tapping it opens DetailsContentActivity with that file under the
        // pdf extra.
        Intent document = tap(a, lv, 0);
        assertEquals(DetailsContentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("http://x/skin.pdf", document.getStringExtra("pdf"));
        // L1 has a child, L3, so tapping it opens SubListActivity with No L1.
        Intent sub = tap(a, lv, 1);
        assertEquals(SubListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("L1", sub.getStringExtra("No"));
    }
}
