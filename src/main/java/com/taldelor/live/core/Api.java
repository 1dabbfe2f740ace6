/*
 * Declares the web calls a live room makes. Each takes the room session and a callback typed with
 * its own response class. Results arrive through the callback rather than as a return value, so a
 * caller chains dependent steps inside callbacks. DefaultApi implements it over a shared request
 * pool.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.web.response.AccessTokenResponse;
import com.taldelor.live.core.web.response.BaseResponse;
import com.taldelor.live.core.web.response.GetClientSdkResponse;
import com.taldelor.live.core.web.response.GetClientUrlsResponse;
import com.taldelor.live.core.web.response.GetLiveContextResponse;
import com.taldelor.live.core.web.response.GetServerUrlResponse;
import com.taldelor.live.core.web.response.GetVideoUrlsResponse;
import com.taldelor.live.core.web.response.SetLiveStatusResponse;

/**
 * The live web calls of one room session; each answers its callback on the UI thread.
 */
public interface Api {
    /**
     * auth obtains the room token that the other calls depend on.
     */
    void auth(GLRoomSession session, ApiCallback<AccessTokenResponse> callback);

    void clearAuth(GLRoomSession session, ApiCallback<BaseResponse> callback);

    void getServerUrl(GLRoomSession session, ApiCallback<GetServerUrlResponse> callback);

    void getClientSdk(GLRoomSession session, ApiCallback<GetClientSdkResponse> callback);

    void getVideoUrls(GLRoomSession session, ApiCallback<GetVideoUrlsResponse> callback);

    /**
     * Besides the session, setLiveStatus takes the state to report, either STOPPED or LIVING.
     */
    void setLiveStatus(GLRoomSession session, LiveStatus status, ApiCallback<SetLiveStatusResponse> callback);

    void getLiveContext(GLRoomSession session, ApiCallback<GetLiveContextResponse> callback);

    void getClientUrls(GLRoomSession session, ApiCallback<GetClientUrlsResponse> callback);
}
