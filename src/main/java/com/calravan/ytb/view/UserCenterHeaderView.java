/*
 * Builds the header of a user-center screen and fills it from several asynchronous sources. The
 * constructor inflates the layout, binds the child views and wires one shared click listener. It
 * then registers a LoginUserManage callback that repaints the profile, authentication and VIP
 * fields, and starts requests for statistics, official-account follow state, hospital service info
 * and ads. Each request's callback writes straight into the views it owns. Two fields carry data
 * between paths: userInfo, set by the upload callback and read by clicks and the helper methods,
 * and hospitalService, set by the hospital request and read when its block is tapped.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.AuthenticationRealNameA;
import com.calravan.ytb.activity.AuthrnticationActivity;
import com.calravan.ytb.activity.DoctorAttentionListActivity;
import com.calravan.ytb.activity.EditUserInfoActivity;
import com.calravan.ytb.activity.MyVIPActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.AutoAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * A LinearLayout whose content comes entirely from the inflated header layout; every clickable
 * child is routed through myOnClick, which dispatches on view id.
 */
public class UserCenterHeaderView extends LinearLayout {

    /**
     * Kept for inflating child views, creating ad views and starting every activity this header
     * opens.
     */
    private Context context;
    /**
     * Supplies the identity label table in getRegisteredIidentity and the user number for the
     * head-portrait click.
     */
    private YTBApplication application;

    private QFImageView userHeaderPortrait;
    private TextView userNameTV;
    private QFImageView authenticationType;
    private QFImageView realNameAuthentication;
    private TextView specialityTV;
    private TextView hospitalNameTV;
    private TextView cityNameTV;
    private TextView sealedVipTV;
    private TextView vipEndTimeTV;
    private TextView questionTV;
    /**
     * Null until the upload callback delivers a non-null user; the authentication click treats
     * null as an incomplete profile.
     */
    private UserInfo userInfo;

    private TextView badgeCountTV;
    private TextView followCountTV;
    private TextView fansCountTV;
    private TextView studyLenTV;
    private LinearLayout hospitalVipLL;
    private TextView vipIconTV;
    private TextView zhuliIconTV;
    private TextView hospitalVipBuyBtn;
    private ImageView hospitalVipNextIcon;
    private TextView hospitalVipEndTime;
    private LinearLayout followOfficialAccountLL;
    private TextView followOfficialAccountTV;
    private TextView followTV;

    private LinearLayout adLL;

    /**
     * Null until the hospital request succeeds with a map result; the hospital click then falls
     * back to a built-in page address.
     */
    private JSONObject hospitalService;

    /**
     * Passes only context and attrs up; layout inflation, view binding and data loading happen in
     * the single-argument constructor.
     */
    public UserCenterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * The context must be an Activity, because its Application is obtained through an Activity
     * cast below.
     */
    public UserCenterHeaderView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before initView, since findViewById only finds children once they
        // exist.
        inflater.inflate(R.layout.view_user_center_header, this);
        this.context = context;
        application = (YTBApplication) ((Activity) context).getApplication();

        // The return value is not used here; the VIP click calls the same getter again and acts on
        // its result.
        GlobalObject.getBuyVipPageUrl();

        // initView runs before initData so every view field is bound before any callback writes to
        // it.
        initView();
        initData();
    }

    private void initView() {
        userHeaderPortrait = findViewById(R.id.head_portrait);
        // All clickable views share myOnClick, so a new clickable child also needs a matching case
        // in its switch.
        userHeaderPortrait.setOnClickListener(myOnClick);

        userNameTV = findViewById(R.id.user_name);

        authenticationType = findViewById(R.id.authentication_type);
        authenticationType.setOnClickListener(myOnClick);

        realNameAuthentication = findViewById(R.id.authentication_real_name);
        specialityTV = findViewById(R.id.specialty);
        hospitalNameTV = findViewById(R.id.hospit_name);
        cityNameTV = findViewById(R.id.city_name);
        // The VIP row is not kept in a field; only its click is wired.
        findViewById(R.id.vip_ll).setOnClickListener(myOnClick);
        sealedVipTV = findViewById(R.id.sealed_vip_tv);
        // Hidden until the hospital request reports a positive count of sealed personal VIP days.
        sealedVipTV.setVisibility(GONE);
        vipEndTimeTV = findViewById(R.id.vip_end_time);
        questionTV = findViewById(R.id.question_tv);
        // Hidden until the upload callback runs; that callback shows it whether or not user data
        // arrived.
        questionTV.setVisibility(GONE);

        findViewById(R.id.badge_count_ll).setOnClickListener(myOnClick);
        findViewById(R.id.follow_count_ll).setOnClickListener(myOnClick);
        findViewById(R.id.fans_count_ll).setOnClickListener(myOnClick);
        findViewById(R.id.study_len_ll).setOnClickListener(myOnClick);

        badgeCountTV = findViewById(R.id.badge_count_tv);
        followCountTV = findViewById(R.id.follow_count_tv);
        fansCountTV = findViewById(R.id.fans_count_tv);
        studyLenTV = findViewById(R.id.study_len_tv);

        hospitalVipLL = findViewById(R.id.hospital_vip_ll);
        hospitalVipLL.setOnClickListener(myOnClick);
        vipIconTV = findViewById(R.id.vip_icon);
        zhuliIconTV = findViewById(R.id.zhuli_icon);
        hospitalVipBuyBtn = findViewById(R.id.hospital_vip_buy_btn);
        hospitalVipEndTime = findViewById(R.id.hospital_vip_end_time);
        hospitalVipEndTime.setVisibility(GONE);
        hospitalVipNextIcon = findViewById(R.id.hospital_vip_next_icon);
        hospitalVipNextIcon.setVisibility(GONE);

        followOfficialAccountLL = findViewById(R.id.follow_official_account_ll);
        followOfficialAccountLL.setOnClickListener(myOnClick);
        // Hidden until isFollowOfficialAccount reports state "0".
        followOfficialAccountLL.setVisibility(GONE);
        followOfficialAccountTV = findViewById(R.id.follow_official_account_tv);
        followTV = findViewById(R.id.follow_tv);
        // The button and its container both lead to the same click case, which reads the URL
        // stored as the container's tag.
        followTV.setOnClickListener(myOnClick);

        adLL = findViewById(R.id.ad_ll);

        // The listener is registered with the LoginUserManage singleton, which keeps a reference
        // to it and so to this view until it is detached. It refreshes the header each time the
        // user data is uploaded.
        uploadUserDataCallBack = new LoginUserManage.UploadUserDataCallBack() {
            @Override
            public void completeback(UserInfo userInfo2) {
                MyLog.i("user", "更新用户信息回调 userInfo2:" + userInfo2);
                // When the upload yields null, the previous userInfo and all profile views are
                // left unchanged.
                if (userInfo2 != null) {
                    userInfo = userInfo2;
                    // The stored portrait path is relative; it is appended to the image host to
                    // form the full URL.
                    String headPortrait = MCBaseAPI.IMG_URL
                                + userInfo.getHeadPortrait();

                    // Requests a 180 dp square scaled by Config.DENSITY; at density 3.0 the image
                    // is loaded at 540 x 540 pixels.
                    userHeaderPortrait.imageSize((int) (180 * Config.DENSITY),
                                (int) (180 * Config.DENSITY))
                                .placeholderResId(R.drawable.initialheadportrait)
                                .url(headPortrait);

                    userNameTV.setText(userInfo.getName());

                    // Must follow the assignment above, because showAuthentication hides the icon
                    // when userInfo is null.
                    showAuthentication(true);

                    // backup1 values "1" and "2" show a finished real-name icon and disable its
                    // click. Any other value shows real_name_0 and enables the click that opens
                    // AuthenticationRealNameA.
                    switch (userInfo.getBackup1()) {
                        case "1":
                            realNameAuthentication.setImageResource(R.drawable.real_name_1);
                            realNameAuthentication.setOnClickListener(null);
                            break;
                        case "2":
                            realNameAuthentication.setImageResource(R.drawable.real_name_2);
                            realNameAuthentication.setOnClickListener(null);
                            break;
                        default:
                            realNameAuthentication.setImageResource(R.drawable.real_name_0);
                            realNameAuthentication.setOnClickListener(myOnClick);
                            break;
                    }
                    hospitalNameTV.setText(userInfo.getInaugurationHospital());
                    // An unknown or missing identity code yields an empty label, so no speciality
                    // suffix is shown.
                    String strUser = getRegisteredIidentity();
                    if (!StringUtil.checkNull(strUser)) {
                        specialityTV.setText(" | " + strUser);
                    }
                    if (!StringUtil.checkNull(userInfo.getCityName())){
                        cityNameTV.setText(" | " + userInfo.getCityName());
                    }
                    // An empty VIP time shows the prompt to open membership; otherwise the date is
                    // formatted as yyyy-MM-dd with either an expiry or an already-expired suffix.
                    String vipTime = userInfo.getVipTime();
                    if (!StringUtil.checkNull(vipTime)) {
                        //判断是否过期
                        long time = TimeUtil.stringDate2Sec(vipTime,"yyyy-MM-dd HH:mm:ss");
                        MyLog.i("isVip", "time:"+time);
                        MyLog.i("isVip", "currentTimeMillis:"+System.currentTimeMillis());
                        // The parsed time is compared with System.currentTimeMillis(); a later
                        // value means the membership is still running.
                        if (time > System.currentTimeMillis()) {
                            vipEndTimeTV.setText(TimeUtil.stringDate2Str(vipTime, "yyyy-MM-dd") + "过期");
                        } else {
                            vipEndTimeTV.setText(TimeUtil.stringDate2Str(vipTime, "yyyy-MM-dd") + " 已过期");
                        }
                    } else {
                        vipEndTimeTV.setText("立即开通会员");
                    }
                }
                // Outside the null check, so the slogan appears after every upload callback,
                // including one that returned no user.
                questionTV.setVisibility(View.VISIBLE);
                questionTV.setText("承包从小白到主任医生的学习");
            }
        };
        // Registers the listener built above; updates then arrive whenever LoginUserManage
        // finishes an upload.
        LoginUserManage.getInstance().addListener(uploadUserDataCallBack);
    }

    private LoginUserManage.UploadUserDataCallBack uploadUserDataCallBack;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers when the view is attached again after onDetachedFromWindow removed the
        // listener.
        LoginUserManage.getInstance().addListener(uploadUserDataCallBack);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister so the manager no longer holds this view once it leaves its screen; it is
        // registered again if the view is attached again.
        LoginUserManage.getInstance().removeListener(uploadUserDataCallBack);
    }

    /**
     * Public so the header can be refreshed. Each call re-runs the user upload and the statistics,
     * follow-state, hospital and ad requests, and each result updates only its own views.
     */
    public void initData() {
        MyLog.i("user", "initData:");
        // The result comes back through the listener registered in initView, not through a return
        // value.
        LoginUserManage.uploadUserData();
        UserInterFace.getUserStatisticalData(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                // Only a success code with a Map result updates the counters; anything else leaves
                // the previous numbers showing.
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null) {
                    if (result.getResult() instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) result.getResult();
                        // Missing or non-numeric counts fall back to 0 through StringUtil.toInt.
                        int videoTimeLen = StringUtil.toInt(map.get("study_video_count"), 0);
                        int liveTimeLen = StringUtil.toInt(map.get("study_live_count"), 0);
                        // 秒转换为小时
                        int studyLen = (videoTimeLen + liveTimeLen) / 60 / 60;
                        // String.valueOf turns a missing key into the text "null" before nonEmpty
                        // sees it, so the "0" fallback applies only to what nonEmpty itself
                        // rejects.
                        badgeCountTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("badge_count")), "0"));
                        followCountTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("follow_count")), "0"));
                        fansCountTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("fans_count")), "0"));

                        studyLenTV.setText(String.valueOf(studyLen));
                    }
                }
            }
        });

        InterFace3.isFollowOfficialAccount(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception e) {
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    if (b.getResult() != null && b.getResult() instanceof Map) {
                        // The Map check guards a cast to fastjson's JSONObject, which implements
                        // Map.
                        JSONObject jsonObject = (JSONObject) b.getResult();
                        if ("0".equals(jsonObject.getString("state"))) {
                            followOfficialAccountLL.setVisibility(VISIBLE);
                            // The URL is stored as the container's tag; the follow click case
                            // reads it back from there.
                            followOfficialAccountLL.setTag(jsonObject.getString("url"));
                            followOfficialAccountTV.setText(jsonObject.getString("messsage"));
                            followTV.setText(jsonObject.getString("btnTitle"));
                        } else {
                            // Every non-"0" state, a non-map result and a failed code all hide the
                            // follow bar.
                            followOfficialAccountLL.setVisibility(GONE);
                        }
                    } else {
                        followOfficialAccountLL.setVisibility(GONE);
                    }
                } else {
                    followOfficialAccountLL.setVisibility(GONE);
                }
            }
        });

        InterFace3.getHospitalUserInfo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception e) {
                // A failed code hides the whole hospital block. A success shows it even when the
                // result carries no data.
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    hospitalVipLL.setVisibility(VISIBLE);
                    if (b.getResult() != null && b.getResult() instanceof Map) {
                        hospitalService = (JSONObject) b.getResult();
                        MyLog.i("getHospitalUserInfo", "jsonObject:" + hospitalService.toJSONString());
                        // With no hospital entry, the button invites the user to learn more. The
                        // two badges end up visible and relabelled as the assessment and
                        // case-discussion features, despite the earlier GONE calls.
                        if (hospitalService.get("hospital") == null) {
                            hospitalVipBuyBtn.setText("去了解");
                            vipIconTV.setVisibility(GONE);
                            zhuliIconTV.setVisibility(GONE);
                            sealedVipTV.setVisibility(GONE);
                            vipIconTV.setVisibility(VISIBLE);
                            vipIconTV.setText("考核");
                            zhuliIconTV.setVisibility(VISIBLE);
                            zhuliIconTV.setText("病例讨论");
                        } else {
                            String userIdentity = hospitalService.getJSONObject("hospital").getString("userIdentity");

                            // Identity "1" gets the manage label; any other value, including null,
                            // gets the view label.
                            if ("1".equals(userIdentity)) {
                                hospitalVipBuyBtn.setText("去管理");
                            } else {
                                hospitalVipBuyBtn.setText("去查看");
                            }

                            vipIconTV.setText("会员");
                            // Each badge is shown only when its key exists in the response.
                            vipIconTV.setVisibility(hospitalService.get("vip") == null ? GONE : VISIBLE);
                            zhuliIconTV.setText("助理");
                            zhuliIconTV.setVisibility(hospitalService.get("assistant") == null ? GONE : VISIBLE);
                            if (hospitalService.get("vip") != null && hospitalService.get("vip") instanceof Map) {
                                JSONObject vip = hospitalService.getJSONObject("vip");
                                // A positive day count shows the sealed notice; for 12 days the
                                // text reads as 12 remaining personal VIP days, sealed. A count of
                                // 0 leaves the notice's previous visibility unchanged.
                                if (vip.get("user_vip_day") != null && vip.getIntValue("user_vip_day") > 0) {
                                    sealedVipTV.setVisibility(VISIBLE);
                                    String sealMsg = "个人会员剩余\n" + vip.get("user_vip_day") + "天已封存";
                                    sealedVipTV.setText(sealMsg);
                                }
                            } else {
                                sealedVipTV.setVisibility(GONE);
                            }
                        }
                    } else {
                        // A success without a map result gets the same layout as the no-hospital
                        // case above.
                        hospitalVipBuyBtn.setText("去了解");
                        vipIconTV.setVisibility(GONE);
                        zhuliIconTV.setVisibility(GONE);
                        sealedVipTV.setVisibility(GONE);
                        vipIconTV.setVisibility(VISIBLE);
                        vipIconTV.setText("考核");
                        zhuliIconTV.setVisibility(VISIBLE);
                        zhuliIconTV.setText("病例讨论");
                    }
                } else {
                    hospitalVipLL.setVisibility(GONE);
                }
            }
        });
        // Ads load last, but all five requests complete independently and in any order.
        getAd();
    }

    public void getAd() {
        // "35" is passed both as the ad request code and to each AutoAdView.showAd call.
        InterFace.getAdList("35", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception e) {
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    if (b.getResult() != null && b.getResult() instanceof List) {
                        // The result list is serialized back to JSON text so fastjson can bind it
                        // to Advertisement objects.
                        List<Advertisement> ads = JSON.parseArray(b.getResult().toString(), Advertisement.class);
                        // An empty or missing list returns before the clear, so ads already on
                        // screen stay.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Cleared before adding so repeated initData calls do not stack duplicate
                        // ads.
                        adLL.removeAllViews();
                        for (Advertisement a : ads) {
                            AutoAdView aad = new AutoAdView(context);
                            // Each ad gets the screen width less Config.dp(30) as its width.
                            aad.showAd(a, "35", null, Config.SCREEN_WIDTH - Config.dp(30));
                            adLL.addView(aad);

                            // A 10 dp spacer follows every ad, including the last.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    Config.dp(10));
                            View v = new View(context);
                            v.setLayoutParams(lp);
                            adLL.addView(v);
                        }
                    }
                }
            }
        });
    }

    /**
     * A single listener for every clickable child; the shared intent is filled only by the cases
     * that use it.
     */
    private final OnClickListener myOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.fans_count_ll:
                    Intent intent2 = new Intent();
                    // Type "0" lists fans and "1" lists followed users; both pass the current
                    // user's number to the same list activity.
                    intent2.putExtra("type", "0");
                    intent2.putExtra("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    intent2.setClass(context, DoctorAttentionListActivity.class);
                    context.startActivity(intent2);
                    break;

                case R.id.follow_count_ll:
                    Intent intent3 = new Intent();
                    intent3.putExtra("type", "1");
                    intent3.putExtra("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    intent3.setClass(context, DoctorAttentionListActivity.class);
                    context.startActivity(intent3);
                    break;

                case R.id.study_len_ll:
                    // The page parameters are AES-encrypted and passed as the text query value. An
                    // exception from building or encrypting is printed, and no page opens.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("dataNo", "");
                        // Data type 71 selects the learning report page; the badge case uses 73
                        // with its own page path.
                        object.put("dataType", "71");
                        object.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                        String key = AESUtil.encryptAES(object.toJSONString());
                        String url = MCBaseAPI.ROOT_URL + "/appPage/detail/LearningReport.html?text=" + key;
                        intent.setClass(context, WebViewA.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.badge_count_ll:
                    InterFaceZhao.modularRecord("E0022", null);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("dataNo", "");
                        object.put("dataType", "73");
                        object.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                        String key = AESUtil.encryptAES(object.toJSONString());
                        String url = MCBaseAPI.ROOT_URL + "/appPage/bage/index.html?text=" + key;
                        intent.setClass(context, WebViewA.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.head_portrait:
                    InterFaceZhao.modularRecord("E0002", null);
                    intent.setClass(context, EditUserInfoActivity.class);
                    // Unlike the other cases, this takes the user number from the application's
                    // personal info rather than LoginUserManage.
                    intent.putExtra("no", application.getPersonalInfo().getNo());
                    context.startActivity(intent);
                    break;

                case R.id.authentication_type:
                    // Statuses 101 or 201 show the under-review toast and 100 or 200 the verified
                    // toast. Any other status goes on to the profile check.
                    if (LoginUserManage.getUserAuthStatue() == 101 || LoginUserManage.getUserAuthStatue() == 201) {
                        Toast.makeText(context, "您提交的认证还在审核中，请等待审核通过后再来访问，谢谢！", Toast.LENGTH_SHORT).show();
                    } else if(LoginUserManage.getUserAuthStatue() == 100 || LoginUserManage.getUserAuthStatue() == 200 || LoginUserManage.getUserAuthStatue() == 200){
                        Toast.makeText(context, "已认证", Toast.LENGTH_SHORT).show();
                    } else {
                        // If userInfo is null or any required profile field is empty, the user is
                        // sent to edit the profile before authenticating.
                        if (userInfo == null || StringUtil.checkNull(userInfo.getHeadPortrait()) || StringUtil.checkNull(userInfo.getRealname())
                                || StringUtil.checkNull(userInfo.getName()) || StringUtil.checkNull(userInfo.getGender())
                                || StringUtil.checkNull(userInfo.getRegisteredIidentity()) || StringUtil.checkNull(userInfo.getExpertise())
                                || StringUtil.checkNull(userInfo.getRemarks7())) {
                            InterFaceZhao.modularRecord("E0002", null);
                            intent.setClass(context, EditUserInfoActivity.class);
                            intent.putExtra("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                            context.startActivity(intent);
                        } else {
                            int type = 0;
                            // Identity code to type: 0→0, 1→1, 2/3/6→2, 4/5/7→3. For example, "5"
                            // opens AuthrnticationActivity with type 3, and codes outside 0–7 keep
                            // 0.
                            int usertype = Integer.parseInt(userInfo.getRegisteredIidentity());
                            switch (usertype) {
                                case 0:
                                    type = 0;
                                    break;
                                case 1:
                                    type = 1;
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                    type = 2;
                                    break;
                                case 4:
                                case 5:
                                case 7:
                                    type = 3;
                                    break;
                            }
                            InterFaceZhao.modularRecord("E0004", null);
                            intent.putExtra("type", type);
                            intent.setClass(context, AuthrnticationActivity.class);
                            context.startActivity(intent);
                        }
                    }
                    break;

                case R.id.authentication_real_name:
                    intent.setClass(context, AuthenticationRealNameA.class);
                    // The real name comes from LoginUserManage's personal info, not from the
                    // userInfo field.
                    intent.putExtra("realname", LoginUserManage.getInstance().getPersonalUserInfo().getRealname());
                    context.startActivity(intent);
                    break;

                case R.id.vip_ll:
                    InterFaceZhao.modularRecord("E0005", null);
                    String buyVipUrl = GlobalObject.getBuyVipPageUrl();
                    // A configured URL is used only when it is non-empty and starts with "http";
                    // otherwise the native MyVIPActivity opens.
                    if (!StringUtil.checkNull(buyVipUrl) && buyVipUrl.startsWith("http")){
                        Intent intent1 = new Intent();
                        intent1.setClass(context, WebViewA.class);
                        intent1.putExtra("url",buyVipUrl);
                        context.startActivity(intent1);
                    }else{
                        Intent intent1 = new Intent();
                        intent1.setClass(context, MyVIPActivity.class);
                        context.startActivity(intent1);
                    }
                    break;

                case R.id.follow_tv:
                case R.id.follow_official_account_ll:
                    // The tag is null until the follow-state callback has set it, and in that case
                    // nothing opens.
                    String url = (String)followOfficialAccountLL.getTag();
                    if (!StringUtil.checkNull(url)) {
                        intent.setClass(context, WebViewA.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                    break;

                case R.id.hospital_vip_ll:
                    String hosUrl = "http://appinterface.service.example/hospitalService/index.html";
                    // The hospital response's pageUrl replaces the built-in address only when it
                    // is present and non-empty.
                    if (hospitalService != null && !StringUtil.checkNull(hospitalService.get("pageUrl"))){
                        hosUrl = hospitalService.getString("pageUrl");
                    }
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", hosUrl);
                    context.startActivity(intent);
                    break;

            }
        }
    };

    /**
     * Maps identity codes to entries of application.getStatusData(): 0→[0], 1→[1], 2/4→[3],
     * 3/5→[4], 6/7→[2]. Other or null codes return an empty string, and userInfo must be non-null
     * when this is called.
     */
    private String getRegisteredIidentity() {
        String registeredIidentity = "";
        if (userInfo.getRegisteredIidentity() != null) {
            switch (userInfo.getRegisteredIidentity()) {
                case "0":
                    registeredIidentity = application.getStatusData()[0];
                    break;
                case "1":
                    registeredIidentity = application.getStatusData()[1];
                    break;
                case "2":
                case "4":
                    registeredIidentity = application.getStatusData()[3];
                    break;
                case "3":
                case "5":
                    registeredIidentity = application.getStatusData()[4];
                    break;
                case "6":
                case "7":
                    registeredIidentity = application.getStatusData()[2];
                    break;
            }
        }
        return registeredIidentity;
    }
    /**
     * 显示认证
     * 根据用户的认证状态显示对应的认证图标
     */
    private void showAuthentication(boolean flag) {
        // With no user yet, the authentication icon is hidden entirely.
        if (userInfo == null) {
            authenticationType.setVisibility(View.GONE);
            return;
        }

        // authentication_type_1 stays for any status not listed below.
        int resourcesId = R.drawable.authentication_type_1;

        // The status is read from LoginUserManage, not from userInfo, so the icon and the click
        // case use the same source.
        int curStatus = LoginUserManage.getUserAuthStatue();

        // Statuses 102 and 202 share authentication_type_7, and 100 with 402 and 201 with 401 also
        // share icons.
        switch (curStatus) {
            case 101:
                resourcesId = R.drawable.authentication_type_2;
                break;
            case 100:
            case 402:
                resourcesId = R.drawable.authentication_type_3;
                break;
            case 201:
            case 401:
                resourcesId = R.drawable.authentication_type_4;
                break;
            case 200:
                resourcesId = R.drawable.authentication_type_5;
                break;
            case 300:
                resourcesId = R.drawable.authentication_type_6;
                break;
            case 102:
                resourcesId = R.drawable.authentication_type_7;
                break;
            case 202:
                resourcesId = R.drawable.authentication_type_7;
                break;
            default:
                break;
        }
        authenticationType.setVisibility(View.VISIBLE);
        authenticationType.setImageResource(resourcesId);
    }

    /**
     * Only delegates to LinearLayout; the header adds no drawing of its own.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
