/*
 * Exercises QFAlbumActivity, the picture picker, against a content provider registered under the
 * media store authority. The before-hook installs the two-picture provider. open grants or denies
 * permissions and starts the picker with a selection limit, camera pattern and broadcast action;
 * grid lays out the photo grid so its adapter can build views. The tests cover newest-first order
 * after a camera tile, the round trip through the large view whose answer the picker rebroadcasts,
 * a single pick, an empty album reached through the folder list, and the explanation dialog shown
 * when storage is denied.
 */
package com.calravan.ytb.QFView.QFAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album picker as ReportA opens it, and the large view of its pictures. */
@RunWith(RobolectricTestRunner.class)
public class QFAlbumActivityTest {

    /**
     * Listed oldest first; the picker is expected to show them in reverse.
     */
    private static final List<String> PICTURES = Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");

    /** The device's media store, holding two pictures (oldest first, as the query sorts). */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order and always returns both paths in the DATA
         * column, so every images query sees the same two rows.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                c.addRow(new Object[]{path});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A device with no pictures yet. */
    public static class NoMedia extends Media {
        /**
         * Returns the same DATA column with no rows, so the album is empty whatever is asked.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        }
    }

    private Application app;

    @Before
    public void device() {
        TestUsers.agreePolicy();
        app = RuntimeEnvironment.getApplication();
        // Registering under MediaStore.AUTHORITY makes the picker's media queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    /**
     * max is the maxSelectImageCount extra and camera is cameraPhotoPattern. allowed chooses
     * between granting storage and camera or denying storage. registerReceiverKey names the
     * broadcast action the picker sends its choice on.
     */
    private QFAlbumActivity open(int max, int camera, boolean allowed) {
        if (allowed) {
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        } else {
            // Only storage is denied, which is what the explanation dialog test needs.
            shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        Intent intent = new Intent(app, QFAlbumActivity.class)
                .putExtra("maxSelectImageCount", max).putExtra("cameraPhotoPattern", camera)
                .putExtra("clipping", 0).putExtra("registerReceiverKey", "report.picture");
        return Robolectric.buildActivity(QFAlbumActivity.class, intent).setup().get();
    }

    private static GridView grid(Activity album) {
        GridView grid = album.findViewById(R.id.photo_wall_grid);
        // Measuring and laying out the grid at 1080 by 1920 gives it a real size before its
        // adapter is asked for views.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void latestPicturesShowNewestFirstAfterTheCameraTile() {
        QFAlbumActivity album = open(8, 0, true);
        GridView grid = grid(album);
        // Three items: the camera tile at position 0, then the two pictures.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("CARAME_ICON", grid.getAdapter().getItem(0));
        // b.jpg, the later row, comes first after the camera tile.
        assertEquals("/sdcard/DCIM/b.jpg", grid.getAdapter().getItem(1));
        // The send button shows the selected count over the limit, here 0 of 8.
        assertEquals("发送（0/8)", ((TextView) album.findViewById(R.id.topbar_right_btn)).getText().toString());
    }

    @Test
    public void pictureOpensLargeAndItsSendReturnsTheChoice() {
        QFAlbumActivity album = open(8, 0, true);
        // Position 2 is a.jpg (camera tile 0, b.jpg 1, a.jpg 2). Tapping its photo opens the large
        // view for a result.
        grid(album).getAdapter().getView(2, null, grid(album)).findViewById(R.id.photo_wall_item_photo).performClick();
        ShadowActivity.IntentForResult big = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(QFBigImageAlbumActivity.class.getName(), big.intent.getComponent().getClassName());
        // The index passed is the grid position, which counts the camera tile.
        assertEquals(2, big.intent.getIntExtra("image_index", -1));

        QFBigImageAlbumActivity large = Robolectric.buildActivity(QFBigImageAlbumActivity.class, big.intent).setup().get();
        // Checking the shown picture and pressing send returns it in the paths extra.
        large.findViewById(R.id.check_box).performClick();
        large.findViewById(R.id.sender_btn).performClick();
        Intent answer = shadowOf(large).getResultIntent();
        assertEquals(new ArrayList<>(List.of("/sdcard/DCIM/a.jpg")), answer.getStringArrayListExtra("paths"));

        // The large view's answer is fed back with result code 300002. The picker then broadcasts
        // the paths on the report.picture action and sets its own result code to 0x1101.
        shadowOf(album).receiveResult(big.intent, 300002, answer);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("report.picture", sent.getAction());
        assertEquals(answer.getStringArrayListExtra("paths"), sent.getStringArrayListExtra("paths"));
        assertEquals(0x1101, shadowOf(album).getResultCode());
    }

    @Test
    public void singlePickReturnsTheTappedPicture() {
        // A limit of 0 with camera pattern 2 gives a grid with no camera tile, so position 0 is
        // b.jpg and a single tap sends it at once.
        QFAlbumActivity album = open(0, 2, true);
        GridView grid = grid(album);
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(List.of("/sdcard/DCIM/b.jpg"), sent.getStringArrayListExtra("paths"));
    }

    @Test
    public void anEmptyAlbumTakesTheLatestEntryOfTheFolderList() {
        // Registering NoMedia on the same authority replaces the two-picture provider from the
        // before-hook for this test.
        Robolectric.buildContentProvider(NoMedia.class).create(MediaStore.AUTHORITY);
        QFAlbumActivity album = open(8, 0, true);
        // Back on the empty album starts PhotoAlbumActivity, the folder list.
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent toFolders = shadowOf(album).getNextStartedActivity();
        PhotoAlbumActivity folders = Robolectric.buildActivity(PhotoAlbumActivity.class, toFolders).setup().get();
        Views.ofType(folders.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        // The folder list's result code and intent are handed back unchanged. With no pictures,
        // the chosen folder fills no grid cells, not even a camera tile.
        shadowOf(album).receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        assertEquals(0, grid(album).getAdapter().getCount());
    }

    @Test
    public void withoutStoragePermissionItExplainsFirst() {
        open(8, 0, false);
        // 200 ms of main-looper time lets the dialog posted on the main looper come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存储/相册权限说明"));
    }
}
