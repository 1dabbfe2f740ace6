/*
 * Holds one shared listener registry and a DataRequestSynchronization bound to the application
 * context. Listeners of type GetDataCompleteListener are kept without duplicates and can be
 * removed one at a time or cleared together. A message with what == 11 sent to mHandler calls
 * isUpdataDate.
 */
package com.calravan.ytb.InstanceEntity;

import android.os.Handler;
import android.os.Message;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.net.api.DataRequestSynchronization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QingWenZhanData implements Serializable {
    private final boolean loadingNewEvaluate = false;
    private final List<GetDataCompleteListener> list;
    private final int type = 0;
    private final DataRequestSynchronization request;
    private final List<Object> news = new ArrayList();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so that
     * thread must have a Looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                isUpdataDate();
            }
        }
    };

    private QingWenZhanData() {
        list = new ArrayList();
        request = new DataRequestSynchronization(new Handler(), YTBApplication.getAppContext());
    }

    public static QingWenZhanData getInstance() {
        return QingWenZhanDataHolder.globalObject;
    }

    private void getData() {
    }

    public void isUpdataDate() {
    }

    public void addListener(GetDataCompleteListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(GetDataCompleteListener listener) {
        // Only the first equal entry is removed, and a listener that is not registered leaves the
        // list unchanged.
        int index = list.indexOf(listener);
        if (index >= 0) {
            list.remove(index);
        }
    }

    public void notifyListener() {
    }

    public void claerListener() {
        list.clear();
    }

    public interface GetDataCompleteListener {
        void getDataComplete(List data);
    }

    /**
     * The singleton is built on the first getInstance call, which also creates the request object.
     */
    private static class QingWenZhanDataHolder {
        static final QingWenZhanData globalObject = new QingWenZhanData();
    }

}
