/*
 * Robolectric tests that fake which activity is on top of the running task, create MsgService, and
 * wait until it stops itself. They then check what it did: a broadcast whose action is the front
 * activity's class name when that activity is the main screen, or one posted notification when
 * another screen is in front. Only create() is run, so everything the service does must follow
 * from its creation.
 */
package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calravan.ytb.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

/** The message service: tells the screen in front about a new message, or notifies. */
@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

    private static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /**
     * Puts a one-task list on the shadow ActivityManager, with the given activity of the app's
     * package on top. The list must be set before create(), because no start command follows.
     * Wait.until blocks until the service stops itself, so callers can read its broadcasts and
     * notifications afterwards.
     */
    private static MsgService startWithInFront(String activity) throws InterruptedException {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.calravan.ytb", activity);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class).create();
        Wait.until(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    @Test
    public void mainScreenInFrontIsToldByBroadcast() throws Exception {
        MsgService service = startWithInFront("com.calravan.ytb.activity.MainActivity");
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The last broadcast is read, not the first, so that any earlier broadcasts in the app do
        // not affect the check.
        assertEquals("com.calravan.ytb.activity.MainActivity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void otherScreenInFrontGetsANotification() throws Exception {
        startWithInFront("com.calravan.ytb.note.NoteA");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for a non-main screen in front.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
