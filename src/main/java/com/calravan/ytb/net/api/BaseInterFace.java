/*
 * Runs HTTP requests on background threads and turns each JSON reply into a Base object delivered
 * on the main thread. The path is: httpPostData queues a task; postData signs the parameters and
 * sends them; requestBack builds the Base; the callback is posted to the main handler. Before the
 * callback runs, an expired login may raise a dialog that logs the user out. There are two getBase
 * overloads. One reads a Map and can parse the result into a given class. The other, used by
 * request, decrypts an AES result string and parses it by result type.
 */
package com.calravan.ytb.net.api;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.QFView.qfhttp.QFHttpManager;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.LoginA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 1，主要的功能是：实现网络请求
 * 2，返回的结果统一转化为Base对象
 */
public class BaseInterFace {

    /**
     * The server's code field is compared against SUCCESS. The two messages below are stored on
     * Base when parsing fails or no response arrives.
     */
    public static String SUCCESS = "success"; // 成功
    public static String APP_DATA_ERROR = "APP解析数据出错了";
    public static String NETWORK_FAILED = "网络请求失败";

    /**
     * The default pool for httpPostData when the caller passes no executor. Threads are created on
     * demand and shared by all requests.
     */
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback and the expiry dialog run on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs synchronously on the caller's thread. It sends a multipart post when picture paths are
     * given, a plain post otherwise, and a GET only when parameters are null. It returns null both
     * when no response arrives and when the response is not valid JSON, so callers cannot tell
     * these two cases apart.
     */
    public static JSONObject postData(UrlParameters parameters, String url, ArrayList<String> picFilePath) {
        // Signing mutates and returns the same object. A null stays null and selects the GET
        // branch below.
        parameters = singParameters(parameters);
        String responce = null;
        if (parameters != null && picFilePath != null && picFilePath.size() > 0) {
            responce = QFHttpManager.httpPost(url, parameters, picFilePath, null);
        } else if (parameters != null) {
            responce = QFHttpManager.httpPost(url, parameters);
        } else {
            responce = QFHttpManager.httpGet(url);
        }
        JSONObject jsonObject = null;
        if (responce == null) {
            return null;
        } else {
            try {
                jsonObject = JSON.parseObject(responce);
            } catch (Exception e) {
                MyLog.i("postData", "Exception" + e.getMessage());
            }
        }

        return jsonObject;
    }

    /**
     * Builds the Base on the calling background thread, then posts to the main thread. With a null
     * callBack nothing is posted, so the expiry check never runs. The callback always fires,
     * including after the expiry dialog is shown.
     */
    @SuppressWarnings("rawtypes")
    static void requestBack(final Map responce, final String whichAPI, final Class resultClass, final QFHttpInterface.RequestDataCallBack callBack) {
        final Base finalBase = getBase(responce, whichAPI, resultClass);
        if (callBack != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoginExpires(finalBase, whichAPI)) {
                        String msg = "登录信息过期，请重新登录";
                        QFDialogView.showAialog(null, msg, null, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View view, String tag) {
                                view.setEnabled(false);
                                dialog.dismiss();
                                LoginUserManage.userLogout();
                            }
                        });
                    }
                    callBack.completeback(finalBase, null);
                }
            });

        }
    }

    /**
     * Same flow as requestBack, but the int is passed as the result type of the decrypting getBase
     * overload rather than as a class.
     */
    static void request(final JSONObject responce, final String whichAPI, int resultClass, final QFHttpInterface.RequestDataCallBack callBack) {
        final Base finalBase = getBase(responce, whichAPI, resultClass);
        if (callBack != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoginExpires(finalBase, whichAPI)) {
                        String msg = "登录信息过期，请重新登录！";
                        QFDialogView.showAialog(null, msg, null, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View view, String tag) {
                                view.setEnabled(false);
                                dialog.dismiss();
                                LoginUserManage.userLogout();
                            }
                        });
                    }
                    callBack.completeback(finalBase, null);
                }
            });
        }
    }

    /**
     * Returns true only when the code is "expires", the call is not "logOut", a personal user is
     * still held, the visible activity is not LoginA, and YTBApplication.isActivityCanShow()
     * allows it. In every other case, including a null base, the dialog is skipped.
     */
    private static boolean isLoginExpires(Base base, String whichAPI){
        boolean isExpires = false;
        if (base != null && "expires".equals(base.getCode())){
            if ("logOut".equals(whichAPI)) {
                isExpires = false;
            } else if (LoginUserManage.getInstance().getPersonalUserInfo() == null){
                isExpires = false;
            } else if (YTBApplication.getInstance().getShowActivity() instanceof LoginA) {
                isExpires = false;
            } else if (YTBApplication.isActivityCanShow()){
                // 只有Activity加载过了才提示
                isExpires = true;
            }
        }
        return isExpires;
    }

    /**
     * Copies code and message when present, and reads each count or paging field with
     * Integer.parseInt, defaulting to 0 when StringUtil.checkNull rejects the text. Unlike the
     * JSONObject overload, nothing here catches a non-numeric value.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Base getBase(Map responce, String whichAPI, Class resultClass) {
        Base base = new Base();
        base.setWhichAPI(whichAPI);
        if (responce != null) {
            if (responce.get("code") != null) {
                base.setCode(responce.get("code").toString());
            }
            if (responce.get("message") != null) {
                base.setMessage(responce.get("message").toString());
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("count")))) {
                base.setCount(Integer.parseInt(responce.get("count").toString()));
            } else {
                base.setCount(0);
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("resultType")))) {
                base.setResultType(Integer.parseInt(responce.get("resultType").toString()));
            } else {
                base.setResultType(0);
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("pageNumber")))) {
                base.setPageNumber(Integer.parseInt(responce.get("pageNumber").toString()));
            } else {
                base.setPageNumber(0);
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("pageSize")))) {
                base.setPageSize(Integer.parseInt(responce.get("pageSize").toString()));
            } else {
                base.setPageSize(0);
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("totalPage")))) {
                base.setTotalPage(Integer.parseInt(responce.get("totalPage").toString()));
            } else {
                base.setTotalPage(0);
            }
            if (!StringUtil.checkNull(String.valueOf(responce.get("totalRow")))) {
                base.setTotalRow(Integer.parseInt(responce.get("totalRow").toString()));
            } else {
                base.setTotalRow(0);
            }
            // With a class, a Map result becomes one parsed object and a List result a parsed
            // list, both re-read from toString(). Any other shape leaves the result unset. Without
            // a class, or with a null result, the raw value is stored as is.
            Object result = responce.get("result");
            if (result != null && resultClass != null) {
                if (result instanceof Map) {
                    base.setResult(JSON.parseObject(result.toString(), resultClass));
                } else if (result instanceof List){
                    base.setResult(JSON.parseArray(result.toString(), resultClass));
                }
            } else {
                base.setResult(result);
            }
        } else {
            // A null response becomes code "requestFailed", which callers can tell apart from any
            // server code.
            base.setCode("requestFailed");
            base.setMessage(DataRequestSynchronization.NETWORK_FAILED);
        }
        return base;
    }

    /**
     * The result must be a string. It is decrypted with AESUtil and parsed by resultType: 1 gives
     * a JSONObject, 2 a JSONArray, and 3 the "data" entry of a decrypted object. For example, type
     * 3 with {"data":[...]} stores that array. Any other type, or a non-string result, leaves the
     * result unset.
     */
    private static Base getBase(JSONObject responce, String whichAPI, int resultType) {
        Base base = new Base();
        base.setWhichAPI(whichAPI);
        try {
            if (responce != null) {
                base.setCode(responce.getString("code")); // code success=成功，expires=过期
                base.setMessage(responce.getString("message"));
                base.setCount(responce.getIntValue("count"));
                base.setResultType(responce.getIntValue("resultType"));
                base.setPageNumber(responce.getIntValue("pageNumber"));
                base.setPageSize(responce.getIntValue("pageSize"));
                base.setTotalPage(responce.getIntValue("totalPage"));
                base.setTotalRow(responce.getIntValue("totalRow"));
                MyLog.i("getBase.resultType:" + resultType);
                MyLog.i("getBase.getResult:" + responce.get("result"));
                if (responce.get("result") instanceof String) {
                    String jsonStr = AESUtil.decryptAES(responce.getString("result"));
                    MyLog.i("getBase.aesStr:" + jsonStr);
                    MyLog.i("getBase.jsonStr:" + JSON.parse(jsonStr));
                    if (1 == resultType) {
                        base.setResult(JSON.parseObject(jsonStr));
                    } else if (2 == resultType) {
                        base.setResult(JSON.parseArray(jsonStr));
                    } else if (3 == resultType) {
                        JSONObject aesJSON = JSON.parseObject(jsonStr);
                        if (aesJSON != null && aesJSON.get("data") != null) {
                            base.setResult(aesJSON.get("data"));
                        }
                    }
                }
                
            } else {
                base.setCode("requestFailed");
                base.setMessage(NETWORK_FAILED);
            }
        } catch (Exception e) {
            // Any failure while reading, decrypting or parsing changes the code to "appDataError".
            // Fields set before the failure keep their values.
            e.printStackTrace();
            MyLog.i("getBase.error:" + e.getMessage());
            base.setCode("appDataError");
            base.setMessage(APP_DATA_ERROR);
        }

        MyLog.i("getBase.getCode:" + base.getCode());
        return base;
    }

    /**
     * Adds the common fields only when no "token" parameter is present; a set that already carries
     * a token goes out unchanged. The signature covers only device, versionCode, client and
     * requestTime. The same requestTime value is used in both the parameter and the signature, so
     * the two match.
     */
    public static UrlParameters singParameters(UrlParameters parameters) {
        if (parameters != null && parameters.getValue("token") == null) {
            long requestTime = System.currentTimeMillis();
            parameters.add("phtype", "ADR");
            parameters.add("publicUserNo", LoginUserManage.getUserInfo().getNo());
            parameters.add("device", YTBApplication.getUUID());
            parameters.add("versionCode", YTBApplication.getInstance().getPackageInfo().versionCode);
            parameters.add("requestTime", requestTime);
            Map<String, String> map = new HashMap<String, String>();
            map.put("device", YTBApplication.getUUID());
            // versionCode and requestTime are formatted as decimal text because the signing map
            // holds only strings.
            map.put("versionCode", String.format("%d", YTBApplication.getInstance().getPackageInfo().versionCode));
            map.put("client", "ADR");
            map.put("requestTime", String.format("%d", requestTime));
            parameters.add("client", "ADR");
            parameters.add("sign", generateSing(map));
        }
        return parameters;
    }

    public static JSONObject getPublicParameters() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device",  YTBApplication.getUUID());
        jsonObject.put("versionCode", YTBApplication.getInstance().getPackageInfo().versionCode);
        jsonObject.put("client", "ADR");
        jsonObject.put("phtype", "ADR");
        jsonObject.put("publicUserNo", LoginUserManage.getUserInfo().getNo());
        return jsonObject;
    }

    /**
     * Joins the sorted keys as key=value&, passing each value through StringUtil.nonEmpty and
     * trim, appends the fixed key entry last and returns StringUtil.md5String of the text. For the
     * singParameters map with versionCode 12, the text begins
     * client=ADR&device=<uuid>&requestTime=<ms>&versionCode=12&.
     */
    public static String generateSing(Map<String, String> map) {
        Set<String> keys = map.keySet();

        // keys排序
        String[] keyArray = keys.toArray(new String[keys.size()]);
        // Sorting makes the text independent of HashMap iteration order, so the same values always
        // give the same signature.
        Arrays.sort(keyArray);

        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            if (!"sing".equals(key)) {
                sb.append(key).append("=").append(StringUtil.nonEmpty(map.get(key)).trim()).append("&");
            }
        }

        MyLog.i("generateSing - " + sb);

        sb.append("key=").append("YOUR_SIGN_KEY"); // 签名密钥

        // MD5
        return StringUtil.md5String(sb.toString());
    }

    public static void httpPostData(String url, UrlParameters patams, QFHttpInterface.RequestDataCallBack callBack) {
        // All the convenience overloads end in the five-argument form, using the shared pool.
        httpPostData(url, patams, null, null, callBack);
    }

    public static void httpPostData(String url, UrlParameters patams, Map<String, String> headParams, QFHttpInterface.RequestDataCallBack callBack) {
        ArrayList<String> paths = new ArrayList<>();
        // The map's values are passed on as the file path list, so a non-empty map makes postData
        // send a multipart post.
        for (String value : headParams.values()) {
            paths.add(value);
        }
        httpPostData(url, patams, paths, null, callBack);
    }

    public static void httpPostData(String url, UrlParameters patams, ArrayList<String> picFilePath, QFHttpInterface.RequestDataCallBack callBack) {
        httpPostData(url, patams, picFilePath, null, callBack);
    }

    /**
     * Returns immediately. The post, JSON parsing and Base building run on executorService or the
     * shared pool, and only the callback reaches the main thread.
     */
    public static void httpPostData(final String url, final UrlParameters patams, final ArrayList<String> picFilePath, final ExecutorService executorService, final QFHttpInterface.RequestDataCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject responseJson = postData(patams, url, picFilePath);// 返回 JSON对象
                // The "type" parameter doubles as whichAPI, which the expiry check compares with
                // "logOut". Passing no result class keeps the raw result in Base.
                requestBack(responseJson, patams.getValue("type"), null, callBack);
            }
        };

        if (executorService != null) {
            executorService.execute(runnable);
        } else {
            cachedThreadPool.execute(runnable);
        }
    }

}
