/*
 * Robolectric tests for the medical-info page of SearchActivity. search signs in, switches from
 * the default literature page to medical info, types the keyword and taps the search button, then
 * returns that page's list. Results come from the stubbed selectnewslist request, so the tests
 * wait for them. Tapping a result opens WebDetailActivity with a WebConfigure for that news item.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.SearchActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The medical-info results, SearchActivity's first page: the search button searches the page shown. */
@RunWith(RobolectricTestRunner.class)
public class SearchMedicalInfoFragmentTest {

    /**
     * Kept as a field so tests can read the activity it started.
     */
    private SearchActivity a;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView search(String keyword) {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();   // as the app starts once the policy is agreed
        TestUsers.loggedIn();
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.tv_meadicalInfor_activity_search_layout).performClick();   // it opens on literature
        // Idling commits the page switch before the keyword is entered, so the search runs against
        // the medical-info page.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_seacrh_activity_search_layout)).setText(keyword);
        a.findViewById(R.id.img_search_activity_search_layout).performClick();
        // The page is found by type because its list shares the
        // lv_function_activity_drug_handbook_layout id used on other search pages.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchMedicalInfoFragment) {
                return f.getView().findViewById(R.id.lv_function_activity_drug_handbook_layout);
            }
        }
        throw new AssertionError("no medical info page");
    }

    @Test
    public void searchListsTheFoundNewsAndOpensOne() throws Exception {
        Serve.with("selectnewslist", "{\"when\":{\"text\":\"细小\"},\"result\":["
                + "{\"NO\":\"N1\",\"newsTitle\":\"犬细小病毒的诊治\",\"newsdate\":\"2026-12-01\"},"
                + "{\"NO\":\"N2\",\"newsTitle\":\"细小疫苗的接种\",\"newsdate\":\"2026-12-02\"}],"
                + "\"else\":{\"result\":[]}}");
        // The keyword is padded with spaces, while the stub's when text is unpadded.
        ListView list = search("  细小 ");
        // This list reports exactly the found items, with no header or footer views, so position 1
        // below is the second result, N2.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("N2", ((WebConfigure) open.getSerializableExtra("webConfigure")).getNo());
    }

    @Test
    public void nothingFoundSaysSo() throws Exception {
        Serve.with("selectnewslist", "{\"result\":[]}");
        search("无此病");
        Wait.until(() -> ShadowToast.showedToast("未找到相关数据！"));
        assertTrue(ShadowToast.showedToast("未找到相关数据！"));
    }

    @Test
    public void emptyKeywordSendsNothing() throws Exception {
        // With no arguments, Serve.with serves the base data unchanged.
        Serve.with();
        search("   ");
        // A condition that never holds turns this into a fixed wait, giving any request time to go
        // out before the count is checked.
        Wait.until(() -> false, 300);
        assertEquals(0, Serve.sent("selectnewslist"));
    }
}
