/*
 * Connects a WebView page's images to a native full-screen image viewer. addJS first defines a
 * page function, appFunctionGetImages, chosen by type. It then evaluates that function and stores
 * the returned http image URLs in imageUrls. The injected click handlers call lookBigImage through
 * window.bigimagejs. lookBigImage takes a snapshot of imageUrls and picks the start position by
 * matching the clicked URL. It then opens QFBigImageViewWindow, so a full gallery only appears if
 * addJS's callback has already filled the list.
 */
package com.calravan.ytb.webJSInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageListnerIntface {
    private final String tag = "ImageListnerIntface";
    /**
     * Written only by the evaluateJavascript callback, which clears it on every result, and read
     * only as a copy in lookBigImage.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Held weakly, so this object does not keep the Context alive; lookBigImage shows nothing once
     * it has been cleared.
     */
    private final WeakReference<Context> myContext;

    public ImageListnerIntface(Context context) {
        myContext = new WeakReference<>(context);
    }

    /**
     * Type 0 scans every img tag and type 1 scans only E_img_ph elements; any other type defines
     * no script but still evaluates appFunctionGetImages.
     */
    public void addJS(WebView mWebView, int type) {
        if (type == 0) {
            // Skips icon_img images and rewrites samllimg to bigimg for E_img_ph. A click handler
            // is attached only when the parent has no href and onclick is null, because typeof
            // null is "object" in JavaScript.
            mWebView.loadUrl((new StringBuilder())
                    .append("javascript:")
                    .append(" function appFunctionGetImages() {var lis = [];var objs = document.getElementsByTagName(\"img\");for (var i = 0; i < objs.length; i++) {var p = objs[i];var c = p.className;var b = p.parentNode.href;var o = typeof(p.onclick);var s = p.src;if(c == \"icon_img\"){continue;} else if(c == \"E_img_ph\"){s = s.replace(\"samllimg\", \"bigimg\");}lis.push(s);if((b == null || b == undefined || b == '') && o == \"object\"){p.onclick = function () {var msrc = this.src;if(this.className == \"E_img_ph\"){msrc = msrc.replace(\"samllimg\", \"bigimg\");}window.bigimagejs.lookBigImage(msrc);}}}return JSON.stringify(lis);}")
                    .toString());
        } else if (type == 1) {
            // Every E_img_ph element with a src is collected with samllimg rewritten to bigimg,
            // and gets a click handler if its onclick is unset.
            mWebView.loadUrl((new StringBuilder())
                    .append("javascript:")
                    .append(" function appFunctionGetImages() {var lis = [];var objs = document.getElementsByClassName(\"E_img_ph\");for (var i = 0; i < objs.length; i++) {var p = objs[i];var o = typeof(p.onclick);if(p.src != null){lis.push(p.src.toString().replace(\"samllimg\", \"bigimg\"));}if(o == \"object\"){p.onclick = function () {var dones = this.src.toString().replace(\"samllimg\", \"bigimg\");window.bigimagejs.lookBigImage(dones);}}}return JSON.stringify(lis);}")
                    .toString());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        // The callback receives the page's JSON.stringify result encoded once more as a JSON
        // string literal, which is why it is unwrapped below.
        mWebView.evaluateJavascript("javascript:appFunctionGetImages()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                MyLog.i("JavascriptInterface", "value:" + value);
                // The list is cleared before the null check, so an empty or failed result leaves
                // no stale URLs for lookBigImage.
                imageUrls.clear();
                if (StringUtil.checkNull(value))
                    return;
                try {
                    value = value.replace("\"[", "[").replace("]\"", "]").replace("\\\"", "\"");
                    MyLog.i("JavascriptInterface", "value:" + value);
                    JSONArray imagePaths = JSON.parseArray(value);
                    MyLog.i("JavascriptInterface", "imagePaths:" + imagePaths);
                    for (Object obj : imagePaths) {
                        String img = String.valueOf(obj);
                        // Only entries beginning with http are kept; relative or data URLs are
                        // dropped from the gallery.
                        if (img.startsWith("http")) {
                            imageUrls.add(img);
                        }
                    }
                    MyLog.i("JavascriptInterface", "imageUrls = " + imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from page scripts via the injected onclick handlers with the already-rewritten
     * big-image URL.
     */
    @JavascriptInterface
    public void lookBigImage(String img) {
        MyLog.i("JavascriptInterface", "img = " + img);
        // Copied so that a later clear by addJS's callback cannot change the list handed to the
        // viewer.
        ArrayList<String> urls = new ArrayList<>(imageUrls);
        if (urls.size() == 0)
            urls.add(img);
        Context context = myContext.get();
        if (context != null) {
            int position = 0;
            for (int index = 0; index < urls.size(); index++) {
                String url = urls.get(index);
                MyLog.i("url", url);
                MyLog.i("url", img);
                if (url.substring(url.lastIndexOf("/")).equals(img.substring(img.lastIndexOf("/")))) {
                    position = index;
                    break;
                }
            }
            QFBigImageViewWindow.showBigImage(context, urls, position);
        }
    }
}
