/*
 * Singleton that keeps the application context, access key and company, and caches room sessions
 * by their identity fields. Repeated createSession calls with the same room id, password, nickname
 * and id type therefore return one shared GLRoomSession. The key uses the same four fields that
 * GLRoomSession.equals compares. destroySession removes that cache entry and clears authentication
 * through the factory's own Api.
 */
package com.taldelor.live.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.utils.TaldelorLog;

import java.util.HashMap;

public class GLRoomSessionFactory {
    /**
     * Bound to the main looper, so runnables posted through getUiHandler run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String accessKey;
    private String company;
    private Api api = new DefaultApi();
    private HashMap<String, GLRoomSession> sessions = new HashMap<String, GLRoomSession>();

    /**
     * Created eagerly at class load, so the constructor's log setup runs before any session
     * exists.
     */
    private static GLRoomSessionFactory instance = new GLRoomSessionFactory();

    private GLRoomSessionFactory() {
        TaldelorLog.init(true);
    }

    /**
     * Prefixes each field with its length, so distinct field values give distinct keys; null
     * fields append "-1:". A null roomIdType throws.
     */
    private static String buildSessionKey(String roomId, String pwd, String nickName, RoomIdType roomIdType) {
        StringBuilder sb = new StringBuilder();
        // E.g. roomId "ab", pwd null, nickName "c" give "2:ab-1:1:c" followed by the ordinal;
        // without the length prefixes "ab"+"c" and "a"+"bc" would produce the same key.
        appendKeyField(sb, roomId);
        appendKeyField(sb, pwd);
        appendKeyField(sb, nickName);
        return sb.append(roomIdType.ordinal()).toString();
    }

    private static void appendKeyField(StringBuilder sb, String field) {
        if (field == null) {
            sb.append("-1:");
        } else {
            sb.append(field.length()).append(':').append(field);
        }
    }

    public static GLRoomSessionFactory getInstance() {
        return instance;
    }

    public void init(Context context, Bundle property) {
        // Keeps the application context rather than the passed one, so the stored Context is not
        // tied to an activity's lifetime.
        this.context = context.getApplicationContext();
        setAccessKey(property.getString(PROPERTY_ACCESS_KEY));
        setCompany(property.getString(PROPERTY_COMPANY));
    }

    public GLRoomSession createSession(String roomId, String pwd, String nickName, RoomIdType roomIdType) {
        GLRoomSession session;
        String sessionKey = buildSessionKey(roomId, pwd, nickName, roomIdType);
        // A matching key returns the existing session untouched, including any token and validity
        // flag it already holds.
        if (sessions.containsKey(sessionKey)) {
            session = sessions.get(sessionKey);
        } else {
            session = new GLRoomSession();
            session.setPwd(pwd);
            session.setNickName(nickName);
            session.setRoomId(roomId);
            session.setRoomIdType(roomIdType);
            sessions.put(sessionKey, session);
        }
        return session;
    }

    public void destroySession(GLRoomSession session) {
        // The key is rebuilt from the session's current fields, so the entry is removed only if
        // those fields still match the ones used at creation; the clear-auth request is sent
        // either way.
        sessions.remove(buildSessionKey(session.getRoomId(), session.getPwd(), session.getNickName(), session.getRoomIdType()));
        api.clearAuth(session,null);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Context getContext() {
        return context;
    }

    public static final String PROPERTY_ACCESS_KEY = "access_key";
    public static final String PROPERTY_COMPANY = "company";
}
