/*
 * Defines two integer HTTP status codes as shared compile-time constants.
 */
package com.calravan.ytb.model;

public class HttpStatus {

    //200  请求成功
    public static final int SC_OK = 200;

    //404 请求的资源（网页等）不存在
    public static final int SC_NOT_FOUND = 404;
}
