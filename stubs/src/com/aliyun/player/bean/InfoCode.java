/* Stand-in for the Aliyun player SDK (not served): the info code the app reads. */
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
