/*
 * Starts the PDF screen with a file path that does not exist and checks that, once setup has run,
 * its error text view is visible.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PDF screen, opened by the update manager with a downloaded file. Rendering needs the PDF
 * library's native part, which does not run here, so only the missing-file branch is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFATest {

    @Test
    public void aMissingFileShowsTheError() {
        // Policy agreement and a logged-in user are set before the activity is built, because
        // setup() runs its create, start and resume in one go.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFA.class)
                .setAction(Intent.ACTION_VIEW).putExtra("filePath", "/nowhere/guide.pdf");
        PDFA screen = Robolectric.buildActivity(PDFA.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_tv).getVisibility());
    }
}
