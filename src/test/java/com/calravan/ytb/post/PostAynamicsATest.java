/*
 * Opens PostAynamicsA for a logged-in user with one canned post. It checks that the post reaches
 * the list and that the getPostsList request carried the fixed summary and category values the
 * activity sends. The canned reply also answers getPostsRecommendQuestionList with an empty
 * result, so no recommendation row is mixed into the list.
 */
package com.calravan.ytb.post;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.PostCards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostAynamicsATest {

    @After
    public void restore() throws Exception {
        // Passing null clears the canned replies, so the next test starts only from its own serve
        // call.
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheDynamicPosts() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getPostsRecommendQuestionList\":{\"result\":[]},\"getPostsList\":{\"result\":["
                + "{\"ID\":\"1\",\"Title\":\"今日病例\",\"Description\":\"内容\",\"DoctorNo\":\"D1\",\"pub_areacategory\":\"0\",\"Department\":\"1\",\"marder_time\":\"2026-12-01 10:00:00\"}]}}}");
        PostAynamicsA posts = Robolectric.buildActivity(PostAynamicsA.class).setup().get();
        ListView list = posts.findViewById(R.id.list_view);
        // Loading is asynchronous, so the test polls until the adapter holds a data row; header
        // and footer views are subtracted because ListView counts them in its wrapping adapter.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        // The first data row sits right after the headers, at index getHeaderViewsCount().
        assertEquals("今日病例", ((PostCards) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
        // Takes the first recorded getPostsList params; findFirst().get() throws if no such
        // request was sent.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getPostsList".equals(p.getString("type"))).findFirst().get();
        assertEquals("4", sent.getString("summary"));
        assertEquals("9", sent.getString("category"));
    }
}
