/*
 * Base class for room replies. parse(String) reads status and, on 200, passes the "entity" object
 * or, if that is absent, the "entities" array to the matching subclass overload. Subclasses that
 * override parse(String) skip this dispatch.
 */
package com.taldelor.live.core.web.response;

import com.taldelor.live.core.web.http.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoomScopeResponse extends Response
{
    public void parse(String body) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(body);

        setStatus(jsonObject.getInt("status"));

        if (200 == getStatus())
        {
            // "entity" wins when both keys are present. If neither key is present, or the status
            // is not 200 (for example 401), only the status is set.
            if (jsonObject.has("entity"))
            {
                parse(jsonObject.getJSONObject("entity"));
            }
            else if (jsonObject.has("entities"))
            {
                parse(jsonObject.getJSONArray("entities"));
            }
        }
    }

    protected abstract void parse(JSONObject jsonObject) throws JSONException;

    /**
     * Unlike the object overload, this one declares no JSONException, so implementations must
     * handle it themselves.
     */
    protected abstract void parse(JSONArray jsonArray);
}
