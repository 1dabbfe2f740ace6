/*
 * Checks TalentsActivity opened with a kind in xianshi_type, the extra the store menu passes. The
 * delivery-records kind requests getreofficetdlist with tdtype "0". The job-hunting kind sends its
 * header's right text to SearchJobActivity with the kind as title. An empty list is stubbed before
 * each test and cleared after it.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

/** The talents screen (jobs, hospitals, records), opened from the store management with its kind. */
@RunWith(RobolectricTestRunner.class)
public class TalentsActivityTest {

    @Before
    public void serve() throws Exception {
        // The stub is installed before login and before each activity is built, so the first
        // request already gets an empty list with count 0.
        TestYTBApplication.serve("{\"types\":{\"getreofficetdlist\":{\"count\":0,\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private TalentsActivity open(String kind) {
        // Only xianshi_type is set, and that kind alone decides the header title and the behaviour
        // tested below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalentsActivity.class).putExtra("xianshi_type", kind);
        return Robolectric.buildActivity(TalentsActivity.class, intent).setup().get();
    }

    @Test
    public void theDeliveryRecordsAreAskedFor() throws Exception {
        TalentsActivity screen = open("投递记录");
        assertEquals("投递记录", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The list request is sent asynchronously. For the delivery-records kind its tdtype
        // parameter is "0".
        Wait.until(() -> lastRequest("getreofficetdlist") != null);
        assertEquals("0", lastRequest("getreofficetdlist").getString("tdtype"));
    }

    @Test
    public void findingAJobHasASearch() {
        TalentsActivity screen = open("找工作");
        // The right text of the header opens the job search and passes the kind on as its title.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchJobActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("找工作", search.getStringExtra("title"));
    }
}
