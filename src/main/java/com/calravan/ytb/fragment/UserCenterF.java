/*
 * Builds the user center screen: a header with avatar, name, verification badge and a
 * workplace/identity/city line, a statistics strip, a membership block, an ad list and two grids
 * of function buttons. onCreateView sets up the fixed views and registers a listener with
 * LoginUserManage that refills the header whenever user data arrives, then calls getData, which is
 * also the pull-to-refresh handler. getData starts several independent requests whose callbacks
 * each fill their own views; only the membership callback chains on, into getUserCenterBtns, and
 * that last callback is where the refresh spinner is turned off. statisticsJObject is written by
 * the statistics callback and read by the badge and study-time click handlers. The user-data
 * listener is removed in onDestroy.
 */
package com.calravan.ytb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ChangJianWenTiActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.AutoAdView;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.certificateCourse.UserCertificateListA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.ShadowLayout;
import com.calravan.ytb.gradeStudy.GradeStudyA;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.VipView;

import java.util.List;
import java.util.Map;

/**
 * Fragment whose network callbacks all write into views looked up in onCreateView, so those fields
 * have to be assigned before getData starts the first requests.
 */
public class UserCenterF extends BaseFragment {
    /**
     * Spinner is switched on in onCreateView, and the only place that switches it off is the
     * function-button callback in getUserCenterBtns.
     */
    private SwipeRefreshLayout smartRefreshLayout;
    private QFImageView topBgIV;
    private QFImageView userHeaderPortrait;
    private TextView userNameTV;
    private QFImageView authenticationType;
    private TextView hospitalInfoTV;
    private TextView certificateCountTV;
    private TextView badgeCountTV;
    private TextView studyLenTV;
    /**
     * Membership container; its items layout is emptied and rebuilt on every successful membership
     * response, and the whole view is hidden when the response fails.
     */
    private RelativeSetView vipSetView;
    /**
     * Receives one AutoAdView plus a spacer view per advertisement; it is only cleared when a new
     * non-empty ad list arrives.
     */
    private LinearLayout adLL;
    /**
     * Filled from the first entry of the function list response; the second entry goes to
     * functionSetView2 and any further entries are ignored.
     */
    private RelativeSetView functionSetView1;
    private RelativeSetView functionSetView2;
    /**
     * Last successful statistics result; it stays null until the first success, so the badge and
     * study-time cells do nothing when tapped before then.
     */
    private JSONObject statisticsJObject;

    /**初始化*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container passed in is not used when the root view
        // is created.
        View view = inflater.inflate(R.layout.f_user_center2, null);
        Bitmap topBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.user_page_top_bg);
        // Keeps the image's aspect ratio at full screen width; the float cast avoids integer
        // division, which would give 0 for any image wider than it is tall. Example: a 750x400
        // bitmap on a 1080px screen gives 400/750*1080 = 576px.
        int topBgIVHeight = (int)((float)topBgBitmap.getHeight()/topBgBitmap.getWidth()*Config.SCREEN_WIDTH);
        RelativeLayout.LayoutParams topBgIVParams = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH
                , topBgIVHeight);

        topBgIV = view.findViewById(R.id.top_bg_iv);
        topBgIV.setLayoutParams(topBgIVParams);
        // The bitmap already decoded for measuring is the one shown, so the resource is decoded
        // once.
        topBgIV.setBitmap(topBgBitmap);

        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh reruns the same full load as the first display, including the user data
        // refresh and the membership chain.
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Spinner is shown before getData below starts the first load; it is cleared later in the
        // getUserCenterBtns callback.
        smartRefreshLayout.setRefreshing(true);

        userHeaderPortrait = view.findViewById(R.id.head_portrait);
        // The avatar, the verification badge and the clickable rows below all share myOnClick,
        // which dispatches on the view id.
        userHeaderPortrait.setOnClickListener(myOnClick);
        userNameTV = view.findViewById(R.id.user_name);
        authenticationType = view.findViewById(R.id.authentication_type);
        authenticationType.setOnClickListener(myOnClick);
        hospitalInfoTV = view.findViewById(R.id.hospital_info_tv);

        view.findViewById(R.id.user_certificate_ll).setOnClickListener(myOnClick);
        view.findViewById(R.id.badge_count_ll).setOnClickListener(myOnClick);
        view.findViewById(R.id.study_len_ll).setOnClickListener(myOnClick);
        // A 1dp elevation gives the statistics strip its shadow.
        view.findViewById(R.id.statistics_ll).setElevation(Config.dp(1));
        certificateCountTV = view.findViewById(R.id.certificate_count_tv);
        badgeCountTV = view.findViewById(R.id.badge_count_tv);
        studyLenTV = view.findViewById(R.id.study_len_tv);

        vipSetView = view.findViewById(R.id.vip_view_rl);
        // The title texts set here and below are fixed labels; the two function groups later take
        // their titles from the server's "name" field.
        vipSetView.getTitleLL().setPadding(Config.dp(6),Config.dp(5),Config.dp(5),Config.dp(5));
        vipSetView.getTitleTV().setText("会员服务中心");
        vipSetView.getNextIcon().setVisibility(View.GONE);
        vipSetView.getSubTitleTV().setVisibility(View.GONE);
        vipSetView.getMoreTV().setVisibility(View.GONE);
        // Config.DENSITY*5 is 5dp worked out by hand; at density 3 that is 15px of bottom padding.
        vipSetView.getItemsLL().setPadding(0,0,0,(int) (Config.DENSITY*5));


        adLL = view.findViewById(R.id.ad_ll);

        functionSetView1 = view.findViewById(R.id.function_rl1);
        // Both function groups get the same rounded white background and the same title setup;
        // only the title text differs.
        functionSetView1.setBackground(ResourcesCompat.getDrawable(getResources()
                , R.drawable.r_10_white_bg, null));
        functionSetView1.getTitleLL().setPadding(Config.dp(5),Config.dp(5),Config.dp(5),Config.dp(5));
        functionSetView1.getTitleTV().setText("我的学习");
        functionSetView1.getNextIcon().setVisibility(View.GONE);
        functionSetView1.getSubTitleTV().setVisibility(View.GONE);
        functionSetView1.getMoreTV().setVisibility(View.GONE);

        functionSetView2 = view.findViewById(R.id.function_rl2);
        functionSetView2.setBackground(ResourcesCompat.getDrawable(getResources()
                , R.drawable.r_10_white_bg, null));
        functionSetView2.getTitleLL().setPadding(Config.dp(5),Config.dp(5),Config.dp(5),Config.dp(5));
        functionSetView2.getTitleTV().setText("资产与工具");
        functionSetView2.getNextIcon().setVisibility(View.GONE);
        functionSetView2.getSubTitleTV().setVisibility(View.GONE);
        functionSetView2.getMoreTV().setVisibility(View.GONE);

        view.findViewById(R.id.help_ll).setOnClickListener(myOnClick);
        view.findViewById(R.id.setting_ll).setOnClickListener(myOnClick);

        // Runs with the refreshed user info each time LoginUserManage reports it; a null result
        // leaves the header as it was.
        userDataCallBack = new LoginUserManage.UploadUserDataCallBack() {
            @Override
            public void completeback(UserInfo data) {
                if(data!=null){
                    // Avatar address is the image host prefix plus the relative path from the user
                    // data, requested at 180dp square (360px at density 2) with a placeholder
                    // until it loads.
                    String url = MCBaseAPI.IMG_URL+data.getHeadPortrait();
                    userHeaderPortrait.imageSize((int)(180*Config.DENSITY)
                            ,(int)(180*Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(url);
                    userNameTV.setText(data.getName());
                    // The badge icon is picked from the global verification status, so it is
                    // refreshed together with the rest of the header.
                    showAuthentication(true);
                    // Joins up to three parts with three spaces, adding the separator only once
                    // something is already in the buffer. Example: no workplace, identity "A" and
                    // city "B" give "A   B"; only a city gives just that city.
                    StringBuilder stringBuilder = new StringBuilder();
                    if(!StringUtil.checkNull(data.getInaugurationHospital())){
                        stringBuilder.append(data.getInaugurationHospital());
                    }
                    // The identity code is turned into display text by GlobalObject; the same
                    // lookup is done twice, once to test for empty and once to append.
                    if(!StringUtil.checkNull(GlobalObject.getRegisteredIidentity(data.getRegisteredIidentity()))){
                        if(stringBuilder.length()>0){
                            stringBuilder.append("   ");
                        }
                        stringBuilder.append(GlobalObject.getRegisteredIidentity(data.getRegisteredIidentity()));
                    }
                    if(!StringUtil.checkNull(data.getCityName())){
                            if(stringBuilder.length()>0){
                            stringBuilder.append("   ");
                        }
                        stringBuilder.append(data.getCityName());
                    }
                    hospitalInfoTV.setText(stringBuilder.toString());
                }
            }
        };
        // Paired with removeListener in onDestroy, so the manager no longer calls into this
        // fragment after it is destroyed.
        LoginUserManage.getInstance().addListener(userDataCallBack);

        // First load, after every view field the callbacks touch has been assigned.
        getData();
        return view;
    }

    /**自定义控件监听事件*/
    private final View.OnClickListener myOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.head_portrait:{ //头像
                    // The avatar opens a fixed web page in WebViewA.
                    intent.setClass(getContext(), WebViewA.class);
                    intent.putExtra("url","https://a.app-portal.example/s20");
                    startActivity(intent);
                }break;
                case R.id.authentication_type:{//认证标识
                    // Status 101 or 201 shows the under-review toast and returns, and 100 or 200
                    // shows the already-verified toast and returns; every other status falls
                    // through and opens the same web page as the avatar.
                    if(LoginUserManage.getUserAuthStatue()==101
                            ||LoginUserManage.getUserAuthStatue()==201){
                        Toast.makeText(getContext(),"您提交的认证还在审核中，请等待审核通过后再来访问，谢谢！",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(LoginUserManage.getUserAuthStatue()==100
                            ||LoginUserManage.getUserAuthStatue()==200
                            ||LoginUserManage.getUserAuthStatue()==200){
                        Toast.makeText(getContext(),"已认证",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.setClass(getContext(), WebViewA.class);
                    intent.putExtra("url","https://a.app-portal.example/s20");
                    startActivity(intent);
                }break;
                case R.id.user_certificate_ll:{//电子证书
                    intent.setClass(getContext(), UserCertificateListA.class);
                    // Opened through goActivity rather than startActivity, as are the membership
                    // image cards further down.
                    goActivity(intent);
                }break;
                case R.id.badge_count_ll:{//徽章
                    // The usage event is recorded before the address check, so it is logged even
                    // when no badge page can be opened.
                    InterFaceZhao.modularRecord("E0022",null);//统计记录
                    // Opens only once statistics have loaded and hold a non-empty badge_url;
                    // otherwise the tap has no visible effect.
                    if(statisticsJObject!=null&&!StringUtil.checkNull(statisticsJObject.getString("badge_url"))){
                        intent.setClass(getContext(), WebViewA.class);
                        intent.putExtra("url",statisticsJObject.getString("badge_url"));
                        startActivity(intent);
                    }
                }break;
                case R.id.study_len_ll:{//学习时长
                    // Same rule as the badge cell, using study_url, but no usage event is recorded
                    // here.
                    if(statisticsJObject!=null&&!StringUtil.checkNull(statisticsJObject.getString("study_url"))){
                        intent.setClass(getContext(), WebViewA.class);
                        intent.putExtra("url",statisticsJObject.getString("study_url"));
                        startActivity(intent);
                    }
                }break;
                case R.id.help_ll:{ //帮助与反馈
                    intent.setClass(getContext(), ChangJianWenTiActivity.class);
                    // Opens the help screen with a "name" extra holding the display text.
                    intent.putExtra("name","客服中心");
                    startActivity(intent);
                }break;
                case R.id.setting_ll:{ //设置
                    intent.setClass(getContext(), SettingActivity.class);
                    startActivity(intent);
                }break;
            }
        }
    };

    /**根据认证状态开启相应的标识。
     * set auth status
     */
    private void showAuthentication(boolean show){
        int statuIcon = R.drawable.authentication_type_4;
        switch (LoginUserManage.getUserAuthStatue()){
            case 100:
            case 402 : statuIcon = R.drawable.authentication_type_3;break;
            case 101: statuIcon = R.drawable.authentication_type_2;break;
            case 200 :statuIcon = R.drawable.authentication_type_5;break;
            case 201:
            case 401:break;
            case 300 : statuIcon = R.drawable.authentication_type_6;break;
            case 102:
            case 202 : statuIcon = R.drawable.authentication_type_7;break;
            default:statuIcon = R.drawable.authentication_type_1;break;
        }

        // The badge is made visible on every call, so it appears the first time user data arrives.
        authenticationType.setVisibility(View.VISIBLE);
        authenticationType.setImageResource(statuIcon);
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; data is refreshed only on creation and on
        // pull-to-refresh.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // tag comes from BaseFragment.
        MyLog.i(tag,"onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset below make sure the listener is removed at most once.
        if(userDataCallBack!=null){
            LoginUserManage.getInstance().removeListener(userDataCallBack);
            userDataCallBack = null;
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy; it is a field so the same instance can be
     * passed to removeListener.
     */
    private LoginUserManage.UploadUserDataCallBack userDataCallBack;

    /**
     * Each call starts its own request without waiting, so responses can arrive in any order; only
     * the membership response leads to a further request, for the function buttons.
     */
    private void getData() {
        // A refresh is requested here; the new data comes back through userDataCallBack, which is
        // registered in onCreateView.
        LoginUserManage.uploadUserData();//刷新用户数据
        getUserStatisticalData();//获取统计数据：证书、徽章、学习时长
        getAd();
        getUserVip();
        // Shows the unread message count through MyUnreadMsgCount.
        MyUnreadMsgCount.showUnreacMsgCount();
    }

    /**获取用户统计信息*/
    private void getUserStatisticalData() {
        UserInterFace.getUserStatisticalData(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Applied only when the code equals SUCCESS and the result is a Map; on failure
                // the old numbers and the old statisticsJObject stay in place.
                if(BaseInterFace.SUCCESS.equals(base.getCode())&&base.getResult()!=null
                        &&base.getResult() instanceof Map){
                    // Stored so that the badge and study-time click handlers can read the page
                    // addresses from the same response.
                    statisticsJObject = (JSONObject)base.getResult();
                    // A missing or empty count is shown as "0" through the nonEmpty default.
                    certificateCountTV.setText(StringUtil.nonEmpty(statisticsJObject.getString("certificate_count"),"0"));
                    badgeCountTV.setText(StringUtil.nonEmpty(statisticsJObject.getString("badge_count"),"0"));
                    // study_video_count is treated as seconds and shown as whole hours through
                    // integer division: 5400 shows 1, 3599 shows 0. A missing key reads as 0
                    // through getIntValue.
                    int second = StringUtil.toInt(statisticsJObject.getIntValue("study_video_count"));
                    int hour = second/3600;
                    studyLenTV.setText(String.valueOf(hour));
                }
            }
        });
    }

    /**获取广告位数据*/
    public void getAd(){
        // "35" is the ad position id; the same id is passed to every AutoAdView below.
        InterFace.getAdList("35","", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())
                        &&base.getResult()!=null&&base.getResult() instanceof List){
                    // The list result is written back out as JSON text and parsed again into
                    // Advertisement objects.
                    List<Advertisement> advertisements = JSON.parseArray(base.getResult().toString(),Advertisement.class);
                    // An empty or unparsable list leaves the previous ads on screen; only a
                    // non-empty list clears and rebuilds the container.
                    if(advertisements!=null&&advertisements.size()!=0){
                        adLL.removeAllViews();
                        for(Advertisement data:advertisements){
                            AutoAdView autoAdView = new AutoAdView(getContext());
                            // Ad width is the screen width minus 30dp: 1080px at density 3 gives
                            // 990px.
                            autoAdView.showAd(data,"35",null,Config.SCREEN_WIDTH -Config.dp(30));
                            adLL.addView(autoAdView);

                            // A 10dp spacer follows every ad, including the last one.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,Config.dp(10));
                            View view = new View(getContext());
                            view.setLayoutParams(params);
                            adLL.addView(view);
                        }
                    }
                }
            }
        });
    }

    /**获取会员中心的数据 */
    private void getUserCenterBtns(){
        // Screen width minus 40dp, split into four columns. Example: 1080px at density 3 gives
        // (1080-120)/4 = 240px per cell; icons are 30dp, which is 90px.
        int cellSize = (int)((Config.SCREEN_WIDTH-40*Config.DENSITY)/4f);
        int iconSize = (int)(Config.DENSITY *30);
        // Called only from the end of the getUserVip callback, so it runs after each membership
        // response, whether or not that response succeeded.
        InterFace.getUserCenterFunction(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())
                        &&base.getResult()!=null&&base.getResult() instanceof List){
                    // The index counter sends the first list entry to the learning group and the
                    // second to the tools group; entries after the second match neither branch.
                    List<JSONObject> jsonObjectList = (List<JSONObject>) base.getResult();
                    int index = 0;
                    for(JSONObject jsonObject:jsonObjectList){
                        if(index==0){
                            index++;
                            //学习栏目
                            JSONArray jsonArray = jsonObject.getJSONArray("function");
                            // A missing or empty "function" array hides this group rather than
                            // leaving old buttons visible.
                            if(jsonArray!=null&&jsonArray.size()>0){
                                // Old buttons are removed first so that a refresh does not add a
                                // second set.
                                functionSetView1.getItemsLL().removeAllViews();
                                functionSetView1.setVisibility(View.VISIBLE);
                                functionSetView1.getTitleTV().setText(jsonObject.getString("name"));
                                for(int i=0;i<jsonArray.size();i++){
                                    // Cells are 1px smaller than the step used for their margins,
                                    // which leaves a 1px gap between neighbours.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize-1,cellSize-1);
                                    // Items are laid out in rows of four: the column is i%4 and
                                    // the row is i/4. For example, i = 5 with cellSize = 240 sits
                                    // at margins (240, 240), which is the second column of the
                                    // second row.
                                    params.setMargins((i%4)*cellSize,(i/4)*cellSize,0,0);
                                    functionSetView1.getItemsLL().addView(FunctionModelView.initView(getContext(),params,iconSize,iconSize,jsonArray.getJSONObject(i)));
                                }
                            }else{
                                functionSetView1.setVisibility(View.GONE);
                            }
                        }else if(index==1){
                            index++;
                            //资产与工具
                            JSONArray jsonArray = jsonObject.getJSONArray("function");
                            if(jsonArray!=null&&jsonArray.size()>0){
                                // The second group follows the same rules as the first: hidden
                                // when empty, cleared before refilling, titled from "name".
                                functionSetView2.setVisibility(View.VISIBLE);
                                functionSetView2.getItemsLL().removeAllViews();
                                functionSetView2.getTitleTV().setText(jsonObject.getString("name"));
                                for(int i=0;i<jsonArray.size();i++){
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize-1,cellSize-1);
                                    // Same four-column placement as the first group.
                                    params.setMargins((i%4)*cellSize,(i/4)*cellSize,0,0);
                                    functionSetView2.getItemsLL().addView(FunctionModelView.initView(getContext(),params,iconSize,iconSize,jsonArray.getJSONObject(i)));
                                }
                            }else{
                                functionSetView2.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    // A failed response hides both groups.
                    functionSetView1.setVisibility(View.GONE);
                    functionSetView2.setVisibility(View.GONE);
                }
                // Runs on success and on failure, and is the point where the spinner started by
                // onCreateView or by a pull-to-refresh ends.
                smartRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**获取用户vip数据*/
    private void getUserVip(){
        UserInterFace.getUserVipInfo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag,"base:"+base.getResult());
                // Built only when the code is SUCCESS and the result is a Map; anything else hides
                // the whole membership area.
                if(BaseInterFace.SUCCESS.equals(base.getCode())
                        &&base.getResult()instanceof Map){
                    // The items are rebuilt from scratch on each response, so nothing from an
                    // earlier layout is left behind.
                    vipSetView.getItemsLL().removeAllViews();
                    vipSetView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = (JSONObject)base.getResult();
                    String doctorVip = jsonObject.getString("doctorVip");
                    // Vertical offset for the second row of cards (grade, hospital or vet), set to
                    // the height of whichever first row is built below.
                    int layout2Top = 0;
                    // No doctor membership date, or a date at or before now, gives two half-width
                    // cards: doctor purchase and assistant. A date in the future gives one
                    // full-width card showing the expiry date.
                    if(StringUtil.checkNull(doctorVip)||TimeUtil.getStringToDate(doctorVip)<=System.currentTimeMillis()){
                        // Example at 1080px and density 3: width (1080-75)/2 = 502, height
                        // (int)(502*0.45) = 225, so the second row starts 15+225 = 240px down.
                        int layoutWidth = (Config.SCREEN_WIDTH -Config.dp(25))/2;
                        int layoutHeight = (int)(layoutWidth*0.45);
                        layout2Top = Config.dp(5)+layoutHeight;

                        // The shadow container is 5dp taller than the card height, and the card
                        // inside fills it.
                        RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(layoutWidth,Config.dp(5)+layoutHeight);
                        ShadowLayout myShadowLayout = ShadowLayout.initView(getContext(),Config.dp(1),Config.dp(2),
                                Config.dp(1), Config.dp(10), R.color.to_ming_10);
                        myShadowLayout.setLayoutParams(shadowLayoutParams);

                        VipView vipView1 = new VipView(getContext());
                        vipView1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.doctor_vip_bg,null));
                        vipView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                        vipView1.setElevation(Config.dp(2));
                        vipView1.setPadding(Config.dp(6),Config.dp(5),Config.dp(5),Config.dp(5));
                        vipView1.getSubTitleTV().setPadding(0,Config.dp(5),0,Config.dp(5));
                        vipView1.getVipNameTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.brown9,null));
                        vipView1.getSubTitleTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.brown9,null));
                        vipView1.getVipPriceTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.brown9,null));
                        vipView1.getVipNameTV().setText("医生会员");
                        vipView1.getSubTitleTV().setText("3000+名师课程畅学");
                        // The price is shown as a small currency sign, the server's price string
                        // in bold and enlarged, then a small per-year suffix, parsed below in
                        // legacy HTML mode.
                        String priceString = "<font><small><small>¥</small></small></font>"
                                +"<font><strong><big>"+jsonObject.getString("doctorVipPrice")+"</big></strong></font>"
                                +"<font><small><small>/年</small></small></font>";
                        Spanned priceSpan;
                        priceSpan = HtmlCompat.fromHtml(priceString, HtmlCompat.FROM_HTML_MODE_LEGACY);
                        vipView1.getVipPriceTV().setText(priceSpan);
                        vipView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The purchase page address comes from GlobalObject, with a fixed
                                // fallback when it is empty.
                                String url = GlobalObject.getBuyVipPageUrl();
                                if(StringUtil.checkNull(url)){
                                    url = "https://appinterface.app-portal.example/s5";
                                }
                                Intent intent = new Intent();
                                intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        });
                        myShadowLayout.addView(vipView1);
                        vipSetView.getItemsLL().addView(myShadowLayout);

                        RelativeLayout.LayoutParams shadowLayoutParams2 = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight+Config.dp(5));
                        // The right-hand card starts 5dp after the left card ends, so the pair
                        // spans 2*width+5dp, which is the screen width minus 20dp.
                        shadowLayoutParams2.leftMargin = layoutWidth+Config.dp(5);
                        ShadowLayout myShadowLayout2 = ShadowLayout.initView(getContext(),Config.dp(1),Config.dp(2),
                                Config.dp(1), Config.dp(8), R.color.to_ming_10);
                        myShadowLayout2.setLayoutParams(shadowLayoutParams2);
                        VipView assistantView = new VipView(getContext());
                        assistantView.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_vip_bg,null));
                        assistantView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                        assistantView.setElevation(Config.dp(2));
                        assistantView.setPadding(Config.dp(6),Config.dp(5),Config.dp(5),Config.dp(5));
                        assistantView.getSubTitleTV().setPadding(0,Config.dp(5),0,Config.dp(5));
                        assistantView.getVipNameTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.blue_10,null));
                        assistantView.getSubTitleTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.blue_10,null));
                        assistantView.getVipPriceTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.blue_10,null));
                        assistantView.getVipNameTV().setText("助理会员");
                        assistantView.getSubTitleTV().setText("从入门到精通 搞定助理技能");
                        // The assistant card shows its price by default; the block below replaces
                        // it when an assistant membership is active.
                        priceString = "<font><small><small>¥</small></small></font>"
                                +"<font><strong><big>"+jsonObject.getString("assistantVipPrice")+"</big></strong></font>"
                                +"<font><small><small>/年</small></small></font>";
                        String assistantVip = jsonObject.getString("assistantVip");
                        // An assistant membership date in the future swaps the price for an expiry
                        // date in yyyy/MM/dd form, in smaller text aligned to the bottom with a
                        // 20dp minimum height.
                        if(assistantVip!=null&&TimeUtil.getStringToDate(assistantVip)>System.currentTimeMillis()){
                            assistantView.getVipPriceTV().setTextSize(10);
                            assistantView.getVipPriceTV().setGravity(Gravity.BOTTOM);
                            assistantView.getVipPriceTV().setMinHeight(Config.dp(20));
                            priceString = "<font><strong>有效期至："+
                                    TimeUtil.stringDate2Str(assistantVip,"yyyy/MM/dd")+"</strong></font>";
                        }
                        priceSpan = HtmlCompat.fromHtml(priceString, HtmlCompat.FROM_HTML_MODE_LEGACY);
                        assistantView.getVipPriceTV().setText(priceSpan);
                        assistantView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                // The assistant card always opens a fixed page and does not
                                // consult GlobalObject.
                                intent.putExtra("url", "https://appinterface.app-portal.example/s19");
                                startActivity(intent);
                            }
                        });
                        myShadowLayout2.addView(assistantView);
                        vipSetView.getItemsLL().addView(myShadowLayout2);
                    }else{
                        // Active doctor membership: one card as wide as the screen minus 20dp and
                        // 0.17 as tall. At 1080px and density 3 that is 1020 by 173, so the second
                        // row starts 30+173 = 203px down.
                        int layoutWidth = Config.SCREEN_WIDTH -Config.dp(20);
                        int layoutHeight = (int)(layoutWidth*0.17);
                        layout2Top = Config.dp(10)+layoutHeight;

                        // This shadow container is 6dp taller than the card, a little more than in
                        // the two-card layout.
                        RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(layoutWidth,Config.dp(6)+layoutHeight);
                        ShadowLayout myShadowLayout = ShadowLayout.initView(getContext(),Config.dp(1),Config.dp(2),
                                Config.dp(1), Config.dp(10), R.color.to_ming_10);
                        myShadowLayout.setLayoutParams(shadowLayoutParams);

                        LinearLayout myLinearLayout = new LinearLayout(getContext());
                        myLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        myLinearLayout.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.vip_bg4,null));
                        myLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                        myLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same lookup as the doctor purchase card, but with a different
                                // fallback address.
                                String url = GlobalObject.getBuyVipPageUrl();
                                if(StringUtil.checkNull(url)){
                                    url = "https://appinterface.app-portal.example/s10";
                                }
                                Intent intent = new Intent();
                                intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        });
                        myLinearLayout.setPadding(Config.dp(10),Config.dp(10),Config.dp(10),Config.dp(10));
                        myShadowLayout.addView(myLinearLayout);
                        vipSetView.getItemsLL().addView(myShadowLayout);

                        TextView nameTV = new TextView(getContext());
                        nameTV.setText("医生会员");
                        nameTV.setTextSize(16);
                        // setTextAppearance(int) only exists from API 23, so older devices skip
                        // the style; the text color set just after applies either way.
                        if (Build.VERSION.SDK_INT >= 23) {
                            nameTV.setTextAppearance(R.style.TextStyleHighlight);
                        }
                        nameTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.brown9,null));
                        myLinearLayout.addView(nameTV);
                        TextView subTitleTV = new TextView(getContext());
                        // The expiry date here uses dashes, while the assistant card uses slashes.
                        subTitleTV.setText("会员有效期至："+TimeUtil.stringDate2Str(doctorVip,"yyyy-MM-dd"));
                        subTitleTV.setTextSize(12);
                        subTitleTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.brown9,null));
                        myLinearLayout.addView(subTitleTV);
                    }

                    // The second row always uses the half-width sizes, whichever first-row layout
                    // was built, and sits at layout2Top.
                    int layoutWidth = (Config.SCREEN_WIDTH -Config.dp(25))/2;
                    int layoutHeight = (int)(layoutWidth*0.45);
                    // The grade card is added only when an image path is present, and it takes the
                    // left column.
                    if(!StringUtil.checkNull(jsonObject.getString("gradeVipImage"))){
                        String imgurl = MCBaseAPI.IMG_URL+jsonObject.getString("gradeVipImage");
                        String pageUrl = jsonObject.getString("gradeVipUrl");
                        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(layoutWidth,Config.dp(5)+layoutHeight);
                        llParams.topMargin = layout2Top;
                        QFImageView qfImageView = new QFImageView(getContext());
                        qfImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        qfImageView.setImageUrl(imgurl);
                        qfImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A non-empty gradeVipUrl opens that page; otherwise GradeStudyA
                                // opens instead.
                                if(!StringUtil.checkNull(pageUrl)){
                                    Intent intent = new Intent();
                                    intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                    intent.putExtra("url", pageUrl);
                                    goActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(UserCenterF.this.getContext(), GradeStudyA.class);
                                    goActivity(intent);
                                }
                            }
                        });
                        ShadowLayout myShadowLayout = ShadowLayout.initView(getContext(),Config.dp(1),Config.dp(2),
                                Config.dp(1), Config.dp(10), R.color.to_ming_10);
                        myShadowLayout.setLayoutParams(llParams);
                        myShadowLayout.addView(qfImageView);
                        vipSetView.getItemsLL().addView(myShadowLayout);
                    }

                    // The right column gets the hospital card when both its image and address are
                    // present, otherwise the vet card under the same rule, so at most one of them
                    // is added.
                    if(!StringUtil.checkNull(jsonObject.getString("hospitalVipImage"))
                            &&!StringUtil.checkNull(jsonObject.getString("hospitalVipUrl"))){
                        String imgurl = MCBaseAPI.IMG_URL+jsonObject.getString("hospitalVipImage");
                        String pageUrl = jsonObject.getString("hospitalVipUrl");
                        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight+Config.dp(5));
                        llParams.topMargin = layout2Top;
                        llParams.leftMargin = layoutWidth+Config.dp(5);
                        QFImageView qfImageView = new QFImageView(getContext());
                        qfImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        qfImageView.setImageUrl(imgurl);
                        qfImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                intent.putExtra("url", pageUrl);
                                goActivity(intent);
                            }
                        });
                        // The hospital card's shadow uses 2dp and 3dp for its first two sizes,
                        // where the other cards use 1dp and 2dp.
                        ShadowLayout myShadowLayout = ShadowLayout.initView(getContext(),Config.dp(2),Config.dp(3),
                                Config.dp(1), Config.dp(10), R.color.to_ming_10);
                        myShadowLayout.setLayoutParams(llParams);
                        myShadowLayout.addView(qfImageView);
                        vipSetView.getItemsLL().addView(myShadowLayout);
                    }else if(!StringUtil.checkNull(jsonObject.getString("vetVipImage"))
                            &&!StringUtil.checkNull(jsonObject.getString("vetVipUrl"))){
                        String imgurl = MCBaseAPI.IMG_URL+jsonObject.getString("vetVipImage");
                        String pageUrl = jsonObject.getString("vetVipUrl");
                        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight+Config.dp(5));
                        llParams.topMargin = layout2Top;
                        llParams.leftMargin = layoutWidth+Config.dp(5);
                        QFImageView qfImageView = new QFImageView(getContext());
                        qfImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        qfImageView.setImageUrl(imgurl);
                        qfImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(UserCenterF.this.getContext(), WebViewA.class);
                                intent.putExtra("url", pageUrl);
                                goActivity(intent);
                            }
                        });
                        ShadowLayout myShadowLayout = ShadowLayout.initView(getContext(),Config.dp(1),Config.dp(2),
                                Config.dp(1), Config.dp(10), R.color.to_ming_10);
                        myShadowLayout.setLayoutParams(llParams);
                        myShadowLayout.addView(qfImageView);
                        vipSetView.getItemsLL().addView(myShadowLayout);
                    }
                }else{
                    vipSetView.setVisibility(View.GONE);
                }
                // Reached after both branches, so the function buttons load, and the spinner is
                // finally cleared, whatever the membership response was.
                getUserCenterBtns();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // The usage event E0001 is recorded each time BaseFragment reports the page as shown.
        InterFaceZhao.modularRecord("E0001",null);
    }

}
