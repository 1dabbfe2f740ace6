/*
 * Tests the picture picker, opened with intent extras for the limit, a receiver key or cropping,
 * over a registered media provider so the grid has pictures. In the default mode, checked cells
 * are returned through the activity result. With a receiver key, a tapped picture is broadcast on
 * that action. With cropping, the crop result is saved to a new file and its path is broadcast.
 * Other tests cover an empty choice and the limit.
 */
package com.calravan.ytb.customView.pickPhoto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivityTest;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The photo and camera picker as the review footer (PinjiaFootView) opens it, for up to n pictures. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndCameraActivityTest {

    private Application app;

    @Before
    public void device() {
        TestUsers.agreePolicy();
        app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted up front so the picker can read the media
        // store during setup.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Registers the test's media provider under MediaStore's authority, so queries for
        // pictures reach it.
        Robolectric.buildContentProvider(QFAlbumActivityTest.Media.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Only maxSelectImageCount is set, which is the default mode that returns its choice as the
     * activity result.
     */
    private PhotoAndCameraActivity open(int max) {
        return Robolectric.buildActivity(PhotoAndCameraActivity.class,
                new Intent(app, PhotoAndCameraActivity.class).putExtra("maxSelectImageCount", max)).setup().get();
    }

    private static View cell(PhotoAndCameraActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.photo_wall_grid);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void checkedPicturesAreReturned() {
        PhotoAndCameraActivity picker = open(4);
        GridView grid = picker.findViewById(R.id.photo_wall_grid);
        // The grid shows three cells, and cell 1's path is the one the results below carry.
        assertEquals(3, grid.getAdapter().getCount());
        cell(picker, 1).findViewById(R.id.photo_wall_item_cb).performClick();
        // The top bar's right button confirms the choice.
        picker.findViewById(R.id.topbar_right_btn).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The result code is 4353, while the intent's own code extra is 100 when at least one
        // picture was checked.
        assertEquals(4353, shadowOf(picker).getResultCode());
        assertEquals(100, result.getIntExtra("code", -1));
        assertEquals(List.of("/sdcard/DCIM/b.jpg"), result.getStringArrayListExtra("paths"));
    }

    @Test
    public void aTappedPictureInSingleModeGoesToTheCallersReceiver() {
        // No limit is set here, only a receiver key, and a tap on the photo itself rather than on
        // its checkbox sends the choice.
        PhotoAndCameraActivity picker = Robolectric.buildActivity(PhotoAndCameraActivity.class,
                new Intent(app, PhotoAndCameraActivity.class).putExtra("registerReceiverKey", "com.huyi.cyk.activity.pictur.selector.reply")).setup().get();
        cell(picker, 1).findViewById(R.id.photo_wall_item_photo).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast uses the key as its action and lists the tapped picture's path.
        assertEquals("com.huyi.cyk.activity.pictur.selector.reply", sent.get(sent.size() - 1).getAction());
        assertEquals(List.of("/sdcard/DCIM/b.jpg"), sent.get(sent.size() - 1).getStringArrayListExtra("paths"));
    }

    @Test
    public void aCroppedPictureIsReturnedAsCropped() {
        PhotoAndCameraActivity picker = Robolectric.buildActivity(PhotoAndCameraActivity.class,
                new Intent(app, PhotoAndCameraActivity.class).putExtra("clipping", 1)).setup().get();
        cell(picker, 1).findViewById(R.id.photo_wall_item_photo).performClick();
        // With cropping on, a tap starts another activity, whose result the test feeds back as an
        // 8 by 8 bitmap under data.
        Intent crop = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(crop, PhotoAndCameraActivity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        String path = sent.get(sent.size() - 1).getStringArrayListExtra("paths").get(0);
        assertNotEquals("/sdcard/DCIM/b.jpg", path);
        // The path points to a new, non-empty file rather than to the picture that was tapped.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void nothingCheckedIsCode101() {
        PhotoAndCameraActivity picker = open(4);
        picker.findViewById(R.id.topbar_right_btn).performClick();
        // With nothing checked, the code extra is 101 and no paths are attached.
        assertEquals(101, shadowOf(picker).getResultIntent().getIntExtra("code", -1));
        assertNull(shadowOf(picker).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void moreThanTheLimitIsRefused() {
        PhotoAndCameraActivity picker = open(1);
        cell(picker, 1).findViewById(R.id.photo_wall_item_cb).performClick();
        cell(picker, 2).findViewById(R.id.photo_wall_item_cb).performClick();
        // With a limit of 1, the second check is refused with a toast.
        assertEquals("图片数已达到上限", ShadowToast.getTextOfLatestToast());
    }
}
