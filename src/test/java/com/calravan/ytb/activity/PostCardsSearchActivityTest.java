/*
 * Tests the post search screen against a canned searchPost reply of two posts. The helper types
 * the keyword into the search field and clicks the search image. The list fills after the reply
 * arrives, so the tests wait for the adapter count. The second test shows that a blank keyword
 * leaves the earlier rows in place.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the posts, opened from the community tab. */
@RunWith(RobolectricTestRunner.class)
public class PostCardsSearchActivityTest {

    private PostCardsSearchActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        // Every search gets these same two rows, whatever the keyword, because the canned reply
        // does not depend on it.
        TestYTBApplication.serve("{\"types\":{\"searchPost\":{\"result\":["
                + "{\"No\":\"P1\",\"Title\":\"犬瘟热病例\",\"Pub_areacategory\":\"0\",\"Department\":\"1\",\"Looknumber\":\"3\",\"Replynumber\":\"1\",\"Pub_clickalike\":\"0\",\"Marder_time\":\"2024-01-01 10:00:00\"},{\"No\":\"P2\",\"Title\":\"犬瘟热的护理\",\"Pub_areacategory\":\"1\",\"Department\":\"2\",\"Looknumber\":\"5\",\"Replynumber\":\"0\",\"Pub_clickalike\":\"2\",\"Marder_time\":\"2024-01-02 10:00:00\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(PostCardsSearchActivity.class).setup().get();
        list = screen.findViewById(R.id.psc_lv);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void search(String key) {
        ((EditText) screen.findViewById(R.id.et_seacrh_activity_search_layout)).setText(key);
        screen.findViewById(R.id.img_search_activity_search_layout).performClick();
    }

    @Test
    public void theFoundPostsAreListed() throws Exception {
        search("犬瘟热");
        // The rows arrive after the reply, so the count is waited for first; the recorded request
        // must carry the typed keyword unchanged.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("犬瘟热", lastRequest("searchPost").getString("keyword"));
    }

    @Test
    public void aBlankKeywordKeepsTheLastResults() throws Exception {
        search("犬瘟热");
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Two spaces count as blank: the count is checked at once, with no wait, and the two
        // earlier rows must still be there.
        search("  ");
        assertEquals(2, list.getAdapter().getCount());
    }
}
