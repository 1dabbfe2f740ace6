/*
 * Wraps each user-account request to the server as a static method that returns at once and does
 * its network work on a shared thread pool. Every method follows one path: it queues a Runnable,
 * fills a UrlParameters with a "type" entry naming the operation plus its own arguments, posts it
 * with BaseInterFace.postData to one of four endpoints, and then passes the returned JSONObject,
 * the same operation name and the caller's callback to BaseInterFace.requestBack. Results reach
 * the caller only through that callback. Calls made one after another may finish in any order,
 * because the pool runs them in parallel.
 */
package com.calravan.ytb.net.api;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserInterFace {
    /**
     * A cached pool: it has no upper bound on threads, so each call gets
     * an idle thread or a new one, and many requests at once can run in parallel with no ordering
     * between them.
     */
    private final static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * These strings are built once when the class initializes, so each holds whatever
     * MCBaseAPI.ROOT_URL was at that moment. The api endpoint serves user details, getUserVip, the
     * VIP-card check and logout.
     */
    public final static String api = MCBaseAPI.ROOT_URL + "/3/mobileHandler";
    /**
     * Serves every sign-in variant, the WeChat phone binding and getLoginToken; only the "type"
     * value tells the server which one is meant.
     */
    public final static String login = MCBaseAPI.ROOT_URL + "/4/login";
    /**
     * Serves getUserVipInfo, study duration, VIP-and-coupon, the video list and the statistics
     * request.
     */
    public final static String USER = MCBaseAPI.ROOT_URL + "/user/handler";
    /**
     * Used only by getReminder and markReminderState.
     */
    public final static String REMINDER = MCBaseAPI.ROOT_URL + "/4/reminder";

    //验证码登录
    public static void loginForCode(final String phone, final String vCode, final QFHttpInterface.RequestDataCallBack callBack) {
        // execute returns before the request starts, so a caller on the main thread is never
        // blocked by the round trip, and it must not expect the result once this method returns.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        // The same string is sent as the "type" parameter and is handed to
                        // requestBack with the reply, so both uses must stay identical if it is
                        // renamed.
                        String methodName = "loginForCode";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("phone", phone);
                        parameters.add("verificationCode", vCode);
                        // The third argument of postData and requestBack is null in every method
                        // of this class.
                        JSONObject data = BaseInterFace.postData(parameters, login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //密码登录
    public static void loginForPassword(final String phone, final String pwd, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uses the same endpoint and flow as the code login; only the password field differs.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "loginForPassword";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("phone", phone);
                        parameters.add("password", pwd);
                        JSONObject data = BaseInterFace.postData(parameters, login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //一键登录
    public static void loginForMobile(final String codeToken, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the token, with no phone number; the server identifies the user from the
        // token.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "loginForMobile";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("codeToken", codeToken);
                        JSONObject data = BaseInterFace.postData(parameters, login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //微信登录
    public static void loginForWX(final String wxCode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the WeChat code to the login endpoint; any follow-up, such as binding a
        // phone, is a separate call.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "loginForWX";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("wxCode", wxCode);
                        JSONObject data = BaseInterFace.postData(parameters, login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //微信绑定手机号
    public static void wxBindingPhone(final String openId, final String phone, String phoneCode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Goes to the login endpoint, not the general api endpoint, even though it binds an
        // account rather than signing in.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "wxBindingPhone";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("openId", openId);
                        parameters.add("phone", phone);
                        parameters.add("phoneCode", phoneCode);
                        // UserInterFace.login is the same field that the other login methods name
                        // without the class prefix.
                        JSONObject data = BaseInterFace.postData(parameters, UserInterFace.login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取token
    public static void getLoginToken(final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the type field, with no credentials, to the login endpoint.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getLoginToken";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, UserInterFace.login, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取用户详情
    public static void getUserInfo(final QFHttpInterface.RequestDataCallBack callBack) {
        // Posts to the general api endpoint with no arguments beyond the type.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserInfo";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, api, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取用户VIP详情
    public static void getUserVip(final QFHttpInterface.RequestDataCallBack callBack) {
        // Posts to the api endpoint, whereas getUserVipInfo below posts to USER; the two differ
        // only by endpoint and type name.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserVip";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, api, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取用户VIP详情
    public static void getUserVipInfo(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserVipInfo";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, USER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //判断VIP卡是否存在
    public static void haveVipCard(final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the type field; the answer is read from the reply by whatever the callback
        // does.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "haveVipCard";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, api, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //退出登录
    public static void logOut(final QFHttpInterface.RequestDataCallBack callBack) {
        // Like every method here, this only sends the request; any local session state is left to
        // the callback.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "logOut";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, api, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取我的时间信息
    public static void getStudyDuration(final QFHttpInterface.RequestDataCallBack callBack) {
        // Reads from the USER endpoint with no arguments beyond the type.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getStudyDuration";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, USER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取我的VIP和优惠卷
    public static void getUserVipAndCoupon(final QFHttpInterface.RequestDataCallBack callBack) {
        // Reads from the USER endpoint with no arguments beyond the type.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserVipAndCoupon";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, USER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取我的视频
    public static void getUserVideo(final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // index and count are not checked here, so zero or negative values reach the server
        // unchanged.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserVideo";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        // The ints go through the same add call as the strings in the other
                        // methods, keyed "index" and "count".
                        parameters.add("index", index);
                        parameters.add("count", count);
                        JSONObject data = BaseInterFace.postData(parameters, UserInterFace.USER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //获取我的统计数据
    public static void getUserStatisticalData(final QFHttpInterface.RequestDataCallBack callBack) {
        // Reads from the USER endpoint with no arguments beyond the type.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getUserStatisticalData";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, USER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    /**
     * Fetches reminders from the REMINDER endpoint, sending only the type field.
     */
    public static void getReminder(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "getReminder";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        JSONObject data = BaseInterFace.postData(parameters, REMINDER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }

    //标记提醒状态
    public static void markReminderState(final String dataNo, final String dataType, final String reminderType, final String actionType, final QFHttpInterface.RequestDataCallBack callBack) {
        // The four string arguments are passed to UrlParameters.add exactly as given, with no
        // check here for null or empty values.
        cachedThreadPool.execute(
                new Runnable() {
                    public void run() {
                        String methodName = "markReminderState";
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", methodName);
                        parameters.add("dataNo", dataNo);
                        parameters.add("dataType", dataType);
                        parameters.add("reminderType", reminderType);
                        parameters.add("actionType", actionType);
                        JSONObject data = BaseInterFace.postData(parameters, REMINDER, null);
                        BaseInterFace.requestBack(data, methodName, null, callBack);
                    }
                }
        );
    }
}
