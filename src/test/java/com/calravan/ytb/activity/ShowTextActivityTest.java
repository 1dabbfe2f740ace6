/*
 * Checks how ShowTextActivity chooses its content from the "type" extra. Type "1" loads the
 * privacy page into the WebView. Type "0" shows a CoMessage's text with its markup rendered. Type
 * "2" shows a fixed statement for the tools. The user is logged out, since the agreement is
 * reached from registration.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.model.CoMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Show text: the user agreement (registration), a system message, the tools' statement. */
@RunWith(RobolectricTestRunner.class)
public class ShowTextActivityTest {

    @Before
    public void agree() {
        TestUsers.agreePolicy();
        // Logged out, to match how the agreement is opened during registration before any account
        // exists.
        TestUsers.loggedOut();
    }

    private ShowTextActivity open(Intent intent) {
        return Robolectric.buildActivity(ShowTextActivity.class, intent).setup().get();
    }

    /**
     * Builds an intent that carries only the type extra. Callers chain any further extras onto it,
     * as the system-message test does with coMessage.
     */
    private static Intent type(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowTextActivity.class).putExtra("type", type);
    }

    private static String text(ShowTextActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAgreementFromRegistrationIsThePrivacyPage() {
        ShowTextActivity screen = open(type("1"));
        WebView web = screen.findViewById(R.id.show_text_web);
        // endsWith checks only the page path, so the assertion does not depend on the base address
        // in front of it.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/appPage/setUp/privacy.html"));
    }

    @Test
    public void aSystemMessageIsShown() {
        CoMessage message = new CoMessage();
        message.setText("<b>系统维护</b>通知");
        ShowTextActivity screen = open(type("0").putExtra("coMessage", message));
        // The bold tags disappear and their text stays. "<b>系统维护</b>通知" must read "系统维护通知", so the
        // markup is rendered, not shown as characters.
        assertEquals("系统维护通知", text(screen, R.id.show_text_tv));
    }

    @Test
    public void theToolsStatementIsTheDefault() {
        assertEquals("本工具的计算结果仅供参考，不能代替执业兽医的临床诊断与判断。", text(open(type("2")), R.id.show_text_tv));
    }
}
