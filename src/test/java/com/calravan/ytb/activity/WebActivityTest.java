/*
 * Opens the web screen with a name and an address, then checks the header title, the loaded
 * address and how leaving behaves. For the group-message name, both the back arrow and the back
 * key keep the screen open and show a dialog asking whether to leave that page. Another name
 * finishes at once.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web page screen, as the pet owners' list opens it for a new group message. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void agree() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    private WebActivity open(String name) {
        // Every test uses the same address; only the name, which sets the title and the back
        // behaviour, changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("name", name).putExtra("url", "https://api.example/NewMass/Index?text=t1");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsAndLeavingAsksFirst() {
        WebActivity screen = open("新建群发消息");
        assertEquals("新建群发消息", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        assertEquals("https://api.example/NewMass/Index?text=t1",
                shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        screen.findViewById(R.id.img_back_include_header).performClick();
        // A screen that is not finishing, together with the dialog text, shows the back tap was
        // held for confirmation.
        assertFalse(screen.isFinishing());
        // Views.withText searches the dialog's decor view for a view with this text, which quotes
        // the page name.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否离开\"新建群发消息\""));
    }

    @Test
    public void theBackKeyAsksFirstToo() {
        WebActivity screen = open("新建群发消息");
        // onKeyDown is called directly with a back key-down event, the path a hardware key takes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否离开\"新建群发消息\""));
    }

    @Test
    public void otherPagesCloseAtOnce() {
        WebActivity screen = open("医院简介");
        screen.findViewById(R.id.img_back_include_header).performClick();
        assertTrue(screen.isFinishing());
    }
}
