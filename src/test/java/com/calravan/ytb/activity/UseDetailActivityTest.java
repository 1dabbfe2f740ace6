/*
 * Checks that the instructions screen shows its title and pictures after login, and that the
 * header's back button finishes it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The use details (instructions), opened from the tools tab: seven pictures. */
@RunWith(RobolectricTestRunner.class)
public class UseDetailActivityTest {

    @Test
    public void theSevenPicturesAreShownAndBackCloses() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        UseDetailActivity screen = Robolectric.buildActivity(UseDetailActivity.class).setup().get();
        assertEquals("使用说明", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // Only the first and seventh pictures are checked for a drawable.
        assertNotNull(((ImageView) screen.findViewById(R.id.use_detail_iv_1)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.use_detail_iv_7)).getDrawable());
        screen.findViewById(R.id.img_back_include_header).performClick();
        // The back button finishes the screen rather than starting another.
        assertTrue(screen.isFinishing());
    }
}
