/*
 * Holds the fields of a flat status reply. parse reads status and, only when it is 200,
 * accessPath, runtime and systime from the top level of the body. getStatus and setStatus are
 * overridden to use this class's own status field, so the status kept by Response is not used. The
 * entity overloads are empty because the body is read directly.
 */
package com.taldelor.live.core.web.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse extends RoomScopeResponse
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
    protected void parse(JSONObject object)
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
     * The parameter is an int although the field and getter are long, so only parse can store a
     * value outside int range.
     */
    public void setSystime(int systime)
    {
        this.systime = systime;
    }

}
