/*
 * Keeps a per-user, per-position ad record table in step with the advertisement table and picks
 * which ad to show. saveAdRecord upserts a record keyed by position, ad number and user, and
 * updateAdRecord adds one to its show or touch count. getDataForDb first looks among the current
 * user's records whose ads are inside their date range and picks one by a weight that drops as
 * show and touch counts drift apart. If that finds nothing it falls back to a uniformly random
 * active ad. The chosen row has its Base64 AdvertInfo decoded into an "info" map before it becomes
 * an Advertisement.
 */
package com.calravan.ytb.db;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.WeightMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdDbMethod {
    private static final String TAG = "AdDbMethod";
    /**
     * Floor applied to each computed weight, so no ad enters the weight map with less than 1.
     */
    private static final int MIN_WEIGHT = 1;
    /**
     * Each unit of difference between show and touch counts takes this much off an ad's stored
     * weight.
     */
    private static final int WEIGHT_DECREMENT_FACTOR = 10;
    /**
     * Values of updateAdRecord's type argument: 1 adds to show_count and 2 adds to touch_count;
     * any other value changes neither count but still writes the row back.
     */
    private static final int SHOW_TYPE = 1;
    private static final int TOUCH_TYPE = 2;
    
    /**
     * 保存广告记录
     */
    public static boolean saveAdRecord(String position, String adNo, int weight, String userNo) {
        // All three values form the key used for both lookup and update, so none may be empty.
        if (StringUtil.checkNull(position) || StringUtil.checkNull(adNo) || StringUtil.checkNull(userNo)) {
            MyLog.e(TAG, "saveAdRecord: 参数不能为空");
            return false;
        }
        
        String sql = "SELECT * FROM a_ad_record WHERE position = ? AND ad_no = ? AND user_no = ?";
        Map<String, Object> record = MyDBHelperV2.selectFirst(sql, new String[]{position, adNo, userNo});
        
        // No row for this key means a first save, which inserts with zeroed counts; otherwise only
        // the weight is rewritten.
        if (record == null) {
            return insertNewAdRecord(position, adNo, weight, userNo);
        } else {
            return updateExistingAdRecord(record, position, adNo, weight, userNo);
        }
    }
    
    private static boolean insertNewAdRecord(String position, String adNo, int weight, String userNo) {
        JSONObject value = new JSONObject();
        value.put("position", StringUtil.nonEmpty(position));
        value.put("ad_no", StringUtil.nonEmpty(adNo));
        value.put("weight", weight);
        // New records start at zero shows and touches, the baseline calculateWeight compares.
        value.put("show_count", 0);
        value.put("touch_count", 0);
        value.put("user_no", userNo);
        
        long row = MyDBHelperV2.insert("a_ad_record", value);
        MyLog.i(TAG, "插入新广告记录，结果: " + row);
        // Success means the insert returned a positive row id.
        return row > 0;
    }
    
    private static boolean updateExistingAdRecord(Map<String, Object> record, String position, String adNo, int weight, String userNo) {
        // The fetched row map is reused as the update values, so every other column read by SELECT
        // * is written back unchanged.
        record.put("weight", weight);
        // 在更新前移除计数字段，避免被覆盖
        record.remove("show_count");
        record.remove("touch_count");
        
        String selection = "position = ? AND ad_no = ? AND user_no = ?";
        String[] selectionArgs = {position, adNo, userNo};
        
        long row = MyDBHelperV2.update("a_ad_record", record, selection, selectionArgs);
        MyLog.i(TAG, "更新广告记录，结果: " + row);
        return row > 0;
    }
    
    /**
     * 更新广告记录的展示数或触摸数
     */
    public static boolean updateAdRecord(String position, String adNo, int type) {
        // The user comes from the logged-in session rather than a parameter, so only records saved
        // under the current user's number are found.
        String userNo = LoginUserManage.getUserInfo().getNo();
        if (StringUtil.checkNull(userNo)) {
            MyLog.e(TAG, "updateAdRecord: 用户未登录");
            return false;
        }
        
        String sql = "SELECT * FROM a_ad_record WHERE position = ? AND ad_no = ? AND user_no = ?";
        Map<String, Object> record = MyDBHelperV2.selectFirst(sql, new String[]{position, adNo, userNo});
        
        // Counts are only bumped on an existing record, so saveAdRecord must have run for this key
        // first.
        if (record == null) {
            MyLog.e(TAG, "updateAdRecord: 记录不存在");
            return false;
        }
        
        // Mutates the fetched row in place, then writes the whole row back under the same key.
        updateRecordCount(record, type);
        
        String selection = "position = ? AND ad_no = ? AND user_no = ?";
        String[] selectionArgs = {position, adNo, userNo};
        
        long row = MyDBHelperV2.update("a_ad_record", record, selection, selectionArgs);
        return row > 0;
    }
    
    private static void updateRecordCount(Map<String, Object> value, int type) {
        // A count that toInt cannot read falls back to 0, so the first increment stores 1.
        if (type == SHOW_TYPE) {
            int showCount = StringUtil.toInt(value.get("show_count"), 0);
            value.put("show_count", showCount + 1);
        } else if (type == TOUCH_TYPE) {
            int touchCount = StringUtil.toInt(value.get("touch_count"), 0);
            value.put("touch_count", touchCount + 1);
        }
    }
    
    /**
     * 从数据库获取需要展示的广告数据
     */
    public static Advertisement getDataForDb(String position) {
        try {
            // The queries below compare this string directly with Advertdate and Enddate.
            String date = TimeUtil.getTimeString(null);
            String userNo = LoginUserManage.getUserInfo().getNo();
            
            if (StringUtil.checkNull(date) || StringUtil.checkNull(userNo)) {
                MyLog.e(TAG, "getDataForDb: 日期或用户信息为空");
                return null;
            }
            
            // 先查找已有的广告记录
            Map<String, Object> map = getAdFromRecords(position, date, userNo);
            // Also reached when the picked record's ad is not returned by getAdByNo, so a user
            // whose records lead nowhere still gets a random active ad.
            if (map == null) {
                // 如果没有记录，随机获取一个有效广告
                map = getRandomActiveAd(date);
            }
            
            if (map != null) {
                // 处理广告信息
                processAdvertInfo(map);
                return Advertisement.getAdvertisement(map);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "getDataForDb异常: " + e.getMessage());
        }
        return null;
    }
    
    private static Map<String, Object> getAdFromRecords(String position, String date, String userNo) {
        // The IN subquery limits records to ads active on the given date, so expired ads never
        // compete in the weighted pick.
        String sql = "SELECT ad_no, weight, show_count, touch_count FROM a_ad_record WHERE position = ? AND user_no = ? AND ad_no IN (SELECT No FROM t_advertisement WHERE Advertdate <= ? AND Enddate >= ?)";
        List<Map<String, Object>> records = MyDBHelperV2.select(sql, new String[]{position, userNo, date, date});
        
        if (records == null || records.isEmpty()) {
            return null;
        }
        
        String adNo;
        // A single candidate is taken directly without building a weight table.
        if (records.size() == 1) {
            adNo = StringUtil.nonEmpty(records.get(0).get("ad_no"));
        } else {
            adNo = selectAdByWeight(records);
        }
        
        return getAdByNo(adNo, date);
    }
    
    private static String selectAdByWeight(List<Map<String, Object>> records) {
        Map<String, Integer> weightMap = new HashMap<>();
        
        for (Map<String, Object> item : records) {
            int weight = calculateWeight(item);
            // Example: weight 100 with 5 shows and 2 touches gives 100 - 3*10 = 70; weight 20 with
            // 10 shows and 0 touches gives -80, raised to 1. A repeated ad number overwrites the
            // earlier entry, so the last record's weight counts.
            weightMap.put(String.valueOf(item.get("ad_no")), Math.max(weight, MIN_WEIGHT));
        }
        
        WeightMeta<String> weightMeta = WeightMeta.buildWeightMeta(weightMap);
        return weightMeta.random();
    }
    
    private static int calculateWeight(Map<String, Object> item) {
        int weight = StringUtil.toInt(item.get("weight"), 0);
        int showCount = StringUtil.toInt(item.get("show_count"), 0);
        int touchCount = StringUtil.toInt(item.get("touch_count"), 0);
        // The absolute difference means more touches than shows lowers the weight just as more
        // shows than touches does.
        return weight - Math.abs(showCount - touchCount) * WEIGHT_DECREMENT_FACTOR;
    }
    
    private static Map<String, Object> getAdByNo(String adNo, String date) {
        String sql = "SELECT * FROM t_advertisement WHERE Advertdate <= ? AND Enddate >= ? AND No = ?";
        // Re-checks the date range and returns the full advertisement row, or null if no active
        // row has this number.
        Map<String, Object> ad = MyDBHelperV2.selectFirst(sql, new String[]{date, date, adNo});
        MyLog.i(TAG, "从记录中获取广告: " + (ad != null ? ad.get("No") : "null"));
        return ad;
    }
    
    private static Map<String, Object> getRandomActiveAd(String date) {
        String sql = "SELECT * FROM t_advertisement WHERE Advertdate <= ? AND Enddate >= ?";
        List<Map<String, Object>> activeAds = MyDBHelperV2.select(sql, new String[]{date, date});
        
        if (activeAds == null || activeAds.isEmpty()) {
            MyLog.w(TAG, "没有可用的广告");
            return null;
        }
        
        // Picks uniformly among all active ads, ignoring any record weights.
        Map<String, Object> map = activeAds.get(new Random().nextInt(activeAds.size()));
        MyLog.i(TAG, "随机获取广告: " + map.get("No"));
        return map;
    }
    
    private static void processAdvertInfo(Map<String, Object> map) {
        Object advertInfoObj = map.get("AdvertInfo");
        // Only a non-empty AdvertInfo is decoded; the raw Base64 text is replaced with an empty
        // string whether parsing succeeds or fails, and a parsed map is exposed under the "info"
        // key.
        if (advertInfoObj != null) {
            String advertInfoStr = String.valueOf(advertInfoObj);
            if (!StringUtil.checkNull(advertInfoStr)) {
                try {
                    byte[] decoded = Base64.decode(advertInfoStr, Base64.DEFAULT);
                    // Decoded bytes become a string in the platform default charset before JSON
                    // parsing.
                    String jsonString = new String(decoded);
                    Map<?, ?> infoMap = JSON.parseObject(jsonString, Map.class);
                    if (infoMap != null) {
                        map.put("info", infoMap);
                    }
                    map.put("AdvertInfo", "");
                } catch (Exception e) {
                    MyLog.e(TAG, "解析AdvertInfo失败: " + e.getMessage());
                    map.put("AdvertInfo", "");
                }
            }
        }
    }
}
