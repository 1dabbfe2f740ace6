/*
 * Per-room state for one viewer: credentials (room id, password, nickname, id type, bound
 * account), the access token and role, and a validity flag. Each request method forwards to its
 * Api and passes the session itself as the source of those fields. equals and hashCode cover only
 * the four identity fields that GLRoomSessionFactory also builds its cache key from. Token, role,
 * bound account and validity therefore never affect equality.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.Role;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.web.response.AccessTokenResponse;
import com.taldelor.live.core.web.response.BaseResponse;
import com.taldelor.live.core.web.response.GetClientSdkResponse;
import com.taldelor.live.core.web.response.GetClientUrlsResponse;
import com.taldelor.live.core.web.response.GetLiveContextResponse;
import com.taldelor.live.core.web.response.GetServerUrlResponse;
import com.taldelor.live.core.web.response.GetVideoUrlsResponse;
import com.taldelor.live.core.web.response.SetLiveStatusResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLRoomSession {
    /**
     * Starts false; nothing in this class sets it true, and clearAuth resets it to false.
     */
    private AtomicBoolean isValid = new AtomicBoolean(false);

    private String accessToken;

    private Role role;

    private String bindAccount;

    /**
     * Handed out by getLock for callers to synchronize on; this class never locks it itself.
     */
    private Object lock = new Object();

    private String roomId;

    private String pwd;

    private String nickName;

    /**
     * Defaults to TALDELOR when no id type is set.
     */
    private RoomIdType roomIdType = RoomIdType.TALDELOR;

    /**
     * Each session gets its own DefaultApi; the factory keeps a separate one for destroySession.
     */
    private Api api = new DefaultApi();

    /**
     * Removes this session from the factory's cache by its identity fields and sends a clear-auth
     * request with no callback.
     */
    public void destroy() {
        GLRoomSessionFactory.getInstance().destroySession(this);
    }

    public void auth(ApiCallback<AccessTokenResponse> callback) {
        api.auth(this, callback);
    }

    /**
     * The flag drops to false right after the request is issued, without waiting for the response
     * or the callback.
     */
    public void clearAuth(ApiCallback<BaseResponse> callback) {
        api.clearAuth(this, callback);
        isValid.set(false);
    }

    public void getServerUrl(ApiCallback<GetServerUrlResponse> callback) {
        api.getServerUrl(this, callback);
    }

    public void getClientSdk(ApiCallback<GetClientSdkResponse> callback) {
        api.getClientSdk(this, callback);
    }

    public void getVideoUrls(ApiCallback<GetVideoUrlsResponse> callback) {
        api.getVideoUrls(this, callback);
    }

    public void setLiveStatus(LiveStatus status, ApiCallback<SetLiveStatusResponse> callback) {
        api.setLiveStatus(this, status, callback);
    }

    public void getLiveContext(ApiCallback<GetLiveContextResponse> callback) {
        api.getLiveContext(this, callback);
    }

    public void getClientUrls(ApiCallback<GetClientUrlsResponse> callback) {
        api.getClientUrls(this, callback);
    }

    public Object getLock() {
        return lock;
    }

    /**
     * Returns the live flag object rather than its value, so callers can read or compareAndSet it
     * directly.
     */
    public AtomicBoolean getIsValid() {
        return isValid;
    }

    /**
     * Replaces the flag object, so any reference obtained earlier from getIsValid stops tracking
     * this session.
     */
    public void setIsValid(AtomicBoolean isValid) {
        this.isValid = isValid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public RoomIdType getRoomIdType() {
        return roomIdType;
    }

    public void setRoomIdType(RoomIdType roomIdType) {
        this.roomIdType = roomIdType;
    }

    /**
     * Compares roomId, pwd, nickName and roomIdType with null-safe checks; two sessions with the
     * same four values are equal even if their tokens or roles differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GLRoomSession that = (GLRoomSession) o;

        if (roomId != null ? !roomId.equals(that.roomId) : that.roomId != null) return false;
        if (pwd != null ? !pwd.equals(that.pwd) : that.pwd != null) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null) return false;
        return roomIdType == that.roomIdType;

    }

    /**
     * Hashes the same four fields as equals, with 0 for null; e.g. with all three strings null the
     * result stays 0 until the last step, so the hash equals roomIdType's own hash.
     */
    @Override
    public int hashCode() {
        int result = roomId != null ? roomId.hashCode() : 0;
        result = 31 * result + (pwd != null ? pwd.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (roomIdType != null ? roomIdType.hashCode() : 0);
        return result;
    }
}
