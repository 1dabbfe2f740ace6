/*
 * Parses a flat reply the same way BaseResponse does: status from the top level and, on 200,
 * accessPath, runtime and systime. The overridden getStatus and setStatus use this class's own
 * status field. The entity dispatch of RoomScopeResponse is never used, so both overloads are
 * empty.
 */
package com.taldelor.live.core.web.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLiveStatusResponse extends RoomScopeResponse
{

    private String accessPath;
    private int runtime;
    private long systime;
    private int status;


    public String getAccessPath()
    {
        return accessPath;
    }

    /**
     * runtime is stored as an int and widened to long on return.
     */
    public long getRuntime()
    {
        return runtime;
    }

    @Override
    public int getStatus()
    {
        return status;
    }

    public long getSystime()
    {
        return systime;
    }

    @Override
    public void parse(String body) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(body);

        status = jsonObject.getInt("status");

        if (200 == getStatus())
        {
            accessPath = jsonObject.getString("accessPath");
            runtime = jsonObject.getInt("runtime");
            systime = jsonObject.getLong("systime");
        }
    }

    @Override
    protected void parse(JSONObject jsonObject)
    {
    }

    @Override
    protected void parse(JSONArray jsonArray)
    {
    }

    public void setAccessPath(String accessPath)
    {
        this.accessPath = accessPath;
    }

    public void setRuntime(int runtime)
    {
        this.runtime = runtime;
    }

    @Override
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * The parameter is an int although the field is long, so only parse can store a larger value.
     */
    public void setSystime(int systime)
    {
        this.systime = systime;
    }
}
