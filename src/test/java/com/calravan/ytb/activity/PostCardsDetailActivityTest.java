/*
 * Checks that the post details screen asks the server for the post it was given. The post is
 * passed under "postCards" with only its id set. The test waits for the getDataInfo request and
 * reads its dataNo and dataType.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.PostCards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's details, opened from a post list with the post: its details are asked for by its number. */
@RunWith(RobolectricTestRunner.class)
public class PostCardsDetailActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void thePostFromTheListIsLoaded() throws Exception {
        // Only the outgoing request is checked here, so a failing reply is enough to let the
        // screen finish its load.
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"code\":\"fail\",\"message\":\"帖子不存在\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        PostCards post = new PostCards();
        post.setID("P9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCardsDetailActivity.class).putExtra("postCards", post);
        Robolectric.buildActivity(PostCardsDetailActivity.class, intent).setup();
        // The request is sent in the background, so the test waits for it to be recorded before
        // reading its fields.
        Wait.until(() -> lastRequest("getDataInfo") != null);
        assertEquals("P9", lastRequest("getDataInfo").getString("dataNo"));
        // Posts are asked for with data type "9", next to their number "P9" as dataNo.
        assertEquals("9", lastRequest("getDataInfo").getString("dataType"));
    }
}
