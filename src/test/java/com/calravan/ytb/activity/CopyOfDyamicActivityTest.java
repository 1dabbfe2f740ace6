/*
 * Opens the followed-activity feed as the logged-in test user. It checks that the hosted fragment
 * lists the posts from the scripted "getPost" reply, and which screen and sort values the request
 * carries. It also checks that a failed reply shows its message as a toast. restore() clears the
 * scripted replies after each test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The followed-activity feed, opened from the function grid's "A0059" item: the user's post list. */
@RunWith(RobolectricTestRunner.class)
public class CopyOfDyamicActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static CopyOfDyamicActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        return Robolectric.buildActivity(CopyOfDyamicActivity.class).setup().get();
    }

    /**
     * Counts data rows only, because the adapter's count includes header and footer views.
     * Example: 1 header + 1 post + 1 footer gives 3 − 1 − 1 = 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheUsersPosts() throws Exception {
        // The "when" clause answers only requests whose userNo is the test user's; any other
        // request gets the empty "else" result.
        TestYTBApplication.serve("{\"types\":{\"getPost\":{\"when\":{\"userNo\":\"U20200101001\"},\"count\":1,\"result\":["
                + "{\"ID\":\"p1\",\"DoctorNo\":\"U20200101001\",\"Title\":\"犬瘟热一例\",\"Description\":\"病例记录\","
                + "\"pub_areacategory\":\"0\",\"Department\":\"0\",\"marder_time\":\"2026-12-01 10:00:00\"}],"
                + "\"else\":{\"result\":[]}}}}");
        CopyOfDyamicActivity screen = open();
        assertEquals("关注动态", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The list belongs to the fragment at fragement01, so it is found through the fragment's
        // view rather than the activity's.
        ListView list = screen.getSupportFragmentManager().findFragmentById(R.id.fragement01).getView().findViewById(R.id.psa_lv);
        // Posts arrive asynchronously, so the row count is polled until the single post appears.
        Wait.until(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        // The feed asks for its posts with screen "9" and sortType "4".
        assertEquals("9", TestYTBApplication.lastRequest("getPost").getString("screen"));
        assertEquals("4", TestYTBApplication.lastRequest("getPost").getString("sortType"));
    }

    @Test
    public void aFailedListToastsItsMessage() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getPost\":{\"code\":\"fail\",\"message\":\"帖子加载失败\"}}}");
        open();
        // The toast appears only after the reply is handled, so it is awaited before the
        // assertion.
        Wait.until(() -> ShadowToast.showedToast("帖子加载失败"));
        assertTrue(ShadowToast.showedToast("帖子加载失败"));
    }
}
