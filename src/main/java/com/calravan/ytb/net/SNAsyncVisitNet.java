package com.calravan.ytb.net;

import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;

import java.util.ArrayList;

/**
 * 访网类
 * 
 *
 */
public class SNAsyncVisitNet{
	
	/**
	 * 交互类型请求
	 * @param url 请求路径
	 * @param params 请求参数
	 * @param httpMethod 请求方式
	 * @param requestListener 请求返回结果
	 * @param whichAPI 那个接口
	 * @param javaType 反序列化的数据类型
	 */
    public static void request(final String url, final UrlParameters params, final String httpMethod, final SNRequestListener requestListener,
                               final int whichAPI, final JavaType javaType) {
        // Each call starts its own thread, so callbacks run on that worker thread, not the UI
        // thread, and two calls may complete in any order.
        new Thread() {
            public void run() {
                try {
                	String obj = "";
                	if(params == null){
                		obj = HttpManager.openUrl(url, httpMethod, null, null);
                	}else{
                		// When params is non-null, the value stored under "pic" is passed on as
                		// the fourth argument; with null params that argument is null.
                		obj = HttpManager.openUrl(url, httpMethod, params, 
                				params.getValue("pic"));
                	}
                	// onComplete is inside the try, so an exception thrown by the listener itself
                	// also lands in onError for the same whichAPI.
                	requestListener.onComplete(obj, whichAPI, javaType);
                } catch (Exception e) {
                	Log.i("info", "SNAsyncVisitNet request");
                	// Any failure, including a null listener or url problem, reaches here; the
                	// listener gets onError instead of onComplete, never both unless onComplete
                	// itself threw.
                	requestListener.onError(e, whichAPI);
                }
            }
        }.start();
    }
    
    /**
     * 上传图片请求
     * @param url 请求路径
     * @param params 请求参数
     * @param picKey 图片参数名
     * @param picFilePath 图片路径
     * @param requestListener 请求返回结果
     * @param whichAPI 那个接口
     * @param javaType 反序列化的数据类型
     */
    public static void requestPostPic(final String url, final UrlParameters params, 
    		final String picKey, final ArrayList<String> picFilePath, 
    		final SNRequestListener requestListener, final int whichAPI, 
    		final JavaType javaType) {
        new Thread() {
            public void run() {
                try {
                	// Same threading rule as request: the upload and both callbacks run off the UI
                	// thread.
                	String obj = HttpManager.openFileUrl(url, params, picKey, picFilePath); 
                	requestListener.onComplete(obj, whichAPI, javaType);
                } catch (Exception e) {
                	Log.i("info", "SNAsyncVisitNet requestPostPic");
                	requestListener.onError(e, whichAPI);
                }
            }
        }.start();
    }
}
