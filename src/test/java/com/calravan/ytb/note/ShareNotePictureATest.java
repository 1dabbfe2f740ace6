/*
 * Opens the note share card with one video's notes passed as the "videoNote" JSON extra, then
 * checks the title, the user's name and one row per note. It then reads the QR code back from the
 * image view's bitmap with ZXing, takes the encrypted part of the link after "?text=", decrypts it
 * with AESUtil and checks the video number and data type inside it.
 */
package com.calravan.ytb.note;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.util.AESUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareNotePictureATest {

    @Test
    public void cardShowsTheVideoTheUserEachNoteAndItsEncryptedQrLink() throws Exception {
        TestUsers.agreePolicy();
        // The name set here on the logged-in user is the one the card must show.
        TestUsers.loggedIn().setName("张医生");
        // a video's notes as the note list hands them over
        String videoNote = "{\"video_id\":\"V1\",\"video_title\":\"犬猫麻醉\",\"video_image\":\"v.png\",\"note_items\":["
                + "{\"id\":\"11\",\"note_title\":\"麻醉\",\"note_content\":\"要点一\",\"note_video_time\":\"65\",\"made_time\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":\"12\",\"note_title\":\"麻醉\",\"note_content\":\"要点二\",\"note_video_time\":\"80\",\"made_time\":\"2026-12-02 10:00:00\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareNotePictureA.class).putExtra("videoNote", videoNote);
        ShareNotePictureA card = Robolectric.buildActivity(ShareNotePictureA.class, intent).setup().get();
        assertEquals("犬猫麻醉", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("张医生", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        // The two note items give two child rows.
        assertEquals(2, ((LinearLayout) card.findViewById(R.id.note_items_ll)).getChildCount());
        // the QR code's link carries the video, AES-encrypted
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_iv)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The PURE_BARCODE hint tells the reader that the image holds only the code, so it is read
        // without searching for it in a wider picture.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The encrypted text begins 6 characters after the index of "?text=", the length of that
        // marker, and is decrypted with AESUtil's one-argument form.
        JSONObject shared = JSON.parseObject(AESUtil.decryptAES(link.substring(link.indexOf("?text=") + 6)));
        assertEquals("V1", shared.getString("dataNo"));
        assertEquals("15", shared.getString("dataType"));
    }
}
