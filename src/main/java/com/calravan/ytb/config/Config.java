/*
 * Holds process-wide settings as static fields: the screen metrics that dp() scales by, the local
 * directory tree, fixed web page prefixes and the chat phrases that messages are matched against.
 * Every path and URL is computed once, when the class loads. ROOT_PATH and the URL prefixes
 * therefore reflect whatever application state exists at that moment.
 */
package com.calravan.ytb.config;

import android.content.Context;
import android.os.Environment;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.net.MCBaseAPI;

import java.io.File;

/**
 * 全局配置：屏幕参数、本地缓存目录、网页地址和聊天里约定的文字。
 */
public class Config {

    // 屏幕参数，BaseActivity / BaseFragmentActivity / BaseFragment 在 onCreate 时按当前屏幕写入
    public static float DENSITY = 1f;
    public static int SCREEN_WIDTH = 1080;
    public static int SCREEN_HEIGHT = 1920;

    // 当前登录用户的类型，退出登录时置 0
    public static int CURRENT_TYPE = 0;

    // 只有本应用持有的广播权限（AndroidManifest 里声明为 signature），Android 13 以下注册不导出的接收器时用
    public static final String RECEIVER_PERMISSION = "com.calravan.ytb.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /**
     * dp 转 px，依赖 DENSITY
     */
    public static int dp(float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel. At DENSITY
        // 2.75, dp(10) gives 27.5 + 0.5 = 28.0, so 28. Before any screen sets DENSITY it is 1, so
        // dp(10) is 10.
        return (int) (dp * DENSITY + 0.5f);
    }

    // 本地目录（不带结尾的 "/"），YTBApplication.initFile 负责创建
    public static final String ROOT_PATH = getRootPath();
    /**
     * Static initializers run in textual order, so ROOT_PATH must stay above the paths built from
     * it. Each nested path adds one segment; for example, CACHE_IMG_PATH is ROOT_PATH plus
     * "/cache/images".
     */
    public static final String CACHE_PATH = ROOT_PATH + "/cache";
    public static final String CACHE_IMG_PATH = CACHE_PATH + "/images";
    public static final String CACHE_BIGIMG_PATH = CACHE_PATH + "/bigimages";
    public static final String CACHE_FILE_PATH = CACHE_PATH + "/files";
    public static final String VOICE_CACHE_PATH = CACHE_PATH + "/voice";
    public static final String PDF_CACHE_PATH = CACHE_PATH + "/pdf";
    public static final String PDF_PATH = ROOT_PATH + "/pdf";

    // 广告表 t_advertisement 查询时取出的列
    public static final String[] t_advertisement = {"No", "Title", "SmallImg", "VideoUrl",
            "Advertdate", "Enddate", "AdvertInfo"};

    // 网页地址，调用处在后面接 "No=...&UserNo=..."
    public static final String GET_ADVITES_APP = getRootUrl() + "/appPage/detail/AdvitesAPP.html?";
    /**
     * When getRootUrl returns an empty string, these prefixes start at "/appPage", a path with no
     * host.
     */
    public static final String GET_RECOM_APP = getRootUrl() + "/appPage/detail/RecomAPP.html?";
    public static final String GET_LIVE_ROOM_APP = getRootUrl() + "/appPage/detail/LiveRoomAPP.html?";
    public static final String QUEST_INFO = getRootUrl() + "/appPage/detail/QuestInfoAPP.html?";
    public static final String RECRUITMENT = getRootUrl() + "/appPage/detail/RecruitmentAPP.html?";

    // 医生接单后发出的问候语，以它开头的消息按问候语记录
    public static final String GREETINGS = "您好，我是您的咨询医生，请问有什么可以帮您？";
    // 咨询结束的消息以此开头
    public static final String END_EVALUATE = "本次咨询已结束";

    /**
     * 应用的外部文件目录，没有外部存储时用内部文件目录
     */
    private static String getRootPath() {
        // The fallbacks run in order: the app's external files dir, then its internal files dir,
        // then a "ytb" folder under shared external storage when there is no context or no
        // directory came back.
        Context context = YTBApplication.getAppContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "ytb");
        }
        return dir.getPath();
    }

    private static String getRootUrl() {
        // MCBaseAPI 读取 YTBApplication 的配置，应用未启动时不去碰它
        return YTBApplication.getInstance() == null ? "" : MCBaseAPI.ROOT_URL;
    }
}
