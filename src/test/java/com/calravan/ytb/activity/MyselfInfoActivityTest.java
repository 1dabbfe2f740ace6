/*
 * Tests editing the user's info. The @Before method clears any script, logs in and opens the
 * screen. save() types a name and a mail and presses the header's right button. A valid mail
 * should produce an editdoctorinfo request carrying both values; an invalid one should give a
 * toast and send nothing.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the user's info, opened from the user centre (Fragement04) without extras. */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoActivityTest {

    private MyselfInfoActivity screen;

    @Before
    public void open() throws Exception {
        // The class has no @After, so it clears any script left by another test class before
        // opening the screen.
        TestYTBApplication.serve(null);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
    }

    private void save(String name, String mail) {
        ((EditText) screen.findViewById(R.id.tv_userName_myself_infor)).setText(name);
        ((EditText) screen.findViewById(R.id.tv_userMail_myself_infor)).setText(mail);
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
    }

    @Test
    public void editedNameAndMailAreSaved() throws Exception {
        save("李四", "lisi@example.com");
        // The request is sent asynchronously, so the test waits for it to be recorded before
        // reading its fields.
        Wait.until(() -> lastRequest("editdoctorinfo") != null);
        assertNotNull(lastRequest("editdoctorinfo"));
        assertEquals("李四", lastRequest("editdoctorinfo").getString("name"));
        assertEquals("lisi@example.com", lastRequest("editdoctorinfo").getString("email"));
    }

    @Test
    public void badMailIsRefused() {
        save("李四", "not-a-mail");
        // The toast and the missing request together show that mail validation runs before any
        // request is made.
        assertEquals("邮箱格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("editdoctorinfo"));
    }
}
