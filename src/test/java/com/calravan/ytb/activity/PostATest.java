/*
 * Builds the posts screen with a logged-in user and checks that its fragment container holds a
 * PostCardF2 right after setup.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertTrue;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.fragment.PostCardF2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The posts screen, opened from a training set's title: it hosts the posts page. */
@RunWith(RobolectricTestRunner.class)
public class PostATest {

    @Test
    public void thePostsPageIsHosted() {
        // Policy agreement and login are set before the build, so setup runs as it would for a
        // signed-in user.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        PostA screen = Robolectric.buildActivity(PostA.class).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PostCardF2);
    }
}
