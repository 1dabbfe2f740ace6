/*
 * Tests the posts screen: that it hosts PostCardF2 in its fragment container, and that two races
 * do not crash it. The first race is an answer for the top posts arriving after the screen is
 * destroyed. The second is a scroll right after a sort change, before the reloaded list comes. The
 * crash tests assert nothing; they pass when no exception is raised.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.fragment.PostCardF2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The posts screen, opened from a training set's title: it hosts the posts page. */
@RunWith(RobolectricTestRunner.class)
public class PostATest {

    @After
    public void restore() throws Exception {
        // Clears the scripted answers so they do not reach later tests.
        TestYTBApplication.serve(null);
    }

    @Test
    public void thePostsPageIsHosted() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        PostA screen = Robolectric.buildActivity(PostA.class).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PostCardF2);
    }

    @Test
    public void leavingBeforeTheTopPostsComeDoesNotCrash() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getTopPost\":{\"result\":[{\"title\":\"置顶一\",\"topno\":\"T1\"}]}}}");
        // The controller is kept, not just the activity, so the test can drive it through pause,
        // stop and destroy.
        ActivityController<PostA> screen = Robolectric.buildActivity(PostA.class).setup();
        XListView list = screen.get().findViewById(R.id.psa_lv);
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh(); // asks for the top posts again
        screen.pause().stop().destroy();
        // The condition never holds, so this only waits out the given time while the late answer
        // is handled.
        Wait.until(() -> false, 500); // lets the answer arrive, which must not crash the app
    }

    @Test
    public void scrollingRightAfterASortChangeDoesNotCrash() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getPostList\":{\"count\":1,\"result\":[{\"ID\":\"1\",\"Title\":\"帖子1\",\"DoctorNo\":\"D1\",\"replynumber\":\"0\",\"looknumber\":\"1\",\"pub_areacategory\":\"0\",\"Department\":\"1\"}]}}}");
        PostA screen = Robolectric.buildActivity(PostA.class).setup().get();
        XListView list = screen.findViewById(R.id.psa_lv);
        // The wrapped adapter leaves out header and footer views, so a count of 1 means the one
        // served post has arrived.
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        ((ViewGroup) screen.findViewById(R.id.sort_ll)).getChildAt(1).performClick(); // 回复时间: the list reloads from the first page
        list.scrollListBy(300); // before the answer comes
    }
}
