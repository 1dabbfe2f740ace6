/*
 * Tests the practising-vet authentication screen opened with type 3. open serves a success
 * message, logs in, and attaches one photo through the same click-then-broadcast path the picker
 * uses. submit types a certificate number and presses the submit button. A well-formed number is
 * sent with rztype "2" and sets a result, while a short number is refused locally.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Hospital (practising vet) authentication, opened from EditUserInfoActivity with "type" 3. */
@RunWith(RobolectricTestRunner.class)
public class AuthrnticationActivityTest {

    private AuthrnticationActivity screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadauthenticationimagesnew\":{\"message\":\"提交成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthrnticationActivity.class)
                .putExtra("type", 3);
        screen = Robolectric.buildActivity(AuthrnticationActivity.class, intent).setup().get();
        File png = File.createTempFile("card", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Clicking the first photo slot tells the screen where the next picked path goes.
        screen.findViewById(R.id.img_authrntication_photo1_activity_thrntication_layout).performClick();
        screen.sendBroadcast(new Intent("com.huyi.cyk.activity.pictur.selector").setPackage(screen.getPackageName())
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // Gives the broadcast receiver a turn so the photo is attached before any test submits.
        Wait.until(() -> true);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The certificate number is typed into the view with id tv_hospotalAddress_myself_infor, which
     * is the field the screen reads it from.
     */
    private void submit(String number) {
        ((EditText) screen.findViewById(R.id.tv_hospotalAddress_myself_infor)).setText(number);
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
    }

    @Test
    public void photoAndCertificateNumberAreSent() throws Exception {
        submit("A123456789012");
        Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Although the screen was opened with type 3, the request carries rztype "2".
        assertEquals("2", lastRequest("uploadauthenticationimagesnew").getString("rztype"));
        assertEquals("A123456789012", lastRequest("uploadauthenticationimagesnew").getString("qualificationumber"));
        // The result intent carries code "yes2" for the screen that opened this one.
        assertEquals("yes2", org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void badCertificateNumberIsRefused() {
        // "123" fails the number format check, which runs before any request.
        submit("123");
        assertEquals("输入的执业兽医师资格证书编号格式不正确!", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("uploadauthenticationimagesnew"));
    }
}
