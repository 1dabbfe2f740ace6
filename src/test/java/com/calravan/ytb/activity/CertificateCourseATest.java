/*
 * Robolectric tests that open CertificateCourseA with a "title" extra and canned answers for the
 * class-list and course-list requests. They check the title, the class chips, the course rows, the
 * load-more state and the parameters that were sent. The helper open builds the activity, and last
 * finds what the activity sent by scanning the requests the test server recorded. Each test calls
 * serve before open because the activity sends its requests while it starts, and restore calls
 * serve with null after every test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The certificate courses (CertificateCourseA, opened from the home recommend page's "配套考核" and the function module FIG1000020 with a title): class chips and the course list. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCourseATest {

    /**
     * CLASSES and COURSES are entries of the "types" object, which each test joins with a comma.
     * COURSES reports a count of 3 but holds only two results, so the list looks as if more pages
     * are left.
     */
    private static final String CLASSES = "\"getCertificateCouresClassList\":{\"result\":[{\"class_name\":\"执业兽医\",\"class_id\":\"C1\"}]}";
    private static final String COURSES = "\"getCertificateCoreList\":{\"count\":3,\"result\":["
            + "{\"certificate_id\":\"CE1\",\"certificate_title\":\"宠物营养师\"},{\"certificate_id\":\"CE2\",\"certificate_title\":\"宠物美容师\"}]}";

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * setup runs the activity through create, start and resume, so its first requests have already
     * gone out when this returns.
     */
    private static CertificateCourseA open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateCourseA.class);
        intent.putExtra("title", "配套考核");
        return Robolectric.buildActivity(CertificateCourseA.class, intent).setup().get();
    }

    /**
     * Keeps overwriting found, so it returns the params of the latest matching request rather than
     * the first. This matters because a chip click sends the same type again. It returns null when
     * nothing matched or no request carried params.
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
    public void showsAllFirstThenTheClassesAndTheCourses() throws Exception {
        TestYTBApplication.serve("{\"types\":{" + CLASSES + "," + COURSES + "}}");
        CertificateCourseA a = open();
        XListView list = a.findViewById(R.id.list_view);
        // The XListView wraps its adapter to add header and footer views, so the rows are counted
        // on the wrapped adapter. A count of 2 means both results have been bound.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("配套考核", a.getTitleTV().getText().toString());
        assertTrue(Views.withText(a.getWindow().getDecorView(), "全部") != null);
        assertTrue(Views.withText(a.getWindow().getDecorView(), "执业兽医") != null);
        assertTrue(Views.withText(rows.getView(1, null, list), "宠物美容师") != null);
        // two of three held: load-more stays on
        assertTrue(ReflectionHelpers.<Boolean>getField(list, "mEnablePullLoad"));
        // With no chip chosen yet, classTwo goes out empty, which is the "全部" choice shown first.
        assertEquals("", last("getCertificateCoreList").getString("classTwo"));
    }

    @Test
    public void aChosenClassReloadsItsCoursesFromTheFirstPage() throws Exception {
        // With the count changed to 2, the two rows are the whole list, so load-more must be off
        // before any chip is clicked.
        TestYTBApplication.serve("{\"types\":{" + CLASSES + "," + COURSES.replace("\"count\":3", "\"count\":2") + "}}");
        CertificateCourseA a = open();
        XListView list = a.findViewById(R.id.list_view);
        Wait.until(() -> Views.withText(a.getWindow().getDecorView(), "执业兽医") != null);
        assertFalse(ReflectionHelpers.<Boolean>getField(list, "mEnablePullLoad"));
        TextView chip = (TextView) Views.withText(a.getWindow().getDecorView(), "执业兽医");
        chip.performClick();
        // The wait is on the classTwo value, not on a request existing, because the request sent
        // at open is already recorded and has an empty classTwo.
        Wait.until(() -> "C1".equals(last("getCertificateCoreList").getString("classTwo")));
        assertEquals("C1", last("getCertificateCoreList").getString("classTwo"));
        // An index of "0" shows that picking a class restarts paging at the first page.
        assertEquals("0", last("getCertificateCoreList").getString("index"));
        // getTextSize is in pixels, so dividing by scaledDensity turns it back into sp. The chosen
        // chip is expected to be enlarged to 16sp, within 0.01.
        assertEquals(16f, chip.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void aFailedClassListSaysWhy() throws Exception {
        // The class list answers with code "fail" while the courses are still served. The toast
        // must carry the server's message word for word.
        TestYTBApplication.serve("{\"types\":{\"getCertificateCouresClassList\":{\"code\":\"fail\",\"message\":\"分类获取失败\"}," + COURSES + "}}");
        open();
        Wait.until(() -> "分类获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分类获取失败", ShadowToast.getTextOfLatestToast());
    }
}
