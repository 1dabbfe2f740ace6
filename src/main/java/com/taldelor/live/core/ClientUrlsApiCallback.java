/*
 * Adapts the client URL reply to a GLCore callback. The status is always passed on, and the
 * ClientUrl goes along only when the status equals Code.SUCCESS, with null otherwise.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.ClientUrl;
import com.taldelor.live.core.web.response.GetClientUrlsResponse;

/**
 * Hands a GetClientUrlsResponse on to a GLCore callback as its status and ClientUrl.
 */
class ClientUrlsApiCallback implements ApiCallback<GetClientUrlsResponse> {
    private final GLCore core;
    private final GLCore.Callback<ClientUrl> callback;

    ClientUrlsApiCallback(GLCore core, GLCore.Callback<ClientUrl> callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onCallback(GetClientUrlsResponse response) {
        // With a null callback the reply is dropped and nothing is reported.
        if (callback != null) {
            callback.onCallback(response.getStatus(), response.getStatus() == Code.SUCCESS ? response.getClientUrl() : null);
        }
    }
}
