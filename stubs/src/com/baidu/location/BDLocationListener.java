/* Stand-in for the Baidu location SDK (not served): where LocationClient reports. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
