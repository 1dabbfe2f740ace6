/*
 * Checks the crop screen's two ways into uCrop. With a "tempfilename" photo it starts
 * UCropActivity at once for that file with a square ratio, and a successful crop finishes it with
 * the cut file's path as "imgpath". With no extras it first starts a gallery pick, then crops the
 * picked image without a fixed ratio, and a cancel from the cropper finishes it with
 * RESULT_CANCELED. Results reach the screen through receiveResult, which calls onActivityResult
 * with the request code recorded for the matching started intent.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calravan.ytb.TestUsers;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The crop screen, opened by the cover screen (no extras: pick from the gallery first) and by the
 * reply and attestation screens (a camera photo as "tempfilename").
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void aPhotoIsCutSquareAndItsPathGoesBack() {
        TestUsers.agreePolicy();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("tempfilename", photo.getPath()).putExtra("type", 1);
        ImageCropActivity screen = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The input Uri is built from the file path with Uri.fromFile, so it is a file Uri, not a
        // content Uri.
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        // An AspectRatioX of 1 means a square cut; the default of 0 in the lookup makes a missing
        // extra fail this check.
        assertEquals(1f, crop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0), 0);
        // The output Uri the screen chose is read back so that the fake crop result can name the
        // same file.
        Uri out = crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");

        // receiveResult matches crop.intent to the recorded start, so the screen receives
        // UCrop.REQUEST_CROP with RESULT_OK and this output Uri.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", out));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // "imgpath" holds the output Uri's file path, not the Uri string.
        assertEquals(out.getPath(), shadowOf(screen).getResultIntent().getStringExtra("imgpath"));
    }

    @Test
    public void withoutAPhotoTheGalleryPicksOneAndACancelAnswersCancelled() {
        TestUsers.agreePolicy();
        ImageCropActivity screen = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // With no photo extra, the first started activity is the gallery pick rather than the
        // cropper.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Any content Uri serves as the gallery's answer; nothing is read from it here.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        // On the gallery path AspectRatioX is absent or 0, so no square ratio is requested.
        assertEquals(0f, crop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0), 0);

        // A cancelled crop comes back with no data intent, and the screen still finishes, passing
        // the cancel on to its caller.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
