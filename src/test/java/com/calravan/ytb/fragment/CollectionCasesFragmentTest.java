/*
 * Opens MyCollectionActivity and finds its CollectionCasesFragment, which lists the colleclist
 * reply for the logged-in user. Rows are sorted by marder_time with the newest first, so c1,
 * served first but older, ends up second. Clicking the first row sends the newer case to
 * PostCardsDetailActivity as a serialized PostCards. A failed reply shows its message as a toast.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MyCollectionActivity;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.model.PostCards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** fragment2-test: collected cases, the second page of MyCollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollectionCasesFragmentTest {

    private MyCollectionActivity a;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectionCasesFragment) {
                return f.getView().findViewById(R.id.lv_fragment_post_layout);
            }
        }
        throw new AssertionError("no cases page");
    }

    /**
     * Counts the case rows only, leaving out the list's header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsCollectedCasesNewestFirstAndOpensOne() throws Exception {
        // marder_time uses the /Date(n)/ form; c2 has the larger number, so it is the newer case
        // even though it is served second.
        Serve.with("colleclist", "{\"when\":{\"UserNo\":\"U20200101001\"},\"result\":["
                + "{\"ID\":\"c1\",\"Title\":\"旧病例\",\"Userlevel\":\"1\",\"marder_time\":\"/Date(1764000000000)/\"},"
                + "{\"ID\":\"c2\",\"Title\":\"新病例\",\"Userlevel\":\"3\",\"marder_time\":\"/Date(1765000000000)/\"}]}");
        ListView list = open();
        Wait.until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        // Position 1 is the first row after the header, which after sorting holds c2.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PostCardsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c2", ((PostCards) open.getSerializableExtra("postCards")).getID());
    }

    @Test
    public void failedRequestToastsItsMessage() throws Exception {
        // A reply with code "fail" must show its message as a toast.
        Serve.with("colleclist", "{\"code\":\"fail\",\"message\":\"病例加载失败\"}");
        open();
        Wait.until(() -> ShadowToast.showedToast("病例加载失败"));
        assertTrue(ShadowToast.showedToast("病例加载失败"));
    }
}
