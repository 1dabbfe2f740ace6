/*
 * Tests the handbooks tab of MedicalToolsA over the old request stack. open serves a visit-log
 * reply and the given advert reply, switches to the second tab, and returns its fragment. banner
 * reads the list's first header, and visitLogged scans every recorded request for a given log
 * code. The tests check the advert banner and the logged visit, a handbook tile that opens the
 * drug handbook filled from a fresh database file, and the toast shown when adverts fail.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.CopyofDrugHandbookActivity;
import com.calravan.ytb.activity.MedicalToolsA;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.view.BannerView;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The handbooks tab of MedicalToolsA (PetPagFragement): its adverts and visit log over the old request stack, and its 药物手册 tile. */
@RunWith(RobolectricTestRunner.class)
public class PetPagFragementOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        // Resets the served spec so the advert reply chosen for one test does not stay for the
        // next.
        TestYTBApplication.serve(null);
    }

    private PetPagFragement open(String adverts) throws Exception {
        // The visit-log reply is an empty object, and the advert reply is whatever JSON the test
        // passes in.
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{},\"uploadadvertlist\":" + adverts + "}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // HeaherView.FunctionView opens it with a bare intent; the second tab is the handbooks.
        MedicalToolsA a = Robolectric.buildActivity(MedicalToolsA.class, new Intent()).setup().get();
        a.findViewById(R.id.switch_rl2).performClick();
        // Runs the tab switch's fragment transaction now, so PetPagFragement is in the manager
        // when the loop searches for it.
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetPagFragement) {
                return (PetPagFragement) f;
            }
        }
        // Fails at once if the tab switch never added the fragment.
        throw new AssertionError("no PetPagFragement");
    }

    private static BannerView banner(PetPagFragement f) {
        ListView lv = f.getView().findViewById(R.id.pet_pag_lv);
        // For position 0, the header-wrapping adapter returns the header view itself, which is the
        // banner.
        return (BannerView) ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
    }

    /**
     * Passes if any recorded request has type insertoperationlog and the given Code; a match
     * anywhere in the request log counts.
     */
    private static boolean visitLogged(String code) {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .anyMatch(p -> "insertoperationlog".equals(p.getString("type")) && code.equals(p.getString("Code")));
    }

    @Test
    public void advertsFillTheBannerAndTheVisitIsLogged() throws Exception {
        PetPagFragement f = open("{\"result\":[{\"No\":\"a1\",\"Title\":\"one\"},{\"No\":\"a2\",\"Title\":\"two\"}]}");
        // the first tab logs its own visit (A0009) at the same time, so the two may come in either order
        Wait.until(() -> banner(f).getVisibility() == View.VISIBLE && visitLogged("A0010"));
        // The banner's first child is a pager with one page per served advert, two here.
        assertEquals(2, ((ViewPager) banner(f).getChildAt(0)).getAdapter().getCount());
        // The advert list is requested with Position "2".
        assertEquals("2", TestYTBApplication.lastRequest("uploadadvertlist").getString("Position"));
        assertTrue(visitLogged("A0010"));
    }

    @Test
    public void drugHandbookTileOpensTheHandbookWithItsList() throws Exception {
        PetPagFragement f = open("{\"result\":[]}");
        // The file is deleted after the tab has opened, and the helper reopens the database.
        new File(DBManager.DB_PATH, DBManager.DB_NAME).delete(); // a fresh install: the shipped database
        YTBApplication.getInstance().getDbHelper().openDatabase();
        ListView lv = f.getView().findViewById(R.id.pet_pag_lv);
        // The first data row sits after the header rows, so its position is the header count.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("药物手册", ((TextView) row.findViewById(R.id.item_pet_pag_tv1)).getText().toString());
        row.findViewById(R.id.item_pet_pag_img1).performClick();
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(CopyofDrugHandbookActivity.class.getName(), next.getComponent().getClassName());
        // The handbook activity is built from the captured intent, so it gets the same extras the
        // tile sent.
        ListView drugs = Robolectric.buildActivity(CopyofDrugHandbookActivity.class, next).setup().get()
                .findViewById(R.id.lv_letter_activity_drug_handbook_layout);
        // Waits until the list holds more than its headers and footers, which means data rows have
        // arrived.
        Wait.until(() -> drugs.getAdapter().getCount() > drugs.getHeaderViewsCount() + drugs.getFooterViewsCount());
        assertEquals(3, drugs.getAdapter().getCount() - drugs.getHeaderViewsCount() - drugs.getFooterViewsCount()); // E, M, P
    }

    @Test
    public void failedAdvertsSayTheDataDidNotLoad() throws Exception {
        PetPagFragement f = open("{\"code\":\"fail\",\"message\":\"no adverts\"}");
        // The toast is a fixed text and not the server's own message.
        Wait.until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        // With no adverts loaded, the banner stays hidden.
        assertEquals(View.GONE, banner(f).getVisibility());
    }
}
