/*
 * Adapts the token reply to a GLCore callback. The status is always passed on, and the AuthToken
 * goes along only when the status equals Code.SUCCESS, with null otherwise.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.web.response.AccessTokenResponse;

/**
 * Hands a AccessTokenResponse on to a GLCore callback as its status and AuthToken.
 */
class AuthApiCallback implements ApiCallback<AccessTokenResponse> {
    private final GLCore core;
    private final GLCore.Callback<AuthToken> callback;

    AuthApiCallback(GLCore core, GLCore.Callback<AuthToken> callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onCallback(AccessTokenResponse response) {
        // With a null callback the reply is dropped and nothing is reported.
        if (callback != null) {
            callback.onCallback(response.getStatus(), response.getStatus() == Code.SUCCESS ? response.getAuthToken() : null);
        }
    }
}
