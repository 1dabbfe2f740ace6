/*
 * Covers adding reminders for the owner "im_pet1". fill chooses the remind-me option, a time, an
 * advance time and a text, then presses save, which sends insertreminder requests that the tests
 * read back from the recorded requests. A past time, or nobody chosen, is refused with a toast
 * before anything is sent. When one of two reminders fails, the screen stays open so that a second
 * save can succeed. The screen is built before each test with a script that accepts every
 * insertreminder.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The remind settings for a pet owner, opened from the owner's cover: who, when, what. */
@RunWith(RobolectricTestRunner.class)
public class RemindSetActivityTest {

    /**
     * Built fresh before each test; every test and helper works on this instance.
     */
    private RemindSetActivity screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"insertreminder\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The "no" extra comes back unchanged as the No parameter of each reminder request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindSetActivity.class).putExtra("no", "im_pet1");
        screen = Robolectric.buildActivity(RemindSetActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void fill(String time) {
        // With only this option chosen, the request's Type is "1".
        screen.findViewById(R.id.arsd_tv_remaid_me).performClick();
        ((EditText) screen.findViewById(R.id.arsd_et_time)).setText(time);
        ((TextView) screen.findViewById(R.id.arsd_et_beford_time)).setText("10分钟");
        ((EditText) screen.findViewById(R.id.arsd_et_remind_text)).setText("复诊");
        screen.findViewById(R.id.activity_login_btn_login).performClick();
    }

    /**
     * Returns the params of the last recorded insertreminder request, or null when none was sent;
     * a later match overwrites an earlier one.
     */
    private static JSONObject reminder() {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("insertreminder".equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    @Test
    public void aReminderForMeIsAdded() throws Exception {
        fill("2099年01月01日 10:00");
        // Saving is asynchronous, and the screen finishes only once the request has been answered.
        Wait.until(screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", reminder().getString("Type"));
        assertEquals("im_pet1", reminder().getString("No"));
        assertEquals("复诊", reminder().getString("Content"));
    }

    @Test
    public void aFailedOneOfTwoIsReportedAndSavingAgainSucceeds() throws Exception {
        // Only a request with Type "1" matches this script, so the second reminder's request
        // fails.
        TestYTBApplication.serve("{\"types\":{\"insertreminder\":{\"when\":{\"Type\":\"1\"}}}}");
        // Choosing the second person as well makes the save send two reminders.
        screen.findViewById(R.id.arsd_tv_remaid_he).performClick();
        fill("2099年01月01日 10:00");
        // Waits for either outcome so that a wrong one fails the assertions below instead of
        // timing out.
        Wait.until(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()) || screen.isFinishing());
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Restores the accepting script, then saves again without refilling the form, whose values
        // are kept.
        TestYTBApplication.serve("{\"types\":{\"insertreminder\":{}}}");
        screen.findViewById(R.id.activity_login_btn_login).performClick();
        Wait.until(screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPastTimeIsRefused() {
        // A past date fails the time check, and the toast appears synchronously, so no wait is
        // needed.
        fill("2000年01月01日 10:00");
        assertEquals("提醒时间（提前时间要注意!）需要大于当前时间", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void someoneMustBeReminded() {
        // Pressing save with nobody chosen is refused at once.
        screen.findViewById(R.id.activity_login_btn_login).performClick();
        assertEquals("请选择提醒人", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
