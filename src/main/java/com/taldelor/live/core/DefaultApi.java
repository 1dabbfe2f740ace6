/*
 * Implements the room web calls by pairing each request with a fresh response object and passing
 * both to the shared request pool through run. Every call except auth gives the room session to
 * its request. auth instead builds its request from the session's room id, password and nickname,
 * and chooses the request class by room id type. getLiveContext also needs the room id as a
 * number.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.web.http.RequestExcutor;
import com.taldelor.live.core.web.request.AccessTokenByTaldelorRoomId;
import com.taldelor.live.core.web.request.AccessTokenByThirdRoomId;
import com.taldelor.live.core.web.request.ClearToken;
import com.taldelor.live.core.web.request.GetClientSdk;
import com.taldelor.live.core.web.request.GetClientUrls;
import com.taldelor.live.core.web.request.GetLiveContext;
import com.taldelor.live.core.web.request.GetServerUrl;
import com.taldelor.live.core.web.request.GetVideoUrls;
import com.taldelor.live.core.web.request.RoomScopeRequest;
import com.taldelor.live.core.web.request.SetLiveStatus;
import com.taldelor.live.core.web.response.AccessTokenResponse;
import com.taldelor.live.core.web.response.BaseResponse;
import com.taldelor.live.core.web.response.GetClientSdkResponse;
import com.taldelor.live.core.web.response.GetClientUrlsResponse;
import com.taldelor.live.core.web.response.GetLiveContextResponse;
import com.taldelor.live.core.web.response.GetServerUrlResponse;
import com.taldelor.live.core.web.response.GetVideoUrlsResponse;
import com.taldelor.live.core.web.response.SetLiveStatusResponse;
import com.taldelor.live.core.web.response.RoomScopeResponse;

/**
 * Runs each call as a RoomScopeRequest in the request pool; the request fetches the session's
 * token first when it is not valid.
 */
public class DefaultApi implements Api {
    /**
     * Seconds the reported live status holds before the server drops it.
     */
    static final int LIVE_STATUS_TIMEOUT = 60;

    /**
     * run sets the session and callback on the request before queuing it, because the request
     * reads them when it executes. A null session leaves the request with no token step.
     */
    private static <R extends RoomScopeResponse> void run(RoomScopeRequest<R> request, R response,
                                                           GLRoomSession session, ApiCallback<R> callback) {
        request.setSession(session);
        request.setCallback(callback);
        RequestExcutor.getInstance().excuteInPool(request, response);
    }

    @Override
    public void auth(GLRoomSession session, ApiCallback<AccessTokenResponse> callback) {
        RoomScopeRequest<AccessTokenResponse> request;
        // A THIRD room id goes to the third-party token request, and every other room id type goes
        // to the own-room request.
        if (session.getRoomIdType() == RoomIdType.THIRD) {
            request = new AccessTokenByThirdRoomId("room", session.getRoomId(), session.getPwd(), session.getNickName());
        } else {
            request = new AccessTokenByTaldelorRoomId("room", session.getRoomId(), session.getPwd(), session.getNickName());
        }
        AccessTokenResponse response = new AccessTokenResponse();
        // The session is set on the response rather than the request, so the token reply still
        // knows its room while the request itself runs without one.
        response.setSession(session);
        // the token request itself carries no session, or it would ask for a token first
        run(request, response, null, callback);
    }

    @Override
    public void clearAuth(GLRoomSession session, ApiCallback<BaseResponse> callback) {
        BaseResponse response = new BaseResponse();
        // The clear response already holds status 200 before the request runs.
        response.setStatus(200);
        run(new ClearToken(), response, session, callback);
    }

    @Override
    public void getServerUrl(GLRoomSession session, ApiCallback<GetServerUrlResponse> callback) {
        run(new GetServerUrl(), new GetServerUrlResponse(), session, callback);
    }

    @Override
    public void getClientSdk(GLRoomSession session, ApiCallback<GetClientSdkResponse> callback) {
        run(new GetClientSdk(), new GetClientSdkResponse(), session, callback);
    }

    @Override
    public void getVideoUrls(GLRoomSession session, ApiCallback<GetVideoUrlsResponse> callback) {
        run(new GetVideoUrls(), new GetVideoUrlsResponse(), session, callback);
    }

    @Override
    public void setLiveStatus(GLRoomSession session, LiveStatus status, ApiCallback<SetLiveStatusResponse> callback) {
        // Each report carries LIVE_STATUS_TIMEOUT, so the reported status lapses after 60 seconds
        // unless it is reported again.
        run(new SetLiveStatus(LIVE_STATUS_TIMEOUT, status), new SetLiveStatusResponse(), session, callback);
    }

    @Override
    public void getLiveContext(GLRoomSession session, ApiCallback<GetLiveContextResponse> callback) {
        GetLiveContext request = new GetLiveContext();
        try {
            // Integer.parseInt accepts only a plain decimal int such as "1024". A key such as
            // "abc", or one beyond the int range, throws; the exception is caught below and the
            // request keeps its default room id.
            request.setRoomId(Integer.parseInt(session.getRoomId()));
        } catch (NumberFormatException e) {
            // a room key that is no number is sent as 0
        }
        // The request runs even when parsing failed, so the callback is still answered.
        run(request, new GetLiveContextResponse(), session, callback);
    }

    @Override
    public void getClientUrls(GLRoomSession session, ApiCallback<GetClientUrlsResponse> callback) {
        run(new GetClientUrls(), new GetClientUrlsResponse(), session, callback);
    }
}
