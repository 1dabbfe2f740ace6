/*
 * Delivers a finished request. run reads the callback and the response from the request at run
 * time, so the callback gets whatever response the request holds at that moment.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.ApiCallback;
import com.taldelor.live.core.web.http.Request;
import com.taldelor.live.core.web.http.Response;

/**
 * Hands a finished request's response to its callback (run on the UI thread).
 */
final class ResultRunnable<T extends Response> implements Runnable {
    private final Request<T> request;

    ResultRunnable(Request<T> request) {
        this.request = request;
    }

    @Override
    public void run() {
        ApiCallback<T> callback = request.getCallback();
        // A request queued without a callback finishes with no delivery.
        if (callback != null) {
            callback.onCallback(request.getResponse());
        }
    }
}
