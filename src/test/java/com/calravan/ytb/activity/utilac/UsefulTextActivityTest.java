/*
 * Covers the phrase list. With no saved file it shows one default phrase. The header's right view
 * opens a dialog whose confirm adds a phrase, and the phrases are stored in text.txt under
 * Config.CACHE_FILE_PATH, so a newly built screen lists them too. A picked phrase goes back as
 * "text" with RESULT_OK and the screen finishes.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The useful texts (daily phrases), opened from a pet owner's cover or the chat input. */
@RunWith(RobolectricTestRunner.class)
public class UsefulTextActivityTest {

    @Before
    public void start() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        // Deleting the phrase file before each test makes the list start from its default; delete
        // does nothing if the file is missing.
        new File(Config.CACHE_FILE_PATH + "/text.txt").delete();
    }

    private UsefulTextActivity open() {
        return Robolectric.buildActivity(UsefulTextActivity.class).setup().get();
    }

    @Test
    public void anAddedPhraseIsKeptAndAPickedOneReturned() {
        UsefulTextActivity screen = open();
        ListView list = screen.findViewById(R.id.utd_lv);
        // Only the default phrase is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("您好！", list.getAdapter().getItem(0));
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_two_et_content)).setText("请按时喂药");
        // The right-hand dialog button confirms the entered text, which adds it to the stored
        // phrases.
        dialog.findViewById(R.id.dialog_two_btn_right).performClick();

        // A second screen reads the file again, which shows the new phrase was written out and not
        // only held in the first screen's list.
        UsefulTextActivity again = open();
        ListView saved = again.findViewById(R.id.utd_lv);
        assertEquals(2, saved.getAdapter().getCount());
        // Position 1 is the added phrase, which follows the default at 0.
        saved.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("请按时喂药", shadowOf(again).getResultIntent().getStringExtra("text"));
        assertTrue(again.isFinishing());
    }
}
