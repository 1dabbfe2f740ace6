/*
 * Checks the training centre when a plain FragmentActivity hosts it as a bare LearningCenterF
 * fragment. With the policy agreed and a user signed in, a click on the search box must start
 * exactly one activity, and that activity's "dataType" extra must be "15".
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The training centre hosted as a fragment (LearningCenterF): the search box opens the search for the current tab. */
@RunWith(RobolectricTestRunner.class)
public class LearningCenterFTest {

    @Test
    public void theSearchBoxOpensOneSearchWithTheTabsDataType() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views, including the search box,
        // exist for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LearningCenterF()).commitNow();
        host.findViewById(R.id.search_text_view).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals("15", search.getStringExtra("dataType"));
        // A second started activity would mean the single click opened the search twice.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
