/*
 * Opens the content page for a literature paper with the extras the list screen passes. It then
 * checks that collecting sends the paper's type and number to the server, and that a logged-out
 * user is turned away. Canned server answers are keyed by request type and are cleared after each
 * test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A paper's page (DetailsContentActivity) over the old request stack: collecnot collects it. */
@RunWith(RobolectricTestRunner.class)
public class DetailsContentActivityOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        // Clearing the canned answers keeps this test's replies from reaching later tests.
        TestYTBApplication.serve(null);
    }

    @Test
    public void collectingAPaperIsSentAndKept() throws Exception {
        // collecnot answers with the paper's own record, and getinterlist with a points sum of 0.
        TestYTBApplication.serve("{\"types\":{\"collecnot\":{\"result\":{\"ID\":\"31\",\"c_no\":\"L1\",\"c_type\":\"7\",\"c_titel\":\"犬瘟热综述\"}},"
                + "\"getinterlist\":{\"result\":[{\"sum\":\"0\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().getDbHelper().openDatabase();
        // As LiteratureFragement opens it for a tapped paper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsContentActivity.class)
                .putExtra("No", "L1").putExtra("title", "犬瘟热综述").putExtra("className", "LiteratureActivity")
                .putExtra("pdf", "upload/l1.pdf");
        Activity page = Robolectric.buildActivity(DetailsContentActivity.class, intent).setup().get();
        // The header's right-hand image is the collect control.
        page.findViewById(R.id.img_rightview_include_header).performClick();
        // The reply arrives off the main thread, so the toast is polled for rather than read at
        // once.
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // C_type echoes the c_type of the served record, and ContentNo echoes the page's No extra.
        assertEquals("7", TestYTBApplication.lastRequest("collecnot").getString("C_type"));
        assertEquals("L1", TestYTBApplication.lastRequest("collecnot").getString("ContentNo"));
    }

    @Test
    public void withNobodyLoggedInThePageAsksForALoginAndCloses() {
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsContentActivity.class)
                .putExtra("No", "L1").putExtra("title", "犬瘟热综述").putExtra("className", "LiteratureActivity");
        Activity page = Robolectric.buildActivity(DetailsContentActivity.class, intent).setup().get();
        // Both outcomes are settled during setup, so no waiting is needed.
        assertEquals("请先登录应用程序", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
