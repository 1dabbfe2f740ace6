/*
 * Parses a token reply from top-level fields instead of using the entity dispatch of
 * RoomScopeResponse. It reads status and, on 200, builds an AuthToken and copies its role and
 * token into the attached GLRoomSession, then marks the session valid. setSession must be called
 * before parse gets a 200 body, since the session is used without a null check. Both entity
 * overloads throw UnsupportedOperationException because the body never reaches them.
 */
package com.taldelor.live.core.web.response;

import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.Role;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenResponse extends RoomScopeResponse
{
    private AuthToken authToken;
    private GLRoomSession session;

    public AuthToken getAuthToken()
    {
        return authToken;
    }

    public GLRoomSession getSession()
    {
        return session;
    }

    @Override
    public void parse(String body) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(body);

        setStatus(jsonObject.getInt("status"));

        if (200 == getStatus())
        {
            authToken = new AuthToken();
            authToken.setAccessToken(jsonObject.getString("accessToken"));
            authToken.setExpiresIn(jsonObject.getLong("expiresIn"));

            // The role is optional in the response
            if (jsonObject.has("role"))
            {
                authToken.setRole(Role.getRole(jsonObject.getInt("role")));
            }

            // This runs whether or not a role was read, so without "role" the session gets
            // whatever role a new AuthToken holds.
            session.setRole(authToken.getRole());
            session.setAccessToken(authToken.getAccessToken());
            session.getIsValid().set(true);
        }
    }

    @Override
    protected void parse(JSONObject object)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {
        throw new UnsupportedOperationException();
    }

    public void setSession(GLRoomSession session)
    {
        this.session = session;
    }
}
