/*
 * Keeps app-wide state in one lazily created instance and offers static lookup tables and page-URL
 * builders. The instance holds the current chat conversation, pet-owner and last-record data,
 * doctor and group maps, and a bitmap cache capped at half the VM heap. The tables (page path per
 * data-type code, identity labels, weekdays, search filters) are built on first call and then
 * reused. URL builders add the logged-in user's number as shareUserNo, turn the parameters into
 * JSON, AES-encrypt it and append it as the text query value of a path from the data-type table.
 * Search styling methods map the same codes to resources.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.Week;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.calravan.ytb.model.PetOwerInfo;

/**
 *  App共用的全局对象
 */
public class GlobalObject implements Serializable{

    /**
     * Written only by the getBuyVipPageUrl callback on a successful String result, so it is null
     * until such a callback has run.
     */
    private static String buyVipPageUrl;

    /**
     * Private, so code outside the class reaches the object only through getInstance and the
     * holder class.
     */
    private GlobalObject(){
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // A 256 MB heap limit gives maxMemory 262144 and cacheSize 131072, the budget that sizeOf
        // values are charged against.
        final int cacheSize = maxMemory / 2;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.

                int bmpByteCount = bitmap.getByteCount();
                // Bytes are divided by 1024 and rounded down. A 1080x1920 ARGB_8888 bitmap holds
                // 8294400 bytes and counts as 8100. A bitmap under 1024 bytes counts as 0.
                return bmpByteCount / 1024;
            }
        };
    }

    public List<String> ignoredGroupIds;

    /**
     * Returns the instance created when GlobalObjectHolder is first loaded. Class initialisation
     * runs once, so concurrent first calls still get one instance without explicit locking.
     */
    public static GlobalObject getInstance() {
        return GlobalObjectHolder.globalObject;
    }
    /**
     * Java serialization calls this after reading a GlobalObject, so a deserialized copy is
     * replaced by the existing instance rather than becoming a second one.
     */
    private Object readResolve() {
        return getInstance();
    }
    private static class GlobalObjectHolder {
        static final GlobalObject globalObject = new GlobalObject();
    }
    public PackageInfo packageInfo;

    private List<String> expertGroups;

    /**
     * While the cached list is null or empty, reads the recommendGroupIds preference, parses it as
     * a JSON array and stores each element as a string, so [123, "456"] becomes "123" and "456".
     * Once the list has entries, later calls return it without reading preferences, and callers
     * receive the live field itself.
     */
    public List getExpertGroups(){
        if (expertGroups == null || expertGroups.size() <1) {
            String recommendGroupIds = YTBApplication.getInstance().getStringForSharePreferences("recommendGroup", "recommendGroupIds");
            // Parsing is skipped when StringUtil.checkNull reports the stored value absent,
            // leaving the built-in list below to fill in.
            if (!StringUtil.checkNull(recommendGroupIds)) {
                JSONArray jsonArray = JSONObject.parseArray(recommendGroupIds);
                if (jsonArray != null) {
                    for(Object jsonObj : jsonArray) {
                        // The list is created only for an array with at least one element, so an
                        // empty stored array leaves it null for the fallback check.
                        if (expertGroups == null) {
                            expertGroups = new ArrayList<>();
                        }
                        expertGroups.add(String.valueOf(jsonObj));
                    }
                }
            }
        }
        // Reached when preferences gave nothing usable. The 15 built-in ids are cached like parsed
        // ones, so the preference is not consulted again while the list stays non-empty.
        if (expertGroups == null || expertGroups.size() <1) {
            expertGroups = new ArrayList<>();
            expertGroups.add("31114259398658");expertGroups.add("35411045974017");
            expertGroups.add("35411186483203");expertGroups.add("35411338526724");
            expertGroups.add("35422710333441");expertGroups.add("35423161221121");
            expertGroups.add("35423231475713");expertGroups.add("35549052207105");
            expertGroups.add("35549896310785");expertGroups.add("35551496437765");
            expertGroups.add("35551968296961");expertGroups.add("35553201422338");
            expertGroups.add("35553794916354");expertGroups.add("50612801699841");
            expertGroups.add("57412097736706");
        }
        return expertGroups;
    }

    public long evaluateGroupId = 0;

    public String questionUrl = "";

    private String messageSenderType;

    private HashMap<String,DoctorInfo> doctors = new HashMap<>();

    private HashMap<String,Map> groups = new HashMap<>();

    /**
     * Kept apart from doctors and has no setter, so callers fill it only through the map returned
     * by getDoctorInfos.
     */
    private HashMap<String,DoctorInfo> doctorInfos = new HashMap<>();

    /**
     * These tables are static, so they live apart from the instance and are not written out when
     * it is serialized.
     */
    private static Map<String, String> datailType;

    private static Map<String, String> userRegisteredIidentity;

    /**
     * 当前聊天对象
     */
    public EMConversation nowConversation;

    public String workNo;//工作台

    public String getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(String messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    public HashMap<String,DoctorInfo> getDoctors() {
        return doctors;
    }

    public HashMap<String,DoctorInfo> getDoctorInfos() {
        return doctorInfos;
    }

    /**
     * Replaces the whole map, so a reference taken earlier from getDoctors keeps pointing at the
     * previous map.
     */
    public void setDoctors(HashMap<String,DoctorInfo> doctors) {
        this.doctors = doctors;

    }

    public HashMap<String,Map> getGroups() {
        return groups;
    }

    public void setGroups(HashMap<String,Map> groups) {
        this.groups = groups;

    }

    /**
     * Maps a data-type code to the page path used by the URL builders, for example "7" to
     * detail/LiteratureInfo. Several codes share one path ("1", "3", "12" and more give
     * detail/AdvertInfo), and some codes map to an empty path. The map is filled on the first call
     * only.
     */
    public static Map getDatailType(){
        if(datailType == null){
            datailType = new HashMap<>();
            datailType.put("1", "detail/AdvertInfo");//广告
            datailType.put("2", "detail/DrugHandbookInfo");//药品手册
            datailType.put("3", "detail/AdvertInfo");//医药信息（资讯）
            datailType.put("4", "detail/TestHandbookInfo");//检验手册
            datailType.put("5", "detail/TestHandbookInfo");//鉴别诊断
            datailType.put("6", "DrugDosageInfo");//药物剂量
            datailType.put("7", "detail/LiteratureInfo");//文献
            datailType.put("8", "FirstAidDrugsInfo");//急救药物
            datailType.put("9", "PostcardInfo");//病例
            datailType.put("10", "ArticleInfo");//文章
            datailType.put("12", "detail/AdvertInfo");//行业
            datailType.put("13", "detail/AdvertInfo");//活动
            datailType.put("14", "QuestInfo");//问答
            datailType.put("15", "detail/AdvertInfo");//视频
            datailType.put("16", "findJob/Recruitments");//招聘
            datailType.put("17", "detail/AdvertInfo");//直播
            datailType.put("18", "GetAdvites");//顾问
            datailType.put("19", "Getrecom");//临床推荐
            datailType.put("20", "GrupRsv");//保障体系
            datailType.put("24", "");//专科集
            datailType.put("25", "detail/DrugHandbookInfo");//药物函授
            datailType.put("27", "findTalent/resumedetail");//简历
            datailType.put("28", "findJob/jobDetail");//职位
            datailType.put("29", "detail/AdvertInfo");//线下培训
            datailType.put("30", "detail/AdvertInfo");//知识中心
            datailType.put("31", "TrainingNotice");//通知
            datailType.put("51", "BeastsTest/myAchievement");//兽医考试
            datailType.put("60", "detail/shopDetail");//商品
            datailType.put("61", "findJob/hospitalDetail");//医院
            datailType.put("62", "findTalent/myHostipal");//人才
            datailType.put("63", "findTalent/postJob");//发简历
            datailType.put("64", "findJob/myResume");//我的简历
            datailType.put("65", "BeastsTest/heroicList");//榜单
            datailType.put("66", "BeastsTest/examList");//兽医考试试题
            datailType.put("67", "BeastsTest/mywrong");//我的错题
            datailType.put("68", "BeastsTest/practice");//刷题
            datailType.put("69", "BeastsTest/practiceInner");//兽医刷题详情
            datailType.put("70", "detail/Incompatibility");//配伍
            datailType.put("71", "detail/invitation");//邀请函
            datailType.put("72", "detail/integralUse");//使用说明
            datailType.put("73", "bage/index");//M页
            datailType.put("80", "detail/AdvertInfo");//招聘日报
            datailType.put("81", "");//知识小栈
            datailType.put("82", "groupCommodity/packageGoods");//组合商品
            datailType.put("83", "detail/AdvertInfo");//公共帐号
            datailType.put("84", "");//独家新闻
            datailType.put("90", "");//邀请函
            datailType.put("C1", "detail/classDetail");//正式课
            datailType.put("T", "");//讲师
            datailType.put("91", "");//云会诊
            datailType.put("92", "cert/detail");//资格证书详情
            datailType.put("93", "detail/StudyPlanDetail");//课程陪学项目
            datailType.put("94", "");//话题
            datailType.put("95", "");//直播
            datailType.put("96", "");//月经贴
            datailType.put("97", "");//私信
            datailType.put("98", "");//答题   答题  （AZ）
            datailType.put("99", "");//服务请求
            datailType.put("TA1", "");//关注  (TA) 的  (1) 内容
            datailType.put("101", "");//系统消息
        }
        return datailType;
    }

    /**
     * Builds the table on first use. Codes 2 and 4, 3 and 5, and 6 and 7 share labels. Any other
     * code, null included, yields null.
     */
    public static String getRegisteredIidentity(String no){
        if(userRegisteredIidentity == null){
            userRegisteredIidentity = new HashMap<>();
            userRegisteredIidentity.put("0", "学生");
            userRegisteredIidentity.put("1", "医药从业人员");
            userRegisteredIidentity.put("2", "医生");
            userRegisteredIidentity.put("3", "宠医助理");
            userRegisteredIidentity.put("4", "医生");
            userRegisteredIidentity.put("5", "宠医助理");
            userRegisteredIidentity.put("6", "院长");
            userRegisteredIidentity.put("7", "院长");
        }
        return userRegisteredIidentity.get(no);
    }

    /**
     * With a map, adds the logged-in user's number as shareUserNo unless one is present, writing
     * into the caller's map, then encrypts the map's JSON for the text value. Without a map, text
     * is appended unchanged, which is how the two-argument overload passes its already encrypted
     * payload. Code "7" gives ROOT_URL + "/appPage/detail/LiteratureInfo.html?text=" plus the
     * ciphertext. A code missing from the table is concatenated as the word null.
     */
    public static String getDetailUrl(String dataType,Map map,String text){
        String detailUrl = "";
        if (map != null) {
            if(map.get("shareUserNo") == null){
                if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
                    map.put("shareUserNo",LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                }
            }
            JSONObject js = new JSONObject(map);
            String encryptedText = "";
            try {
                // If encryption throws, encryptedText stays "" and the URL still gets built with
                // an empty text value.
                encryptedText = AESUtil.encryptAES(js.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            detailUrl = MCBaseAPI.ROOT_URL + "/appPage/" + getDatailType().get(dataType)+".html?text="+encryptedText;
        }else {
            detailUrl = MCBaseAPI.ROOT_URL + "/appPage/" + getDatailType().get(dataType)+".html?text="+text;
        }



        return detailUrl;
    }

    /**
     * 获取详情页面带分享功能
     * @param dataType，No
     */
    public static String getDetailUrl(String dataType,String typeNo){
        // Builds dataNo, dataType and shareUserNo, using an empty user number when nobody is
        // logged in. It then encrypts them here and passes a null map, so the three-argument
        // overload uses the ciphertext as text without encrypting again.
        String detailUrl = "";
        String userNo = "";
        if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
            userNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
        }
        Map map = new HashMap();
        map.put("dataNo",typeNo);
        map.put("dataType",dataType);
        map.put("shareUserNo",userNo);
        JSONObject js = new JSONObject(map);
        String encryptedText = "";
        try {
            encryptedText = AESUtil.encryptAES(js.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDetailUrl(dataType,null,encryptedText);
    }

    /**
     * Builds the same payload as getDetailUrl(dataType, typeNo) but takes the user from
     * LoginUserManage.getUserInfo(). Any exception while building or encrypting is caught, and
     * null is returned.
     */
    public static String getURLTextPara(String dataType,String typeNo){
        try {
            JSONObject postDataJson=new JSONObject();
            postDataJson.put("dataNo",typeNo);
            postDataJson.put("dataType",dataType);
            postDataJson.put("shareUserNo", LoginUserManage.getUserInfo().getNo());

            String text= AESUtil.encryptAES(postDataJson.toJSONString());
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Codes "27" and "28" encrypt the map into the text parameter of two API_URL paths and return
     * an empty string when the map is null. Every other code builds a Consultation page under
     * IMG_URL with the number and user number as plain query values.
     */
    public static String getDetailUrl(String dataType,String dataNo,Map map){

        String userNo = "";
        if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
            userNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
        }
        String detailUrl = "";
        if (dataType.equals("27")) {
            if (map != null) {
                JSONObject js = new JSONObject(map);
                String encryptedText = "";
                try {
                    encryptedText = AESUtil.encryptAES(js.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                detailUrl = MCBaseAPI.API_URL + "/Recruitres/SelctresumeAPP"
                + "?text=" + encryptedText;
            }

        }else if(dataType.equals("28")) {
            if (map != null) {
                JSONObject js = new JSONObject(map);
                String encryptedText = "";
                try {
                    encryptedText = AESUtil.encryptAES(js.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                detailUrl = MCBaseAPI.API_URL + "/ReOffice/RnmaAndhoAPP"
                        + "?text=" + encryptedText;
            }

        } else if(MCBaseAPI.IMG_URL.endsWith("/")){
            detailUrl = MCBaseAPI.IMG_URL + "Consultation/"+getDatailType().get(dataType)+"APP"
                    + "?No=" + dataNo +"&UserNo="+userNo;
        }else {
            detailUrl = MCBaseAPI.IMG_URL + "/Consultation/"+getDatailType().get(dataType)+"APP"
                    + "?No=" + dataNo +"&UserNo="+userNo;
        }

        return detailUrl;

    }
    /**
     * 获取购买vip的地址
     * @return
     */
    public static String getBuyVipPageUrl(){
        // Starts a buyVip page-url request and returns whatever buyVipPageUrl holds once
        // getPageUrl returns. The callback stores a value only for the SUCCESS code with a String
        // result; otherwise the last stored url, or null, remains.
        InterFace.getPageUrl("buyVip", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())){
                    if (base.getResult() != null && base.getResult() instanceof String) {
                        buyVipPageUrl = String.valueOf(base.getResult());
                    }
                }
            }
        });
        return buyVipPageUrl;
    }


    /**
     * 获取详情页面带分享功能，路径为/appPage/sharePage/
     * @param dataType，dataNo，param
     */
    public static String getShareDetailUrl(String dataType,String dataNo, Map param){

        // Fills shareUserNo, dataType and dataNo only where the map lacks them, so the caller's
        // own values win. A null map is replaced by a new one, while a given map is changed in
        // place.
        String userNo = "";
        if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
            userNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
        }
        if (param == null) {
            param = new HashMap();
        }
        if(param.get("shareUserNo") == null){
            param.put("shareUserNo",userNo);
        }
        if(param.get("dataType") == null){
            param.put("dataType",dataType);
        }
        if(param.get("dataNo") == null){
            param.put("dataNo",dataNo);
        }
        JSONObject js = new JSONObject(param);
        String encryptedText = "";
        try {
            encryptedText = AESUtil.encryptAES(js.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getShareDetailUrl(dataType,encryptedText);
    }

    /**
     * 获取详情页面带分享功能，路径为/appPage/sharePage/
     * @param dataType，text
     */
    public static String getShareDetailUrl(String dataType, String text){
        String detailUrl = "";
        // Same layout as getDetailUrl but under sharePage. Code "9" gives ROOT_URL +
        // "/appPage/sharePage/PostcardInfo.html?text=" followed by text as given.
        detailUrl = MCBaseAPI.ROOT_URL+ "/appPage/" + "sharePage/"+getDatailType().get(dataType)+".html?text="+text;

        return detailUrl;
    }

    /**
     * Keeps the first bitmap stored for a key and ignores null keys or bitmaps. The nested lookup
     * takes the same monitor again, which Java allows because synchronized locks are reentrant,
     * and it also marks an existing entry as recently used.
     */
    public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {

        if (getBitmapFromMemCache(key) == null) {

            if(key != null && bitmap != null){
                mMemoryCache.put(key, bitmap);
            }

        }
    }

    /**
     * LruCache rejects null keys, so a null key returns null here instead. Once summed sizes pass
     * the budget, least recently used entries are evicted first.
     */
    public synchronized Bitmap getBitmapFromMemCache(String key) {

        if(key != null){
            return mMemoryCache.get(key);

        }
        return null;

    }

    private final LruCache<String, Bitmap> mMemoryCache;

    /**缓存每周数据字典*/
    private static List<Week> weeks;
    /**
     * 获取每周数据字典
     * @return
     */
    public static List<Week> getWeeks(){
        // Rebuilt when null or empty, so clearing the returned live list yields a fresh
        // seven-entry list on the next call. Numbers run from Monday = 1 to Sunday = 7.
        if(weeks == null || weeks.size() == 0){
            weeks = new ArrayList<>();
            Week week = new Week();
            week.setNo(1);
            week.setName("星期一");
            week.setEnglishName("Monday");
            week.setShortName("一");
            weeks.add(week);
            week = new Week();
            week.setNo(2);
            week.setName("星期二");
            week.setEnglishName("Tuesday");
            week.setShortName("二");
            weeks.add(week);
            week = new Week();
            week.setNo(3);
            week.setName("星期三");
            week.setEnglishName("Wednesday");
            week.setShortName("三");
            weeks.add(week);
            week = new Week();
            week.setNo(4);
            week.setName("星期四");
            week.setEnglishName("Thursday");
            week.setShortName("四");
            weeks.add(week);
            week = new Week();
            week.setNo(5);
            week.setName("星期五");
            week.setEnglishName("Friday");
            week.setShortName("五");
            weeks.add(week);
            week = new Week();
            week.setNo(6);
            week.setName("星期六");
            week.setEnglishName("Saturday");
            week.setShortName("六");
            weeks.add(week);
            week = new Week();
            week.setNo(7);
            week.setName("星期日");
            week.setEnglishName("Sunday");
            week.setShortName("日");
            weeks.add(week);
        }
        return weeks;
    }


    private static JSONObject screenData;

    /**
     * 获取筛选列表
     */
    public static JSONObject getScreenData(){
        // Search filter codes with labels, where "0" is the all option and "2" and "D" share a
        // label. The same object is returned after the first call.
        if(screenData == null){
            screenData = new JSONObject();
            screenData.put("0","全部");
            screenData.put("13","活动");
            screenData.put("T","讲师");
            screenData.put("2","药物手册");
            screenData.put("3","医讯");
            screenData.put("4","检验手册");
            screenData.put("5","鉴别诊断");
            screenData.put("6","药物剂量");
            screenData.put("7","文献");
            screenData.put("9","病例");
            screenData.put("15","视频");
            screenData.put("17","直播");
            screenData.put("81","知识小栈");
            screenData.put("29","线下培训");
            screenData.put("91","云会诊");
            screenData.put("A97","系列");
            screenData.put("D","药物手册");
        }
        return screenData;
    }

    /**
     * Any code outside the seven cases gives an empty string. A null argument throws
     * NullPointerException, as a switch on a String does.
     */
    public static String getVideoQuality(String str){
        String result = "";
        switch (str){
            case "HD":result = "超清";break;
            case "FD":result = "流畅";break;
            case "SD":result = "高清";break;
            case "LD":result = "标清";break;
            case "OD":result = "原画";break;
            case "2K":result = "2K";break;
            case "4K":result = "4K";break;
        }
        return result;
    }

    /**
     * 根据类型获取搜索结果背景
     * @param type
     * @return
     */
    public static int getSearchTypeBackground(String type){
        // "D" reuses the "2" drawable, and "T", "0" and any unknown code fall through to the T
        // drawable. A null type throws NullPointerException.
        switch (type){
            case "2": return R.drawable.search_type_bg_2;
            case "3": return R.drawable.search_type_bg_3;
            case "4": return R.drawable.search_type_bg_4;
            case "5": return R.drawable.search_type_bg_5;
            case "6": return R.drawable.search_type_bg_6;
            case "7": return R.drawable.search_type_bg_7;
            case "9": return R.drawable.search_type_bg_9;
            case "13": return R.drawable.search_type_bg_13;
            case "15": return R.drawable.search_type_bg_15;
            case "17": return R.drawable.search_type_bg_17;
            case "29": return R.drawable.search_type_bg_29;
            case "81": return R.drawable.search_type_bg_81;
            case "91": return R.drawable.search_type_bg_91;
            case "A97": return R.drawable.search_type_bg_a97;
            case "D": return R.drawable.search_type_bg_2;
        }
        return R.drawable.search_type_bg_t;
    }

    /**
     * 根据类型获取搜索结果文字字体颜色
     * @param type
     * @return
     */
    public static int getSearchTypeTextColor(String type){
        // Uses the same grouping as getSearchTypeBackground, so a result's text color matches its
        // background.
        switch (type){
            case "2": return R.color.search_type_2;
            case "3": return R.color.search_type_3;
            case "4": return R.color.search_type_4;
            case "5": return R.color.search_type_5;
            case "6": return R.color.search_type_6;
            case "7": return R.color.search_type_7;
            case "9": return R.color.search_type_9;
            case "13": return R.color.search_type_13;
            case "15": return R.color.search_type_15;
            case "17": return R.color.search_type_17;
            case "29": return R.color.search_type_29;
            case "81": return R.color.search_type_81;
            case "91": return R.color.search_type_91;
            case "A97": return R.color.search_type_a97;
            case "D": return R.color.search_type_2;
        }
        return R.color.search_type_T;
    }

    /**
     * 根据标准返回Label的文字颜色
     * @param typeStr
     * @return
     */
    public static int getSearchLabelTextColor(String typeStr){

        // Trims first, so " 新课 " matches. Five course labels map to blue and three to green. "认证"
        // and any unmatched label map to yellow.
        switch (typeStr.trim()){
            case "考核"         :return R.color.search_label_green;
            case "专科"         :return R.color.search_label_green;
            case "认证"         :return R.color.search_label_yellow;
            case "分级"         :return R.color.search_label_green;

            case "经典课"       :return R.color.search_label_blue;
            case "新课"         :return R.color.search_label_blue;
            case "课件"         :return R.color.search_label_blue;
            case "会员课程"       :return R.color.search_label_blue;
            case "免费学习"       :return R.color.search_label_blue;

            default            : return R.color.search_label_yellow;
        }
    }

    /**
     * 根据标准返回Label的背景颜色
     * @param typeStr
     * @return
     */
    public static int getSearchLabelBackgroundColor(String typeStr){

        // Mirrors the groups of getSearchLabelTextColor with drawables after the same trim, so
        // label text and background agree.
        switch (typeStr.trim()){
            case "考核"         :return R.drawable.search_label_bg_green;
            case "专科"         :return R.drawable.search_label_bg_green;
            case "认证"         :return R.drawable.search_label_bg_yellow;
            case "分级"         :return R.drawable.search_label_bg_green;

            case "经典课"       :return R.drawable.search_label_bg_blue;
            case "新课"         :return R.drawable.search_label_bg_blue;
            case "课件"         :return R.drawable.search_label_bg_blue;
            case "会员课程"       :return R.drawable.search_label_bg_blue;
            case "免费学习"       :return R.drawable.search_label_bg_blue;

            default            :  return R.drawable.search_label_bg_yellow;
        }
    }

    private PetOwerInfo petOwenInfo;//当前咨询的宠主信息

    private Map lastRecordMsg;//最新一条宠主提问记录

    public PetOwerInfo getPetOwenInfo() {
        return petOwenInfo;
    }

    public void setPetOwenInfo(PetOwerInfo petOwenInfo) {
        this.petOwenInfo = petOwenInfo;
    }

    public Map getLastRecordMsg() {
        return lastRecordMsg;
    }

    public void setLastRecordMsg(Map lastRecordMsg) {
        this.lastRecordMsg = lastRecordMsg;
    }
}
