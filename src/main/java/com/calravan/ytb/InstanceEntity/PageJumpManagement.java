/*
 * Turns several kinds of navigation requests into Android activity launches: an AES-encrypted JSON
 * string, an AdditionalEntity, an Advertisement, a scanned or tapped URL, and a study-record map.
 * Each public method reads a discriminator value (vcName, type, Remarks2 or dataType) and picks a
 * target activity, copying identifiers into Intent extras or into a WebConfigure. Several paths
 * rebuild an encrypted "text" token from dataType, dataNo and the logged-in user's number and hand
 * it to WebViewA as a URL. goActivity, intoDetail and goDetail pass URL-type cases on to
 * processQRcode, and goDetail uses openWeChatApplets for ad links that carry a mini-program
 * payload. All methods are static and share no mutable state of their own, relying instead on
 * LoginUserManage, YTBApplication and the AES helpers.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TrainingCenter.AllExaminationA;
import com.calravan.ytb.TrainingCenter.AllLiveA;
import com.calravan.ytb.TrainingCenter.AllShortVideoA;
import com.calravan.ytb.TrainingCenter.AllVideoA;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ReplyInfoA;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.db.AdDbMethod;
import com.calravan.ytb.gradeStudy.SkillCourseListA;
import com.calravan.ytb.isvps.IsvpsPlayerlA;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.studyClock.StudyA;
import com.calravan.ytb.studyClock.StudyRecommondEditA;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.UserHeadPortraitView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PageJumpManagement {
    /**
     * Log tag used by goActivity's MyLog and Log calls; the other methods log under their own
     * method names.
     */
    private static final String tag = "PageJumpManagement";

    /**
     * 前往指定页面
     */
    public static void goActivity(Context context, String str) {

        // Everything is wrapped in one catch-all, so a decryption failure, a JSON parse error, an
        // unknown class name or a failed startActivity is only printed as a stack trace and the
        // call quietly does nothing.
        try {
            MyLog.i(tag, "context:" + context);
            MyLog.i(tag, "str:" + str);
            // With no context there is nothing to start an activity from, so the request is
            // dropped before any decryption work is done.
            if (context == null) {
                MyLog.i("WXEntryActivity", "context为空");
                return;
            }

            // The incoming string is cipher text; decrypting it with the explicit key and IV from
            // AESUtil yields the JSON routing map that drives the rest of this method.
            String json = AESUtil.decryptAES(str, AESUtil.sKey, AESUtil.ivParameter);

            // JSON.parseObject returns null for an empty or null JSON string, which the next check
            // turns into a silent return.
            JSONObject map = JSON.parseObject(json);
            if (map == null) {
                return;
            }
            Log.i(tag, "goActivity -> map:" + map);
            MyLog.i(tag, "goActivity -> vcName:" + map.get("vcName"));
            // Each branch compares the literal first, so a missing vcName never throws here; it
            // simply falls through to the final else.
            if ("VeterinaryExaminationDetail".equals(map.get("vcName"))) {
                Intent intent = new Intent(context, EDetailA.class);
                // FLAG_ACTIVITY_NEW_TASK is set because the context may be the application or
                // another non-Activity context, and Android rejects startActivity from such a
                // context without this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // String.valueOf on a missing key gives the text "null" rather than a null extra,
                // so the receiving screen sees "null" when dataNo is absent.
                intent.putExtra("dataNo", String.valueOf(map.get("dataNo")));
                intent.putExtra("position", StringUtil.toLong(map.get("position")));
                context.startActivity(intent);
            } else if ("VeterinaryExaminationTimetable".equals(map.get("vcName"))) {
                Intent intent = new Intent(context, AllExaminationA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("WebView".equals(map.get("vcName"))) {
                Intent intent = new Intent(context, WebViewA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", String.valueOf(map.get("connect")));
                context.startActivity(intent);
            } else if ("Browser".equals(map.get("vcName"))) {
                // Unlike the WebView branch, this hands the connect value to whatever external app
                // handles ACTION_VIEW for that URI instead of loading it in WebViewA.
                Uri uri = Uri.parse(String.valueOf(map.get("connect")));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("ChatActivity".equals(map.get("vcName"))) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("conversationId", String.valueOf(map.get("imId")));
                context.startActivity(intent);
            } else if ("WXCustomerService".equals(map.get("vcName"))) {

                // Opens a WeChat customer-service chat through the WeChat Open SDK instead of
                // starting an activity of this app.
                String appIDCust = "YOUR_WX_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(context, appIDCust);
                // The request is only sent when the installed WeChat reports a support level at or
                // above this threshold; below it, nothing is shown and the method simply ends.
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req= new WXOpenCustomerServiceChat.Req();
                    //企业ID
                    String corporationId = StringUtil.checkNull(map.get("corporationID")) ? "YOUR_CORP_ID" : String.valueOf(map.get("corporationID"));
                    //客服链接
                    String url = StringUtil.checkNull(map.get("customerServiceURL")) ? "https://work.weixin.qq.com/kfid/YOUR_KF_ID" : String.valueOf(map.get("customerServiceURL"));
                    // corporationID and customerServiceURL from the map override the built-in
                    // defaults; either one missing falls back to its default independently.
                    req.corpId = corporationId;
                    req.url = url;
                    api.sendReq(req);
                }
            } else if ("VideoDetailA".equals(map.get("vcName"))) {

                Intent intent = new Intent(context, VideoPlayerlA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("videoNo", String.valueOf(map.get("dataNo"))); //视频编号
                intent.putExtra("listType", String.valueOf(map.get("listType")));
                intent.putExtra("listId", String.valueOf(map.get("listId"))); //表编号
                // getIntValue returns 0 when position is absent, so playback then starts from the
                // beginning.
                intent.putExtra("position", map.getIntValue("position")); //观看进度
                context.startActivity(intent);
            }  else if ("ShortVideoDetailA".equals(map.get("vcName"))) {
                // This branch sets no NEW_TASK flag, so it only works when context is an Activity;
                // from any other context startActivity throws and the outer catch swallows it.
                Intent intent = new Intent();
                intent.setClass(context, ShortVideoPlayerA.class);
                // The player reads the id from "videoId", filled from the map's videoNo key rather
                // than dataNo as in the other video branch.
                intent.putExtra("videoId", String.valueOf(map.get("videoNo")));
                context.startActivity(intent);
            } else if ("LiveDetailA".equals(map.get("vcName"))) {
                // LiveDetailA gets the room id twice: inside a WebConfigure of type "17" and as
                // the plain roomId extra. Both come from dataNo, and image and title are left
                // empty.
                WebConfigure webConfigure = new WebConfigure();
                webConfigure.setType("17");
                webConfigure.setNo(String.valueOf(map.get("dataNo")));
                webConfigure.setImageUrl("");
                webConfigure.setTitle("");
                Intent intent = new Intent(context, LiveDetailA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("webConfigure", webConfigure);
                intent.putExtra("roomId", String.valueOf(map.get("dataNo")));
                context.startActivity(intent);
            } else if ("SeriesCourseListA".equals(map.get("vcName"))) {
                Intent intent = new Intent(context, SeriesCourseListA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("classId", String.valueOf(map.get("dataNo")));
                context.startActivity(intent);
            }else if ("AllCourseListA".equals(map.get("vcName"))) {

                // Picks a list screen by dataType; any other value, including a missing one that
                // becomes "null", matches no case and nothing is opened. None of these intents set
                // NEW_TASK, so an Activity context is required.
                switch (String.valueOf(map.get("dataType"))) {
                    case "15":
                        Intent intent = new Intent();
                        intent.setClass(context, AllVideoA.class);
                        context.startActivity(intent);
                        break;
                    case "17":
                        Intent intent2 = new Intent();
                        intent2.setClass(context, AllLiveA.class);
                        context.startActivity(intent2);
                        break;
                    case "9":
                        context.startActivity(new Intent(context, AllExaminationA.class));
                        break;
                    case "81":

                        context.startActivity(new Intent(context, AllShortVideoA.class));
                        break;

                }
            }else if ("CertificateCourseDetailA".equals(map.get("vcName"))) {
                // Builds the token payload with dataType forced to "96" whatever came in, plus
                // dataNo and the current user's number. getUserInfo() is dereferenced directly, so
                // a logged-in user is assumed.
                JSONObject mapold = new JSONObject();
                mapold.put("dataType", "96");
                mapold.put("dataNo", String.valueOf(map.get("dataNo")));
                mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                MyLog.i("mapold","ob"+mapold);
                // Copying into a second JSONObject leaves the serialised content the same; only
                // this copy is encrypted.
                JSONObject jsonObject = new JSONObject(mapold);
                String token = "";
                try {
                    // If encryption throws, token stays empty and the page below still opens with
                    // an empty text parameter.
                    token = AESUtil.encryptAES(jsonObject.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The encrypted token is appended raw after text=, and the web page reads it from
                // the URL fragment.
                String url = "http://api.vetstudy.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text="+token;
                Intent intent =new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if ("StudyRecommondEditA".equals(map.get("vcName"))) {
                Intent intent = new Intent();
                intent.setClass(context, StudyRecommondEditA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("recommondNo", String.valueOf(map.get("recommondNo")));
                context.startActivity(intent);
            } else if ("PostDetailA".equals(map.get("vcName"))) {

                // A user whose status is "0" is shown the authentication prompt instead of the
                // post; every other status continues to the post page.
                if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {//未认证用户
                    LoginUserManage.showAuthAlertView();
                } else {
                    try {
                        JSONObject mapold = new JSONObject();
                        // Post links reuse the same token scheme with dataType "9"; the whole
                        // build-and-launch is in its own try, so an encryption failure opens
                        // nothing.
                        mapold.put("dataType", "9");
                        mapold.put("dataNo", String.valueOf(map.get("dataNo")));
                        mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                        String token = AESUtil.encryptAES(mapold.toJSONString());
                        // Unlike the certificate course branch, the host here comes from
                        // MCBaseAPI.ROOT_URL.
                        String url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?text=" + token;
                        Intent intent = new Intent(context, WebViewA.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("ReplyInfo".equals(map.get("vcName"))) {
                Intent intent = new Intent();
                intent.setClass(context, ReplyInfoA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dataType", String.valueOf(map.get("dataType")));
                intent.putExtra("dataNo", String.valueOf(map.get("dataNo")));
                context.startActivity(intent);
            } else if ("OpenURL".equals(map.get("vcName"))){
                // For OpenURL the URL travels in dataNo; processQRcode uses the application
                // context, so the context passed in is not used on this path.
                processQRcode(String.valueOf(map.get("dataNo")));
            } else if ("WebDetailActivity".equals(map.get("vcName"))) {
                WebConfigure webConfigure = new WebConfigure();
                // StringUtil.nonEmpty is used here instead of String.valueOf, so missing values
                // are normalised by that helper rather than turned into "null".
                webConfigure.setType(StringUtil.nonEmpty(map.get("dataType")));
                webConfigure.setNo(StringUtil.nonEmpty(map.get("dataNo")));
                webConfigure.setImageUrl("");
                // The title concatenates the raw map values without separators; for dataType "3"
                // and dataNo "42" it becomes the prefix followed by "342", and a missing key
                // appears as "null".
                webConfigure.setTitle("金我"+ map.get("dataType")+ map.get("dataNo"));
                Intent intent = new Intent(context, WebDetailActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }  else if ("isvpsPlayVideo".equals(map.get("vcName"))){  // isvps视频
                Intent intent = new Intent(context, IsvpsPlayerlA.class);
                // getString returns null for missing keys, so unlike the VideoDetailA branch these
                // extras can be null rather than the text "null".
                intent.putExtra("videoNo", map.getString("videoNo")); //视频编号
                intent.putExtra("listId", map.getString("listId")); //表编号
                intent.putExtra("position", map.getIntValue("position")); //观看进度
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Any other vcName is treated as a fully qualified activity class name. Every map
                // entry, vcName included, is forwarded as a String extra under its own key, and
                // Class.forName throwing for an unknown name ends in the outer catch.
                String vcName = String.valueOf(map.get("vcName"));
                if (!StringUtil.checkNull(vcName)) {
                    Intent intent = new Intent(context, Class.forName(vcName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    for (Object key : map.keySet()) {
                        intent.putExtra(String.valueOf(key), String.valueOf(map.get(key)));
                    }
                    context.startActivity(intent);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on AdditionalEntity.type, which must be non-null because equals is called on it
     * directly; only a null entity is guarded. Nothing here catches exceptions outside the
     * token-building blocks, so failures reach the caller.
     */
    public static void intoDetail(AdditionalEntity additionalOnly, Context context) {
        if (additionalOnly == null) {
            return;
        }

        MyLog.i("intoDetail", "type:" + additionalOnly.type);

        // Type "1" starts WebViewA from the activity currently shown by YTBApplication rather than
        // from the context argument, so no NEW_TASK flag is needed on this branch.
        if (additionalOnly.type.equals("1")) {

            WebConfigure webConfigure = new WebConfigure();
            webConfigure.setType(additionalOnly.type);
            webConfigure.setNo(additionalOnly.no);
            webConfigure.setTitle(additionalOnly.title);
            webConfigure.setDescribe(additionalOnly.describe);
            webConfigure.setImageUrl(additionalOnly.imageUrl);
            if (additionalOnly.info != null) {
                // The info map is copied into a new HashMap, so later changes to the entity's map
                // do not reach the WebConfigure.
                webConfigure.setInfo(new HashMap<>(additionalOnly.info));
                // When info has Remarks5 equal to "1", Remarks6 becomes the page URL; otherwise
                // WebConfigure's URL is left unset.
                if(additionalOnly.info.get("Remarks5") != null && additionalOnly.info.get("Remarks5").equals("1")){
                    webConfigure.setUrl(String.valueOf(additionalOnly.info.get("Remarks6")));
                }
            }
            Log.i("msgAdditional","url:"+ webConfigure.getUrl());
            Intent intent = new Intent();
            intent.setClass(context, WebViewA.class);
            intent.putExtra("webConfigure", webConfigure);
            YTBApplication.getInstance().getShowActivity().startActivity(intent);
        } else if (additionalOnly.type.equals("999")) {
            // The global sender type is set to "0" before the chat opens, so ChatActivity sees it
            // when it starts.
            GlobalObject.getInstance().setMessageSenderType("0");
            Intent intent = new Intent(context, ChatActivity.class);
            // Conversation ids for this type are prefixed with "APP"; an entity with no "123"
            // opens conversation "APP123".
            intent.putExtra("conversationId", "APP" + additionalOnly.getNo());
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("A98") || additionalOnly.type.equals("A97") || additionalOnly.type.equals("A96")) {
            //跳转系列课详情

            Intent intent = new Intent();
            // Types A98, A97 and A96 all open the same series course list keyed by the entity's
            // no.
            intent.setClass(context, SeriesCourseListA.class);
            intent.putExtra("classId", additionalOnly.no);
            context.startActivity(intent);

        } else if (additionalOnly.type.equals("A94")) {
            //跳转 技能速成课程
            Intent intent = new Intent();
            // The skill course list gets both the id and the entity's title, so the screen can
            // show a title without another lookup.
            intent.setClass(context, SkillCourseListA.class);
            intent.putExtra("skillId", additionalOnly.no);
            intent.putExtra("title", additionalOnly.getTitle());
            context.startActivity(intent);

        } else if (additionalOnly.type.equals("32") || additionalOnly.type.equals("33") || additionalOnly.type.equals("34")) {

        } else if (additionalOnly.type.equals("9")) {
            //跳转 帖子详情
            if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {//未认证用户
                // Same authentication gate as the post branch of goActivity: unverified users get
                // the prompt, others get the post page.
                LoginUserManage.showAuthAlertView();
            } else {
                try {
                    JSONObject mapold = new JSONObject();
                    mapold.put("dataType", "9");
                    mapold.put("dataNo", additionalOnly.no);
                    mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                    // The token carries dataType "9", dataNo and the sharing user's number; an
                    // encryption failure skips the launch entirely because it sits in the same
                    // try.
                    String token = AESUtil.encryptAES(mapold.toJSONString());
                    String url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?text=" + token;
                    Intent intent = new Intent(context, WebViewA.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (additionalOnly.type.equals("24")) {
            // Profile opening is delegated to UserHeadPortraitView with the entity's no as the
            // user number.
            UserHeadPortraitView.goUserInfo(additionalOnly.no, context);
        } else if (additionalOnly.type.equals("27")) {

        } else if (additionalOnly.type.equals("81")) {
            //短视频 详情
            Intent intent = new Intent();
            intent.setClass(context, ShortVideoPlayerA.class);
            // Short videos are keyed by "videoId", the same extra the other short-video paths in
            // this class use.
            intent.putExtra("videoId", additionalOnly.getNo());
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("82") || additionalOnly.type.equals("84") ) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewA.class);
            // Types 82 and 84 open the entity's own url field directly rather than building one
            // from no.
            intent.putExtra("url", additionalOnly.url);
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("83")) {
            // Exam details get dataNo without a position extra, unlike goActivity's
            // VeterinaryExaminationDetail branch.
            Intent intent = new Intent(context, EDetailA.class);
            intent.putExtra("dataNo", additionalOnly.no);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("90")) {
            JSONObject mapold = new JSONObject();
            // The payload uses dataType "96" even though the entity type is "90", matching the
            // certificate course branch of goActivity.
            mapold.put("dataType", "96");
            mapold.put("dataNo", additionalOnly.getNo());
            mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
            MyLog.i("mapold","ob"+mapold);
            JSONObject jsonObject = new JSONObject(mapold);
            String token = "";
            try {
                // A failed encryption leaves the token empty but the page still opens.
                token = AESUtil.encryptAES(jsonObject.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "http://api.vetstudy.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text="+token;
            Intent intent =new Intent();
            intent.setClass(context, WebViewA.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("91")) {
            // The question page takes the entity number in plain text in the no parameter, with no
            // encryption.
            String url = "http://api.vetstudy.example/questionAnswer/index.html#/pages/myQuestion/myQuestion?pageType=1&no=" + additionalOnly.getNo();
            Intent intent = new Intent(context, WebViewA.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else if (additionalOnly.type.equals("93")) { // 进入学习中心
            Intent intent = new Intent(context, StudyA.class);
            context.startActivity(intent);
        } else if ("A".equalsIgnoreCase(additionalOnly.type)) {
            if (!StringUtil.checkNull(additionalOnly.url)) {
                processQRcode(additionalOnly.url);
            }
        } else if (additionalOnly.type.equals("3")) { // 活动
            // Activity type "3" builds a token with dataType "3"; the URL adds bottomType=1 to the
            // page query.
            JSONObject mapold = new JSONObject();
            mapold.put("dataNo", additionalOnly.getNo());
            mapold.put("dataType", "3");
            mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
            String token = "";
            try {
                token = AESUtil.encryptAES(mapold.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + token;
            Intent intent = new Intent(context, WebViewA.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }else if (additionalOnly.type.equals("13")) {
            // Type "13" uses the same activity page as type "3" but with its own dataType in the
            // token and pageType=2 in the URL.
            JSONObject mapold = new JSONObject();
            mapold.put("dataNo", additionalOnly.getNo());
            mapold.put("dataType", "13");
            mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
            String token = "";
            try {
                token = AESUtil.encryptAES(mapold.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&pageType=2&text=" + token;
            Intent intent = new Intent(context, WebViewA.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else if(additionalOnly.type.equalsIgnoreCase("A")){
            Intent intent = new Intent(context, WebViewA.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", additionalOnly.getUrl());
            context.startActivity(intent);
        } else {
            // Remaining types share one WebConfigure built from the entity's getters; the target
            // then depends on the type: "15" goes to the video player, "17" to the live room,
            // anything else to WebDetailActivity.
            WebConfigure webConfigure = new WebConfigure();
            webConfigure.setType(additionalOnly.getType());
            webConfigure.setNo(additionalOnly.getNo());
            webConfigure.setTitle(additionalOnly.getTitle());
            webConfigure.setDescribe(additionalOnly.getDescribe());
            webConfigure.setImageUrl(additionalOnly.getImageUrl());
            if (additionalOnly.getInfo() != null) {
                webConfigure.setInfo(new HashMap<>(additionalOnly.getInfo()));
            }
            Intent intent = new Intent();
            if (additionalOnly.getType().equals("15")) {
                intent.setClass(context, VideoPlayerlA.class);
                intent.putExtra("webConfigure", webConfigure);
            } else if (additionalOnly.getType().equals("17")) {
                intent.setClass(context, LiveDetailA.class);
                intent.putExtra("webConfigure", webConfigure);
                // The live screen also needs the room id as a separate extra, taken from the
                // WebConfigure's no.
                intent.putExtra("roomId", webConfigure.getNo());
            } else {
                intent.putExtra("webConfigure", webConfigure);
                intent.setClass(context, WebDetailActivity.class);
            }
            // No NEW_TASK flag is set on this path, so context must be an Activity here.
            context.startActivity(intent);
        }
    }

    /**
     * Handles a tap on an advertisement. advertisement must be non-null because getNo() is called
     * before any check, while a null context is replaced by the activity YTBApplication currently
     * shows.
     */
    public static void goDetail(Context context, String userNo, Advertisement advertisement) {
        if (context == null) {
            context = YTBApplication.getInstance().getShowActivity();
        }

        // These bookkeeping calls and the closing of the full-screen ad happen before routing, so
        // they run even when the chosen type opens nothing, such as "60", "A95" or a mini-program
        // link.
        InterFaceZhao.insertAdRecord(userNo, advertisement.getNo(), "1", null);
        AdDbMethod.updateAdRecord(userNo, advertisement.getNo(), 2);
        FristFullScreenAd.getInstance().closeAd();

        WebConfigure webConfigure = new WebConfigure();
        // Remarks2 holds the target type. "0", "1" and an empty value all collapse to "1", which
        // opens the ad itself in WebViewA.
        String type = StringUtil.nonEmpty(advertisement.getRemarks2());
        if (type.equals("0") || type.equals("1") || type.equals("")) {
            type = "1";
        }
        // The target number depends on the type: for "1" it is the ad's own number, for any other
        // type it is Remarks3. An ad with Remarks2 "81" and Remarks3 "77" opens short video "77".
        String no = type.equals("1") ? advertisement.getNo() : advertisement.getRemarks3();
        webConfigure.setType(type);
        webConfigure.setNo(no);
        webConfigure.setTitle(advertisement.getTitle());
        webConfigure.setDescribe("");
        webConfigure.setImageUrl(advertisement.getSmallImg());
        // The raw Map from the advertisement is copied into a fresh HashMap before being stored in
        // the WebConfigure.
        Map map = advertisement.getInfo();
        if (map != null) {
            webConfigure.setInfo(new HashMap<>(map));
        }

        // Remarks5 equal to "1" marks Remarks6 as a link. A link starting with "WX:" is a
        // mini-program request whose remainder is JSON, and the method returns right after
        // launching it.
        if (advertisement.getRemarks5() != null && advertisement.getRemarks5().equals("1")) {
            if (!StringUtil.checkNull(advertisement.getRemarks6()) && advertisement.getRemarks6().startsWith("WX:")) {

                // substring(3) strips the "WX:" prefix; "WX:{\"userName\":\"u\",\"path\":\"p\"}"
                // leaves the JSON object that openWeChatApplets reads userName and path from.
                String str = advertisement.getRemarks6().substring(3);
                if (!StringUtil.checkNull(advertisement.getRemarks6())) {
                    openWeChatApplets(context, JSON.parseObject(str));
                    return;
                }
            }
            // Any other Remarks6 value becomes the page URL, used by type "1" and by the "A" case
            // below.
            webConfigure.setUrl(advertisement.getRemarks6());
        }

        MyLog.i("goDetail", "webConfigure:" + webConfigure);

        switch (type) {
            case "1":
                Intent intent = new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("webConfigure", webConfigure);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // As in intoDetail, type "1" launches from the activity currently shown rather
                // than from the context argument.
                YTBApplication.getInstance().getShowActivity().startActivity(intent);
                break;
            case "13": //活动
                // Activity ads build a token with dataType "13" and the resolved number, then open
                // the activity page without the extra query flags that intoDetail adds.
                JSONObject mapold = new JSONObject();
                mapold.put("dataNo", webConfigure.getNo());
                mapold.put("dataType", "13");
                mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                String token = "";
                try {
                    token = AESUtil.encryptAES(mapold.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&text=" + token;
                Intent intent5 = new Intent(context, WebViewA.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent5.putExtra("url", url);
                context.startActivity(intent5);
                break;
            // Types "60" and "A95" open nothing; only the bookkeeping above has run.
            case "60":
            case "A95":
                break;
            case "81":
                Intent intentShortVideo = new Intent();
                intentShortVideo.setClass(context, ShortVideoPlayerA.class);
                intentShortVideo.putExtra("videoId", webConfigure.getNo());
                context.startActivity(intentShortVideo);
                break;
            case "83":
                Intent intent7 = new Intent(context, EDetailA.class);
                intent7.putExtra("dataNo", webConfigure.getNo());
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent7);
                break;
            case "90":
                // This type calls InterFaceZhao.modularRecord with "F0001" before opening the
                // page; that call sits outside the inner try, so its failure skips the page.
                InterFaceZhao.modularRecord("F0001", null);
                try {
                    JSONObject mapold2 = new JSONObject();
                    // Same "96" token scheme as the other certificate course paths, with the
                    // number resolved from Remarks3.
                    mapold2.put("dataType", "96");
                    mapold2.put("dataNo", webConfigure.getNo());
                    mapold2.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                    MyLog.i("mapold","ob"+mapold2);
                    JSONObject jsonObject = new JSONObject(mapold2);
                    String token2 = "";
                    try {
                        token2 = AESUtil.encryptAES(jsonObject.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url2 = "http://api.vetstudy.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text="+token2;
                    Intent intent2 =new Intent();
                    intent2.setClass(context, WebViewA.class);
                    intent2.putExtra("url", url2);
                    context.startActivity(intent2);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "A96":
            case "A97":
            case "A98":
                Intent intent6 = new Intent();
                intent6.setClass(context, SeriesCourseListA.class);
                // Uses the local no, which equals webConfigure.getNo() because the type is not
                // "1".
                intent6.putExtra("classId", no);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent6);
                break;

            case "A99":
                // Type "A99" builds exactly the same activity token and URL as case "13", with
                // dataType "13" in the payload.
                JSONObject mapold9 = new JSONObject();
                mapold9.put("dataNo", webConfigure.getNo());
                mapold9.put("dataType", "13");
                mapold9.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                String token9 = "";
                try {
                    token9 = AESUtil.encryptAES(mapold9.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url9 = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&text=" + token9;
                Intent intent9 = new Intent(context, WebViewA.class);
                intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent9.putExtra("url", url9);
                context.startActivity(intent9);
                break;
            case "A":
                // The URL is only set when Remarks5 was "1", so an "A" ad without that flag ends
                // here without opening anything.
                if(!StringUtil.checkNull(webConfigure.getUrl())){
                    processQRcode(webConfigure.getUrl());
                }
                break;
            default:
                Intent intent3 = new Intent();
                if (type.equals("15")) {
                    // Video and live screens are built against the shown activity, while
                    // WebDetailActivity uses context. The live screen gets the number under both
                    // roomId and No and receives no WebConfigure.
                    intent3.setClass(YTBApplication.getInstance().getShowActivity(), VideoPlayerlA.class);
                    intent3.putExtra("webConfigure", webConfigure);
                } else if (type.equals("17")) {
                    intent3.setClass(YTBApplication.getInstance().getShowActivity(), LiveDetailA.class);
                    intent3.putExtra("roomId", webConfigure.getNo());
                    intent3.putExtra("No", webConfigure.getNo());
                } else {
                    intent3.setClass(context, WebDetailActivity.class);
                    intent3.putExtra("webConfigure", webConfigure);
                }
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
                break;
        }
    }

    /**
     * Routes a scanned or tapped string. URLs of the app's own domain are decrypted and dispatched
     * to native screens, other http URLs go to WebViewA, and anything else is shown as a toast.
     * All launches use the application context with NEW_TASK, so the method needs no context
     * argument.
     */
    public static void processQRcode(String str) {
        MyLog.i("processQRcode", "str:" + str);
        if (StringUtil.checkNull(str)) {
            return;
        }
        if (str.startsWith("http") && str.contains("vetstudy.example")) {
            try {
                // The whole URL is percent-decoded before parsing; on decoding failure the
                // original string is kept and processing continues.
                str = URLDecoder.decode(str, "UTF-8");
                MyLog.i("processQRcode", "decodeStr:" + str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String states = "";

            // analysisURL is expected to return an object whose "para" entry holds the query
            // parameters; without para, or without a text parameter, jsonObject stays null and the
            // URL opens in WebViewA below.
            JSONObject urlObject = StringUtil.analysisURL(str);
            MyLog.i("processQRcode", "urlObject:" + str);

            JSONObject jsonObject = null;
            try {
                if (urlObject != null && urlObject.get("para") != null) {
                    JSONObject para = urlObject.getObject("para", JSONObject.class);
                    MyLog.i("processQRcode", "para:" + para);
                    states = para.getString("text");
                    MyLog.i("processQRcode", "text:" + states);
                    if (!StringUtil.checkNull(states)) {
                        // URL decoding turns '+' into a space, and Base64 cipher text uses '+', so
                        // spaces and any leftover "%20" are turned back into '+' before
                        // decrypting.
                        states = states.replace(" ", "+").replace("%20","+");

                        MyLog.i("processQRcode", "text:" + states);
                        // This uses the single-argument decryptAES, unlike goActivity, which
                        // passes the key and IV explicitly.
                        String json = AESUtil.decryptAES(states);

                        MyLog.i("processQRcode", "jsonStr:" + json);
                        jsonObject = JSON.parseObject(json);
                    }
                }
            } catch (Exception e) {

                // Any failure in parsing, decrypting or reading the JSON falls back to opening the
                // decoded URL as a plain web page.
                e.printStackTrace();
                Intent intent = new Intent(YTBApplication.getAppContext(), WebViewA.class);
                intent.putExtra("url", str);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YTBApplication.getAppContext().startActivity(intent);
                MyLog.i("processQRcode", "e:" + e);
                return;
            }

            MyLog.i("processQRcode", "jsonObject1:" + jsonObject);
            if (jsonObject != null) {
                MyLog.i("processQRcode", "jsonObject2:" + jsonObject);
                String dataType = jsonObject.getString("dataType");
                String dataNo = jsonObject.getString("dataNo");
                MyLog.i("processQRcode", "dataType:" + dataType);
                MyLog.i("processQRcode", "dataNo:" + dataNo);
                Context context = YTBApplication.getAppContext();
                // dataType "9" is only treated as a post when the URL also contains
                // "PostcardInfo"; a "9" without it falls through to the later checks and ends in
                // WebViewA.
                if ("9".equals(dataType) && str.contains("PostcardInfo")) {
                    if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {//未认证用户
                        LoginUserManage.showAuthAlertView();
                    } else {
                        try {
                            JSONObject mapold = new JSONObject();
                            mapold.put("dataType", "9");
                            mapold.put("dataNo", dataNo);
                            mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            String token = AESUtil.encryptAES(mapold.toJSONString());
                            String url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?text=" + token;
                            Intent intent = new Intent(context, WebViewA.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("15".equals(dataType) || ("0".equals(dataType) && str.contains("www.vetstudy.example"))) {

                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("15");
                    webConfigure.setNo(dataNo);
                    webConfigure.setImageUrl("");
                    webConfigure.setTitle("");
                    Intent intent = new Intent(context, VideoPlayerlA.class);
                    intent.putExtra("webConfigure", webConfigure);
                    // The player gets the number both in WebConfigure and as videoNo.
                    intent.putExtra("videoNo", dataNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if ("17".equals(dataType) || ("1".equals(dataType) && str.contains("www.vetstudy.example"))) {

                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("17");
                    webConfigure.setNo(dataNo);
                    webConfigure.setImageUrl("");
                    webConfigure.setTitle("");
                    Intent intent = new Intent(context, LiveDetailA.class);
                    intent.putExtra("webConfigure", webConfigure);
                    intent.putExtra("roomId", dataNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("81".equals(dataType)) {
                    Intent intent = new Intent();
                    intent.setClass(context, ShortVideoPlayerA.class);
                    intent.putExtra("videoId", dataNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("83".equals(dataType)) {
                    Intent intent = new Intent(context, EDetailA.class);
                    intent.putExtra("dataNo", dataNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("90".equals(dataType)) {
                    JSONObject mapold = new JSONObject();
                    // The "90" type is re-encrypted as a "96" payload with the current user as
                    // sharer, matching the certificate course paths elsewhere in this class.
                    mapold.put("dataType", "96");
                    mapold.put("dataNo", dataNo);
                    mapold.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                    MyLog.i("mapold","ob"+mapold);
                    JSONObject jsonObject5 = new JSONObject(mapold);
                    String token = "";
                    try {
                        token = AESUtil.encryptAES(jsonObject5.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "http://api.vetstudy.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text="+token;
                    Intent intent =new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("A96".equals(dataType) ||
                        "A97".equals(dataType) || "A98".equals(dataType)) {
                    //详情页是系列课
                    Intent intent = new Intent(context, SeriesCourseListA.class);
                    intent.putExtra("classId", dataNo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Any other recognised payload, including a null dataType, still opens the
                    // original decoded URL in WebViewA.
                    Intent intent = new Intent(context, WebViewA.class);
                    intent.putExtra("url", str);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                MyLog.i("processQRcode", "str:" + str);
                Intent intent = new Intent(YTBApplication.getAppContext(), WebViewA.class);
                intent.putExtra("url", str);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YTBApplication.getAppContext().startActivity(intent);
            }
        } else if (str.startsWith("http")) {
            Intent intent = new Intent(YTBApplication.getAppContext(), WebViewA.class);
            intent.putExtra("url", str);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YTBApplication.getAppContext().startActivity(intent);
        } else {
            // Non-http input, for example plain text from a QR code, is shown to the user as a
            // toast.
            YTBApplication.showToast(str);
        }
    }

    /**
     * Launches a WeChat mini program described by map. Without a userName nothing is sent; path is
     * optional. A null map or any SDK error is caught and only printed.
     */
    public static void openWeChatApplets(Context context,Map map) {
        try {
            if (!StringUtil.checkNull(map.get("userName"))) {
                String appIDCust = "YOUR_WX_APP_ID";
                // A fresh IWXAPI is created on every call from the given context and the app id.
                IWXAPI api = WXAPIFactory.createWXAPI(context, appIDCust);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = String.valueOf(map.get("userName")); // 填小程序原始id
                if (!StringUtil.checkNull(map.get("path"))) {
                    req.path = String.valueOf(map.get("path")); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                req.miniprogramType = 0;// 0：正式版，1：开发版，2：体验版
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens an item from a study record keyed by dataType: "15" opens the video player, "83" the
     * exam detail, "3" WebDetailActivity, and "91" the question page. Any other type opens
     * nothing, and errors, including a null map, are only printed.
     */
    public static void studyRecord(Context context,Map map) {
        try {
            WebConfigure webConfigure = new WebConfigure();
            // nonEmpty normalises a missing dataType so the switch itself does not throw on null.
            switch (StringUtil.nonEmpty(map.get("dataType"))){
                case "15":
                    webConfigure.setType("15");
                    webConfigure.setNo(String.valueOf(map.get("dataNo")));
                    // String.valueOf turns a missing dataName or dataImage into the text "null" in
                    // the WebConfigure.
                    webConfigure.setTitle(String.valueOf(map.get("dataName")));
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl(String.valueOf(map.get("dataImage")));
                    // None of these intents set NEW_TASK, so context must be an Activity for the
                    // launches to succeed.
                    Intent intent9 = new Intent(context, VideoPlayerlA.class);
                    intent9.putExtra("webConfigure", webConfigure);
                    context.startActivity(intent9);
                    break;
                case "83": //跳转兽医考试
                    Intent intent =new Intent(context, EDetailA.class);
                    intent.putExtra("dataNo", String.valueOf(map.get("dataNo")));
                    context.startActivity(intent);
                    break;
                case "3":
                    webConfigure.setType("3");
                    webConfigure.setNo(String.valueOf(map.get("dataNo")));
                    webConfigure.setTitle(String.valueOf(map.get("dataName")));
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl(String.valueOf(map.get("dataImage")));
                    Intent intent2 = new Intent(context, WebDetailActivity.class);
                    intent2.putExtra("webConfigure", webConfigure);
                    context.startActivity(intent2);
                    break;
                case "91":
                    // The dataNo value is appended unencrypted as the no parameter; a missing one
                    // appears as "null" in the URL.
                    String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/myQuestion/myQuestion?pageType=1&no="+ map.get("dataNo");
                    Intent intent3 = new Intent(context, WebViewA.class);
                    intent3.putExtra("url", url);
                    context.startActivity(intent3);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
