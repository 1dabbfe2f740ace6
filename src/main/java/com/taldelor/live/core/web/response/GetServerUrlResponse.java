/*
 * Extracts three server addresses from the entity of a 200 reply. Only two of them have setters;
 * statusWebServer is written only by parse.
 */
package com.taldelor.live.core.web.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerUrlResponse extends RoomScopeResponse
{

    private String chatWebServerUrl;
    
    private String statiWebServer;
    private String statusWebServer;
    
    public String getChatWebServerUrl()
    {
        return chatWebServerUrl;
    }

    public String getStatiWebServer()
    {
        return statiWebServer;
    }
    
    public String getStatusWebServer()
    {
        return statusWebServer;
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {

    }

    @Override
    protected void parse(JSONObject object) throws JSONException
    {
        if (200 == getStatus())
        {
            // The JSON key is "chatWebServer" even though the field carries a Url suffix. Keys are
            // read in order, so if one is missing, the fields before it stay assigned when
            // JSONException propagates.
            chatWebServerUrl = object.getString("chatWebServer");
            statiWebServer = object.getString("statiWebServer");
            statusWebServer = object.getString("statusWebServer");
        }
    }

    public void setChatWebServerUrl(String chatWebServerUrl)
    {
        this.chatWebServerUrl = chatWebServerUrl;
    }

    public void setStatiWebServer(String statiWebServer)
    {
        this.statiWebServer = statiWebServer;
    }
}
