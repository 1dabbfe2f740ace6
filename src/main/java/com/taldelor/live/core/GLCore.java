/*
 * Process-wide entry point that holds one room session and adapts its Api responses to the simpler
 * Callback form of an int code plus a model object. init hands the access key and company to
 * GLRoomSessionFactory. auth writes the caller's room credentials into the held session before
 * sending the request. getLiveContext and getClientUrls then reuse that same session.
 */
package com.taldelor.live.core;

import android.content.Context;
import android.os.Bundle;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.ClientUrl;
import com.taldelor.live.core.model.IResponseObject;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.RoomIdType;

public class GLCore {
    public static final String PROPERTY_COMPANY = "company";
    public static final String PROPERTY_ACCESS_KEY = "access_key";

    /**
     * Created with the instance and never replaced, so every call on this GLCore works with the
     * same session; it is not registered in GLRoomSessionFactory's map.
     */
    private GLRoomSession session = new GLRoomSession();
    private static GLCore instance;

    private GLCore() {
    }

    /**
     * Re-keys the caller's bundle: values read under this class's keys are written under the
     * factory's own constants before the factory stores them.
     */
    public void init(Context context, Bundle property) {
        Bundle bundle = new Bundle();
        bundle.putString(GLRoomSessionFactory.PROPERTY_ACCESS_KEY, property.getString(PROPERTY_ACCESS_KEY));
        bundle.putString(GLRoomSessionFactory.PROPERTY_COMPANY, property.getString(PROPERTY_COMPANY));
        GLRoomSessionFactory.getInstance().init(context, bundle);
    }

    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static GLCore getInstance() {
        if (instance == null) {
            instance = new GLCore();
        }
        return instance;
    }

    public String getRoomId() {
        return session.getRoomId();
    }

    public GLRoomSession getSession() {
        return session;
    }

    /**
     * The previous access token is dropped before the new credentials are written, and the
     * callback is wrapped so the caller receives an AuthToken instead of the raw response.
     */
    public void auth(String roomId, String pwd, String bindAccount,String nickName, final RoomIdType roomIdType, final Callback<AuthToken> callback) {
        session.setAccessToken(null);
        session.setRoomId(roomId);
        session.setPwd(pwd);
        session.setBindAccount(bindAccount);
        session.setNickName(nickName);
        session.setRoomIdType(roomIdType);
        session.auth(new AuthApiCallback(this, callback));
    }

    /**
     * Passes a null callback, so no result reaches the caller; the session marks itself invalid
     * right after issuing the request.
     */
    public void clearAuth() {
        session.clearAuth(null);
    }

    public void getLiveContext(final GLCore.Callback<LiveContext> callback) {
        session.getLiveContext(new LiveContextApiCallback(this, callback));
    }

    public void getClientUrls(final GLCore.Callback<ClientUrl> callback) {
        session.getClientUrls(new ClientUrlsApiCallback(this, callback));
    }

    public interface Callback<T extends IResponseObject> {
        void onCallback(int code, T response);
    }
}
