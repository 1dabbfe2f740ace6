/*
 * Drives the certificate-course page of LearningCenterA under Robolectric against the fake server
 * in TestYTBApplication. The test scripts canned replies per request type, opens the activity on
 * page 2 and waits until the list is filled. It then clicks a class chip and checks the request
 * that the click sends. list() reaches the page's XListView through the fragment manager, and
 * last() scans the recorded requests for the newest params of a given type. restore() clears the
 * scripted replies after each test so they cannot leak into the next one.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate-course page (CertificateCourseF, page 2 of LearningCenterA opened with "pageCurrent"): class chips and courses, a chip reloads its class. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCourseFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns null until a CertificateCourseF with an inflated view is attached, so callers poll
     * it inside Wait.until rather than calling it once.
     */
    private static XListView list(LearningCenterA screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CertificateCourseF && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /**
     * Overwrites found while walking the request log in order, so the result is the params of the
     * latest matching request. It is null when no such request was sent; requests without a params
     * object are skipped.
     */
    private static JSONObject last(String type) {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    @Test
    public void listsTheCoursesAndAChipReloadsItsClass() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The class reply has one class, C1, and the course reply has two courses, so the wrapped
        // adapter should end up with exactly 2 rows.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getCertificateCouresClassList\":{\"result\":[{\"class_name\":\"执业兽医\",\"class_id\":\"C1\"}]},"
                + "\"getCertificateCoreList\":{\"count\":2,\"result\":[{\"certificate_id\":\"CE1\",\"certificate_title\":\"宠物营养师\"},"
                + "{\"certificate_id\":\"CE2\",\"certificate_title\":\"宠物美容师\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 2);
        LearningCenterA screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
        // Position 1 of the header-wrapping adapter is the view holding the class chips. The wait
        // therefore also requires the chip for class C1 to be drawn, not just the two course rows.
        Wait.until(() -> list(screen) != null && ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount() == 2
                && Views.withText(((HeaderViewListAdapter) list(screen).getAdapter()).getView(1, null, list(screen)), "执业兽医") != null);
        XListView list = list(screen);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 1 of the wrapped adapter is the second course, so this checks that both server rows
        // reached the list.
        assertNotNull(Views.withText(rows.getView(1, null, list), "宠物美容师"));
        android.view.View chips = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        assertNotNull(Views.withText(chips, "全部"));
        // Clicking the class chip makes the page request the course list again. The wait polls
        // until the newest getCertificateCoreList params carry classTwo C1.
        Views.withText(chips, "执业兽医").performClick();
        Wait.until(() -> "C1".equals(last("getCertificateCoreList").getString("classTwo")));
        assertEquals("C1", last("getCertificateCoreList").getString("classTwo"));
        // index is expected to be "0", so choosing a class restarts paging from the first page.
        assertEquals("0", last("getCertificateCoreList").getString("index"));
    }
}
