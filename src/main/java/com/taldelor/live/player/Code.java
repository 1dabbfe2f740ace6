/*
 * Integer result codes for the player. Non-negative values include 200, the status the response
 * classes check for; negative values mark local failures such as a network disconnect.
 */
package com.taldelor.live.player;

public interface Code
{
    public static final int LIVE_NOT_STARTTEDYET = 500;
    public static final int SUCCESS = 200;
    public static final int FAILED = 300;
    public static final int INVALID_TOKEN = 401;
    public static final int ILLEGAL_STATE = 501;
    
    public static final int NETWORK_DISCONNECT = -101;
    public static final int GET_LIVE_STATE_FAILED = -102;
    public static final int GET_LIVE_URL_FAILED = -103;
}
