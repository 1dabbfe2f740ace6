/*
 * Checks the drug handbook screen, a ViewPager whose page 0 lists the shipped drugs and page 1 the
 * server's products, both grouped under letter sections. Before each test the database file is
 * deleted and reopened, and getdrugproductlist is served with one product. Helpers find a page's
 * view, the drug list under a given letter, and the activity started by tapping that list's first
 * drug. The tests cover shipped leaves and parents, product taps, loading the next product page on
 * pull-up, and the drug page after the activity is recreated.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.WebConfigure;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyofDrugHandbookActivityTest {

    @Before
    public void handbook() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // A fresh install: the app copies its shipped database when it opens it and finds none.
        new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
        YTBApplication.getInstance().getDbHelper().openDatabase();
        TestYTBApplication.serve("{\"types\":{\"getdrugproductlist\":{\"count\":1,"
                + "\"result\":[{\"No\":\"P1\",\"Name\":\"Metacam\"}]}}}");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** As HeaherView.FunctionView opens it (A0025): the tile's name as title. */
    private static CopyofDrugHandbookActivity open() {
        Intent intent = new Intent().putExtra("title", "药品手册");
        // setup runs create, start and resume, so the pager and its pages exist when a test reads
        // them.
        return Robolectric.buildActivity(CopyofDrugHandbookActivity.class, intent).setup().get();
    }

    /** The drugs of the section row with the given letter, in the shown page's list. */
    private static ListView section(View page, String letter) throws InterruptedException {
        ListView sections = page.findViewById(R.id.lv_letter_activity_drug_handbook_layout);
        // Polls until the section list has at least one row besides its headers and footers, so
        // scanning only starts once the data is loaded.
        Wait.until(() -> sections.getAdapter() != null && sections.getAdapter().getCount()
                > sections.getHeaderViewsCount() + sections.getFooterViewsCount());
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            View row = sections.getAdapter().getView(i, null, sections);
            TextView title = row.findViewById(R.id.tv_typeName_item_drug_handbook);
            // A row without the title view yields null and is skipped; contentEquals compares the
            // shown CharSequence with the letter directly.
            if (title != null && letter.contentEquals(title.getText())) {
                // Each section row holds its own inner list of drugs, and tap clicks that inner
                // list rather than the section row.
                return row.findViewById(R.id.lv_item_drug_handbook);
            }
        }
        // Fails the test when no section carries the letter, for example when the data never
        // loaded.
        throw new AssertionError("no section " + letter);
    }

    private static Intent tap(CopyofDrugHandbookActivity a, ListView drugs) {
        // Clicks the first drug at position 0 with id 0, so the list must have at least one row.
        drugs.performItemClick(drugs.getAdapter().getView(0, null, drugs), 0, 0);
        // getNextStartedActivity removes the intent it returns, so each tap's result is read
        // exactly once.
        return shadowOf(a).getNextStartedActivity();
    }

    private static View page(CopyofDrugHandbookActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.two_vp);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(index).getView();
    }

    @Test
    public void shippedDrugsAreListedByInitialAndOpenTheirPageOrSubList() throws Exception {
        CopyofDrugHandbookActivity a = open();
        assertEquals("药品手册", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        Intent leaf = tap(a, section(page(a, 0), "E"));
        assertEquals(WebDetailActivity.class.getName(), leaf.getComponent().getClassName());
        WebConfigure page = (WebConfigure) leaf.getSerializableExtra("webConfigure");
        assertEquals("YP0003", page.getNo());
        // The shipped drug YP0003 under "E" opens with type "2", unlike the products below, which
        // open with "25".
        assertEquals("2", page.getType());
        // A drug with entries under it (the shipped handbook has none) opens the sub-list.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // Inserting a row whose ParentNo is YP0004 gives that drug a child, so the tap under "P"
        // now opens the sub-list instead of a detail page.
        db.execSQL("INSERT INTO t_drug_handbook (No, DrugTitle, DrugEnglish, ParentNo) VALUES ('YP0004-1', '匹莫苯丹咀嚼片', '', 'YP0004')");
        db.close();
        Intent sub = tap(a, section(page(a, 0), "P"));
        assertEquals(SubListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("YP0004", sub.getStringExtra("No"));
    }

    @Test
    public void productTabListsTheServersProducts() throws Exception {
        CopyofDrugHandbookActivity a = open();
        a.findViewById(R.id.switch_rl2).performClick();
        ((ViewPager) a.findViewById(R.id.two_vp)).getAdapter();
        // Idling the main looper after switching to the product page lets its request be sent and
        // its answer handled before the section lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent product = tap(a, section(page(a, 1), "M"));
        assertEquals(WebDetailActivity.class.getName(), product.getComponent().getClassName());
        WebConfigure page = (WebConfigure) product.getSerializableExtra("webConfigure");
        assertEquals("P1", page.getNo());
        assertEquals("25", page.getType());
    }

    @Test
    public void pullingUpTheProductsLoadsTheNextPage() throws Exception {
        // The request with index "0" gets Metacam with a count of 2, and any other gets Rimadyl,
        // so an "R" section can only appear after a second page is loaded.
        TestYTBApplication.serve("{\"types\":{\"getdrugproductlist\":{\"when\":{\"index\":\"0\"},\"count\":2,"
                + "\"result\":[{\"No\":\"P1\",\"Name\":\"Metacam\"}],"
                + "\"else\":{\"count\":2,\"result\":[{\"No\":\"P2\",\"Name\":\"Rimadyl\"}]}}}}");
        CopyofDrugHandbookActivity a = open();
        a.findViewById(R.id.switch_rl2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        XListView sections = page(a, 1).findViewById(R.id.lv_letter_activity_drug_handbook_layout);
        section(page(a, 1), "M");
        // Calls the private load-more listener by reflection, as pulling up past the end of the
        // list would.
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(sections, "mListViewListener").onLoadMore();
        // More than one data row beyond headers and footers means the second product page has been
        // appended.
        Wait.until(() -> sections.getAdapter().getCount() > sections.getHeaderViewsCount() + sections.getFooterViewsCount() + 1);
        Intent product = tap(a, section(page(a, 1), "R"));
        assertEquals("P2", ((WebConfigure) product.getSerializableExtra("webConfigure")).getNo());
    }

    @Test
    public void theDrugListSurvivesARotation() throws Exception {
        org.robolectric.android.controller.ActivityController<CopyofDrugHandbookActivity> host = Robolectric.buildActivity(
                CopyofDrugHandbookActivity.class, new Intent().putExtra("title", "药品手册")).setup();
        host.recreate();
        // After recreation the pager's fragments are found by the tag FragmentPagerAdapter gives
        // them, "android:switcher:" plus the pager id and position, so page 0 is looked up by that
        // tag.
        View drugs = host.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.two_vp + ":0").getView();
        Intent leaf = tap(host.get(), section(drugs, "E"));
        assertEquals("YP0003", ((WebConfigure) leaf.getSerializableExtra("webConfigure")).getNo());
    }
}
