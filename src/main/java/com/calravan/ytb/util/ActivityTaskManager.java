package com.calravan.ytb.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 以类名为键记录打开的 Activity，同一类名的新实例替换旧的
 */
public class ActivityTaskManager {

    private static ActivityTaskManager instance;

    private final Map<String, Activity> activityMap = new HashMap<String, Activity>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public synchronized Activity putActivity(String name, Activity activity) {
        return activityMap.put(name, activity);
    }

    public synchronized Activity removeActivity(String name) {
        return activityMap.remove(name);
    }
}
