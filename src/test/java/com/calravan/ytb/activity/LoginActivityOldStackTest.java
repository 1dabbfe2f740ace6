/*
 * Tests the older LoginActivity with a served script for userlogin. Phone 13800000000 with the MD5
 * of pass1234 yields user U20200101001, and anything else yields a fail answer. open serves the
 * script, resets policy and user, and opens the local database, and only then builds the activity
 * from a CLEAR_TOP intent with type 1. Assertions read the sent bodies through lastRequest, so the
 * password hashing and the A0001 operation log are checked as wire content.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.util.Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The old login screen (LoginActivity) over the old request stack: userlogin through CommunityApi. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityOldStackTest {

    /**
     * Built fresh in open for every test.
     */
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        // The when clause matches the MD5 text because the screen hashes the password before
        // sending. Any other pair falls to else, whose message is not the text the screen shows.
        TestYTBApplication.serve("{\"types\":{\"userlogin\":{\"when\":{\"Phone\":\"13800000000\",\"Password\":\""
                + Tool.MD5("pass1234") + "\"},\"result\":{\"No\":\"U20200101001\",\"Phone\":\"13800000000\"},"
                + "\"else\":{\"code\":\"fail\",\"message\":\"password mismatch\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local database, as the start opens it
        // As ExitLoginActivity opens it on logout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", "1");
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void restoreStandIn() throws Exception {
        // Serves null after every test, so the userlogin script does not outlive this class.
        TestYTBApplication.serve(null);
    }

    /**
     * Fills both fields and presses login. Empty fields are caught on the screen before anything
     * is sent, as the last test shows.
     */
    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.activity_login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
        login.findViewById(R.id.activity_login_btn_login).performClick();
    }

    @Test
    public void wrongPasswordGetsTheScreensOwnToast() throws Exception {
        logIn("13800000000", "wrong");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is the screen's own text, not the served password mismatch message. The
        // request still carried the MD5 of wrong, not the plain text.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
        assertEquals(Tool.MD5("wrong"), TestYTBApplication.lastRequest("userlogin").getString("Password"));
    }

    @Test
    public void rightPasswordKeepsTheUserAndOpensMain() throws Exception {
        logIn("13800000000", "pass1234");
        // Polls with peek so the intent stays queued for the getNextStartedActivity call below,
        // which consumes it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("U20200101001", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginSendsTheA0001LogClearsThePetOwnersAndOpensMain() throws Exception {
        DoctorMaster owner = new DoctorMaster();
        owner.setID("1");
        owner.setPetname("豆豆");
        List<Object> owners = new ArrayList<>();
        owners.add(owner);
        // Seeds a leftover pet owner row, so the test can prove that a successful login empties
        // t_dorctor_master.
        YTBApplication.getInstance().getDbHelper().insertDoctorMaster(owners); // a former user's pet owners
        logIn("13800000000", "pass1234");
        // Waits for both the log request and the start of MainActivity, as either may come first.
        Wait.until(() -> TestYTBApplication.lastRequest("insertoperationlog") != null && shadowOf(login).peekNextStartedActivity() != null);
        JSONObject log = TestYTBApplication.lastRequest("insertoperationlog");
        assertEquals("A0001", log.getString("Code"));
        assertEquals("U20200101001", log.getString("UserNo"));
        assertTrue(YTBApplication.getInstance().getDbHelper().selectDoctorMaster("SELECT * FROM t_dorctor_master").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedUnsent() {
        logIn("13800000000", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty password stops before sending, so lastRequest finds no userlogin at all.
        assertNull(TestYTBApplication.lastRequest("userlogin"));
    }
}
