/*
 * Drives the posts tab's filter inside MainActivity, where the categories and departments come
 * from canned replies. Each click on a category, department or sort label triggers a new
 * getPostsList request, and the test reads the newest request's params and the summary line.
 * postRequests counts those requests so each step can wait for one more than it saw before, and
 * lastPostRequest returns the newest. The second test leaves getPostCategory unanswered to show
 * that sorting still sends a request, with an empty category.
 */
package com.calravan.ytb.post;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The posts tab's filter (PostScreenView) as the posts tab (PostsF) shows it. */
@RunWith(RobolectricTestRunner.class)
public class PostScreenViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Counts every recorded request whose params type is getPostsList; callers snapshot this count
     * before a click and then wait for it to grow.
     */
    private static long postRequests() {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> "getPostsList".equals(r.getJSONObject("params").getString("type"))).count();
    }

    /**
     * reduce((a, b) -> b) keeps the last match, so this returns the newest getPostsList params, or
     * null when none was sent.
     */
    private static JSONObject lastPostRequest() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getPostsList".equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void pickingAFilterAsksForThosePostsAndSaysWhichAreShown() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getPostsList\":{\"result\":[]},"
                + "\"getPostCategory\":{\"result\":[{\"pub_areacategory_no\":\"0\",\"pub_areacategory_name\":\"全部\"},{\"pub_areacategory_no\":\"2\",\"pub_areacategory_name\":\"病例\"}]},"
                + "\"getPostDepartmentList\":{\"result\":[{\"department_no\":\"7\",\"department_name\":\"外科\"}]}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking view3 switches MainActivity to the posts tab; executePendingTransactions makes
        // the fragment's views exist before findViewById looks them up.
        main.findViewById(R.id.view3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        PostScreenView screen = main.findViewById(R.id.posts_screen_view);
        LinearLayout categories = screen.findViewById(R.id.category_ll);
        LinearLayout departments = screen.findViewById(R.id.department_ll);
        // Two category children match the two canned categories. The departments list has two
        // children from one canned department, and its extra first child is the all entry checked
        // below.
        Wait.until(() -> categories.getChildCount() == 2 && departments.getChildCount() == 2 && postRequests() > 0);
        // the department list starts with "all"
        assertEquals("全部", ((TextView) departments.getChildAt(0)).getText().toString());

        // Snapshot taken before the click, so the wait below passes only once the click's own
        // request is recorded.
        long before = postRequests();
        Views.withText(categories, "病例").performClick();
        Wait.until(() -> postRequests() > before);
        assertEquals("2", lastPostRequest().getString("category"));
        // No department has been picked yet, so the department param is sent empty.
        assertEquals("", lastPostRequest().getString("department"));
        // The summary line joins the category, department and sort labels with a middle dot, here
        // the picked category, the default department and the default sort.
        assertEquals("病例·全部·最新发布", ((TextView) main.findViewById(R.id.screen_alert_tv)).getText().toString());

        // each pick sends its own request; the next pick waits for it, so the last one is the sort's
        long again = postRequests();
        Views.withText(departments, "外科").performClick();
        Wait.until(() -> postRequests() > again);
        Views.withText(screen.findViewById(R.id.sort_ll), "最热帖子").performClick();
        // again + 2 covers both the department request and the sort request, so the last request
        // carries both picks.
        Wait.until(() -> postRequests() >= again + 2);
        assertEquals("7", lastPostRequest().getString("department"));
        assertEquals("4", lastPostRequest().getString("sort"));
    }

    @Test
    public void sortingWhileTheCategoriesFailedToLoadStillAsksForThePosts() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // There is no getPostCategory entry, so the category list does not load and only the
        // departments are waited for.
        TestYTBApplication.serve("{\"types\":{\"getPostsList\":{\"result\":[]},"
                + "\"getPostDepartmentList\":{\"result\":[{\"department_no\":\"7\",\"department_name\":\"外科\"}]}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        PostScreenView screen = main.findViewById(R.id.posts_screen_view);
        LinearLayout departments = screen.findViewById(R.id.department_ll);
        Wait.until(() -> departments.getChildCount() == 2 && postRequests() > 0);

        long before = postRequests();
        Views.withText(screen.findViewById(R.id.sort_ll), "最热帖子").performClick();
        Wait.until(() -> postRequests() > before);
        assertEquals("4", lastPostRequest().getString("sort"));
        // With no category loaded or picked, the category param stays empty and the summary starts
        // with the all label.
        assertEquals("", lastPostRequest().getString("category"));
        assertEquals("全部·全部·最热帖子", ((TextView) main.findViewById(R.id.screen_alert_tv)).getText().toString());
    }
}
