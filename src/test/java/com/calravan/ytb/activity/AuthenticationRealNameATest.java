/*
 * Drives the real-name authentication screen. open serves a success message for the upload, logs
 * in, opens the screen with an empty realname, and types a name and an ID number. pick fills each
 * photo slot by clicking it and then sending the broadcast the picture selector answers with. The
 * tests check that a full form is uploaded with the name and type 3 and closes the screen. They
 * also check that without photos the form is refused before any request.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** Real-name authentication, opened from the user centre's header: name, ID number and two ID photos. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationRealNameATest {

    private AuthenticationRealNameA screen;

    @Before
    public void open() throws Exception {
        // Only the upload request type gets a canned answer here.
        TestYTBApplication.serve("{\"types\":{\"uploadauthenticationimagesnew\":{\"message\":\"提交成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationRealNameA.class)
                .putExtra("realname", "");
        screen = Robolectric.buildActivity(AuthenticationRealNameA.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.activity_login_et_phone)).setText("张三");
        ((EditText) screen.findViewById(R.id.activity_login_et_password)).setText("110101199001011234");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** Taps a photo view and answers as the album does, with a picture file. */
    private void pick(int view) throws Exception {
        // A real PNG file is written so the screen can load the picked path as an image, and a
        // blank 40 × 30 image is enough.
        File png = File.createTempFile("idcard", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The click marks which photo slot the next picked path belongs to, so it must come before
        // the broadcast.
        screen.findViewById(view).performClick();
        // The broadcast is limited to the app's own package and carries the path list under
        // "paths".
        screen.sendBroadcast(new Intent("com.huyi.cyk.activity.pictur.selector").setPackage(screen.getPackageName())
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // The condition is already true, so the call only gives queued work a turn before the next
        // step.
        Wait.until(() -> true);
    }

    @Test
    public void nameNumberAndPhotosAreSent() throws Exception {
        pick(R.id.img_authrntication_photo1_activity_thrntication_layout);
        pick(R.id.img_authrntication_photo2_activity_thrntication_layout);
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", lastRequest("uploadauthenticationimagesnew").getString("realname"));
        // rztype "3" is what this screen sends for real-name authentication.
        assertEquals("3", lastRequest("uploadauthenticationimagesnew").getString("rztype"));
        // A successful upload makes the screen finish itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutPhotosNothingIsSent() {
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // The photo check comes first, so the upload is never sent and lastRequest finds none.
        assertEquals("请上传认证照片！", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("uploadauthenticationimagesnew"));
    }
}
