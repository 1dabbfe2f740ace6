/*
 * Robolectric tests for SubscribeA, the screen that lists the user's booked classes. Each test
 * logs in through the @Before hook, serves a getSubscribeList reply, builds the activity, and
 * unwraps the XListView's header adapter to reach the row adapter. It waits until the rows arrive,
 * then reads each row's lesson-count text through count(). The tests cover the count wording, the
 * request's dataType, the page opened on a click, a class with no image and a failed request.
 */
package com.calravan.ytb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My bookings (SubscribeA, opened from the function module FIG1000065): the booked classes and how many lessons are booked. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeATest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Builds row i with no view to reuse and returns its course_count_tv text, so each call
     * reflects the row's data alone.
     */
    private static String count(ListAdapter rows, XListView list, int i) {
        return ((TextView) rows.getView(i, null, list).findViewById(R.id.course_count_tv)).getText().toString();
    }

    @Test
    public void listsTheBookedClassesAndOpensOne() throws Exception {
        // Three classes whose count pairs map to the texts asserted below. K1, with
        // appointment_count 0, shows all booked even with 6 lessons. K2, with 5 lessons and -1,
        // shows five lessons with four booked. K3, with 4 lessons and 2, shows four lessons with
        // two booked. K3's absolute image URL sits beside the relative ones of K1 and K2.
        TestYTBApplication.serve("{\"types\":{\"getSubscribeList\":{\"result\":["
                + "{\"class_id\":\"K1\",\"class_name\":\"犬猫内科\",\"class_image\":\"a.png\",\"course_count\":\"6\",\"appointment_count\":\"0\",\"url\":\"http://h/c?\"},"
                + "{\"class_id\":\"K2\",\"class_name\":\"犬猫外科\",\"class_image\":\"b.png\",\"course_count\":\"5\",\"appointment_count\":\"-1\",\"url\":\"http://h/c?\"},"
                + "{\"class_id\":\"K3\",\"class_name\":\"异宠\",\"class_image\":\"http://x/c.png\",\"course_count\":\"4\",\"appointment_count\":\"2\",\"url\":\"http://h/c?\"}]}}}");
        SubscribeA a = Robolectric.buildActivity(SubscribeA.class).setup().get();
        XListView list = a.findViewById(R.id.list_view);
        // XListView wraps its adapter in a HeaderViewListAdapter to add its header and footer, so
        // the row positions used below are those of the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 3);
        assertEquals("我的预约", a.getTitleTV().getText().toString());
        assertEquals("已全部预约", count(rows, list, 0));
        assertEquals("5节课，已预约4节课", count(rows, list, 1));
        assertEquals("4节课，已预约2节课", count(rows, list, 2));
        // Takes the last getSubscribeList request (the reduce keeps the latest) and skips any
        // request without params; its dataType must be the string 1.
        assertEquals("1", TestYTBApplication.server.requests().stream()
                .filter(r -> r.getJSONObject("params") != null && "getSubscribeList".equals(r.getJSONObject("params").getString("type")))
                .reduce((x, y) -> y).get().getJSONObject("params").getString("dataType"));

        // Clicking K2's row starts WebViewA. K2's url ends in "?", so the expected extra is that
        // url with text= appended straight after it.
        rows.getView(1, null, list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http://h/c?text="));
    }

    @Test
    public void aClassWithoutImageIsStillListed() throws Exception {
        // This class has no class_image field at all. The row must still be built, and
        // appointment_count 0 gives the same all-booked text as K1 above.
        TestYTBApplication.serve("{\"types\":{\"getSubscribeList\":{\"result\":["
                + "{\"class_id\":\"K1\",\"class_name\":\"犬猫内科\",\"course_count\":\"6\",\"appointment_count\":\"0\",\"url\":\"http://h/c?\"}]}}}");
        SubscribeA a = Robolectric.buildActivity(SubscribeA.class).setup().get();
        XListView list = a.findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        assertEquals("已全部预约", count(rows, list, 0));
    }

    @Test
    public void aFailedRequestSaysWhy() throws Exception {
        // A fail code with a message: the screen shows that message as a toast, and the wait lasts
        // until it appears.
        TestYTBApplication.serve("{\"types\":{\"getSubscribeList\":{\"code\":\"fail\",\"message\":\"预约获取失败\"}}}");
        Robolectric.buildActivity(SubscribeA.class).setup();
        Wait.until(() -> "预约获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约获取失败", ShadowToast.getTextOfLatestToast());
    }
}
