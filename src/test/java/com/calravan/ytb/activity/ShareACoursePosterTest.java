/*
 * Tests the course poster target of the share sheet. tapCoursePoster logs a user in, loads the
 * given getShareCourseInfo answer and starts the sheet with a course share object. It then taps
 * the fifth target and waits until the request is recorded. On success the sheet finishes and a
 * popup shows the drawn poster; on a failed answer its message is toasted.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.ShareObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The course poster ("课程打卡") of the share sheet, as a course's details (VideoDetailA) open it. */
@RunWith(RobolectricTestRunner.class)
public class ShareACoursePosterTest {

    /**
     * The latest popup is tracked by the application's shadow, so it can outlive the activity that
     * showed it.
     */
    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @After
    public void restore() throws Exception {
        // A popup still showing is dismissed so the next test cannot pick it up as its latest
        // popup.
        PopupWindow shown = popup();
        if (shown != null) {
            shown.dismiss();
        }
        TestYTBApplication.serve(null);
    }

    private ShareA tapCoursePoster(String answer) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The caller's answer is spliced in whole, so the success and failure bodies can differ in
        // shape.
        TestYTBApplication.serve("{\"types\":{\"getShareCourseInfo\":" + answer + "}}");
        ShareObject share = new ShareObject();
        share.setShareType("15");
        share.setShareContentNo("V1");
        share.setUrl("http://127.0.0.1/appPage/sharePage/video.html?ID=V1");
        // Six comma-separated items with a trailing comma; 课程打卡 is at index 4.
        share.setShareItems("微信,朋友圈,讨论群,关注的人,课程打卡,学习打卡,");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareA.class).putExtra("shareObject", share);
        ShareA screen = Robolectric.buildActivity(ShareA.class, intent).setup().get();
        GridView targets = screen.findViewById(R.id.share_gv);
        // Position 4 is the course poster target in that item order.
        targets.performItemClick(null, 4, 4);
        // This waits on the recorded request, not on its answer, so the tests still wait for the
        // popup or the toast afterwards.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShareCourseInfo".equals(r.getJSONObject("params").getString("type"))));
        return screen;
    }

    @Test
    public void theCoursePosterIsDrawnAndOfferedForSharing() throws Exception {
        ShareA screen = tapCoursePoster("{\"result\":{\"title\":\"犬猫麻醉\",\"teacher_name\":\"王医生\",\"describe\":\"术前评估与麻醉诱导\","
                + "\"series_name\":\"外科系列\",\"user_count\":12,\"url\":\"http://127.0.0.1/c/V1\"}}");
        // The sheet finishes once the course poster is chosen, before the popup is checked.
        assertTrue(screen.isFinishing());
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getShareCourseInfo".equals(p.getString("type"))).findFirst().get();
        // The course is sent as dataType 1 with its number, although the share object's type is
        // 15.
        assertEquals("1", sent.getString("dataType"));
        assertEquals("V1", sent.getString("dataNo"));
        Wait.until(() -> popup() != null
                && popup().isShowing());
        ImageView image = popup().getContentView().findViewById(R.id.share_image_view);
        // The drawn poster bitmap is 1125 pixels wide.
        assertEquals(1125, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailedCourseRequestShowsItsMessage() throws Exception {
        tapCoursePoster("{\"code\":\"fail\",\"message\":\"课程不存在\"}");
        // A fail code with a message is shown as a toast of that message.
        Wait.until(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
