/*
 * Checks that processQRcode opens a shared short video. The link's text parameter carries an
 * encrypted JSON payload, and the player must start with the payload's dataNo as its videoId
 * extra.
 */
package com.calravan.ytb.InstanceEntity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.util.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a scanned or shared app link (processQRcode). */
@RunWith(RobolectricTestRunner.class)
public class PageJumpManagementTest {

    @Test
    public void aShortVideoLinkOpensThePlayer() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The payload is encrypted with the app's own AESUtil, so the test holds as long as
        // processQRcode decrypts with the same utility.
        String text = AESUtil.encryptAES("{\"dataType\":\"81\",\"dataNo\":\"S7\"}");
        PageJumpManagement.processQRcode("http://www.vetstudy.example/appPage/share/index.html?text=" + text);
        // Only the first started activity is read; the asserts check its class and that the dataNo
        // S7 reached the videoId extra.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortVideoPlayerA.class.getName(), started.getComponent().getClassName());
        assertEquals("S7", started.getStringExtra("videoId"));
    }
}
