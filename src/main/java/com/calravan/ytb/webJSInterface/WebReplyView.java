/*
 * Runs one shared reply popup for web pages and submits replies through InterFace3.insertReply.
 * showPopWindow records the target JSON object and a listener, applies optional limits, and shows
 * the popup with any saved draft. When the popup closes, its callback stores the draft. For close
 * type 2 with a target set, it posts the reply using fields read from the object. Success clears
 * the draft and passes the result map to the listener; failure passes the server message instead.
 */
package com.calravan.ytb.webJSInterface;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebReplyView {
    /**
     * Current reply target; supplies dataType, dataNo, beUserNo and beAskId for the request, and
     * is compared with the next target to decide whether to keep the draft.
     */
    private JSONObject object;
    private QFReplyView.ReplyListener replyListener;
    private String askContent;    // 输入的文本数据
    private List<String> askImagePaths; // 选择了图片关闭时保存，下次打开时显示

    /**
     * Built once, with the application context, when the singleton is created; every showPopWindow
     * reuses this same popup.
     */
    private final QFReplyView replyView = new QFReplyView(YTBApplication.getAppContext(),
            new QFReplyView.CloseViewListener() {
                @Override
                public void closeView(int type, String content, List<String> imagePaths, Object object) {
                    // The draft is saved on every close type before any check, so reopening for
                    // the same target restores the text and images.
                    askContent = content;
                    askImagePaths = imagePaths;
                    MyLog.i("WebReplyView", "closeView -> type:" + type);
                    MyLog.i("WebReplyView", "closeView -> object:" + WebReplyView.this.object);
                    MyLog.i("WebReplyView", "closeView -> imagePaths:" + imagePaths);
                    MyLog.i("WebReplyView", "closeView -> var:" + object);
                    if (WebReplyView.this.object == null)
                        return;
                    // Only type 2 submits; other close types just keep the draft.
                    if (type == 2) {
                        InterFace3.insertReply(WebReplyView.this.object.getString("dataType"), WebReplyView.this.object.getString("dataNo"),
                                content.trim(), WebReplyView.this.object.getString("beUserNo"), WebReplyView.this.object.getString("beAskId"),
                                (ArrayList<String>) imagePaths, new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base result, Exception e) {
                                        Object rb = null;
                                        String errStr = null;
                                        // Success needs the SUCCESS code and a Map result;
                                        // anything else sends the server message as errStr with a
                                        // null rb.
                                        if (BaseInterFace.SUCCESS.equals(result.getCode()) && (result.getResult() != null) && result.getResult() instanceof Map) {
                                            // The draft is cleared only after a successful submit,
                                            // so a failed reply is still there on reopening.
                                            askContent = "";
                                            askImagePaths = null;
                                            rb = result.getResult();
                                        } else {
                                            errStr = result.getMessage();
                                        }
                                        MyLog.i("WebReplyView", "closeView -> rb:" + rb);
                                        MyLog.i("WebReplyView", "closeView -> errStr:" + errStr);
                                        MyLog.i("WebReplyView", "closeView -> replyListener:" + replyListener);
                                        // The object reported is read at callback time, so it is
                                        // whichever target showPopWindow set last, not necessarily
                                        // the one submitted.
                                        if (replyListener != null)
                                            replyListener.complete(WebReplyView.this.object, rb, errStr);
                                    }

                                }
                        );
                    }
                }
            });

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static WebReplyView getInstance() {
        return WebReplyView.ObjectHolder.globalObject;
    }

    private static class ObjectHolder {
        static final WebReplyView globalObject = new WebReplyView();
    }

    private WebReplyView() {
    }

    public void showPopWindow(JSONObject object, QFReplyView.ReplyListener replyListener) {
        MyLog.i("JavascriptInterface", "object:" + object);
        // A null target is ignored and the popup is not shown.
        if (object == null) {
            return;
        }
        // The draft is dropped only when switching to a target that is not equal to the current
        // one; the first call keeps whatever draft exists.
        if (this.object != null && !this.object.equals(object)) {
            askContent = "";
            askImagePaths = null;
        }
        this.object = object;
        this.replyListener = replyListener;
        // getIntValue yields 0 for a missing key, so an absent or non-positive limit keeps
        // whatever the view already had, possibly from an earlier target.
        if (object.getIntValue("maxImageCount") > 0) {
            replyView.setMaxImageCount(object.getIntValue("maxImageCount"));
        }
        if (object.getIntValue("maxContentLength") > 0) {
            replyView.setMaxContentLength(object.getIntValue("maxContentLength"));
        }

        replyView.showPopWindow(askContent, askImagePaths, object);
        MyLog.i("JavascriptInterface", "showPopWindow");
    }

}
