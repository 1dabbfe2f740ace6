/*
 * Opens the introduction editor with the current text in the "jieshaotext" extra and checks that
 * the field is prefilled with it. After an edit, pressing the header's right-hand view finishes
 * the screen with result code 4444 and the new text in the "code" extra.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's introduction: edited text handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DoctorIntroduceActivityTest {

    @Test
    public void theEditedIntroductionIsReturned() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorIntroduceActivity.class)
                .putExtra("jieshaotext", "从医十年");
        DoctorIntroduceActivity screen = Robolectric.buildActivity(DoctorIntroduceActivity.class, intent).setup().get();
        EditText text = screen.findViewById(R.id.fb_edittext);
        assertEquals("从医十年", text.getText().toString());
        text.setText("从医十二年");
        // The header's right-hand view acts as the save action: it ends the screen and hands the
        // edited text back.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertTrue(screen.isFinishing());
        // The caller has to match this exact result code to pick up the edited text.
        assertEquals(4444, shadowOf(screen).getResultCode());
        assertEquals("从医十二年", shadowOf(screen).getResultIntent().getStringExtra("code"));
    }
}
