/*
 * Sends a password login through the app's own request code and waits for the parsed Base answer.
 * The helper hashes the password with md5String before the call and polls until the callback sets
 * an answer. One test checks the code, API name and result for a right and a wrong password. The
 * other checks the code returned when no server is running.
 */
package com.calravan.ytb.net.api;

import static org.junit.Assert.assertEquals;

import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.util.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app's own request path (UserInterFace, BaseInterFace, QFHttpManager) to the API stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class UserInterFaceTest {

    @After
    public void restartStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private Base loginForPassword(String phone, String password) throws InterruptedException {
        AtomicReference<Base> answer = new AtomicReference<>();
        // The callback's error argument is ignored and only the Base is kept. If the call never
        // answers, it is left to Wait.until to give up.
        UserInterFace.loginForPassword(phone, StringUtil.md5String(password), (base, e) -> answer.set(base));
        Wait.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void passwordLoginCarriesTheStandInsCodeAndResult() throws Exception {
        Base base = loginForPassword("13800000000", "pass1234");
        assertEquals("success", base.getCode());
        assertEquals("loginForPassword", base.getWhichAPI());
        // The result is read as a map and must echo the phone that was sent.
        assertEquals("13800000000", ((Map<?, ?>) base.getResult()).get("phone"));
        assertEquals("fail", loginForPassword("13800000000", "wrong").getCode());
    }

    @Test
    public void stoppedStandInAnswersRequestFailed() throws Exception {
        // With the server stopped, the request code must still call back, with code requestFailed,
        // rather than never answering.
        TestYTBApplication.stopServer();
        Base base = loginForPassword("13800000000", "pass1234");
        assertEquals("requestFailed", base.getCode());
    }
}
