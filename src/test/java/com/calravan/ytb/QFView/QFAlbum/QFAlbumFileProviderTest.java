/*
 * Follows the camera path of QFAlbumActivity: with camera pattern 1 and a limit of 0, the picker
 * starts the capture intent as soon as it is set up. The test checks that the output URI is a
 * content URI from the app's FileProvider authority, answers the capture with RESULT_OK and no
 * data, and reads the single returned path. Querying that URI through the content resolver must
 * name the same file, which shows the provider's paths resource covers the directory the photo is
 * written to.
 */
package com.calravan.ytb.QFView.QFAlbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The photo the camera takes for the picker reaches the app through the manifest's FileProvider and its paths resource. */
@RunWith(RobolectricTestRunner.class)
public class QFAlbumFileProviderTest {

    @Test
    public void theCameraWritesThroughTheProviderAndThePickerReturnsThePhoto() throws Exception {
        TestUsers.agreePolicy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent intent = new Intent(app, QFAlbumActivity.class).putExtra("maxSelectImageCount", 0)
                .putExtra("cameraPhotoPattern", 1).putExtra("clipping", 0).putExtra("registerReceiverKey", "report.picture");
        QFAlbumActivity album = Robolectric.buildActivity(QFAlbumActivity.class, intent).setup().get();
        // Pattern 1 with limit 0 goes straight to the camera, so the first started activity is the
        // capture intent.
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // This authority must match the one the manifest declares for the FileProvider.
        assertEquals("com.calravan.ytb.fileProvider", out.getAuthority());
        // The capture result carries no intent, so the picker builds its answer from the file it
        // handed the camera.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        List<String> paths = shadowOf(album).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        java.io.File photo = new java.io.File(paths.get(0));
        // The provider's DISPLAY_NAME for the URI is the returned file's name, which ties the
        // content URI to the path.
        try (android.database.Cursor c = app.getContentResolver().query(out, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(photo.getName(), c.getString(c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
        }
        // The URI's last segment is that file name as well.
        assertEquals(photo.getName(), out.getLastPathSegment());
    }
}
