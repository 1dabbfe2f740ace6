/*
 * Opens the contact screen as a logged-in user who has agreed to the policy. It checks the header,
 * checks that the code picture has a drawable, and checks that a long press on the other picture
 * shows a dialog.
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Contact us, opened from the settings: the code pictures, and a long press that keeps one. Saving
 * into the media store cannot be done here (Robolectric's media store refuses the "image/*" type
 * the app gives it), so the press is checked up to the storage permission it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsATest {

    @Test
    public void theCodesAreShownAndSavingAsksForStorage() {
        // Both are set before the activity is built, so its setup sees a user who has agreed and
        // is logged in.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        ContactUsA screen = Robolectric.buildActivity(ContactUsA.class).setup().get();
        assertEquals("联系我们", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.contact_us_gongzhonghao)).getDrawable());
        screen.findViewById(R.id.contact_us_kefuyi).performLongClick();
        // The test checks only that a dialog is showing. What the dialog leads to afterwards is
        // not exercised.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
