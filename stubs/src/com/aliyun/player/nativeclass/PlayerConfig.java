/* Stand-in for the Aliyun player SDK (not served): the request settings the app sets. */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
    public String mUserAgent;
}
