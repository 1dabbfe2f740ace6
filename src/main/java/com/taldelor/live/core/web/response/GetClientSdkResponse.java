/*
 * Reads a user id and a publish client's version number and download URL from the entity object.
 * RoomScopeResponse.parse(String) passes that object in after it has set the status. Array replies
 * are ignored.
 */
package com.taldelor.live.core.web.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClientSdkResponse extends RoomScopeResponse
{

    private int userId;
    private int publishWinVersion;
    private String publishWinDownUrl;

    public String getPublishWinDownUrl()
    {
        return publishWinDownUrl;
    }

    public int getPublishWinVersion()
    {
        return publishWinVersion;
    }

    public int getUserId()
    {
        return userId;
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {

    }

    @Override
    protected void parse(JSONObject object) throws JSONException
    {
        // This repeats the 200 check made by the caller. A missing key throws JSONException to
        // that caller, and fields read before it stay set.
        if (200 == getStatus())
        {
            userId = object.getInt("userId");
            publishWinVersion = object.getInt("publishWinVersion");
            publishWinDownUrl = object.getString("publishWinDownUrl");
        }
    }

    public void setPublishWinDownUrl(String publishWinDownUrl)
    {
        this.publishWinDownUrl = publishWinDownUrl;
    }

    public void setPublishWinVersion(int publishWinVersion)
    {
        this.publishWinVersion = publishWinVersion;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }
}
