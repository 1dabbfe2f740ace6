/*
 * Holds callback interfaces; ReceivePrizeListener receives a JSONObject and an Error.
 */
package com.calravan.ytb.base;

import com.alibaba.fastjson.JSONObject;

public class MyInterface {
    /**
     * 领取奖励回调
     */
    public interface ReceivePrizeListener {
        void complete(JSONObject success, Error error);
    }
}
