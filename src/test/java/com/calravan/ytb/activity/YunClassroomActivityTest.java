/*
 * Checks that the classroom screen takes its header title from the "infor" extra, and that the
 * header's right-hand view starts the video search only for the "宠医视频" variant. Each test builds
 * the screen through open. Open agrees to the policy, starts the SDK and logs a user in before the
 * activity is created. The served script is cleared after each test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search button of YunClassroomActivity as the discover page opens it (its lists are covered by
 * fragment.DoctorVideoFragmentTest): only the doctor-video variant searches videos.
 */
@RunWith(RobolectricTestRunner.class)
public class YunClassroomActivityTest {

    @After
    public void restore() throws Exception {
        // Clears the served script so that a later test does not start with answers left over from
        // this class.
        TestYTBApplication.serve(null);
    }

    private YunClassroomActivity open(String infor) {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // The user's status is set before the activity is built, because setup() runs create,
        // start and resume at once.
        TestUsers.loggedIn().setStatue("1");
        Intent intent = new Intent(YTBApplication.getInstance(), YunClassroomActivity.class).putExtra("infor", infor);
        // The returned activity has already been resumed, so its header views can be read and
        // clicked immediately.
        return Robolectric.buildActivity(YunClassroomActivity.class, intent).setup().get();
    }

    @Test
    public void doctorVideosSearchOpensTheVideoSearch() {
        YunClassroomActivity screen = open("宠医视频");
        assertEquals("宠医视频", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals(SearchVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interactiveLiveHasNoSearch() {
        YunClassroomActivity screen = open("互动直播");
        assertEquals("互动直播", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // For "互动直播" the same click starts nothing, so getNextStartedActivity returns null instead
        // of a search intent.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
