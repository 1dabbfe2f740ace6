/*
 * saveName() serves a given editdoctorinfo answer and an empty insertoperationlog answer, logs in,
 * opens the profile screen, types a name and presses save. The success test checks the log
 * request's code and user number, the kept user's Integral taken from the answer, and that the
 * screen is finishing. The refused test checks that the loading dialog hides, the screen stays
 * open and no log is sent.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Saving one's profile (MyselfInfoActivity, opened by class name) over the old request stack: the
 * answer of editdoctorinfo becomes the kept user, the save is logged (insertoperationlog A0068) and
 * the screen closes; a refused save leaves the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoActivityOldStackTest {

    /**
     * Set by saveName() so that each test can check whether the screen it opened is finishing.
     */
    private MyselfInfoActivity screen;

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void saveName(String answer, String name) throws Exception {
        // The answer is inserted as raw JSON under editdoctorinfo. insertoperationlog gets an
        // empty object so that the log request still receives a reply.
        TestYTBApplication.serve("{\"types\":{\"editdoctorinfo\":" + answer + ",\"insertoperationlog\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_userName_myself_infor)).setText(name);
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
    }

    @Test
    public void savedProfileIsKeptLoggedAndClosed() throws Exception {
        // The answer's Integral is 5. Reading 5 back from LoginUserManage later shows that the
        // answer replaced the kept user.
        saveName("{\"result\":{\"No\":\"U20200101001\",\"name\":\"李四\",\"phone\":\"13800000000\",\"Integral\":5}}", "李四");
        // The log is sent only after the save answer has been handled, so waiting for it also
        // waits for the save.
        Wait.until(() -> TestYTBApplication.lastRequest("insertoperationlog") != null);
        assertEquals("A0068", TestYTBApplication.lastRequest("insertoperationlog").getString("Code"));
        assertEquals("U20200101001", TestYTBApplication.lastRequest("insertoperationlog").getString("UserNo"));
        assertEquals(5, LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedSaveLeavesTheScreenOpen() throws Exception {
        saveName("{\"code\":\"fail\",\"message\":\"保存失败\"}", "李四");
        // This is taken right after the click, so it is the loading dialog the save opened. The
        // test then waits for that same dialog to hide.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertFalse(screen.isFinishing());
        // No log request shows that the refused answer stops the flow before anything is logged.
        assertNull(TestYTBApplication.lastRequest("insertoperationlog"));
    }
}
