/* Stand-in for the Baidu map SDK (not served): the map engine handle; nothing to start here. */
package com.baidu.mapapi;

public class BMapManager {
    public BMapManager() {
    }
}
