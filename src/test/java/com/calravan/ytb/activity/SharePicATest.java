/*
 * Opens SharePicA with and without a ShareObject extra. With one, a real PNG file backs the share
 * so the picture area can show it, and tapping the WeChat conversation target must end the screen.
 * Without the extra, setup alone must end it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.model.ShareObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Sharing a picture (opened by class name with a share object): the picture and the targets. */
@RunWith(RobolectricTestRunner.class)
public class SharePicATest {

    @Before
    public void agree() {
        // Both tests need policy consent and a logged-in user, so they are set before each one.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @Test
    public void thePictureIsShownAndWeChatCloses() throws Exception {
        // createTempFile gives a unique path for each run. ImageIO then writes a real 60x40 RGB
        // image there, so the image path points at a file that decodes.
        File png = File.createTempFile("share", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        ShareObject share = new ShareObject();
        share.setImagePath(png.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePicA.class).putExtra("shareObject", share);
        SharePicA screen = Robolectric.buildActivity(SharePicA.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_root_ll).getVisibility());
        screen.findViewById(R.id.share_wx_conversation).performClick();
        // A finishing activity after the click means the chosen target ended the share screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAShareObjectItCloses() {
        // The activity is built with no intent at all, so it has no shareObject extra to read.
        SharePicA screen = Robolectric.buildActivity(SharePicA.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
