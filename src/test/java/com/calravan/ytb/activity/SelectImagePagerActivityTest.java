/*
 * Tests the full-size picture pager of the photo picker. open writes three small PNG files to the
 * cache directory so the paths point at real images. It then starts the pager on page index 1,
 * with a most-to-choose count and the already chosen indexes as strings. The send button shows
 * chosen over most, and the check box ticks the current page. Both sending and going back finish
 * the screen with a result intent whose code and paths extra tell which way it ended.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The album's big-picture pager, opened from the photo picker with the album's paths, the page, the chosen indexes and the most to choose. */
@RunWith(RobolectricTestRunner.class)
public class SelectImagePagerActivityTest {

    /**
     * Filled by open; JUnit makes a new test object for each test, so it only ever holds the three
     * paths of the running test.
     */
    private final ArrayList<String> urls = new ArrayList<>();

    private SelectImagePagerActivity open(int max, String... chosen) throws Exception {
        TestUsers.agreePolicy();
        for (int i = 0; i < 3; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".png");
            try (FileOutputStream os = new FileOutputStream(f)) {
                // A 20 by 20 bitmap is enough for a decodable image file.
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            urls.add(f.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagePagerActivity.class)
                .putExtra("image_urls", urls).putExtra("image_num_max", max).putExtra("image_index", 1)
                .putExtra("image_yizuanzhong", new ArrayList<>(Arrays.asList(chosen)));
        return Robolectric.buildActivity(SelectImagePagerActivity.class, intent).setup().get();
    }

    @Test
    public void aTickedPictureIsSentWithTheChosenOnes() throws Exception {
        SelectImagePagerActivity screen = open(2, "0");
        // Index 1 of three pictures is shown as 2/3.
        assertEquals("2/3", ((TextView) screen.findViewById(R.id.indicator)).getText().toString());
        QFLoadBtn send = screen.findViewById(R.id.fasongbutton);
        // One chosen of at most two gives 1/2.
        assertEquals("发送（1/2)", send.getText());
        CheckBox box = screen.findViewById(R.id.checkBox2);
        // Picture 1 is not among the chosen, so its box starts unticked.
        assertFalse(box.isChecked());

        box.performClick();
        // Ticking picture 1 raises the count to two of two.
        assertEquals("发送（2/2)", send.getText());
        send.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1111, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals(100, back.getIntExtra("code", 0));
        // On send, the chosen indexes 0 and 1 come back as the paths of those pictures, in that
        // order.
        assertEquals(Arrays.asList(urls.get(0), urls.get(1)), back.getStringArrayListExtra("paths"));
    }

    @Test
    public void pastTheMostAPictureStaysUnticked() throws Exception {
        // With most 1 and index 0 already chosen, the limit is reached before the tap.
        SelectImagePagerActivity screen = open(1, "0");
        CheckBox box = screen.findViewById(R.id.checkBox2);
        box.performClick();
        // The tick is undone rather than kept, and the count stays at 1/1.
        assertFalse(box.isChecked());
        assertEquals("最多选择1张图，已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("发送（1/1)", ((QFLoadBtn) screen.findViewById(R.id.fasongbutton)).getText());
    }

    @Test
    public void backReturnsTheChosenIndexes() throws Exception {
        SelectImagePagerActivity screen = open(3, "2");
        // Back is sent as a key event straight to onKeyDown.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals(102, back.getIntExtra("code", 0));
        // Going back returns the chosen indexes themselves, here just 2, under the same paths
        // extra, with code 102 instead of 100.
        assertEquals(Arrays.asList("2"), back.getStringArrayListExtra("paths"));
    }
}
