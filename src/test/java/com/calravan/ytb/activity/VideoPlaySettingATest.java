/*
 * Checks the play-settings switches against the stored play config. The audio switch writes 1 or
 * 0, and the small-window switch is refused with a toast and leaves the config at 0. A stored 1
 * shows as a checked switch when the screen opens.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The play settings, opened from the settings: background audio, or the small window. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaySettingATest {

    private VideoPlaySettingA screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The config outlives a test, so it is reset to 0 before each screen is built;
        // aKeptAudioSettingIsShown sets 1 before building its own screen.
        VideoPlaySettingA.setPlayConfig(0);
        screen = Robolectric.buildActivity(VideoPlaySettingA.class).setup().get();
    }

    private CompoundButton audio() {
        return screen.findViewById(R.id.audio_check_switch);
    }

    @Test
    public void backgroundAudioIsKept() {
        assertFalse(audio().isChecked());
        audio().setChecked(true);
        assertEquals(1, VideoPlaySettingA.getPlayConfig());
        audio().setChecked(false);
        assertEquals(0, VideoPlaySettingA.getPlayConfig());
    }

    @Test
    public void theSmallWindowNeedsPictureInPicture() {
        CompoundButton window = screen.findViewById(R.id.window_check_switch);
        window.setChecked(true);
        // The switch springs back off and nothing is stored.
        assertFalse(window.isChecked());
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        assertEquals(0, VideoPlaySettingA.getPlayConfig());
    }

    @Test
    public void aKeptAudioSettingIsShown() {
        VideoPlaySettingA.setPlayConfig(1);
        VideoPlaySettingA again = Robolectric.buildActivity(VideoPlaySettingA.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.audio_check_switch)).isChecked());
    }
}
