/*
 * Opens MyCollectionActivity as a logged-in user and finds the CollectionArticleFragment among its
 * fragments; that fragment's list shows the getCollection reply. Clicking a row opens a screen
 * chosen by the article's c_type. A failed reply shows its message as a toast. The activity is
 * kept in a field so that the intents it starts can be read from it.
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
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.activity.WebViewA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Collected articles, the first page of MyCollectionActivity (opened from the learning centre). */
@RunWith(RobolectricTestRunner.class)
public class CollectionArticleFragmentTest {

    private MyCollectionActivity a;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The article page is found by its type rather than its index, and the test fails if no
        // such fragment was added.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectionArticleFragment) {
                return f.getView().findViewById(R.id.lv_fragment_post_layout);
            }
        }
        throw new AssertionError("no article page");
    }

    @Test
    public void listsCollectedArticlesAndOpensThem() throws Exception {
        // The list is served only for a request carrying dataType "10" and the logged-in doctor's
        // number, so the page's request must send both.
        Serve.with("getCollection", "{\"when\":{\"dataType\":\"10\",\"doctorNo\":\"U20200101001\"},\"count\":2,\"result\":["
                + "{\"c_titel\":\"犬细小病毒\",\"marder_time\":\"2026-12-01\",\"c_type\":\"25\",\"c_no\":\"A1\"},"
                + "{\"c_titel\":\"猫鼻支\",\"marder_time\":\"2026-12-02\",\"c_type\":\"7\",\"c_no\":\"A2\"}]}");
        ListView list = open();
        // Header and footer views are subtracted from the adapter count to get the number of
        // article rows.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Positions start after one header view, so position 1 is A1 and position 2 is A2.
        list.performItemClick(null, 1, 0);    // type 25: the encyclopedia article page
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("/pages/encyclopedia/cyclopedia?text="));
        list.performItemClick(null, 2, 0);    // any other type: the generic detail screen
        assertEquals(WebDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestToastsItsMessage() throws Exception {
        // A reply with code "fail" must show its message as a toast instead of filling the list.
        Serve.with("getCollection", "{\"code\":\"fail\",\"message\":\"收藏加载失败\"}");
        open();
        Wait.until(() -> ShadowToast.showedToast("收藏加载失败"));
        assertTrue(ShadowToast.showedToast("收藏加载失败"));
    }
}
