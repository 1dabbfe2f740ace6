/*
 * Serves as the bridge through which JavaScript in a QFWebView page calls into the app: each
 * @JavascriptInterface method is invoked by the WebView on a non-UI thread, takes its arguments as
 * encrypted strings, and either returns a value right away or later pushes a result back by
 * evaluating a named JS function on the page. Inputs are decrypted with one of two fixed AES keys
 * or with the static session key dataKey; dataKey is shared by every instance and is only created
 * by getDataKey, so the methods that depend on it return null or false, or do nothing, until the
 * page has called getDataKey. Work that touches views, activities or the WebView is posted to the
 * main looper. The page's web view and its context are held weakly, so once a page is gone its
 * calls become no-ops instead of keeping it alive.
 */
package com.calravan.ytb.webJSInterface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.InstanceEntity.ShareView;
import com.calravan.ytb.InstanceEntity.SoundRecordingManagement;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.gradeStudy.GradeStudyCertificateView;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.UserHeadPortraitView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网页里面JS调用APP后台的接口
 */
public class AppJSIntface {
    //当前对象tag
    private final String tag = "AppJSIntface";
    //网页控件弱引用
    private final WeakReference<QFWebView> webViewWeakReference;
    //上下文对象弱引用
    private final WeakReference<Context> myContext;
    //AES秘钥，用于AES的加密解密
    public static String dataKey;

    /**
     * One static handler on the main looper, shared by all instances; the recording listeners and
     * seekToVideoPositionPlay post through it because their callbacks do not run on the UI thread,
     * and WebView methods such as evaluateJavascript must be called there.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both references are weak, so this bridge never keeps the page or its activity alive; every
     * bridge method re-reads them with get() and treats null as a closed page.
     */
    public AppJSIntface(QFWebView qfWebView, Context context) {
        super();
        this.webViewWeakReference = new WeakReference<QFWebView>(qfWebView);
        this.myContext = new WeakReference<Context>(context);
    }

    /**
     * 获取App版本号
     * VersionCode
     */
    @JavascriptInterface
    public long getAppVersion() {
        // getLongVersionCode combines versionCodeMajor with versionCode into a long, whereas
        // getPublicParameters sends the int versionCode field, so the two values match only while
        // no major version is set.
        return YTBApplication.getInstance().getPackageInfo().getLongVersionCode();
    }

    /**
     * 获取原生配置参数
     * 通过YTBApplication管理类获取
     */
    @JavascriptInterface
    public String getDisplayMetrics() {
        // JS receives null instead of a JSON string once the context has been collected.
        Context context = myContext.get();
        if (null == context) {
            return null;
        }

        // Stays 0 when the system dimension cannot be resolved, so the JSON always carries a
        // statusBarHeight key.
        int statusBarHeight = 0;
        try {
            // 获取状态栏高度
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such resource exists, which the > 0 test below turns
            // into the default 0 instead of a lookup error.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; the page still gets the display fields with
            // a status bar height of 0.
            e.printStackTrace();
        }
        //创建Json对象
        JSONObject jsonObject = new JSONObject();
        //添加状态栏高度
        jsonObject.put("statusBarHeight", statusBarHeight);
        //获取当前屏幕信息
        DisplayMetrics displayMetrics = YTBApplication.getInstance().getDisplayMetrics();
        // Without application display metrics the JSON holds statusBarHeight alone; for example a
        // 1080-pixel-wide screen at density 2.75 adds "widthPixels":1080 and "density":2.75
        // alongside the status bar value.
        if (null != displayMetrics) {
            jsonObject.put("widthPixels", displayMetrics.widthPixels);
            jsonObject.put("heightPixels", displayMetrics.heightPixels);
            jsonObject.put("density", displayMetrics.density);
            jsonObject.put("densityDpi", displayMetrics.densityDpi);
            jsonObject.put("xdpi", displayMetrics.xdpi);
            jsonObject.put("ydpi", displayMetrics.ydpi);
        }
        MyLog.i(tag, "getDisplayMetrics:" + jsonObject);
        //返回JSON 字符串
        return jsonObject.toJSONString();
    }

    /**
     * 获取键盘高度（始终返回默认高度）
     */
    @JavascriptInterface
    public int getKeyboardHeight() {
        // A collected context yields -1; every other call returns the fixed 268 set below,
        // whatever the activity type.
        Context context = myContext.get();
        if (null == context) {
            return -1;
        }

        int height = 268; // 默认高度

        if (context instanceof WebViewA) {
            WebViewA webViewA = (WebViewA) context;
            int keyboardHeight = webViewA.keyboardHeight;
        }

        return height;
    }

    /**
     * 清除WebView缓存
     */
    @JavascriptInterface
    public void cleanWebCache(final String type) {
        try {
            // A WebView may only be created and used on the main thread, so the clearing is
            // posted; the surrounding try covers the post call only, not the work done in run().
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A fresh WebView built on the application context serves only as a handle for
                    // the clear calls. clearCache(true) also removes the disk cache, which is
                    // shared by the app's WebViews.
                    WebView webView = new WebView(YTBApplication.getAppContext());
                    // "0" clears cache, history and form data; "1", "2" and "3" clear one of them
                    // each; any other code does nothing.
                    switch (type) {
                        case "0":
                            webView.clearCache(true);
                            webView.clearHistory();
                            webView.clearFormData();
                            break;
                        case "1":
                            webView.clearCache(true);
                            break;
                        case "2":
                            webView.clearHistory();
                            break;
                        case "3":
                            webView.clearFormData();
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户退出登录
     */
    @JavascriptInterface
    public void userLogout() {
        try {
            // Logout is posted to the main thread instead of running on the JS bridge thread, and
            // the call returns before it finishes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginUserManage.userLogout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     * 获取用于网页与APP统一登录的用户信息，例如获取token
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Returns null when no personal info is loaded, so a page can tell a logged-out user by a
        // null result.
        MyLog.i("JavascriptInterface", "getUserInfo:");
        if (null == YTBApplication.getInstance().getPersonalInfo()) {
            return null;
        }

        // The token preferences are stored per phone number in a file named "token-" plus the
        // phone, for example "token-123" for phone "123".
        String phone = LoginUserManage.getInstance().getPersonalUserInfo().getPhone();
        String tokenUserId = YTBApplication.getInstance().getStringForSharePreferences("token-" + phone, "tokenUserId");
        String authorizationToken = YTBApplication.getInstance().getStringForSharePreferences("token-" + phone, "token");

        MyLog.i("singParameters", "tokenUserId:" + tokenUserId);
        // Only whether the token exists is logged, never its value.
        MyLog.i("singParameters", "token exists:" + (null != authorizationToken));

        UserInfo userInfo = YTBApplication.getInstance().getPersonalInfo();
        //创建Json对象
        JSONObject map = new JSONObject();
        map.put("no", userInfo.getNo());
        map.put("name", userInfo.getName());
        map.put("token", userInfo.getToken());
        map.put("state", userInfo.getStatue());
        // The head portrait path is relative and gets the image base URL prepended so the page can
        // load it as is.
        map.put("pic", MCBaseAPI.IMG_URL + userInfo.getHeadPortrait());
        map.put("tokenUserId", tokenUserId);
        map.put("authorizationToken", authorizationToken);

        //获取传入的数据并转成json字符串
        String jsonStr = map.toJSONString();
        MyLog.i("AppJSIntface", "JavascriptInterface -> getUserInfo -> no:" + userInfo.getNo());
        // The JSON is AES-encrypted with the fixed key and IV, then the cipher string's bytes are
        // Base64-encoded. Base64.DEFAULT wraps lines with line breaks, so CR and LF are stripped
        // to give one line the page can use as a string; share() and setShareObject undo the same
        // two layers in reverse order.
        try {
            //对传参的JSON字符串使用AES加密
            String aesStr = AESUtil.encryptAES(jsonStr, "YOUR_AES_KEY_001", "0102030405060708");
            //对加密后的字符串进行Base64转码
            return Base64.encodeToString(aesStr.getBytes(), Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when encryption throws.
        return null;
    }

    /**
     * 获取秘钥字符串
     */
    @JavascriptInterface
    public String getDataKey() {
        // The key is made lazily the first time any page asks for it, 16 random characters long,
        // and kept in the static field for the rest of the process. No code here ever resets it,
        // so every page and instance shares it.
        if (null == dataKey) {
            //创建秘钥
            dataKey = StringUtil.getRandomString(16);
        }
        //把秘钥返回给网页JS使用
        return Base64.encodeToString(dataKey.getBytes(), Base64.DEFAULT);
    }

    /**
     * 获取公共参数
     * <p>
     * 使用AES加密返回给网页JS
     */
    @JavascriptInterface
    public String getPublicParameters() {
        // Null until getDataKey has created the session key, so pages must call getDataKey first.
        if (null == dataKey) {
            return null;
        }
        try {
            JSONObject publicPatameters = new JSONObject();
            publicPatameters.put("device", YTBApplication.getUUID());
            // This is the int versionCode field, not the long value that getAppVersion returns.
            publicPatameters.put("versionCode", YTBApplication.getInstance().getPackageInfo().versionCode);
            // Constant client marker telling the server side that the request comes from the
            // Android app.
            publicPatameters.put("client", "ADR");
            publicPatameters.put("authorizationToken", LoginUserManage.getUserToken());
            MyLog.i("AppJSIntface", "JavascriptInterface -> getPublicParameters -> device:" + publicPatameters.getString("device"));
            //对传参的JSON字符串使用AES加密
            String aesStr = AESUtil.encryptAES(publicPatameters.toJSONString(), dataKey, "0102030405060708");
            MyLog.i("AppJSIntface", "JavascriptInterface -> getPublicParameters -> aesStr:" + aesStr);
            return aesStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户token
     * <p>
     * 使用AES加密返回给网页JS
     */
    @JavascriptInterface
    public String getUserToken() {
        // Same dataKey precondition as getPublicParameters: null until getDataKey has been called.
        if (null == dataKey) {
            return null;
        }
        try {
            //对传参的JSON字符串使用AES加密
            String aesStr = AESUtil.encryptAES(LoginUserManage.getUserToken(), dataKey, "0102030405060708");
            MyLog.i("AppJSIntface", "JavascriptInterface -> getUserInfo -> aesStr:" + aesStr);
            return aesStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String str) {
        // Opens the share screen. The argument goes through the same layers as getUserInfo but in
        // reverse: Base64 decode, then AES with fixed key 001, then JSON parse.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i(tag, "JavascriptInterface -> share -> str:" + str);
        // The context check comes first, so a closed page returns silently before the argument is
        // even inspected.
        if (null == str) {
            return;
        }
        //base64解密字符串
        byte[] decode = Base64.decode(str, Base64.DEFAULT);
        //读取加密内容
        String aesStr = new String(decode);
        MyLog.i(tag, "JavascriptInterface -> share -> aesStr:" + aesStr);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(aesStr, "YOUR_AES_KEY_001", "0102030405060708");
            MyLog.i(tag, "JavascriptInterface -> share -> jsonString:" + jsonString);

            // If parsing yields null the share screen is never opened.
            JSONObject map = JSON.parseObject(jsonString);
            MyLog.i(tag, "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }
            //创建封装分享信息的类
            ShareObject shareObject = new ShareObject();
            shareObject.setShareType(map.getString("type")); //分享内容的类型
            shareObject.setShareContentNo(map.getString("no")); //分享内容的No
            shareObject.setTitle(map.getString("title")); //分享的标题
            shareObject.setDescribe(map.getString("describe")); //分享的描述
            shareObject.setUrl(map.getString("url"));//分享的链接
            shareObject.setImageUrl(map.getString("imageUrl"));//分享的缩略图
            shareObject.setShareItems(map.getString("shareItems"));//分享面板弹出项目
            // The inline image is optional; without it the share object carries only imageUrl for
            // the thumbnail.
            if (!StringUtil.checkNull(map.getString("imageBase64"))) {
                String imageBase64 = map.getString("imageBase64");
                // Strips a data URL prefix: for "data:image/png;base64,AAAA" the marker starts at
                // index 15, so substring(22) leaves "AAAA". Without the marker indexOf gives -1
                // and the first six characters are dropped.
                imageBase64 = imageBase64.substring(imageBase64.indexOf("base64,") + 7);
                //把base64的字符串转成Bitmap
                try {
                    // This inner try means a bad image only skips the saved picture; the share
                    // screen still opens, without an imagePath.
                    byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
                    MyLog.i(tag, "JavascriptInterface -> share -> bitmapArray:" + bitmapArray.length);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    MyLog.i(tag, "JavascriptInterface -> share -> bitmap:" + bitmap.getWidth());
                    if (bitmap != null) {
                        //添加图片存储路径
                        String imagePath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + ".jpg";
                        MyLog.i(tag, "JavascriptInterface -> share -> imagePath:" + imagePath);
                        shareObject.setImagePath(imagePath);
                        //把Bitmap保存为图片
                        QFDownloadImage.saveBitmap(bitmap, shareObject.getImagePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.i(tag, "JavascriptInterface -> share -> imageBase64:" + e.getMessage());
                }
            }

            //进入分享界面
            Intent intentShare = new Intent(context, ShareA.class);
            // NEW_TASK lets the share screen start even when the stored context is not an
            // Activity.
            intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole ShareObject travels as an Intent extra under the key "shareObject".
            intentShare.putExtra("shareObject", shareObject);
            context.startActivity(intentShare);

            MyLog.i(tag, "JavascriptInterface -> share -> 进入分享页面:");
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i(tag, "JavascriptInterface -> share -> e:" + e.getMessage());
        }
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void sharePicture(String str) {
        // Shares a picture through the in-app share panel without opening a screen. Unlike
        // share(), the payload is decrypted with the session key dataKey, so nothing happens
        // before getDataKey has been called.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        if (null == str) {
            return;
        }
        if (null == dataKey) {
            return;
        }
        try {
            // Same Base64-then-AES layering as share(), but with dataKey instead of the fixed key.
            String aesStr = new String(Base64.decode(str, Base64.DEFAULT));
            MyLog.i(tag, "JavascriptInterface -> share -> aesStr:" + aesStr);
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(aesStr, dataKey, "0102030405060708");
            MyLog.i(tag, "JavascriptInterface -> share -> jsonString:" + jsonString);

            JSONObject map = JSON.parseObject(jsonString);
            MyLog.i(tag, "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }
            //创建封装分享信息的类
            ShareObject shareObject = new ShareObject();
            shareObject.setShareType(map.getString("type")); //分享内容的类型
            shareObject.setShareContentNo(map.getString("no")); //分享内容的No
            shareObject.setShareItems(map.getString("shareItems"));//分享面板弹出项目
            // Only a payload carrying an image shares anything; without imageBase64 the call ends
            // silently.
            if (!StringUtil.checkNull(map.getString("imageBase64"))) {
                String imageBase64 = map.getString("imageBase64");
                // Same data URL prefix stripping as in share(), including dropping six characters
                // when the marker is missing.
                imageBase64 = imageBase64.substring(imageBase64.indexOf("base64,") + 7);
                //把base64的字符串转成Bitmap
                byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                // The bitmap is kept in memory on the share object instead of being written to
                // disk as in share().
                shareObject.setBitMap(bitmap);

                // Replaces the shareItems read from the payload, so this panel always offers the
                // same fixed set of targets.
                shareObject.setShareItems("\u5fae\u4fe1,\u670b\u53cb\u5708,\u8ba8\u8bba\u7fa4,\u5173\u6ce8\u7684\u4eba");//微信、朋友圈、讨论群、关注的人
                ShareView.getInstance().share(shareObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i(tag, "JavascriptInterface -> share -> e:" + e.getMessage());
        }
    }


    /**
     * 设置分享内容
     */
    @JavascriptInterface
    public void setShareObject(String str) {
        // Stores share content for the page's share action without showing anything; decoding
        // matches share() with fixed key 001.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i(tag, "JavascriptInterface -> share -> str:" + str);
        if (null == str) {
            return;
        }
        //base64解密字符串
        byte[] decode = Base64.decode(str, Base64.DEFAULT);
        //读取加密内容
        String aesStr = new String(decode);
        MyLog.i(tag, "JavascriptInterface -> share -> aesStr:" + aesStr);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(aesStr, "YOUR_AES_KEY_001", "0102030405060708");
            MyLog.i(tag, "JavascriptInterface -> share -> jsonString:" + jsonString);

            Map map = JSON.parseObject(jsonString);
            MyLog.i(tag, "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }
            //创建封装分享信息的类
            ShareObject shareObject = new ShareObject();
            // String.valueOf turns a missing key into the literal text "null", so absent fields
            // reach ShareObject as "null" rather than as null.
            shareObject.setShareType(String.valueOf(map.get("type"))); //分享内容的类型
            shareObject.setShareContentNo(String.valueOf(map.get("no"))); //分享内容的No
            shareObject.setTitle(String.valueOf(map.get("title"))); //分享的标题
            shareObject.setDescribe(String.valueOf(map.get("describe"))); //分享的描述
            shareObject.setUrl(String.valueOf(map.get("url")));//分享的链接
            shareObject.setImageUrl(String.valueOf(map.get("imageUrl")));//分享的缩略图
            shareObject.setShareItems(String.valueOf(map.get("shareItems")));//分享面板弹出项目

            // The WebViewA branch checks the activity now on screen, while the LiveDetailA branch
            // checks this bridge's own context; a WebViewA in the foreground wins even when the
            // calling page belongs to a LiveDetailA.
            if (YTBApplication.getInstance().getShowActivity() instanceof WebViewA) {
                WebViewA webViewA = (WebViewA) YTBApplication.getInstance().getShowActivity();
                webViewA.setShareObject(shareObject);
            } else if (context instanceof LiveDetailA) {
                MyLog.i("goBack", "LiveDetailA");
                LiveDetailA liveDetailA = (LiveDetailA) context;
                liveDetailA.setWebShareObject(shareObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏头部导航
     */
    @JavascriptInterface
    public void hiddenNavHeader(String flag) {
        // Forwards a show or hide request for the navigation header; flag is converted with
        // StringUtil.toInt and passed to the activity, and contexts of any other type ignore the
        // call.
        try {
            Context context = myContext.get();
            if (null == context) {
                return;
            }
            if (context instanceof WebViewA) {
                WebViewA webViewA = (WebViewA) context;
                webViewA.hiddenNavHeader(StringUtil.toInt(flag));
            } else if (context instanceof LiveDetailA) {
                LiveDetailA liveDetailA = (LiveDetailA) context;
                liveDetailA.hiddenPopWebviewHeader(StringUtil.toInt(flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面返回事件
     */
    @JavascriptInterface
    public void goBack(String flag) {
        // Only the exact string "1" becomes true; null or any other value becomes false, with no
        // null risk since equals is called on the literal.
        try {
            Context context = myContext.get();
            if (null == context) {
                return;
            }
            // Same dispatch rule as setShareObject: the foreground WebViewA first, then the
            // bridge's own LiveDetailA.
            if (YTBApplication.getInstance().getShowActivity() instanceof WebViewA) {
                WebViewA webViewA = (WebViewA) YTBApplication.getInstance().getShowActivity();
                webViewA.goBack("1".equals(flag));
            } else if (context instanceof LiveDetailA) {
                MyLog.i("goBack", "LiveDetailA");

                LiveDetailA liveDetailA = (LiveDetailA) context;
                liveDetailA.goBackPopWebview("1".equals(flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭页面手势返回功能
     */
    @JavascriptInterface
    public void offGestureBack(String flag) {
        // Only acts when a WebViewA is on screen; "1" sends true and anything else sends false.
        try {
            Context context = myContext.get();
            if (null == context) {
                return;
            }
            if (YTBApplication.getInstance().getShowActivity() instanceof WebViewA) {
                WebViewA webViewA = (WebViewA) YTBApplication.getInstance().getShowActivity();
                webViewA.setOffGestureBack("1".equals(flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看大图
     */
    @JavascriptInterface
    public void lookBigImage(String str) {
        // Opens the full-screen image viewer. Here the argument is AES text decrypted directly
        // with fixed key 002, with no Base64 layer around it.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i(tag, "openWeChatApplets -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i(tag, "lookBigImage -> jsonString:" + jsonString);
            Map map = JSON.parseObject(jsonString);
            List images = (List) map.get("images");//图片数组
            // The unboxing cast throws when showPostion is missing or not an integer, and so does
            // a null map; both end in the catch below and no viewer opens.
            int showPostion = (Integer) map.get("showPostion");//当前显示的下标
            String showImageUrl = (String) map.get("showImageUrl");//当前显示的图片地址
            // An absent or empty image list opens nothing.
            if (null == images || images.size() <= 0) {
                return;
            }
            QFBigImageViewWindow.showBigImage(context, images, showPostion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 前往支付界面
     */
    @JavascriptInterface
    public void goPayment(String str) {
        // Opens the payment screen for an order described by the page, decrypted with fixed key
        // 002.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("goDetailActivity", "JavascriptInterface -> share -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> jsonString:" + jsonString);

            Map map = JSON.parseObject(jsonString);
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }
            // When a user is logged in, the payload's userNo must equal that user's number or the
            // call returns silently; with no logged-in user the check is skipped.
            if (null != LoginUserManage.getInstance().getPersonalUserInfo() && !LoginUserManage.getInstance().getPersonalUserInfo().getNo().equals(map.get("userNo"))) {
                return;
            }

            OrderInfo orderInfo = new OrderInfo();
            // The same orderNo fills both out_trade_no and orderNo, and missing keys become the
            // text "null".
            orderInfo.setOut_trade_no(String.valueOf(map.get("orderNo")));
            orderInfo.setSubject(String.valueOf(map.get("commodityName")));
            orderInfo.setProduct_code(String.valueOf(map.get("commodityId")));
            orderInfo.setTotal_amount(String.valueOf(map.get("payMoney")));
            orderInfo.setOrderType(String.valueOf(map.get("orderType")));
            orderInfo.setOrderNo(String.valueOf(map.get("orderNo")));
            // Fixed values not taken from the page: a 12h timeout and an empty body.
            orderInfo.setTimeout_express("12h");
            orderInfo.setBody("");
            Intent intentOrderPay = new Intent(context, OrderPayA.class);
            intentOrderPay.putExtra("orderInfo", orderInfo);
            intentOrderPay.putExtra("num", 11111);
            context.startActivity(intentOrderPay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往某个界面（APP里面的界面）
     */
    @JavascriptInterface
    public void goActivity(String pageName) {
        // The page name arrives in plain text, not encrypted, and is handed to PageJumpManagement
        // on the main thread.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PageJumpManagement.goActivity(context, pageName);
            }
        });
    }

    /**
     * 前往微信客服
     */
    @JavascriptInterface
    public void goWXCustomerService(String str) {
        // Opens a WeChat customer service chat through the WeChat open SDK, using fixed key 002
        // for the argument.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("AppJSIntface", "goActivity -> str" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            Map map = JSON.parseObject(jsonString);
            if (null == map) {
                return;
            }
            MyLog.i("AppJSIntface", "goActivity -> map:" + map);
            MyLog.i("AppJSIntface", "goActivity -> vcName:" + map.get("vcName"));
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            int wxSdkVersion = api.getWXAppSupportAPI();
            // 微信版本需支持客服会话
            if (wxSdkVersion >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                // A missing corporationID falls back to the built-in one; the same fallback
                // applies to the service URL on the next line.
                req.corpId = StringUtil.checkNull(map.get("corporationID")) ? "YOUR_WX_CORP_ID" : String.valueOf(map.get("corporationID")); // 填写企业ID
                req.url = StringUtil.checkNull(map.get("customerServiceURL")) ? "https://work.weixin.qq.com/kfid/YOUR_KF_ID" : String.valueOf(map.get("customerServiceURL"));// 填写客服URL
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往某个详情界面
     */
    @JavascriptInterface
    public void goDetail(String str) {
        // Turns the page's data fields into an AdditionalEntity and lets PageJumpManagement choose
        // the detail screen; missing fields become the text "null".
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("goDetailActivity", "JavascriptInterface -> share -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> jsonString:" + jsonString);

            Map map = JSON.parseObject(jsonString);
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }

            AdditionalEntity additional = new AdditionalEntity();
            additional.setType(String.valueOf(map.get("dataType"))); //附加数据类型
            additional.setNo(String.valueOf(map.get("dataNo"))); //数据编号
            additional.setTitle(String.valueOf(map.get("dataTitle"))); // 标题
            additional.setDescribe(String.valueOf(map.get("dataSubtitle"))); //副标题
            additional.setImageUrl(String.valueOf(map.get("dataImg"))); //图片地址
            //注意：此处Map里的info是Map类型
            if (null != map.get("dataInfo") && map.get("dataInfo") instanceof Map) {
                additional.info = (Map) map.get("dataInfo");
            }

            PageJumpManagement.intoDetail(additional, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往某个详情界面
     */
    @JavascriptInterface
    public void goDetailActivity(String str) {
        // Builds an Advertisement from the decrypted JSON and opens its detail screen under mode
        // "D".
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("goDetailActivity", "JavascriptInterface -> share -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> jsonString:" + jsonString);

            JSONObject map = JSON.parseObject(jsonString);
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> map:" + map);
            if (null == map) {
                return;
            }
            Advertisement advertisement = Advertisement.getAdvertisement(map);
            PageJumpManagement.goDetail(context, "D", advertisement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void openWeChat(String str) {
        // Sends the decrypted text itself, not parsed JSON, as a WeChat text message to a chat
        // session; the same text is used as the message description.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("AppJSIntface", "openWeChatApplets -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("AppJSIntface", "openWeChatApplets -> jsonString:" + jsonString);

            WXTextObject textObj = new WXTextObject();
            textObj.text = jsonString;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = jsonString;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millis serve as a transaction id to tell this request's response apart
            // from others.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            // 调用api接口，发送数据到微信
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信小程序
     */
    @JavascriptInterface
    public void openWeChatApplets(String str) {
        // Parses the decrypted JSON and lets PageJumpManagement open the WeChat mini program it
        // describes.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("AppJSIntface", "openWeChatApplets -> str:" + str);
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("AppJSIntface", "openWeChatApplets -> jsonString:" + jsonString);
            JSONObject map = JSON.parseObject(jsonString);
            PageJumpManagement.openWeChatApplets(context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往用户信息界面
     */
    @JavascriptInterface
    public void goUserInfoActivity(String str) {
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            // A null or empty decrypted result opens nothing; otherwise the raw JSON text, not a
            // parsed object, is handed over.
            if (StringUtil.checkNull(jsonString)) {
                return;
            }
            UserHeadPortraitView.goUserInfo(jsonString, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往浏览器
     */
    @JavascriptInterface
    public void goBrowser(String str) {
        // The decrypted text is the URL itself, not JSON, and is opened with ACTION_VIEW in
        // whatever app handles it.
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("goDetailActivity", "JavascriptInterface -> share -> str:" + str);
        try {
            //AES解密字符串
            final String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("goDetailActivity", "JavascriptInterface -> share -> jsonString:" + jsonString);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Uri webpage = Uri.parse(jsonString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // NEW_TASK lets the view intent start even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 询问界面
     */
    @JavascriptInterface
    public void ask(String str) {
        // Shows the reply popup and reports its outcome back to the page by calling askComplete
        // with the result encrypted under fixed key 002; the call itself returns at once.
        MyLog.i("JavascriptInterface", "ask -> str:" + str);
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        MyLog.i("JavascriptInterface", "ask -> str:" + str);

        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            final JSONObject jsonObject = JSONObject.parseObject(jsonString);
            MyLog.i("JavascriptInterface", "ask -> jsonObject:" + jsonObject);
            Handler handler = new Handler(Looper.getMainLooper());
            // The popup is a view, so it is shown from the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebReplyView.getInstance().showPopWindow(jsonObject, new QFReplyView.ReplyListener() {
                        @Override
                        public void complete(Object object, Object returnJSObject, String error) {
                            MyLog.i("JavascriptInterface", "ask -> object:" + object);
                            MyLog.i("JavascriptInterface", "ask -> returnObject:" + returnJSObject);
                            MyLog.i("JavascriptInterface", "ask -> error:" + error);
                            // The page may have closed while the popup was open, so the web view
                            // is fetched again and the result dropped if it is gone.
                            final QFWebView qfWebView = webViewWeakReference.get();
                            if (null == qfWebView || null == qfWebView.getWebView()) {
                                return;
                            }
                            // The page receives {"object", "returnObject", "error"}; fastjson
                            // leaves out keys whose values are null.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("object", object);
                            jsonObject.put("returnObject", returnJSObject);
                            jsonObject.put("error", error);

                            try {
                                String aesStr = AESUtil.encryptAES(jsonObject.toString(), "YOUR_AES_KEY_002", "0102030405060708");
                                if (aesStr == null) {
                                    return;
                                }
                                // The encrypted text is placed inside single quotes as the one
                                // argument to the page's askComplete function.
                                String loadFunction = "javascript:askComplete('" + aesStr + "')";
                                qfWebView.getWebView().evaluateJavascript(loadFunction, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("JavascriptInterface", "ask -> Exception:" + e.getMessage());
        }
    }

    /**
     * 发送消息
     */
    @JavascriptInterface
    public void senderMessage(String str) {
        // Sends a chat message built from the page's data; empty input returns before any
        // decryption.
        MyLog.i("JavascriptInterface", "senderMessage -> str:" + str);
        Context context = myContext.get();
        if (null == context) {
            return;
        }
        if (StringUtil.checkNull(str)) {
            return;
        }
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("JavascriptInterface", "senderMessage -> jsonString:" + jsonString);
            Map<String, Object> map = JSON.parseObject(jsonString);
            if (null == map) {
                return;
            }
            // All four fields are passed as text, so a missing key is sent as the literal "null".
            InputView.sendExtrsDateMessage(String.valueOf(map.get("chatType")), String.valueOf(map.get("receiver")), String.valueOf(map.get("content")), String.valueOf(map.get("extrsStr")));
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("JavascriptInterface", "senderMessage -> e:" + e.getMessage());
        }
    }

    /**
     * 展示证书图片
     */
    @JavascriptInterface
    public void showGradeCertificateImage(String str) {
        MyLog.i("JavascriptInterface", "showGradeCertificateImage -> str:" + str);
        // Declared final so the posted runnable can use it to build the certificate view.
        final Context context = myContext.get();
        if (null == context) {
            return;
        }
        if (StringUtil.checkNull(str)) {
            return;
        }
        try {
            //AES解密字符串
            String jsonString = AESUtil.decryptAES(str, "YOUR_AES_KEY_002", "0102030405060708");
            MyLog.i("JavascriptInterface", "showGradeCertificateImage -> jsonString:" + jsonString);
            final JSONObject map = JSON.parseObject(jsonString);
            MyLog.i("JavascriptInterface", "showGradeCertificateImage -> map:" + map);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the main thread inside the runnable, so a bad payload
                    // still posts a task that then does nothing.
                    if (null == map) {
                        return;
                    }
                    GradeStudyCertificateView gradeStudyCertificateView = new GradeStudyCertificateView(context);
                    gradeStudyCertificateView.showData(map.getString("certificate_image"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("JavascriptInterface", "showGradeCertificateImage -> e:" + e.getMessage());
        }
    }

    /**
     * 录音操作，录音结束后返回语音识别的文本
     */
    @JavascriptInterface
    public String soundRecording(String str) {
        // Starts, cancels or stops recording for the page. The method always returns null; all
        // progress and results reach the page through appListener_soundRecorder, encrypted with
        // dataKey.
        Context context = myContext.get();
        if (null == context) {
            return null;
        }
        if (null == dataKey) {
            return null;
        }

        try {
            //对传参的JSON字符串使用AES解密
            String jsonString = AESUtil.decryptAES(str, dataKey, AESUtil.ivParameter);
            MyLog.i("AppJSIntface", "JavascriptInterface -> soundRecording -> jsonString:" + jsonString);
            JSONObject jsonObject = JSON.parseObject(jsonString);
            //判断Map是否为空，为空结束方法
            if (null == jsonObject) {
                return null;
            }
            if (null == webViewWeakReference || null == webViewWeakReference.get()) {
                return null;
            }
            final WebView webView = webViewWeakReference.get().getWebView();
            if (null == webView) {
                return null;
            }
            //声明网页弱引用
            final WeakReference<WebView> webViewWeak = new WeakReference<WebView>(webView);

            // The recorder is a shared singleton: each call tags it with this page and installs a
            // fresh listener, so the page that called last receives the callbacks.
            SoundRecordingManagement soundRecordingManagement = SoundRecordingManagement.getInstance();
            soundRecordingManagement.setTag(webViewWeakReference.get());
            //设置录音监听器
            soundRecordingManagement.setSoundRecorderListener(new SoundRecordingManagement.SoundRecorderListener() {
                @Override
                public void stateChange(SoundRecordingManagement.RecordState state, SoundRecordingManagement.SoundInfo soundInfo) {
                    try {
                        // The web view is held weakly inside the listener as well, so events
                        // arriving after the page closes are dropped.
                        if (null == webViewWeak.get()) {
                            return;
                        }
                        JSONObject jb = new JSONObject();
                        // Page codes: NORMAL 0, NO_PERMISSION 1, RECORDING 2, RECORD_START 3,
                        // RECORD_END 4, RECORD_CANCEL 5, RECORD_ERROR 6. The codes for start and
                        // recording do not follow the enum's order.
                        switch (state) {
                            case NORMAL:
                                jb.put("recordState", 0);//录音准备 普通状态（未录音）
                                break;
                            case NO_PERMISSION: //没有录音权限
                                jb.put("recordState", 1);
                                break;
                            case RECORD_START: //录音开始
                                jb.put("recordState", 3);
                                break;
                            case RECORDING: //录音中
                                jb.put("recordState", 2);
                                jb.put("ratio", soundInfo.getRatio());//音量比例
                                break;
                            case RECORD_END: //录音结束
                                String url = soundInfo.getRecorderfilePath();
                                // A recording with no file path is reported as failure code 6
                                // rather than as the end of recording.
                                if (null == url) {
                                    jb.put("recordState", 6);//录音失败
                                    break;
                                }
                                String content = "";
                                // Only a recording with positive duration is sent to the AI
                                // service; a zero-length one ends with code 4 and empty content.
                                if (soundInfo.getDuration() > 0) {
                                    //访问服务器解析语音
                                    UrlParameters parametersAi = new UrlParameters();
                                    parametersAi.add("type", "audioHandeText");
                                    ArrayList<String> fileUrls = new ArrayList<>();
                                    fileUrls.add(url);
                                    //上传语音文件
                                    JSONObject jsonObjectAi = BaseInterFace.postData(parametersAi, InterFace4.AI, fileUrls);
                                    // The recognised text must appear at result.text; anything
                                    // else turns the end of recording into failure code 6.
                                    if (null != jsonObjectAi && null != jsonObjectAi.getJSONObject("result") && null != jsonObjectAi.getJSONObject("result").getString("text")) {
                                        content = jsonObjectAi.getJSONObject("result").getString("text");
                                    } else {
                                        jb.put("recordState", 6);//录音失败
                                        break;
                                    }
                                }

                                JSONObject soundInfoJb = new JSONObject();
                                soundInfoJb.put("recorderfilePath", soundInfo.getRecorderfilePath());
                                soundInfoJb.put("content", content);
                                soundInfoJb.put("duration", soundInfo.getDuration());
                                soundInfoJb.put("fileType", soundInfo.getFileType());
                                soundInfoJb.put("startTime", soundInfo.getStartTime());
                                soundInfoJb.put("endTime", soundInfo.getEndTime());

                                jb.put("recordState", 4);//录音结束
                                jb.put("soundInfo", soundInfoJb);
                                break;
                            case RECORD_CANCEL: //录音取消
                                jb.put("recordState", 5);
                                break;
                            case RECORD_ERROR: //录音出错
                                jb.put("recordState", 6);
                                break;
                        }

                        //对传参的JSON字符串使用AES加密
                        final String aesStr = AESUtil.encryptAES(jb.toString(), dataKey, AESUtil.ivParameter);
                        if (aesStr == null) {
                            return;
                        }
                        //返回的JS方法
                        final String loadFunction = "javascript:appListener_soundRecorder('" + aesStr + "')";
                        // The callback thread is not assumed to be the UI thread, so the script is
                        // evaluated through the main handler, and the web view is checked again
                        // there.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WebView webView = webViewWeak.get();
                                if (webView != null) {
                                    // 在主线程执行JavaScript代码
                                    webView.evaluateJavascript(loadFunction, null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.e("AppJSIntface", "evaluateJavascript error:" + e.getMessage());
                    }
                }
            });

            // The listener is installed before the command runs, so the first state change is not
            // missed; types other than start, cancel and stop install the listener but trigger
            // nothing.
            switch (StringUtil.nonEmpty(jsonObject.getString("type"))) {
                case "start":
                    soundRecordingManagement.startRecord();
                    break;
                case "cancel":
                    soundRecordingManagement.cancelRecord();
                    break;
                case "stop":
                    soundRecordingManagement.stopRecord();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 录音操作，录音结束后上传语音文件并返回url
     */
    @JavascriptInterface
    public String soundRecording2(String str) {
        // Same flow as soundRecording, except that a finished recording is uploaded as a file and
        // the page gets its server URL instead of recognised text; results use the same
        // appListener_soundRecorder callback and state codes.
        Context context = myContext.get();
        if (null == context) {
            return null;
        }
        if (null == dataKey) {
            return null;
        }

        try {
            //对传参的JSON字符串使用AES解密
            String jsonString = AESUtil.decryptAES(str, dataKey, AESUtil.ivParameter);
            MyLog.i("AppJSIntface", "JavascriptInterface -> soundRecording2 -> jsonString:" + jsonString);
            JSONObject jsonObject = JSON.parseObject(jsonString);
            //判断Map是否为空，为空结束方法
            if (null == jsonObject) {
                return null;
            }
            if (null == webViewWeakReference.get()) {
                return null;
            }
            final WebView webView = webViewWeakReference.get().getWebView();
            if (null == webView) {
                return null;
            }
            //声明网页弱引用
            final WeakReference<WebView> webViewWeak = new WeakReference<WebView>(webView);

            SoundRecordingManagement soundRecordingManagement = SoundRecordingManagement.getInstance();
            soundRecordingManagement.setTag(webViewWeakReference.get());
            //设置录音监听器
            soundRecordingManagement.setSoundRecorderListener(new SoundRecordingManagement.SoundRecorderListener() {
                @Override
                public void stateChange(SoundRecordingManagement.RecordState state, SoundRecordingManagement.SoundInfo soundInfo) {
                    try {
                        if (null == webViewWeak.get()) {
                            return;
                        }
                        JSONObject jb = new JSONObject();
                        switch (state) {
                            case NORMAL:
                                jb.put("recordState", 0);//录音准备 普通状态（未录音）
                                break;
                            case NO_PERMISSION: //没有录音权限
                                jb.put("recordState", 1);
                                break;
                            case RECORD_START: //录音开始
                                jb.put("recordState", 3);
                                break;
                            case RECORDING: //录音中
                                jb.put("recordState", 2);
                                jb.put("ratio", soundInfo.getRatio());//音量比例
                                break;
                            case RECORD_END: //录音结束
                                String url = soundInfo.getRecorderfilePath();
                                if (null == url) {
                                    jb.put("recordState", 6);//录音失败
                                    break;
                                }
                                // Stays empty for a zero-duration recording, which is still
                                // reported as code 4 with an empty url.
                                String urlStr = "";
                                if (soundInfo.getDuration() > 0) {
                                    UrlParameters parameters = new UrlParameters();
                                    parameters.add("type", "uploadFile");
                                    parameters.add("dataType", "audio");//文件类型
                                    ArrayList<String> fileUrls1 = new ArrayList<>();
                                    fileUrls1.add(url);
                                    //上传语音文件
                                    JSONObject audioData = BaseInterFace.postData(parameters, InterFace4.API_4, fileUrls1);
                                    // A reply without a result turns the end of recording into
                                    // failure code 6.
                                    if (null != audioData && null != audioData.get("result")) {
                                        urlStr = audioData.getString("result");
                                    } else {
                                        jb.put("recordState", 6);//录音失败
                                        break;
                                    }
                                }

                                JSONObject soundInfoJb = new JSONObject();
                                soundInfoJb.put("url", urlStr);
                                soundInfoJb.put("duration", soundInfo.getDuration());
                                soundInfoJb.put("fileType", soundInfo.getFileType());
                                soundInfoJb.put("startTime", soundInfo.getStartTime());
                                soundInfoJb.put("endTime", soundInfo.getEndTime());

                                jb.put("recordState", 4);//录音结束
                                jb.put("soundInfo", soundInfoJb);
                                break;
                            case RECORD_CANCEL: //录音取消
                                jb.put("recordState", 5);
                                break;
                            case RECORD_ERROR: //录音出错
                                jb.put("recordState", 6);
                                break;
                        }

                        //对传参的JSON字符串使用AES加密
                        final String aesStr = AESUtil.encryptAES(jb.toString(), dataKey, AESUtil.ivParameter);
                        if (aesStr == null) {
                            return;
                        }
                        //返回的JS方法
                        final String loadFunction = "javascript:appListener_soundRecorder('" + aesStr + "')";
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WebView webView = webViewWeak.get();
                                if (webView != null) {
                                    // 在主线程执行JavaScript代码
                                    webView.evaluateJavascript(loadFunction, null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.e("AppJSIntface", "evaluateJavascript error:" + e.getMessage());
                    }
                }
            });

            // Same command dispatch as soundRecording, run after the listener is installed.
            switch (StringUtil.nonEmpty(jsonObject.getString("type"))) {
                case "start":
                    soundRecordingManagement.startRecord();
                    break;
                case "cancel":
                    soundRecordingManagement.cancelRecord();
                    break;
                case "stop":
                    soundRecordingManagement.stopRecord();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 视频指定位置播放，交给网页控件的回调处理
     */
    @JavascriptInterface
    public boolean seekToVideoPositionPlay(String jsonString) {
        // Hands the decrypted JSON to the web view's callbackListener on the main thread; true
        // means only that the payload parsed and the callback was scheduled, not that the video
        // moved.
        final Context context = myContext.get();
        final QFWebView webView = webViewWeakReference.get();
        // Any missing prerequisite, including the session key or a registered callback, makes the
        // page receive false at once.
        if (null == dataKey || null == context || null == webView || null == webView.callbackListener) {
            return false;
        }
        MyLog.i("JavascriptInterface", "seekToVideoPositionPlay");
        try {
            String data = AESUtil.decryptAES(jsonString, dataKey, AESUtil.ivParameter);
            final JSONObject map = JSON.parseObject(data);
            if (null == map) {
                MyLog.e("AppJSIntface", "seekToVideoPositionPlay -> parseObject returned null");
                return false;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 调用回调
                    QFWebView qfWebView = webViewWeakReference.get();
                    if (qfWebView != null && qfWebView.callbackListener != null) {
                        qfWebView.callbackListener.callback(map);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            MyLog.e("AppJSIntface", "seekToVideoPositionPlay -> error:" + e.getMessage());
            return false;
        }
    }


    /**
     * 网页加载完成事件
     */
    @JavascriptInterface
    public String loadCompleted() {
        // Announces a finished page load as a broadcast; nothing is returned to the page, and no
        // broadcast is sent once the context or web view is gone.
        Context context = myContext.get();
        MyLog.i("JavascriptInterface", "loadCompleted");
        if (context != null && webViewWeakReference.get() != null) {
            Intent intent = new Intent();
            intent.setAction("com.huyi.cyk.activity.app.js.webview.complete");
            context.sendBroadcast(intent);
        }
        return null;
    }

    /**
     * 上传文件
     */
    @JavascriptInterface
    public String uploadFiles(String str) {
        // Uploads a local file and returns null at once; the server's string result later reaches
        // the page through appListener_uploadFiles, encrypted with dataKey.
        Context context = myContext.get();
        if (null == context) {
            return null;
        }
        if (null == dataKey) {
            return null;
        }

        try {
            //对传参的JSON字符串使用AES解密
            String jsonString = AESUtil.decryptAES(str, dataKey, AESUtil.ivParameter);
            MyLog.i("AppJSIntface", "JavascriptInterface -> uploadFiles -> jsonString:" + jsonString);
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (null == jsonObject) {
                return null;
            }
            String fileType = jsonObject.getString("fileType");
            String filePath = jsonObject.getString("filePath");
            // An empty filePath leaves the list null, which is passed on to inputFiles as is.
            ArrayList<String> list = null;
            if (!StringUtil.checkNull(filePath)) {
                list = new ArrayList<>();
                list.add(filePath);
            }
            InterFace.inputFiles(fileType, list, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base returnStatus, Exception e) {
                    // Only a success code with a String result is sent back; every failure ends
                    // silently and the page gets no callback.
                    if (!BaseInterFace.SUCCESS.equals(returnStatus.getCode())) {
                        return;
                    }
                    if (null == returnStatus.getResult() || !(returnStatus.getResult() instanceof String)) {
                        return;
                    }
                    QFWebView qfWebView = webViewWeakReference.get();
                    if (null == qfWebView || null == qfWebView.getWebView()) {
                        return;
                    }
                    try {
                        //对传参的JSON字符串使用AES加密
                        String aesStr = AESUtil.encryptAES(returnStatus.getResult().toString(), dataKey, AESUtil.ivParameter);
                        if (aesStr == null) {
                            return;
                        }
                        //返回的JS方法
                        String loadFunction = "javascript:appListener_uploadFiles('" + aesStr + "')";
                        qfWebView.getWebView().evaluateJavascript(loadFunction, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //-------------------------------标识-----------------------------------------------

    /**
     * 获取终端类型
     * <p>
     * * 1: 安卓
     */
    @JavascriptInterface
    public int getTerminalType() {
        // Fixed marker meaning Android, so the page can branch per platform.
        return 1;
    }


    //--------------------------------AI 对话框--------------------------------
    /**
     * AI搜索 AI对话框高度变化
     */
    @JavascriptInterface
    public void aiSearchViewHeightChange(String str) {
        // Forwards a height change of the AI search view to the web view's callbackListener after
        // decrypting it with dataKey.
        MyLog.i("AppJSIntface", "JavascriptInterface -> aiSearchViewHeightChange -> str:" + str);
        Context context = myContext.get();
        QFWebView qfWebView = webViewWeakReference.get();
        // Without the session key, a context, the web view or a registered callback the event is
        // dropped.
        if (null == dataKey || null == context || null == qfWebView || null == qfWebView.callbackListener) {
            return;
        }

        try {
            //对传参的JSON字符串使用AES解密
            String data = AESUtil.decryptAES(str, dataKey, AESUtil.ivParameter);
            // Unlike seekToVideoPositionPlay, the callback runs directly on the JS bridge thread,
            // not through mainHandler, and a payload that parses to null is passed on as null.
            JSONObject map = JSON.parseObject(data);

            // 调用 webview 的回调
            qfWebView.callbackListener.callback(map);
        } catch (Exception e) {
            MyLog.e("AppJSIntface", "JavascriptInterface -> aiSearchViewHeightChange -> error:" + e.getMessage());
        }
    }
}
