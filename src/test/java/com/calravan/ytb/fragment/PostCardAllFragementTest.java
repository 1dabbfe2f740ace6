/*
 * Robolectric tests for the post-card list that MySelfMainActivity shows when it is opened with a
 * doctor number in the "no" extra. Each test first stubs the getPost reply through Serve, then
 * builds the activity with open. It finds the list inside the fragment's view and waits for the
 * asynchronous load before asserting. The @After hook passes null to TestYTBApplication.serve in
 * place of the per-test stub.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MySelfMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doctor's posts, the post-card list at the top of MySelfMainActivity as a reply's author link opens it. */
@RunWith(RobolectricTestRunner.class)
public class PostCardAllFragementTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static ListView open(String doctorNo) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(TestYTBApplication.getInstance(), MySelfMainActivity.class).putExtra("no", doctorNo);
        MySelfMainActivity a = Robolectric.buildActivity(MySelfMainActivity.class, intent).setup().get();
        // The list belongs to the fragment held at fragement01_meself_main, so it is found through
        // that fragment's view rather than the activity. setup() has already driven the activity
        // through create, start and resume, so the fragment's view exists when this runs.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragement01_meself_main).getView().findViewById(R.id.psa_lv);
    }

    private static int rows(ListView list) {
        // Counts data rows only, because the adapter's count also includes the list's header and
        // footer views. For example, with one header, one footer and two posts, the adapter
        // reports 4 and this returns 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheDoctorsPosts() throws Exception {
        Serve.with("getPost", "{\"when\":{\"userNo\":\"D100\",\"index\":\"0\",\"count\":\"10\"},\"count\":2,\"result\":["
                + "{\"ID\":\"p1\",\"DoctorNo\":\"D100\",\"Title\":\"犬瘟热一例\",\"Description\":\"病例记录\",\"pub_areacategory\":\"0\",\"Department\":\"0\",\"marder_time\":\"2026-12-01 10:00:00\"},"
                + "{\"ID\":\"p2\",\"DoctorNo\":\"D100\",\"Title\":\"猫尿闭\",\"Description\":\"处理经过\",\"pub_areacategory\":\"1\",\"Department\":\"1\",\"marder_time\":\"2026-12-02 10:00:00\"}],"
                + "\"else\":{\"result\":[]}}");
        ListView list = open("D100");
        Wait.until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        // last returns the params of the newest getPost request, or null if none was sent, in
        // which case this line fails with a NullPointerException instead of an assertion message.
        assertEquals("9", Serve.last("getPost").getString("screen"));
    }

    @Test
    public void failedRequestToastsItsMessage() throws Exception {
        Serve.with("getPost", "{\"code\":\"fail\",\"message\":\"帖子加载失败\"}");
        ListView list = open("D100");
        Wait.until(() -> ShadowToast.showedToast("帖子加载失败"));
        assertTrue(ShadowToast.showedToast("帖子加载失败"));
        // A failed reply adds no data rows, so the toast carrying the server's message is the only
        // visible result.
        assertEquals(0, rows(list));
    }
}
