/* Stand-in for the Baidu location SDK (not served): a located position. The stand-in client
 * never finds one, so none is made. */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
