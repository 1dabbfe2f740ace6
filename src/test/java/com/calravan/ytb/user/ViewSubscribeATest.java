/*
 * Checks ViewSubscribeA against a stubbed getVideoSubscribeList, with the same shape as the
 * bookings test. One stubbed class must appear by name under the title 我的预约, and a failed request
 * must show its message as a toast. The screen is built without an intent, since it needs no
 * extras. A user is set up before each test, and the stub is cleared after it.
 */
package com.calravan.ytb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My video bookings (ViewSubscribeA, reached by class name through PageJumpManagement; it reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class ViewSubscribeATest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheBookedVideoClasses() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getVideoSubscribeList\":{\"result\":["
                + "{\"class_id\":\"K1\",\"class_name\":\"犬猫内科\",\"class_image\":\"a.png\",\"course_count\":\"6\",\"appointment_count\":\"2\",\"url\":\"http://h/c?\"}]}}}");
        ViewSubscribeA a = Robolectric.buildActivity(ViewSubscribeA.class).setup().get();
        XListView list = a.findViewById(R.id.list_view);
        // Rows are read from the adapter inside the HeaderViewListAdapter, so index 0 is the
        // single stubbed class.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        assertEquals("我的预约", a.getTitleTV().getText().toString());
        assertEquals("犬猫内科", ((TextView) rows.getView(0, null, list).findViewById(R.id.title_tv)).getText().toString());
        // Confirms the screen asked for getVideoSubscribeList, not only that a row was drawn.
        // Requests without params are skipped.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> r.getJSONObject("params") != null && "getVideoSubscribeList".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void aFailedRequestSaysWhy() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getVideoSubscribeList\":{\"code\":\"fail\",\"message\":\"视频预约获取失败\"}}}");
        // The built activity is not kept, because only the toast is checked.
        Robolectric.buildActivity(ViewSubscribeA.class).setup();
        Wait.until(() -> "视频预约获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频预约获取失败", ShadowToast.getTextOfLatestToast());
    }
}
