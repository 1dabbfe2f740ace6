/*
 * Serializable holder of a single int requestType, which starts at 0.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/***
 * Api请求参数
 * */
public class RequestConfiguration implements Serializable {
    private int requestType;
}
