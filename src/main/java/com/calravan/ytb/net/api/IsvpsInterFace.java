/*
 * Three video requests against a separate endpoint built from MCBaseAPI.ROOT_URL plus "/4/isvps".
 * Each method submits a Runnable to this class's own cached pool. The Runnable fills UrlParameters
 * with a type and the video fields and hands postData's result to BaseInterFace.
 * getIsvpsSeriesInfo uses requestBack, while the other two use BaseInterFace.request with the
 * integer 1.
 */
package com.calravan.ytb.net.api;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All members are static, and the pool is separate from the pools in the other request classes.
 */
public class IsvpsInterFace {
    private static final ExecutorService cachedThreadPool =  Executors.newCachedThreadPool();
    /**
     * Computed once when the class is initialised, from whatever ROOT_URL holds at that moment.
     */
    public static final String ISVPS_API = MCBaseAPI.ROOT_URL + "/4/isvps";

    /**
     * 获取专辑信息和专辑下面的视频列表接口
     * @param listId
     * @param callBack
     */
    public static void getIsvpsSeriesInfo(String listId, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getIsvpsSeriesInfo");
                // The listId argument is sent under the key classId.
                parameters.add("classId", listId);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, ISVPS_API, null), "getIsvpsSeriesInfo"
                        , null, callBack);
            }
        });
    }
    /**
     * 只请求视频的播放参数
     */
    public static void getVideoPlayParameters(String dataNo, String dataType, String classType, String classId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends four identifying strings unchanged, with no checks.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getVideoPlayParameters");
                parameters.add("dataNo", dataNo);
                parameters.add("dataType", dataType);
                parameters.add("classType", classType);
                parameters.add("classId", classId);
                // Calls request rather than requestBack and passes the integer 1 where other calls
                // pass a model class.
                BaseInterFace.request(BaseInterFace.postData(parameters, ISVPS_API, null), "getVideoPlayParameters"
                        , 1, callBack);
            }
        });
    }

    /**
     * 获取视频的ai信息
     * @param videoNo
     * @param callBack
     */
    public static void getVideoAiInfo(String videoNo, final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends only videoNo, and also goes through request with the integer 1.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getVideoAiInfo");
                parameters.add("videoNo", videoNo);
                BaseInterFace.request(BaseInterFace.postData(parameters, ISVPS_API, null), "getVideoAiInfo"
                        , 1, callBack);

            }
        });
    }
}
