/*
 * Links a WebView file chooser to the app's own album and media pickers and returns the picked
 * files to the page. showOptions stores the WebView callback, starts a picker activity chosen by
 * the first accepted MIME type, and registers a broadcast receiver. The picker answers with a
 * broadcast carrying "paths". The receiver compresses images into new files, keeps videos as they
 * are, passes the file URIs to the callback, and then unregisters itself. The single instance
 * holds the pending callback and the context between these steps.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;

import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFAlbum.QFMediaA;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class WebCameraHelper {
    public static final String REGITER_RECEIVE_KEY = "com.huyi.cyk.activity.register.receiver.key.webcamerahepler";

    private Context mContext;

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        static final WebCameraHelper INSTANCE = new WebCameraHelper();
    }

    public static WebCameraHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WebCameraHelper() {
    }

    /**
     * Called from a WebChromeClient file chooser request. Only one callback is pending at a time,
     * and it is answered later by mReceiver and not by this method.
     */
    public void showOptions(Context context, ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams fileChooserParams) {
        // A different earlier request that is still open is answered with null first, so the
        // WebView doesn't wait on it forever.
        if (getInstance().uploadMsgs != null && getInstance().uploadMsgs != uploadMsgs) {
            getInstance().uploadMsgs.onReceiveValue(null);
        }
        getInstance().mContext = context;
        getInstance().uploadMsgs = uploadMsgs;
        // With a null context the callback is still stored, but no picker starts and no receiver
        // is registered.
        if (mContext == null) {
            return;
        }
        try {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // Only the first accepted type picks the screen. "image/..." goes to the album,
            // "video/..." uses pattern 2, and anything else uses pattern 3. An empty list starts
            // no screen, but the receiver is still registered.
            if (acceptTypes.length > 0) {
                String acceptType = acceptTypes[0];
                if (acceptType.startsWith("image/")) {
                    Intent intent = new Intent(mContext, QFAlbumActivity.class);
                    // Mode 0 (single file open) allows one item, and any other mode allows up to
                    // 8.
                    intent.putExtra("maxSelectImageCount", fileChooserParams.getMode() == 0 ? 1 : 8);
                    intent.putExtra("cameraPhotoPattern", 0);
                    intent.putExtra("clipping", 0);
                    intent.putExtra("registerReceiverKey", REGITER_RECEIVE_KEY);
                    mContext.startActivity(intent);
                } else if (acceptType.startsWith("video/")) {
                    Intent intent = new Intent(mContext, QFMediaA.class);
                    intent.putExtra("registerReceiverKey", REGITER_RECEIVE_KEY);
                    intent.putExtra("cameraPhotoPattern", 2);
                    intent.putExtra("maxSelectImageCount", fileChooserParams.getMode() == 0 ? 1 : 8);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, QFMediaA.class);
                    intent.putExtra("registerReceiverKey", REGITER_RECEIVE_KEY);
                    intent.putExtra("cameraPhotoPattern", 3);
                    intent.putExtra("maxSelectImageCount", fileChooserParams.getMode() == 0 ? 1 : 8);
                    mContext.startActivity(intent);
                }
            }
            // Registered after the picker starts; the picker's reply broadcast arrives later,
            // after this method has returned.
            registerReceiver();
            MyLog.i("showOptions", "context:" + context);
            MyLog.i("showOptions", "uploadMsgs:" + uploadMsgs);
            MyLog.i("showOptions", "fileChooserParams:" + fileChooserParams);
            MyLog.i("showOptions", "getMode:" + fileChooserParams.getMode());
            MyLog.i("showOptions", "getTitle:" + fileChooserParams.getTitle());
            MyLog.i("showOptions", "getFilenameHint:" + fileChooserParams.getFilenameHint());
            for (String s : fileChooserParams.getAcceptTypes()) {
                MyLog.i("showOptions", "getAcceptTypes:" + s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统拍照与图片库返回广播
     */
    private boolean mReceiverTag = false; // 广播接受者标识
    /**
     * WebView callback for the open request; it is set back to null once it has been answered so
     * it is never answered twice.
     */
    public ValueCallback<Uri[]> uploadMsgs;

    /**
     * Handles the picker's reply once. A null "paths" extra means nothing was picked and the
     * callback gets null. Otherwise each path becomes a file URI in the same order.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("showOptions", "onReceive  context:" + context);
            MyLog.i("showOptions", "onReceive  intent:" + intent);

            // requireNonNull throws if the broadcast has no action. A broadcast with any other
            // action is ignored, though the receiver is still unregistered at the end.
            if (REGITER_RECEIVE_KEY.equals(Objects.requireNonNull(intent.getAction()))) {
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                MyLog.i("showOptions", "onReceive  paths:" + paths);
                if (paths == null) {
                    if (uploadMsgs != null) {
                        uploadMsgs.onReceiveValue(null);
                        uploadMsgs = null;
                    }
                    unregisterReceiver();
                    return;
                }
                Uri[] uris = new Uri[paths.size()];
                int index = 0;
                Uri fileUri;
                String newPath;
                for (String path : paths) {
                    // The target name is the MD5 of the current time plus the source extension
                    // from the last dot, so "/a/b/pic.JPG" ends in ".JPG". With no dot the index
                    // clamps to 0 and the whole path is appended.
                    newPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) + path.substring(Math.max(path.lastIndexOf("."), 0));
                    // Images are compressed into newPath using the limits 3000, 3000 and 1500, and
                    // that new file is returned. Videos are returned from their original location.
                    if (!isVideo(path)) {
                        QFDownloadImage.editAndCompress(path, 3000, 3000, 1500, newPath);
                        uris[index] = fileUri = Uri.fromFile(new File(newPath));//此处为图片的路径和名称
                        MyLog.i("showOptions", "onReceive  fileUri:" + fileUri);
                    } else {
                        uris[index] = Uri.fromFile(new File(path));
                    }
                    index++;
                }
                MyLog.i("showOptions", "onReceive  uris:" + Arrays.toString(uris));
                // The Uri[] callback form exists only from API 21, so below that the URIs are
                // built but not delivered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (uploadMsgs != null) {
                        uploadMsgs.onReceiveValue(uris);
                        uploadMsgs = null;
                    }
                }
            }
            // Unregisters after every reply, so each showOptions call gets exactly one reply.
            unregisterReceiver();
        }
    };

    /*注册广播*/
    private void registerReceiver() {
        // mReceiverTag prevents registering twice. Registration uses the application context, so
        // the receiver outlives the activity that opened the picker.
        if (!mReceiverTag) {   // 避免重复注册
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(REGITER_RECEIVE_KEY);
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);   // 注册广播
            } else {
                mContext.getApplicationContext().registerReceiver(mReceiver, filter);   // 注册广播
            }
            MyLog.i("showOptions", "registerReceiver:注册广播:" + REGITER_RECEIVE_KEY);
        }
    }

    private void unregisterReceiver() {
        // The flag check prevents a second unregister, which would throw for a receiver that is no
        // longer registered.
        if (mReceiverTag) {
            mReceiverTag = false;
            mContext.getApplicationContext().unregisterReceiver(mReceiver);   // 注销广播
            MyLog.i("showOptions", "unregisterReceiver:注销广播:" + REGITER_RECEIVE_KEY);
        }
    }

    private static boolean isVideo(String path) {
        // Looks up the lower-cased text after the last dot as an extension: "clip.MP4" gives
        // "mp4", then "video/mp4", then true. An unknown extension gives a null type, and the
        // method returns false.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT));
        return mime != null && mime.startsWith("video/");
    }
}
