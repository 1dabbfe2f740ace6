/*
 * Checks the album folder screen in both directions. QFAlbumActivity starts it when the back key
 * is pressed, and it hands the chosen folder back as a result. A stub MediaStore provider lists
 * two pictures that sit in a real temporary "Pets" folder. Setup captures the intent the picker
 * started so each test can build the folder screen from it and deliver the result back to the
 * picker. Choosing a folder retitles the picker and reloads its grid. Cancelling closes the
 * picker.
 */
package com.calravan.ytb.customView.pickPhoto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The album folders, opened by the picture picker (QFAlbumActivity) when its back key is pressed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    /**
     * Static, because Robolectric creates the Media provider itself, and its query reads this
     * folder.
     */
    private static File folder;

    /** The device's pictures: two in a folder "Pets". */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(folder, "a.jpg").getPath()});
            c.addRow(new Object[]{new File(folder, "b.png").getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private QFAlbumActivity picker;
    private PhotoAlbumActivity folders;
    private Intent started;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        // The files are created on disk, so the paths the provider returns point to real files.
        folder = new File(Files.createTempDirectory("pics").toFile(), "Pets");
        folder.mkdirs();
        new File(folder, "a.jpg").createNewFile();
        new File(folder, "b.png").createNewFile();
        Application app = RuntimeEnvironment.getApplication();
        // Registers the stub under the MediaStore authority so the picker's image queries reach
        // it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent intent = new Intent(app, QFAlbumActivity.class).putExtra("maxSelectImageCount", 8)
                .putExtra("cameraPhotoPattern", 0).putExtra("clipping", 0).putExtra("registerReceiverKey", "report.picture");
        picker = Robolectric.buildActivity(QFAlbumActivity.class, intent).setup().get();
        // In the picker, back starts PhotoAlbumActivity rather than just finishing. The started
        // intent is kept so its result can be delivered later.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), started.getComponent().getClassName());
        folders = Robolectric.buildActivity(PhotoAlbumActivity.class, started).setup().get();
    }

    private ListView list() {
        return find((ViewGroup) folders.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null. On a match it
     * runs find a second time to return that view.
     */
    private static ListView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        return null;
    }

    /**
     * Builds a fresh row view for position i. Its second child is the text label.
     */
    private String row(int i) {
        ViewGroup row = (ViewGroup) list().getAdapter().getView(i, null, list());
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    @Test
    public void aChosenFolderShowsItsPicturesInThePicker() {
        assertEquals(2, list().getAdapter().getCount());
        // Row 0 is the "最近照片" row covering both pictures. Row 1 is the Pets folder with its 2
        // pictures.
        assertEquals("最近照片 (2)", row(0));
        assertEquals("Pets (2)", row(1));
        // Choosing row 1 finishes the folder screen with RESULT_OK and the folder's absolute path
        // as "folderPath".
        list().performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(folders);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(folder.getAbsolutePath(), shadow.getResultIntent().getStringExtra("folderPath"));
        // Feeding that result into the picker sets its title to the folder name and fills the grid
        // with the folder's 2 pictures.
        shadowOf(picker).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Pets", ((TextView) picker.findViewById(R.id.topbar_title_tv)).getText().toString());
        assertEquals(2, ((GridView) picker.findViewById(R.id.photo_wall_grid)).getAdapter().getCount());
    }

    @Test
    public void cancellingTheFoldersClosesThePickerWithNothingChosen() {
        // Back on the folder screen finishes it with RESULT_CANCELED. Once that result is
        // delivered, the picker finishes as well.
        folders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(folders).getResultCode());
        shadowOf(picker).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }
}
