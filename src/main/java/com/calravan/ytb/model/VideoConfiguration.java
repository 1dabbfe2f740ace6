/*
 * Describes how one video is to be played: its identity, display data, trial length, saved
 * position, prices in money and points, and the player values aliVid, mts and playAuth. The static
 * init builds an instance from a JSON object. It first copies the plain fields, then decrypts
 * playInfoStr and, nested inside it, playAuth. Failures in that second stage are caught, so a
 * non-null input always yields an instance, but callers must check the decrypted fields before
 * playback.
 */
package com.calravan.ytb.model;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.Serializable;

public class VideoConfiguration implements Serializable {
    private String dataType, dataNo;//数据类型, 数据编号
    private String subtitleUrl;//字幕URL

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataNo() {
        return dataNo;
    }

    public void setDataNo(String dataNo) {
        this.dataNo = dataNo;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getAliKey() {
        return aliKey;
    }

    public void setAliKey(String aliKey) {
        this.aliKey = aliKey;
    }

    /**
     * aliKey is copied from the JSON unchanged. videoImage is stored with MCBaseAPI.IMG_URL
     * already prepended by init, so setting it directly needs the full URL.
     */
    private String videoName, videoImage, aliKey;//视频名称, 封面图片, 阿里云视频相关Key

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getMts() {
        return mts;
    }

    public void setMts(String mts) {
        this.mts = mts;
    }

    public String getAliVid() {
        return aliVid;
    }

    public void setAliVid(String aliVid) {
        this.aliVid = aliVid;
    }

    private String playAuth, mts, aliVid;

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    private int playType,//状态（0：试看，1：已购，2：免费）
            tryDuration;//试看时长，秒

    public int getTryDuration() {
        return tryDuration;
    }

    public void setTryDuration(int tryDuration) {
        this.tryDuration = tryDuration;
    }


    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }


    /**
     * Both values are long seconds. historyPosition comes from the plain JSON, while videoDuration
     * comes from the decrypted play info, so a failed decryption leaves the duration at 0 even
     * when a position is set.
     */
    private long videoDuration,//视频时长，秒
            historyPosition;//历史播放进度，秒

    public long getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(long historyPosition) {
        this.historyPosition = historyPosition;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getSaleVipPrice() {
        return saleVipPrice;
    }

    public void setSaleVipPrice(double saleVipPrice) {
        this.saleVipPrice = saleVipPrice;
    }

    public int getSaleIntegral() {
        return saleIntegral;
    }

    public void setSaleIntegral(int saleIntegral) {
        this.saleIntegral = saleIntegral;
    }

    public int getSaleVipIntegral() {
        return saleVipIntegral;
    }

    public void setSaleVipIntegral(int saleVipIntegral) {
        this.saleVipIntegral = saleVipIntegral;
    }

    /**
     * Prices are double and read 0.0 when the JSON lacks them, so a free price and a missing one
     * look the same here.
     */
    private double salePrice,//单次购买价格
            saleVipPrice;
    private int saleIntegral,//单次购买积分价格
            saleVipIntegral;

    public static VideoConfiguration init(JSONObject object) {
        // A null object returns null at once; any other object, even an empty one, yields an
        // instance.
        if (object == null) return null;
        MyLog.i("VideoConfiguration init:" + object.toJSONString());
        VideoConfiguration config = new VideoConfiguration();
        config.setAliKey(object.getString("aliKey"));
        config.setDataType(object.getString("dataType"));
        config.setDataNo(object.getString("dataNo"));
        config.setVideoName(object.getString("videoName"));
        config.setVideoImage(MCBaseAPI.IMG_URL + object.getString("videoImage"));
        // getIntValue, getLongValue and getDoubleValue return 0 for a missing key, so absent
        // numeric fields become 0 rather than failing. A missing playType therefore reads the same
        // as 0.
        config.setTryDuration(object.getIntValue("tryDuration"));
        config.setHistoryPosition(object.getLongValue("historyPosition"));
        config.setPlayType(object.getIntValue("playType"));
        config.setSalePrice(object.getDoubleValue("salePrice"));
        config.setSaleVipPrice(object.getDoubleValue("saleVipPrice"));
        config.setSaleIntegral(object.getIntValue("saleIntegral"));
        config.setSaleVipIntegral(object.getIntValue("saleVipIntegral"));
        config.setSubtitleUrl(object.getString("subtitleUrl"));
        MyLog.i("VideoConfiguration init:" + config.getPlayType());
        try {
            // AES keys are taken from slices of the MD5 of dataNo
            String dataNo = StringUtil.md5String(object.getString("dataNo"));
            // Each key is a 16-character slice of that digest: characters 3 to 18 here, and 1 to
            // 16 for playAuth below. A digest shorter than 19 characters throws here and lands in
            // the catch. Both decryptions pass the same fixed IV string.
            String aliPlayInfoStr = AESUtil.decryptAES(object.getString("playInfoStr"), dataNo.substring(3, 19), "0102030405060708");
            MyLog.i("playVideo", "aliPlayInfoStr:" + aliPlayInfoStr);
            // playInfoStr must be decrypted and parsed first because the encrypted playAuth is
            // carried inside it. A null parse result makes the following calls throw, ending this
            // stage.
            JSONObject aliPlayInfo = JSONObject.parseObject(aliPlayInfoStr);
            MyLog.i("playVideo", "aliPlayInfo:" + aliPlayInfo);
            MyLog.i("playVideo", "mts:" + aliPlayInfo.getString("mts"));
            String playAuth = AESUtil.decryptAES(aliPlayInfo.getString("playAuth"), dataNo.substring(1, 17), "0102030405060708");
            MyLog.i("playVideo", "playAuth decrypted");
            // These four fields are set only after both decryptions succeed, so a failure leaves
            // all of them at their defaults rather than half filled.
            config.setVideoDuration(aliPlayInfo.getLongValue("videoDuration"));
            config.setAliVid(aliPlayInfo.getString("aliVid"));
            config.setMts(aliPlayInfo.getString("mts"));
            config.setPlayAuth(playAuth);
        } catch (Exception e) {
            // The exception is only printed, and the method still returns the config with its
            // plain fields filled.
            e.printStackTrace();
        }
        return config;
    }
}
