/*
 * Handler bound to the main looper whatever thread constructs it, so callbacks run on the UI
 * thread. The Activity is held weakly so queued messages don't keep it alive. A message is dropped
 * once the Activity is collected or finishing, or when no callback was given.
 */
package com.calravan.ytb.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用所属 Activity 的 Handler，Activity 已回收或正在关闭时不再分发消息
 */
public class MyHandler extends Handler {

    public interface MyHandlerCallback {
        void onHandlerMessage(int what, Message msg);
    }

    private final WeakReference<Activity> activityReference;
    private final MyHandlerCallback callback;

    public MyHandler(Activity activity, MyHandlerCallback callback) {
        super(Looper.getMainLooper());
        this.activityReference = new WeakReference<Activity>(activity);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityReference.get();
        if (activity == null || activity.isFinishing() || callback == null) {
            return;
        }
        callback.onHandlerMessage(msg.what, msg);
    }
}
