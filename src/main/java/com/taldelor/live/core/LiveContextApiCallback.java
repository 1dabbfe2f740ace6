/*
 * Adapts the live context reply to a GLCore callback. The status is always passed on, and the
 * LiveContext goes along only when the status equals Code.SUCCESS, with null otherwise.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.web.response.GetLiveContextResponse;

/**
 * Hands a GetLiveContextResponse on to a GLCore callback as its status and LiveContext.
 */
class LiveContextApiCallback implements ApiCallback<GetLiveContextResponse> {
    private final GLCore core;
    private final GLCore.Callback<LiveContext> callback;

    LiveContextApiCallback(GLCore core, GLCore.Callback<LiveContext> callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onCallback(GetLiveContextResponse response) {
        // With a null callback the reply is dropped and nothing is reported.
        if (callback != null) {
            callback.onCallback(response.getStatus(), response.getStatus() == Code.SUCCESS ? response.getLiveContext() : null);
        }
    }
}
