/*
 * Checks that a web page's file input can pick from the device's media through QFMediaA. The
 * before-hook logs a user in, grants storage, registers a media provider, opens WebActivity and
 * resets WebCameraHelper's receiver flag. open then calls the WebView's chrome client the way a
 * file input with one accept type would, checks that QFMediaA is started and builds it. Chosen
 * URIs arrive through the callback into chosen. The tests cover a video pick, storage granted from
 * the explanation dialog, and a mixed photo and video list held to a single file.
 */
package com.calravan.ytb.QFView.QFAlbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Picking videos or media for a web page's file input: WebActivity's chooser opens QFMediaA through WebCameraHelper. */
@RunWith(RobolectricTestRunner.class)
public class QFMediaATest {

    /** The device's media: one photo and one video, filtered by the media type asked for. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The selection args carry the media types the screen asks for. A video row is added when
         * the video type is among them and a photo row when the image type is, so the row count
         * shows which types were requested.
         */
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "duration"});
            java.util.List<String> types = Arrays.asList(args);
            // The video lasts 3723500 ms, which its cell is expected to show as 62:04.
            if (types.contains(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)))
                c.addRow(new Object[]{2L, "/sdcard/DCIM/cat.mp4", "video/mp4", 3723500});
            if (types.contains(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)))
                c.addRow(new Object[]{1L, "/sdcard/DCIM/dog.jpg", "image/jpeg", 0});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A one-slot array so the chooser lambda can store the URIs it receives. It stays null until
     * the page is answered.
     */
    private final Uri[][] chosen = {null};
    private WebActivity web;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the media authority so QFMediaA's MediaStore queries reach Media.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
        Intent intent = new Intent(app, WebActivity.class).putExtra("name", "上传视频").putExtra("url", "https://api.example/upload");
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebCameraHelper is a singleton that outlives each activity, so its private mReceiverTag
        // is set back to false before every test.
        org.robolectric.util.ReflectionHelpers.setField(com.calravan.ytb.InstanceEntity.WebCameraHelper.getInstance(), "mReceiverTag", false);
    }

    /**
     * Searches the view tree depth first for the first WebView and returns null when there is
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** The page's file input asks for one file of the type given; returns the media screen it opens. */
    private QFMediaA choose(String type) throws Exception {
        // The grid fills only after the media query finishes, so choose returns once at least one
        // cell exists.
        QFMediaA media = open(type);
        Wait.until(() -> grid(media).getAdapter().getCount() > 0);
        return media;
    }

    private QFMediaA open(String type) {
        WebView view = webView(web.getWindow().getDecorView());
        // Calls the page's file chooser as a single-file input that accepts only the given type.
        // The callback stores the URIs into chosen.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The chooser answers by starting QFMediaA from WebActivity. It is built here with that
        // same intent, so it receives the intent's extras.
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(QFMediaA.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QFMediaA.class, started).setup().get();
    }

    private static GridView grid(QFMediaA media) {
        return media.findViewById(R.id.photo_wall_grid);
    }

    @Test
    public void aChosenVideoIsHandedToThePage() throws Exception {
        QFMediaA media = choose("video/*");
        assertEquals("视频", ((TextView) media.findViewById(R.id.album_catalogue_title)).getText().toString());
        GridView grid = grid(media);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // 3723500 ms is 62 minutes 3.5 seconds. The cell shows 62:04: the half second is rounded
        // up and the minutes are not split into hours.
        assertEquals("62:04", ((QFMediaItem) cell).getVideoDurationTV().getText().toString());
        grid.performItemClick(cell, 0, 0);
        // The send button counts chosen over the limit, 1 of 1, since the input takes one file.
        assertEquals("确定（1/1)", ((TextView) media.findViewById(R.id.sender_btn)).getText().toString());
        media.findViewById(R.id.sender_btn).performClick();
        Wait.until(() -> chosen[0] != null);
        assertEquals(1, chosen[0].length);
        // The page gets one URI whose path is the video file's.
        assertEquals("/sdcard/DCIM/cat.mp4", chosen[0][0].getPath());
    }

    @Test
    public void storageAllowedOnTheSpotListsTheVideos() throws Exception {
        // Storage is taken away before the screen opens, so the screen shows its explanation
        // dialog first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QFMediaA media = open("video/*");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许").performClick();
        // The grant is recorded on the application before the result is delivered, so a permission
        // check inside the callback also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(media).getLastRequestedPermission();
        // The last permission request is answered by hand with its own request code and
        // permissions.
        media.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> grid(media).getAdapter().getCount() > 0);
        assertEquals(1, grid(media).getAdapter().getCount());
    }

    @Test
    public void anyFileListsPhotosAndVideosAndKeepsToOne() throws Exception {
        QFMediaA media = choose("*/*");
        assertEquals("图片和视频", ((TextView) media.findViewById(R.id.album_catalogue_title)).getText().toString());
        GridView grid = grid(media);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // With a limit of one, the second tap is refused with this toast.
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
    }
}
