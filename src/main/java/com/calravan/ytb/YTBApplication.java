/*
 * Boots the app and holds app-wide state and helpers. onCreate stores the static context and
 * instance, creates the shared request helper, and runs initSDK (database tables, folders, the
 * download service, note and roaming-code syncs, ad data) only once the privacy-policy flag for
 * APP_VERSION reads false. Lifecycle callbacks keep a creation-ordered activity list, the last
 * resumed activity, and a counter of started activities. setAppIsBack watches that counter: 1 to 0
 * logs going to the background, and 0 to 1 logs the return and may show an ad or upload user data.
 * The rest are SharedPreferences wrappers, calendar reminders, launcher-icon switching, a
 * persisted UUID, a double-click guard and data holders passed between screens.
 */
package com.calravan.ytb;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.private_service.PrivateService;
import com.cicada.player.utils.Logger;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LogcatHelper;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.activity.LoadingActivity;
import com.calravan.ytb.activity.LoginA;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.downloadVideo.DownloadVideoManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.studyClock.StudyRecommendA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TestActivityManager;
import com.calravan.ytb.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import android.content.Intent;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.Tool;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.live.core.GLCore;

public class YTBApplication extends Application {

    /**
     * Used as the key inside the "privacyPolicy" preferences, so the agreement flag is looked up
     * separately for each app version.
     */
    public static String APP_VERSION = "9.4.1";

    /**
     * Set at the start of onCreate, so it is null until the Application has been created.
     */
    private static Context context;

    /**
     * Assigned in onCreate; getInstance() returns null before that.
     */
    private static YTBApplication instance;

    /**
     * In-memory copy of the device UUID; getUUID fills it from preferences or creates it.
     */
    private static String uuid;

    /**
     * The order matters: initDB opens the database and creates the tables before the asynchronous
     * callbacks of initNote and initGlobalRoaming write rows into them. initNote runs only when a
     * personal user is loaded, because it reads that user's number and would fail on null.
     */
    public void initSDK() {
        MCBaseAPI.initUrl();
        iniAliDwonload();
        initDB();
        initFile();
        LoginUserManage.initLoginUserInfo();
        UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
        if (userInfo != null) {
            initNote();
        }
        initGlobalRoaming();
        FristFullScreenAd.getInstance().getDataForService();
    }

    private void initDB() {
        // The database is opened before any table is created; each MyTable call is run on every
        // start, so the create helpers are expected to tolerate tables that already exist.
        getDbHelper().openDatabase();
        MyTable.createLocalNoticeTable();
        MyTable.createFabulousTable();
        MyTable.createVideoRecordTable();
        MyTable.createDownloadVideoRecordTable();
        MyTable.createVideoNoteTable();
        MyTable.createGlobalRoamingTable();
        MyTable.createDoctorInfoTable();
        MyTable.createAdRecordTable();
    }

    public DBManager getDbHelper() {
        return DBManager.getInstance(this);
    }

    public UserInfo getPersonalInfo() {
        return LoginUserManage.getInstance().getPersonalUserInfo();
    }

    public void setPersonalInfo(UserInfo userInfo) {
        LoginUserManage.getInstance().setPersonalUserInfo(userInfo);
    }

    /**
     * 登录聊天服务
     */
    public void loginTaldelor() {
        LoginUserManage.getInstance().loginIM();
    }

    /**
     * Closes a StudyRecommendA screen and everything opened after it, using the creation-ordered
     * list kept by the lifecycle callbacks.
     */
    public static void finishStudyRecommendA() {
        List<Activity> activitys = YTBApplication.getInstance().getActivitys();
        MyLog.i("finishStudyRecommendA", "activitys:" + activitys);
        boolean flag = false;
        List<Activity> finishActivitys = new ArrayList<>();
        for (int i = activitys.size() - 1; i == 0; i--) {
            Activity activity = activitys.get(i);
            MyLog.i("finishStudyRecommendA", "activity:" + activity);
            if (activity instanceof StudyRecommendA) {
                break;
            }
            finishActivitys.add(activity);
        }
        // Walks from oldest to newest; once a StudyRecommendA is met, the flag stays set, so it
        // and all later activities are collected. Example: [Main, StudyRecommendA, Detail]
        // collects StudyRecommendA and Detail and leaves Main. With no StudyRecommendA this loop
        // adds nothing.
        for (Activity activity : activitys) {
            MyLog.i("finishStudyRecommendA", "activity2:" + activity);
            if (activity instanceof StudyRecommendA) {
                flag = true;
            }
            if (flag) {
                finishActivitys.add(activity);
            }
        }
        MyLog.i("finishStudyRecommendA", "finishActivitys:" + finishActivitys);
        // Finishing happens after collection, so the loops above never iterate a list that
        // onActivityDestroyed is removing entries from.
        for (Activity activity : finishActivitys) {
            activity.finish();
        }
    }

    /**
     * 退出
     */
    public void Exit() {
        // Finishes only activities registered through AddActivity, not the lifecycle-tracked
        // activitys list.
        for (Activity activity : arrayList) {
            activity.finish();
        }
    }

    public String getEvaluateShareName() {
        // Builds a per-user preferences file name from the IM ID, with a fixed shared name when no
        // user is logged in.
        return getPersonalInfo() == null ? "evaluateeeeeee" : "evaluate" + getPersonalInfo().getIMID();
    }

    public static YTBApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean isBackstage() {
        // True when no activity is between onStart and onStop, which is also the state before the
        // first activity starts.
        return getInstance().appIsBack == 0;
    }

    /**
     * Created in onCreate with a Handler bound to the main thread, since onCreate runs there.
     */
    private static DataRequestSynchronization serviceApi;
    /**
     * Last activity passed to onActivityResumed; it is not cleared on pause or destroy, which is
     * why isActivityCanShow also checks isFinishing and isDestroyed.
     */
    private Activity showActivity;
    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so it holds live activities
     * in creation order.
     */
    private final List<Activity> activitys = new ArrayList<>();

    /**
     * Count of started but not yet stopped activities; only changed through setAppIsBack, which
     * reacts to its transitions.
     */
    private int appIsBack = 0;

    public static DataRequestSynchronization getServiceApi() {
        return serviceApi;
    }

    public Activity getShowActivity() {
        return showActivity;
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    public int getAppIsBack() {
        return appIsBack;
    }

    /**
     * Filled only by AddActivity and read by Exit; entries are not removed when an activity is
     * destroyed.
     */
    private final List<Activity> arrayList = new ArrayList<>();

    private PackageInfo packageInfo;

    /**
     * Looks the package up once and caches it. If the lookup throws NameNotFoundException, a
     * PackageInfo with built-in name and version values is used instead, so callers do not get
     * null. Each first lookup also publishes the result to GlobalObject.
     */
    public PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                MyLog.i("YTBApplication", "info.packageName:" + packageInfo.packageName);
                MyLog.i("YTBApplication", "info.versionName:" + packageInfo.versionName);
                MyLog.i("YTBApplication", "info.versionCode:" + packageInfo.versionCode);
                MyLog.i("YTBApplication", "info.sharedUserId:" + packageInfo.sharedUserId);
                MyLog.i("YTBApplication", "info.sharedUserLabel:" + packageInfo.sharedUserLabel);
                MyLog.i("YTBApplication", "info.applicationInfo:" + packageInfo.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                packageInfo = new PackageInfo();
                packageInfo.packageName = "com.calravan.ytb";
                packageInfo.versionCode = 408;
                packageInfo.versionName = "9.6.0";
            }
            GlobalObject.getInstance().packageInfo = packageInfo;
        }

        return packageInfo;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public void setBackPlayVideo(boolean backPlayVideo) {
        // Stored in the "videoSetting" file under "backPlay"; isBackPlayVideo reads false until
        // something is written.
        setBooleanToSharePreferences("videoSetting", "backPlay", backPlayVideo);
    }

    public boolean isBackPlayVideo() {
        return getBooleanForSharePreferences("videoSetting", "backPlay", false);
    }

    /**
     * Time of the last return to the foreground; the going-to-background branch subtracts it to
     * get the session length.
     */
    private long intoAppTime = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * context and instance are set before anything else because initSDK and its callbacks reach
     * YTBApplication.getInstance() (for example initGlobalRoaming); the callbacks are registered
     * here, before any activity exists, so every activity gets tracked.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        context = getApplicationContext();
        instance = this;
        serviceApi = new DataRequestSynchronization(new Handler(), context);

        // The default true means a version whose flag was never written counts as not agreed, so
        // SDK setup waits until the flag is stored as false elsewhere.
        boolean isBefore = getBooleanForSharePreferences("privacyPolicy",APP_VERSION, true);
        MyLog.i("YTBApplication", "a:" + isBefore);
        if (!isBefore) {
            LogcatHelper.getInstance(this).start();
            initSDK();
            GlobalObject.getBuyVipPageUrl();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyLog.i("YTBApplication", activity + "onActivityCreated");
                // Creation order is kept, which finishStudyRecommendA relies on.
                activitys.add(activity);
                MyLog.i("YTBApplication", "activitys:" + activitys.size());
                MyLog.i("YTBApplication", "activitys:" + activitys);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MyLog.i("YTBApplication", activity + "onActivityStarted");
                // When one activity opens another, the new one starts before the old one stops, so
                // the counter goes 1, 2, 1 and does not touch zero; only a real move to the
                // background brings it to 0.
                setAppIsBack(appIsBack + 1);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TestActivityManager.getInstance().setCurrentActivity(activity);
                MyLog.i("YTBApplication", activity + "onActivityResumed");
                // Updated only on resume, not on pause, so it keeps pointing at the last screen
                // the user saw.
                showActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MyLog.i("YTBApplication", activity + "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MyLog.i("YTBApplication", activity + "onActivityStopped");
                // Paired with the increment in onActivityStarted; setAppIsBack reacts when this
                // brings the count to 0.
                setAppIsBack(appIsBack - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MyLog.i("YTBApplication", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyLog.i("YTBApplication", activity + "onActivityDestroyed");
                // Removal here keeps the list from holding destroyed activities.
                activitys.remove(activity);
                MyLog.i("YTBApplication", "activitys:" + activitys);
            }
        });
        // Runs on every launch, whether or not the privacy policy has been accepted.
        changIcon();
    }

    /**
     * Switches the launcher icon by enabling one activity alias and disabling the rest. Keys are
     * labels the server may return; the empty key maps to the default LoadingActivity.
     */
    public void changIcon() {
        JSONObject componentNames = new JSONObject();
        componentNames.put("", "com.calravan.ytb.activity.LoadingActivity");
        componentNames.put("春节", "com.calravan.ytb.icon_spring_festival");
        componentNames.put("会员周", "com.calravan.ytb.icon_vip");
        componentNames.put("618", "com.calravan.ytb.icon_618");
        componentNames.put("兽医日", "com.calravan.ytb.icon_veterinary_day");
        componentNames.put("双十一", "com.calravan.ytb.icon_1111");
        componentNames.put("执考加油", "com.calravan.ytb.icon_veterinary_test");
        componentNames.put("10周年", "com.calravan.ytb.ic_launcher_10th");

        InterFace.getLogo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                String result = "";
                // result stays empty unless the call succeeds and returns a String.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof String) {
                        result = base.getResult().toString();
                    }
                }
                // An unknown label falls back to the empty key, so the default LoadingActivity
                // icon is used.
                if (!componentNames.containsKey(result)) {
                    result = "";
                }
                PackageManager pm=getPackageManager();
                // Only the chosen component is enabled and every other one is disabled. Example:
                // "618" enables icon_618 and disables LoadingActivity and the rest. Components
                // never touched report COMPONENT_ENABLED_STATE_DEFAULT, so on the first run each
                // one is set explicitly. DONT_KILL_APP keeps the running process alive during the
                // change.
                for (String key : componentNames.keySet()) {
                    ComponentName componentName=new ComponentName(getAppContext(),componentNames.getString(key));
                    int state= pm.getComponentEnabledSetting(componentName);
                    if (result.equals(key)){
                        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED!=state){
                            MyLog.i("changIcon:",componentName.getPackageName());
                            pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
                        }
                    }else {
                        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED!=state){
                            MyLog.i("changIcon:",componentName.getPackageName());
                            pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
                        }
                    }
                }

            }
        });
    }


    /**
     * Receives the new started-activity count and acts only on two transitions: a drop to 0
     * (background) and a rise from 0 to 1 (back to foreground). Every path stores the new value in
     * appIsBack before returning.
     */
    private void setAppIsBack(int value) {
        MyLog.i("YTBApplication23", "appIsBack:" + appIsBack + " = " + value);
        if (appIsBack > value && value == 0) {//进入后台
            MyLog.i("YTBApplication23", "进入了后台");
            InterFaceZhao.inserlogtime("1", LoginUserManage.getUserInfo().getNo(), null);//写进入后台日志
            // Session length is now minus the last foreground time. Example: returned at 10:00:00,
            // left at 10:05:00, so 300000 ms is reported.
            InterFace.appTimeLengthRecord(1, System.currentTimeMillis() - intoAppTime, null);
            FristFullScreenAd.getInstance().upComeBackTime();
        } else if (appIsBack < value && value == 1) {//从后台重新进入
            MyLog.i("YTBApplication23", "重新进入了APP");
            // The foreground time is stored before the privacy check, so the next background
            // report has a start time even when the policy is not accepted yet.
            intoAppTime = System.currentTimeMillis();
            InterFaceZhao.inserlogtime("0", LoginUserManage.getUserInfo().getNo(), null);//写进入前台日志
            InterFace.appTimeLengthRecord(0, 0, null);
            boolean isBefore = getBooleanForSharePreferences("privacyPolicy",APP_VERSION, true);
            if (isBefore) {
                MyLog.i("YTBApplication23", "未同意隐私协议");
                // The early return skips the assignment at the end, so the counter is stored here;
                // without it appIsBack would stay at 0 and the next change would be judged against
                // a stale value.
                appIsBack = value;
                return;
            } else {
                // The ad below needs a non-empty user number and a last screen that is neither
                // loading nor login. onActivityStarted runs before onActivityResumed, so
                // showActivity here is still the screen seen before going to the background, not
                // the one now starting.
                MyLog.i("YTBApplication23", "同意隐私协议");
                // 开屏
                if (!StringUtil.checkNull(LoginUserManage.getUserInfo().getNo()) && (showActivity != null && !(showActivity instanceof LoadingActivity) && !(showActivity instanceof LoginA))) {
                    MyLog.i("YTBApplication23", "显示广告");
                    //界面弹出前,页面弹窗
                    FristFullScreenAd.getInstance().showAd();
                }
                // User data upload and the activity task update run only when a personal user is
                // loaded.
                if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
                    LoginUserManage.uploadUserData();
                    InterFace4.updateUserActivityTask(null);
                }
            }
        }
        appIsBack = value;
    }

    /**
     * On first run, copies the bundled encryptedApp_release.dat asset into the download root as
     * encrytedApp.dat; later runs find the file and skip the copy. The service is then given that
     * path, and player logging is set to trace level.
     */
    private void iniAliDwonload() {
        String encryptedApp = DownloadVideoManager.rootPath + "/encrytedApp.dat";
        MyLog.i("downloadViewManager", "encryptedApp" + encryptedApp);
        File f = new File(encryptedApp);
        if (!f.exists()) {
            // Parent folders are created first because FileOutputStream cannot create missing
            // directories.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
                MyLog.i("downloadViewManager", "文件夹不存在，创建文件夹");
            }
            try {
                MyLog.i("downloadViewManager", "开始导入文件");
                InputStream is = getAppContext().getAssets().open("encryptedApp_release.dat");
                FileOutputStream fos = new FileOutputStream(encryptedApp);
                int length = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                is.close();
                MyLog.i("initAliVideoDown", "导入文件完成");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        MyLog.i("downloadViewManager", "encryptedApp" + encryptedApp);
        PrivateService.initService(getAppContext(), encryptedApp);
        Logger.getInstance(getAppContext()).enableConsoleLog(true);
        Logger.getInstance(getAppContext()).setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_TRACE);
    }

    /**
     * Creates each working folder only if missing; mkdirs also creates any missing parent folders,
     * so nested paths work.
     */
    private void initFile() {
        MyLog.i("initFile - 开始");
        //创建数据库文件夹
        File dbFile = new File(MyDBHelperV2.getInstance().getDatabasePath());
        File dbDir = dbFile.getParentFile();
        if (!dbDir.exists()) {
            MyLog.i("initFile - dbDir");
            dbDir.mkdirs();
        }

        File rootDir = new File(Config.ROOT_PATH);
        if (!rootDir.exists()) {
            MyLog.i("initFile - rootDir");
            rootDir.mkdirs();
        }

        File destDir = new File(Config.VOICE_CACHE_PATH);
        if (!destDir.exists()) {
            MyLog.i("initFile - destDir");
            destDir.mkdirs();
        }

        File pdfDir = new File(Config.PDF_CACHE_PATH);
        if (!pdfDir.exists()) {
            MyLog.i("initFile - pdfDir");
            pdfDir.mkdirs();
        }

        File pdfDir2 = new File(Config.PDF_PATH);
        if (!pdfDir2.exists()) {
            MyLog.i("initFile - pdfFile");
            pdfDir2.mkdirs();
        }

        File filesDir = new File(Config.CACHE_FILE_PATH);
        if (!filesDir.exists()) {
            MyLog.i("initFile - filesDir");
            filesDir.mkdirs();
        }

        File qfimagesDir = new File(QFDownloadImage.QFIMAGES_PATH);
        if (!qfimagesDir.exists()) {
            MyLog.i("initFile - qfimagesDir");
            qfimagesDir.mkdirs();
        }

    }

    public void initNote() {
        // Reads the highest local note id for the current user and sends it with the request; each
        // map the server returns is stored through DbMethod.saveNote. The caller must make sure a
        // personal user is loaded.
        Object notid = MyDBHelperV2.selectFirstSingleColumn("SELECT MAX(id) AS maxId FROM a_video_note2 WHERE mader = '" + LoginUserManage.getInstance().getPersonalUserInfo().getNo() + "' ");
        InterFace.selectNote("", notid + "", LoginUserManage.getInstance().getPersonalUserInfo().getNo(), 0, 99999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initNote", "base.getResult()" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    List<Map> list = null;
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        list = (List<Map>) base.getResult();
                        for (Map map : list) {
                            DbMethod.saveNote(map);
                        }
                    }
                }
            }
        });
    }

    public void initGlobalRoaming() {
        // The timestamp is taken before the request, so the stored sync time marks when the
        // request started rather than when it finished.
        String tableDate = TimeUtil.getTimeString(null);
        // Sends the last stored sync time; on the first run the getter's default is an empty
        // string.
        InterFace.getGlobalRoaming(YTBApplication.getInstance().getStringForSharePreferences("tableData", "countryCode"), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        JSONArray countryCodeList = (JSONArray) base.getResult();
                        if (countryCodeList != null && countryCodeList.size() > 0) {
                            try {
                                for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) countryCodeList) {
                                    // Every row is deleted by ID first and re-inserted only when
                                    // data_state is 1, so 1 works as insert-or-replace and 0 as
                                    // delete. Example: {ID:5,data_state:0} removes row 5;
                                    // {ID:5,data_state:1,...} replaces it with the new fields.
                                    MyDBHelperV2.execSQL("DELETE FROM a_global_roaming WHERE ID = " + jsonObject.getIntValue("ID"));
                                    // 1添加0删除
                                    if (jsonObject.getIntValue("data_state") == 1) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("ID", jsonObject.getIntValue("ID"));
                                        map.put("area_code", jsonObject.getIntValue("area_code"));
                                        map.put("name", jsonObject.getString("name"));
                                        map.put("english_name", jsonObject.getString("english_name"));
                                        MyDBHelperV2.insert("a_global_roaming", map);
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // 更新表的时间
                        YTBApplication.getInstance().setStringToSharePreferences("tableData", "countryCode", tableDate);
                    }
                }
            }
        });
    }

    /**
     * Tracks a daily counter. With isUp false, a stored date that is not today is replaced with
     * today and num is reset to 0. With isUp true, num grows only when the stored date is today
     * and num is not -1. Example: date yesterday, num 3; a false call gives today and 0, and a
     * true call then gives 1. Any other case writes num back unchanged.
     */
    public void setSendEmailLimitNum(boolean isUp) {
        SharedPreferences sp = getSharedPreferences("sendEmailLimit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Date is formatted in the device's default time zone, so the day rolls over at local
        // midnight.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        int num = sp.getInt("num", -1);
        if (isUp) {
            if (sp.getString("date", "0").equals(date) && num != -1) {
                num++;
            }
        } else {
            if (!sp.getString("date", "0").equals(date)) {
                edit.putString("date", date);
                num = 0;
            }
        }
        edit.putInt("num", num);
        edit.apply();
    }

    public int getSendEmailLimitNum() {
        SharedPreferences sp = getSharedPreferences("sendEmailLimit", Context.MODE_PRIVATE);
        // -1 means the counter has never been written.
        return sp.getInt("num", -1);
    }


    // SharePreferences 存储 公用 ------------------------------------------------------------
    public void clearSharePreferences(String spp) {
        // A name rejected by StringUtil.checkNull is ignored instead of opening a preferences file
        // for it.
        if (StringUtil.checkNull(spp)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the change.
        edit.apply();
    }

    public void clearSharePreferences(String spp, String attribute) {
        // Both names must pass StringUtil.checkNull, otherwise nothing is removed.
        if (StringUtil.checkNull(spp) || StringUtil.checkNull(attribute)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(attribute);
        edit.apply();
    }

    // String
    public String getStringForSharePreferences(String spp, String attribute) {
        // Uses an empty string when the key is missing.
        return getStringForSharePreferences(spp, attribute, "");
    }

    public String getStringForSharePreferences(String spp, String attribute, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(spp, Context.MODE_PRIVATE);
        // The file is opened by name each call; Android keeps one instance per name, so writes
        // through any of these setters are visible here.
        return sharedPreferences.getString(attribute, defaultValue);
    }

    public void setStringToSharePreferences(String spp, String attribute, String value) {
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(attribute, value);
        edit.apply();
    }

    // Long
    public Long getLongForSharePreferences(String spp, String attribute, Long defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(spp, Context.MODE_PRIVATE);
        // The Long default is unboxed by getLong, so a null default throws.
        return sharedPreferences.getLong(attribute, defaultValue);
    }

    public void setLongToSharePreferences(String spp, String attribute, Long value) {
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(attribute, value);
        // The Long value is unboxed by putLong, so null throws.
        edit.apply();
    }

    // Int
    public int getIntForSharePreferences(String spp, String attribute, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(spp, Context.MODE_PRIVATE);
        // Returns defaultValue only when the key is missing.
        return sharedPreferences.getInt(attribute, defaultValue);
    }

    public void setIntToSharePreferences(String spp, String attribute, int value) {
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(attribute, value);
        edit.apply();
    }

    // boolean
    public boolean getBooleanForSharePreferences(String spp, String attribute, boolean defaultValue) {
        // Returns defaultValue only when the key is missing; the privacy check depends on this.
        SharedPreferences sharedPreferences = getSharedPreferences(spp, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(attribute, defaultValue);
    }

    public void setBooleanToSharePreferences(String spp, String attribute, boolean value) {
        SharedPreferences sp = getSharedPreferences(spp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(attribute, value);
        edit.apply();
    }

    // SharePreferences 存储 公用 结束 ---------------------------------------------------------

    /**
     * 是否联网
     */
    public static boolean isNetworkAvailable(Context context) {
        // Goes through the application context so any context passed in works. The check uses
        // isAvailable, not isConnected, so a network that exists but is still connecting counts as
        // available.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only addCalendarAccount uses this constant; checkCalendarAccount parses the same URI string
     * directly.
     */
    private static final String CALENDER_URL = "content://com.android.calendar/calendars";

    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        // Reuses the first calendar found. If there is none, it adds an account and queries again,
        // and returns -1 only when the insert fails or the second query still finds nothing.
        if (oldId >= 0) {
            return oldId;
        }
        // 没有日历账户时先创建一个，再重新查询
        return addCalendarAccount(context) >= 0 ? checkCalendarAccount(context) : -1;
    }

    private static int checkCalendarAccount(Context context) {
        // Reads the _ID of the first calendar row of any account; the finally block closes the
        // cursor on every return path, including the early ones.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        try {
            if (null == cursor) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));

            }
            return -1;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a local calendar account. The provider only accepts Calendars inserts from a sync
     * adapter, which is why the URI carries CALLER_IS_SYNCADAPTER with the account name and type.
     * It returns the new row id, or -1 if the insert returns no URI.
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, "boohee");
        value.put(Calendars.ACCOUNT_NAME, "BOOHEE@boohee.com");
        value.put(Calendars.ACCOUNT_TYPE, "com.android.boohee");
        value.put(Calendars.CALENDAR_DISPLAY_NAME, "BOOHEE账户");
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, "BOOHEE@boohee.com");
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The query parameters must match ACCOUNT_NAME and ACCOUNT_TYPE in the values for the
        // provider to accept the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "BOOHEE@boohee.com")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.boohee")
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 向系统日历添加提醒
     * 默认选取第一个日历账户
     */
    public static void addCalendarEvent(Context context, String title, String des, long dateStart, long dateEnd, int remindTime) {
        // Each failure (no context, no calendar, event or reminder insert failing) returns
        // silently; the caller gets no result.
        if (context == null) {
            return;
        }
        int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return;
        }
        // Passing the millis through Calendar leaves them unchanged, so start and end equal
        // dateStart and dateEnd.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(dateStart);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(dateEnd);
        long end = mCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", des);
        // 插入账户的id
        event.put("calendar_id", calId);
        // DTSTART and DTEND are UTC epoch millis; the fixed zone ID set below affects only how the
        // event is shown.
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区，必须有，
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
        if (newEvent == null) { // 添加日历事件失败直接返回
            return;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        // Links the reminder to the new event through the id at the end of the returned URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前remindTime分钟提醒
        values.put(CalendarContract.Reminders.MINUTES, remindTime);
        // METHOD_ALERT asks for an on-screen alert. Example: remindTime 15 with dateStart 09:00
        // alerts at 08:45.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
        if (uri == null) { // 添加闹钟提醒失败直接返回
            return;
        }
        MyLog.i("calanderRemiderURL", "预约成功");
    }

    public static void showToast(String msg) {
        // Uses the application context, so it works without an activity, but Toast still needs a
        // thread with a Looper.
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    // 返回true表示当前Activity可用，可以弹窗
    public static boolean isActivityCanShow() {
        // showActivity is never cleared, so both isFinishing and isDestroyed are checked before
        // using it for a dialog.
        Activity activity = YTBApplication.getInstance().getShowActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getUUID() {
        // Checks memory first, then preferences, and only then creates a random UUID, so the value
        // stays the same across launches until app data is cleared.
        if (!StringUtil.checkNull(uuid)) {
            return uuid;
        }
        try {
            uuid = YTBApplication.getInstance().getStringForSharePreferences("phoneSignUUID", "uuid");
            if (!StringUtil.checkNull(uuid)) {
                return uuid;
            }
            if (StringUtil.checkNull(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            // The new UUID is persisted right away so the next process start reads the same value.
            YTBApplication.getInstance().setStringToSharePreferences("phoneSignUUID", "uuid", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - LAST_CLICK_TIME;
        // The window is 1000 ms and applies app-wide, since LAST_CLICK_TIME is static. A rejected
        // tap does not move the time. Example: accepted at 0, taps at 600 and 900 return true, and
        // a tap at 1100 returns false and becomes the new reference.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Starts at 0, so the first click ever returns false; a clock set backwards gives a
        // negative gap, which also returns false.
        LAST_CLICK_TIME = time;
        return false;
    }
    //我的上次点击时间
    private static long LAST_CLICK_TIME;

    public static boolean isDiaoYongChaoZuoJiLu = true;

    /** 省市区列表（QFSelectAreaView 首次获取后缓存） */
    public static List provinceList;

    /** 注册身份名称 */
    private final String[] statusData = {"学生", "医药从业人员", "院长", "医生", "宠医助理"};

    /**
     * Returns the array itself, so changes made by a caller are seen by every other caller.
     */
    public String[] getStatusData() {
        return statusData;
    }

    /** 当前用户所在医院（招聘）编号 */
    private String company;

    /**
     * Only holds what setCompany was given; it is not persisted.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /** 提示文字配置（remarks6、binding、unbundling 等）；无人设置时为空 */
    private Map map = new HashMap();

    /**
     * Returns the live map, so callers read and change the same contents.
     */
    public Map getMap() {
        return map;
    }

    /**
     * Registered activities are kept until Exit finishes them; nothing removes them earlier.
     */
    public void AddActivity(Activity activity) {
        arrayList.add(activity);
    }

    public GLCore getCore() {
        return GLCore.getInstance();
    }

    /**
     * 重新登录聊天服务
     */
    public void startLoginService() {
        // Passes type 2 in the intent; GetMsgService decides what that type does.
        Intent intent = new Intent(this, GetMsgService.class);
        intent.putExtra("type", 2);
        startService(intent);
    }

    /** 应用自己的聊天监听：收到的文字消息存入本地消息表；聊天界面打开时移除 */
    private final TaldelorDelegate taldelorDelegate = new TaldelorDelegate() {
        @Override
        public void onReceiveMessage(TaldelorMessage message) {
            // Only text messages are stored; every other type and every other callback is ignored.
            // The DB helper is checked because the listener can fire whenever the chat library
            // delivers a message.
            if (message.getType() == TaldelorMessageType.TaldelorMessageTypeText && getDbHelper() != null)
                getDbHelper().insertMessage(Tool.changeMes(message, "1", ""));
        }

        @Override
        public void onSendMessage(int code, TaldelorMessage message) {
        }

        @Override
        public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
        }

        @Override
        public void onStopTalk(int code, TaldelorMessage message, boolean isVoiceReal) {
        }

        @Override
        public void onLogout(int code) {
        }

        @Override
        public void onPlayStart(int code, TaldelorMessage message) {
        }

        @Override
        public void onPlayStop(int code) {
        }
    };

    public void addListenerTaldelor() {
        // The same final delegate instance is added here and removed in deleteListener, so
        // removeListener can match it.
        TaldelorAPI.getInstance().addListener(taldelorDelegate);
    }

    public void deleteListener() {
        TaldelorAPI.getInstance().removeListener(taldelorDelegate);
    }

    /** Goods handed to the order confirmation: a list of per-supplier lists of item maps. */
    private List<Object> chuandiData = new ArrayList<>();

    /**
     * Returns the live list; setChuandiData replaces the reference instead of copying into it.
     */
    public List<Object> getChuandiData() {
        return chuandiData;
    }

    public void setChuandiData(List<Object> chuandiData) {
        this.chuandiData = chuandiData;
    }

    /** Province/city/area list, loaded once by AddLocationActivity (getprvcitarelist). */
    private final List<Object> allShengShiQuData = new ArrayList<>();

    /**
     * The list is final and starts empty; callers fill it through this getter, so the loaded data
     * stays for the whole process.
     */
    public List<Object> getAllShengShiQuData() {
        return allShengShiQuData;
    }
}
