/*
 * Drives the app from its launcher entry through the policy dialog and the login form into the
 * main window. Each step takes the intent the current screen started and builds that activity, so
 * the order is fixed. The policy must be agreed before the login screen exists, and the login must
 * finish before the main window can be read.
 */
package com.calravan.ytb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app under Robolectric from the manifest's launcher, with the
 * API stand-in running, and prints the screens it reaches. A first start shows the privacy policy;
 * once it is agreed, the login screen logs in the stand-in's user and the main window opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * open turns a started intent into a running activity. It loads the component class by name,
     * requires it to be an Activity, and runs it through setup, so create, start and resume have
     * all run when it returns.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("screen: " + screen.getName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        YTBApplication app = (YTBApplication) RuntimeEnvironment.getApplication();
        // Prints the base URL of the test server that the app's calls are sent to.
        System.out.println("API stand-in: " + TestYTBApplication.server.baseUrl());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // getLatestDialog returns the last dialog shown. If none was shown, the click below throws
        // NullPointerException and the run ends there.
        Dialog policy = ShadowDialog.getLatestDialog();
        System.out.println("privacy policy shown: " + (policy != null && policy.isShowing()));
        // Clicks the view in the dialog whose text is the agree label, which lets the app go on to
        // the next screen.
        Views.withText(policy.getWindow().getDecorView(), "同意").performClick();

        // getNextStartedActivity consumes the intent that the agree click started.
        screen = open(shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.login_a_phone_et)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.login_a_password_et)).setText("pass1234");
        screen.findViewById(R.id.login_a_login_btn).performClick();
        Activity login = screen;
        // Login answers asynchronously, so the test waits until the login screen has started
        // another activity. peek leaves that intent in place for the next line to take.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        screen = open(shadowOf(login).getNextStartedActivity());
        // Only fragments that are not hidden are printed, which is the tab the main window shows
        // first.
        for (Fragment tab : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                System.out.println("tab shown: " + tab.getClass().getName());
            }
        }
        assertEquals("com.calravan.ytb.activity.MainActivity", screen.getClass().getName());
    }
}
