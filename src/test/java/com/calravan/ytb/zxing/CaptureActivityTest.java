package com.calravan.ytb.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The QR scan (the function grid's scan item), on the served zxing core: no camera here, so the album. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    private static File picture(BufferedImage image) throws Exception {
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private void pick(File file) {
        Views.withText(screen.getWindow().getDecorView(), "相册").performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aCodeFromTheAlbumIsTheResult() throws Exception {
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "没有可用的相机，请从相册选择二维码图片"));
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/scan?id=7", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        pick(picture(image));
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("https://example.org/scan?id=7", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPictureWithoutACodeIsSaid() throws Exception {
        pick(picture(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB)));
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }
}
