/* Stand-in for the Aliyun player SDK (not served): the cache settings the app sets. */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
