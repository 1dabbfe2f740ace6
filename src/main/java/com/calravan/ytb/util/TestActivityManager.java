/*
 * Eagerly created singleton that holds the current Activity weakly, so the record never keeps a
 * closed screen alive. getCurrentActivity returns null before any set or once the Activity is
 * collected, and each set overwrites the previous entry.
 */
package com.calravan.ytb.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的 Activity（YTBApplication 在 onActivityResumed 时写入）
 */
public class TestActivityManager {

    private static final TestActivityManager instance = new TestActivityManager();

    private WeakReference<Activity> currentActivity;

    private TestActivityManager() {
    }

    public static TestActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }
}
