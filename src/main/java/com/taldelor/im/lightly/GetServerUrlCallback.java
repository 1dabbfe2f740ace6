/*
 * Receives the server URL lookup result and hands the chat web server URL to the thread waiting on
 * the shared lock, through the shared list.
 */
package com.taldelor.im.lightly;

import com.taldelor.live.core.ApiCallback;
import com.taldelor.live.core.web.response.GetServerUrlResponse;
import com.taldelor.live.core.utils.TaldelorLog;

import java.util.List;

/**
 * Wakes the thread blocked in TaldelorIM.fetchServerUrl and hands it the fetched URL through the
 * shared list.
 */
public class GetServerUrlCallback implements ApiCallback<GetServerUrlResponse> {

    private Object lock;
    private List<String> urls;

    public GetServerUrlCallback(Object lock) {
        this.lock = lock;
    }

    public GetServerUrlCallback(Object lock, List<String> urls) {
        this.lock = lock;
        this.urls = urls;
    }

    @Override
    public void onCallback(GetServerUrlResponse response) {
        TaldelorLog.d("", "get server url");
        // Adding the URL after notifyAll still works, because the waiting thread cannot resume
        // until this synchronized block releases the lock.
        synchronized (lock) {
            lock.notifyAll();
            urls.add(response.getChatWebServerUrl());
        }
    }

}
