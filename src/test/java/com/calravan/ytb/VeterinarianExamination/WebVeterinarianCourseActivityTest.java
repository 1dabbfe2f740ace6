/*
 * Tests the state button and the practice button of a course opened with a type-17 WebConfigure.
 * Each open call installs canned answers for the course detail (price, shop and time window), the
 * room id and whether the course was bought. It then starts the activity and waits until the state
 * button has a tag and getDataInfo has been requested. The tag is the state code the tests
 * compare, and clicking the button starts the activity that state leads to.
 */
package com.calravan.ytb.VeterinarianExamination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.PurchaseTrainingActivity;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A veterinarian-practice course (WebVeterinarianCourseActivity, opened from a course list such as PurchaseTrainingActivity or AllListActivity with a type-17 WebConfigure): its state button and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class WebVeterinarianCourseActivityTest {

    private WebVeterinarianCourseActivity a;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        // The logged-in user gets statue "1" before any screen opens.
        TestUsers.loggedIn().setStatue("1");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Times are offsets from now in the default time zone, so a window of -1h to +1h is always on
     * air when the test runs.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private void open(String internum, long start, long end, String room, String bought) throws Exception {
        // internum is the price field: "99" is a paid course and "0" a free one. shopNo, the class
        // number P1 and the room id are echoed back in the intents the tests check.
        TestYTBApplication.serve("{\"types\":{\"getsingleclassliv\":{\"result\":{"
                + "\"t_shop_single_model\":{\"internum\":\"" + internum + "\",\"shopNo\":\"SH1\",\"starttime\":\"" + at(start) + "\",\"endtime\":\"" + at(end) + "\"},"
                + "\"t_online_class_single\":{\"No\":\"P1\",\"full_cut\":\"0\",\"discount_rate\":\"1\"}}},"
                + "\"getDataInfo\":{\"result\":{\"roomId\":\"" + room + "\"}},"
                + "\"isBuyServiceItem\":{\"code\":\"" + bought + "\"}}}");
        WebConfigure configure = new WebConfigure();
        configure.setType("17");
        configure.setNo("C9");
        configure.setTitle("执业兽医冲刺");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebVeterinarianCourseActivity.class);
        intent.putExtra("webConfigure", configure);
        a = Robolectric.buildActivity(WebVeterinarianCourseActivity.class, intent).setup().get();
        // The tag is set only once the course detail has been handled. The params null check skips
        // recorded requests that carry no params.
        Wait.until(() -> a.findViewById(R.id.direct_seeding).getTag() != null
                && TestYTBApplication.server.requests().stream().anyMatch(r -> r.getJSONObject("params") != null
                && "getDataInfo".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void anUnboughtCourseOffersBuyingTheSeries() throws Exception {
        open("99", -3600_000L, 3600_000L, "R1", "fail");
        View button = a.findViewById(R.id.direct_seeding);
        // Paid, on air and not bought gives state "1".
        assertEquals("1", String.valueOf(button.getTag()));
        button.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PurchaseTrainingActivity.class.getName(), next.getComponent().getClassName());
        // The purchase screen gets the class number from t_online_class_single and a bigtype of
        // "9".
        assertEquals("P1", next.getStringExtra("classno"));
        assertEquals("9", next.getStringExtra("bigtype"));
    }

    @Test
    public void aBoughtCourseOnAirEntersTheLive() throws Exception {
        open("99", -3600_000L, 3600_000L, "R1", "success");
        View button = a.findViewById(R.id.direct_seeding);
        // Paid, bought and on air gives state "5", and the click opens the live screen under the
        // course number C9.
        assertEquals("5", String.valueOf(button.getTag()));
        button.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("C9", next.getStringExtra("No"));
    }

    @Test
    public void aFreeCourseShowsWhetherItIsComingOrOver() throws Exception {
        // A free course starting in two hours shows state "3", and one that ended two hours ago
        // shows state "4". Calling open again replaces both the activity and the canned answers.
        open("0", 2 * 3600_000L, 3 * 3600_000L, "R1", "fail");
        assertEquals("3", String.valueOf(a.findViewById(R.id.direct_seeding).getTag()));
        open("0", -3 * 3600_000L, -2 * 3600_000L, "R1", "fail");
        assertEquals("4", String.valueOf(a.findViewById(R.id.direct_seeding).getTag()));
    }

    @Test
    public void thePracticeOpensTheRoomsAnswersOrSaysThereIsNone() throws Exception {
        open("0", -3600_000L, 3600_000L, "R1", "fail");
        a.findViewById(R.id.train).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The room id from getDataInfo is passed on as the "roomid" entry of the answer page's
        // info map.
        assertEquals("R1", ((WebConfigure) next.getSerializableExtra("webConfigure")).getInfo().get("roomid"));
        // An empty room id makes the practice button show a toast instead of opening a page.
        open("0", -3600_000L, 3600_000L, "", "fail");
        a.findViewById(R.id.train).performClick();
        assertEquals("未找到相应练习", ShadowToast.getTextOfLatestToast());
    }
}
