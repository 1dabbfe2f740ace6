/*
 * Callback for a request's raw response string, with its API number and Jackson target type, or
 * for the exception that ended it.
 */
package com.calravan.ytb.net;

import com.fasterxml.jackson.databind.JavaType;

/**
 * 控件返回请求接口
 *  
 *
 */
public interface SNRequestListener {
	public void onComplete(String obj, int whichAPI, JavaType javaType);
	public void onError(Exception e, int whichAPI);
}
