/*
 * Reads upload, RTMP and HTTP URLs from the entity of a 200 reply. A body with "entities" but no
 * "entity" is routed to parse(JSONArray), which here throws UnsupportedOperationException instead
 * of ignoring the array.
 */
package com.taldelor.live.core.web.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoUrlsResponse extends RoomScopeResponse
{
    private String uploadUrl;
    private String rtmpUrl;
    private String httpUrl;

    public String getHttpUrl()
    {
        return httpUrl;
    }

    public String getRtmpUrl()
    {
        return rtmpUrl;
    }

    public String getUploadUrl()
    {
        return uploadUrl;
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parse(JSONObject object) throws JSONException
    {
        if (200 == getStatus())
        {
            // A missing key throws JSONException out of parse, leaving the earlier URLs set.
            uploadUrl = object.getString("uploadUrl");
            rtmpUrl = object.getString("rtmpUrl");
            httpUrl = object.getString("httpUrl");
        }
    }

    public void setHttpUrl(String httpUrl)
    {
        this.httpUrl = httpUrl;
    }

    public void setRtmpUrl(String rtmpUrl)
    {
        this.rtmpUrl = rtmpUrl;
    }

    public void setUploadUrl(String uploadUrl)
    {
        this.uploadUrl = uploadUrl;
    }
}
