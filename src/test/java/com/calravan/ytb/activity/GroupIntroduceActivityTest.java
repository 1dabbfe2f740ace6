/*
 * Opens the group introduction screen for group G12 as a logged-in user who has agreed to the
 * policy. It then checks the header title and the page the embedded web view last loaded. That
 * address joins MCBaseAPI.IMG_URL with the group number from the "groupId" extra and the logged-in
 * user's number.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.net.MCBaseAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A group's introduction page (no screen of the app opens it by name: PageJumpManagement with the "groupId" it reads). */
@RunWith(RobolectricTestRunner.class)
public class GroupIntroduceActivityTest {

    @Test
    public void theGroupsPageLoadsForTheUser() {
        // Both calls come before the activity is built, because the user number in the expected
        // address comes from the logged-in test user.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupIntroduceActivity.class).putExtra("groupId", "G12");
        GroupIntroduceActivity screen = Robolectric.buildActivity(GroupIntroduceActivity.class, intent).setup().get();
        assertEquals("群介绍", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        QFWebView web = screen.findViewById(R.id.wv_details_content_layout);
        // Read through the Robolectric shadow of the inner WebView, which records the last URL
        // handed to it without touching any network.
        assertEquals(MCBaseAPI.IMG_URL + "/Consultation/GrupRsvAPP?No=G12&UserNo=U20200101001",
                shadowOf(web.getWebView()).getLastLoadedUrl());
    }
}
