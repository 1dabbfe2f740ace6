/*
 * Opens MainActivity's posts tab against canned post lists and checks the list rows, the slot
 * where a recommended question is inserted, and where search leads. openPostsTab sets up the user,
 * serves the generated posts plus the given recommendation JSON, switches to the tab and waits for
 * the first rows. rows() then counts adapter items without header and footer views. Each test must
 * call openPostsTab first, because it fills the main and list fields that the assertions read.
 */
package com.calravan.ytb.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.search.SearchV2A;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostsFTest {

    /**
     * Builds a JSON array of n posts with IDs 1 to n and titles ending in their index; posts(2),
     * for example, gives two objects with the second title ending in 2.
     */
    private static String posts(int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            b.append(i > 1 ? "," : "").append("{\"ID\":\"").append(i).append("\",\"Title\":\"帖子").append(i)
                    .append("\",\"Description\":\"内容\",\"DoctorNo\":\"D1\",\"name\":\"王医生\",\"replynumber\":\"0\",\"looknumber\":\"1\",\"pub_areacategory\":\"0\",\"Department\":\"1\",\"marder_time\":\"2024-01-01 10:00:00\"}");
        }
        return b.append("]").toString();
    }

    private MainActivity main;
    private ListView list;

    private void openPostsTab(int posts, String recommended) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getPostsList\":{\"result\":" + posts(posts) + "},"
                + "\"getPostsRecommendQuestionList\":{\"result\":" + recommended + "}}}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        list = main.findViewById(R.id.psa_lv);
        // psa_lv must exist once the tab's transaction has run; a null here means the tab did not
        // open.
        assertTrue(list != null);
        Wait.until(() -> rows() > 0);
    }

    private int rows() {
        // Counts only data rows, so header and footer views never inflate the expected totals.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void postsTabListsThePosts() throws Exception {
        openPostsTab(2, "[]");
        assertEquals(2, rows());
        // The second data row sits at header count + 1 and must be the second generated post.
        assertEquals("帖子2", ((PostCards) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getTitle());
    }

    @Test
    public void recommendedQuestionGoesInAtTheFourthRow() throws Exception {
        openPostsTab(4, "[{\"question_no\":\"Q1\",\"title\":\"犬细小怎么治\"}]");
        // Four posts plus one recommended question give five rows.
        assertEquals(5, rows());
        Object fourth = list.getAdapter().getItem(list.getHeaderViewsCount() + 3);
        // Rows have mixed types: the question row is a Map keyed by question_no, and the rows
        // around it are PostCards.
        assertEquals("Q1", ((Map) fourth).get("question_no"));
        assertTrue(list.getAdapter().getItem(list.getHeaderViewsCount() + 4) instanceof PostCards);
    }

    @Test
    public void fewPostsTakeNoRecommendation() throws Exception {
        openPostsTab(3, "[{\"question_no\":\"Q1\",\"title\":\"犬细小怎么治\"}]");
        // With three posts the question is not inserted, so the count stays at the number of
        // posts.
        assertEquals(3, rows());
    }

    @Test
    public void searchOpensThePostSearch() throws Exception {
        openPostsTab(1, "[]");
        PostsF posts = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostsF) {
                posts = (PostsF) f;
            }
        }
        posts.getView().findViewById(R.id.search_text_view).performClick();
        Intent next;
        // Activities started earlier by the tabs are still queued, so the loop skips them until
        // the SearchV2A intent appears; it throws a NullPointerException if that intent never
        // comes.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!SearchV2A.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(SearchV2A.class.getName(), next.getComponent().getClassName());
        // The posts search opens SearchV2A with dataType 9.
        assertEquals("9", next.getStringExtra("dataType"));
    }
}
