/*
 * Tests the add-post form against a canned server set up by TestYTBApplication.serve, whose JSON
 * maps each request type to the reply it gets. Setup logs in a user with level "1", serves a
 * successful insertPost and opens the screen with a page url. Teardown clears the canned replies.
 * Tests pick a department through the popup callback, fill in the title and text, and send. They
 * then check the recorded request, the toast and whether the screen finished.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a post, opened from the posts page's quick post: department, expert, title, text, send. */
@RunWith(RobolectricTestRunner.class)
public class PostCardsAddActivityTest {

    private PostCardsAddActivity screen;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        // The level is set on the logged-in user before the screen is built.
        TestUsers.loggedIn().setUserlevel("1");
        TestYTBApplication.serve("{\"types\":{\"insertPost\":{\"message\":\"发帖成功\",\"result\":{\"no\":\"P1\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCardsAddActivity.class)
                .putExtra("url", "http://127.0.0.1/appPage/ExPostCase/Index").putExtra("isShowBigImg", false);
        screen = Robolectric.buildActivity(PostCardsAddActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        // Serving null runs after every test, so the canned replies set here end with that test.
        TestYTBApplication.serve(null);
    }

    private void send() {
        // The main looper's clock is moved 600 ms first, so the send click is not taken as a
        // repeat of an earlier click.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); // past the double-click guard
        screen.findViewById(R.id.add_post_cards_send).performClick();
    }

    @Test
    public void aPostIsSentWithItsDepartmentAndCloses() throws Exception {
        // Clicking the department field opens the popup, and item 1 is then picked through its
        // callback; the request must carry "1" as the department.
        screen.findViewById(R.id.add_post_cards_ri).performClick();
        screen.onCommonPopWindowItemClick(1);
        ((EditText) screen.findViewById(R.id.add_post_cards_title)).setText("犬呕吐病例");
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("三天未进食");
        send();
        // The wait needs both the request and the finish, since sending and closing happen after
        // the reply arrives rather than during the click.
        Wait.until(() -> TestYTBApplication.lastRequest("insertPost") != null && screen.isFinishing());
        JSONObject sent = TestYTBApplication.lastRequest("insertPost");
        assertEquals("犬呕吐病例", sent.getString("title"));
        assertEquals("三天未进食", sent.getString("description"));
        assertEquals("1", sent.getString("department"));
        // doctorNo is expected to be the logged-in test user's number.
        assertEquals("U20200101001", sent.getString("doctorNo"));
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExpertNeedsADepartmentFirst() throws Exception {
        // With no department picked yet, the expert field only shows a toast and starts no
        // activity.
        screen.findViewById(R.id.add_post_cards_doctor).performClick();
        assertEquals("请先选择科室", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.add_post_cards_ri).performClick();
        screen.onCommonPopWindowItemClick(0);
        screen.findViewById(R.id.add_post_cards_doctor).performClick();
        Intent expert = shadowOf(screen).getNextStartedActivity();
        assertEquals(RelatedZhuanJiaActivity.class.getName(), expert.getComponent().getClassName());
        // After item 0 is picked, the expert screen is started with that index, "0", as its
        // Department extra.
        assertEquals("0", expert.getStringExtra("Department"));
    }

    @Test
    public void aPostWithoutTitleIsNotSent() throws Exception {
        screen.findViewById(R.id.add_post_cards_ri).performClick();
        screen.onCommonPopWindowItemClick(0);
        // With a department but no title, the send is refused with the title toast and no
        // insertPost is recorded.
        send();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertTrue(TestYTBApplication.lastRequest("insertPost") == null);
    }

    @Test
    public void aFailedPostKeepsTheScreen() throws Exception {
        // Swapping in a reply with a failure code makes the server's message the toast, and the
        // screen must stay open.
        TestYTBApplication.serve("{\"types\":{\"insertPost\":{\"code\":\"fail\",\"message\":\"发帖失败\"}}}");
        screen.findViewById(R.id.add_post_cards_ri).performClick();
        screen.onCommonPopWindowItemClick(0);
        ((EditText) screen.findViewById(R.id.add_post_cards_title)).setText("t");
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("x");
        send();
        Wait.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, screen.isFinishing());
    }
}
