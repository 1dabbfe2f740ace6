/*
 * Maps the entity of a 200 reply into a new LiveContext with the publisher and talker accounts,
 * share, recording status and play user count. Array replies are ignored.
 */
package com.taldelor.live.core.web.response;

import com.taldelor.live.core.model.LiveContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveContextResponse extends RoomScopeResponse
{

    private LiveContext liveContext;

    public LiveContext getLiveContext()
    {
        return liveContext;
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
            // The field points at the new object before it is filled. If a later key is missing,
            // the partly filled LiveContext stays visible.
            liveContext = new LiveContext();
            liveContext.setPublisherAccount(object.getString("publisherAccount"));
            liveContext.setShare(object.getString("share"));
            liveContext.setTalkerAccount(object.getString("talkerAccount"));
            liveContext.setRecordingStatus(object.getInt("recordingStatus"));
            liveContext.setPlayUserCount(object.getInt("playUserCount"));
        }
    }
}
