package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The share code page (QRCodeFragment): the user's own code (type 1) or the app's download code with the invitation code (type 2). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeFragmentTest {

    @Test
    public void theInvitationCodeSurvivesARotation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QRCodeFragment("U1", "", "INV7", 2, "Dr. Li")).commitNow();
        host.recreate();
        TextView code = host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.textyao);
        assertEquals("邀请码 INV7", code.getText().toString());
    }
}
