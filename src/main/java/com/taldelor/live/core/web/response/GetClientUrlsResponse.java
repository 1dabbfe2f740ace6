/*
 * Builds a ClientUrl from the two URL strings in the entity of a 200 reply.
 */
package com.taldelor.live.core.web.response;

import com.taldelor.live.core.model.ClientUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClientUrlsResponse extends RoomScopeResponse
{

    private ClientUrl clientUrl;

    public ClientUrl getClientUrl()
    {
        return clientUrl;
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {

    }

    @Override
    protected void parse(JSONObject object)
    {
        if (200 == getStatus())
        {
            clientUrl = new ClientUrl();

            // Unlike the other responses, a missing key is caught and its stack trace printed.
            // parse then returns normally, and clientUrl holds only the values read before the
            // failure.
            try
            {
                clientUrl.setModChatUrl(object.getString("modChatUrl"));
                clientUrl.setEducVisitorUrl(object.getString("educVisitorUrl"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

}
