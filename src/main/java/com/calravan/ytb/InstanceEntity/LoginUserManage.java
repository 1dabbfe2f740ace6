/*
 * Holds the signed-in user's profile as a single process-wide object, mirrors it into a private
 * SharedPreferences file so a login survives restarts, and tells registered listeners about every
 * change. setPersonalUserInfo is the one write path: a non-null profile is cached, persisted and
 * followed by an asynchronous VIP request, while null ends the server session, wipes stored data
 * and VIP state; both branches end by notifying listeners. Static helpers refresh the profile from
 * the server, log out (always on the main thread), react to a login on another device, and derive
 * an auth status code, an identity category and VIP state from the cached profile. IM login and
 * logout are requests sent to GetMsgService as foreground-service intents that differ only in
 * their type extra.
 */
package com.calravan.ytb.InstanceEntity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.LoginA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginUserManage {

    /**
     * Name of the preferences file that holds every persisted profile field; loadPersonalUserInfo,
     * persistenceUserInfo and clearUserInfo all open this same file, so renaming it makes
     * previously saved logins unreadable.
     */
    private static final String SharedPreferencesKey = "appLoginUserInfo";

    /**
     * Called after every setPersonalUserInfo call, both branches, with the new cached profile, or
     * with null after logout.
     */
    public interface UploadUserDataCallBack{
        void completeback(UserInfo userInfo);
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the singleton and the
     * preference read in its constructor are created lazily and exactly once through JVM class
     * initialisation, with no explicit locking.
     */
    private static class ObjectHolder{
        static final LoginUserManage globalObject=new LoginUserManage();
    }

    public static LoginUserManage getInstance(){
        return LoginUserManage.ObjectHolder.globalObject;
    }

    /**
     * Listeners in registration order; addListener skips an entry that is already equal to one
     * present, and notifyListener walks a copy so a listener may add or remove listeners from
     * inside its callback.
     */
    private final List<UploadUserDataCallBack> list = new ArrayList<>();

    /**
     * Cached current profile; null means nobody is logged in. Every static helper reads it through
     * getInstance().
     */
    private UserInfo personalUserInfo;

    /**
     * Captured once when the singleton is built; the field initialiser runs before the constructor
     * body, so loadPersonalUserInfo can already use it there.
     */
    private final Context context = YTBApplication.getAppContext();

    /**
     * VIP payload from the server, replaced after each non-null setPersonalUserInfo and cleared on
     * logout; isGradeVip reads its "gradeVip" array. It stays null until the asynchronous request
     * returns.
     */
    private JSONObject userVip;

    /**
     * Restores a saved login from preferences so the profile is available at startup before any
     * network refresh.
     */
    private LoginUserManage(){
        loadPersonalUserInfo();
    }

    /**
     * Startup refresh: the request is skipped when no profile was restored or StringUtil.checkNull
     * flags its No, so a logged-out start makes no network call.
     */
    public static void initLoginUserInfo(){
        UserInfo info = getInstance().getPersonalUserInfo();
        if(info == null || StringUtil.checkNull(info.getNo())){
            return;
        }
        UserInterFace.getUserInfo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result,Exception e) {
                // Only a success code with a Map payload is accepted; the Map is turned back into
                // a JSON string and parsed as UserInfo. Any other result leaves the restored
                // profile as it is.
                if(InterFace.SUCCESS.equals(result.getCode())
                        && result.getResult()!=null
                        && result.getResult() instanceof Map){
                    UserInfo data = JSON.parseObject(result.getResult().toString(), UserInfo.class);
                    if(data != null){
                        // setPersonalUserInfo persists the fresh profile, starts the VIP request
                        // and notifies listeners before the IM login and the fabulous request
                        // below run.
                        LoginUserManage.getInstance().setPersonalUserInfo(data);
                        LoginUserManage.getInstance().loginIM();
                        DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(),
                                YTBApplication.getAppContext());
                        dataRequestSynchronization.getUserFabulous(null);
                    }
                }
            }
        });
    }

    /**
     * Callable from any thread: a call off the main thread re-posts itself to the main looper and
     * returns at once, so the clearing, the activity start and the WebView work below always run
     * on the main thread.
     */
    public static void userLogout(){
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    userLogout();
                }
            });
            return;
        }
        // Each stage sits in its own try/catch so an exception in one stage still lets IM logout,
        // navigation and WebView clearing run.
        try {
            // The phone is read before the profile is set to null because the per-phone
            // preferences are keyed by it; swapping these two steps would leave nothing to read it
            // from.
            if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
                String phoneNumber = LoginUserManage.getInstance().getPersonalUserInfo().getPhone();
                YTBApplication.getInstance().clearSharePreferences(phoneNumber);
            }
            // Null takes setPersonalUserInfo's logout branch: server logOut, stored profile wiped,
            // Config.CURRENT_TYPE reset to 0, VIP data dropped and listeners notified with null.
            LoginUserManage.getInstance().setPersonalUserInfo(null);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            LoginUserManage.getInstance().logoutIM();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // The login screen is started only when it is not already the visible activity.
            // NEW_TASK is needed because the start comes from the application context rather than
            // an activity, and CLEAR_TASK empties the existing back stack so the user cannot
            // navigate back into logged-in screens.
            if(!(YTBApplication.getInstance().getShowActivity() instanceof LoginA)) {
                Intent intent = new Intent(YTBApplication.getAppContext(), LoginA.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                YTBApplication.getAppContext().startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A temporary WebView exists only to run the clearing calls; clearCache(true) also removes
        // the cached files on disk. The finally block destroys it whether or not those calls
        // throw.
        WebView webView = null;
        try {
            webView = new WebView(YTBApplication.getAppContext());
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(webView != null){
                    webView.destroy();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Forced sign-out when the account logs in on another device: the local session and IM are
     * dropped immediately, then a notice dialog is shown whose button finishes the logout. Because
     * the profile is already null when userLogout runs, its per-phone preference clearing is
     * skipped.
     */
    public static void loginOtherDevice(){

        try {
            LoginUserManage.getInstance().setPersonalUserInfo(null);
            LoginUserManage.getInstance().logoutIM();
        }catch (Exception e){
            e.printStackTrace();
        }

        QFDialogView.showAialog("提示", "您的帐号在其他设备上进行了登录，如果不是您本人的操作，请及时修改" +
                        "登录密码！",
                null,
                new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String text) {

                        // The button is disabled before anything else so a second tap during
                        // dismissal cannot start another logout.
                        v.setEnabled(false);
                        dialog.dismiss();
                        userLogout();

                    }
                });
    }

    /**
     * Same refresh with no completion callback; the result is only cached.
     */
    public static void uploadUserData(){
        uploadUserData(null);
    }

    /**
     * Fetches the latest profile, caches it on success and reports the parsed UserInfo to the
     * optional callback, or null when the request does not succeed.
     */
    public static void uploadUserData(QFHttpInterface.UploadUserInfoCallBack uploadUserInfoCallBack){

        String phoneNumber = "";
        if(LoginUserManage.getInstance().getPersonalUserInfo() != null){
            phoneNumber = LoginUserManage.getInstance().getPersonalUserInfo().getPhone();
        }

        MyLog.i("user","phoneNumber:"+phoneNumber);
        // Both conditions must hold to return early: with an empty phone and a callback, the
        // callback gets null and no request is sent; with no callback the request is sent
        // regardless of the phone.
        if(StringUtil.checkNull(phoneNumber) && uploadUserInfoCallBack != null){
            uploadUserInfoCallBack.completeback(null);
            return;
        }
        UserInterFace.getUserInfo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if(InterFace.SUCCESS.equals(result.getCode())
                        && result.getResult()!=null
                        && result.getResult() instanceof Map){
                    UserInfo data = JSON.parseObject(result.getResult().toString(), UserInfo.class);
                    if(data != null){
                        LoginUserManage.getInstance().setPersonalUserInfo(data);
                    }
                    // The callback receives data even when parsing produced null; in that case the
                    // cached profile is left unchanged.
                    if(uploadUserInfoCallBack != null){
                        uploadUserInfoCallBack.completeback(data);
                    }
                }else{
                    if(uploadUserInfoCallBack != null){
                        uploadUserInfoCallBack.completeback(null);
                    }
                }
            }
        });
    }


    /**
     * 获取用户认证状态
     *
     */
    public static int getUserAuthStatue(){

        // The starting value -99 survives both when nobody is logged in and when the status is not
        // one of "0" to "3", including an empty or null status; 0 is returned only for status "0"
        // with an unmatched level or flag.
        int result = -99;

        if(LoginUserManage.getInstance().getPersonalUserInfo() == null){
            return result;
        }

        UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
        // Null fields become "" so the switch and the equals calls below cannot throw.
        String level = userInfo.getUserlevel() == null ? "" : userInfo.getUserlevel();
        String state = userInfo.getStatue() == null ? "" : userInfo.getStatue();
        String authenticationStatue = userInfo.getRemarks3() == null ? "" : userInfo.getRemarks3();
        // 由状态、用户等级和认证标记组合出状态码
        switch (state){
            // Status "0" combines level and Remarks3: for example level "2" with flag "0" gives
            // 202, level "1" with flag "1" gives 101, and level "3" gives 0 whatever the flag.
            case "0":{
                if(level.equals("1")){
                    if (authenticationStatue.equals("1")){
                        result = 101;
                    }else if(authenticationStatue.equals("0")){
                        result = 102;
                    }else {
                        result = 0;
                    }
                }else if(level.equals("2")){
                    if(authenticationStatue.equals("1")){
                        result = 201;
                    }else if(authenticationStatue.equals("0")){
                        result = 202;
                    }else {
                        result = 0;
                    }
                }else {
                    result = 0;
                }


            }
                break;
            // Status "1" starts at 100 and changes only for level "2" with flag "1" or "0", giving
            // 401 or 402; level "1" with flag "1" still returns 100.
            case "1":{
                result = 100;

                if(level.equals("2")){
                    if (authenticationStatue.equals("1")){
                        result = 401;
                    }else if(authenticationStatue.equals("0")){
                        result = 402;
                    }

                }
            }
                break;
            // Statuses "2" and "3" ignore level and flag, mapping straight to 200 and 300.
            case "2":{
                result = 200;
            }
            break;
            case "3":
                result = 300;
                break;
            default:
                break;

        }

        return result;

    }


    /**
     * 获取用户认证类型
     */
    public static int getAuthenticationType(){


        int result = 0;

        if(LoginUserManage.getInstance().getPersonalUserInfo() == null){
            return result;
        }
        // Requires RegisteredIidentity to be a numeric string, because parseInt throws
        // NumberFormatException on null or non-numeric text and nothing here catches it. Identity
        // 1 maps to 1, identities 2, 3 and 6 to 2, identities 4, 5 and 7 to 3, and any other
        // number to 0.
        int type =  Integer.parseInt(LoginUserManage.getInstance().getPersonalUserInfo().getRegisteredIidentity());

        switch (type){
            case 1:
                result = 1;
                break;
            case 2:
            case 3:
            case 6:
                result = 2;
                break;
            case 4:
            case 5:
            case 7:
                result = 3;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 返回用户vip状态
     */
    public static boolean isVip() {
        // Returns true only when a profile exists, vipTime is non-empty and its value parsed with
        // the pattern "yyyy-MM-dd HH:mm:ss" is greater than System.currentTimeMillis(); every
        // other case falls through to false.
        if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
            String vipStr = LoginUserManage.getInstance().getPersonalUserInfo().getVipTime();
            MyLog.i("isVip","vipStr:"+vipStr);
            if(!StringUtil.checkNull(vipStr)){
                long time = TimeUtil.stringDate2Sec(vipStr, "yyyy-MM-dd HH:mm:ss");
                MyLog.i("isVip","time:"+time);
                MyLog.i("isVip","currentTimeMillis:"+System.currentTimeMillis());
                if(time > System.currentTimeMillis()){
                    MyLog.i("isVip","是会员");
                    return true;
                }
            }
        }
        MyLog.i("isVip","不是会员");
        return false;
    }

    /**
     * 返回用户vip状态
     */
    public static boolean isGradeVip() {
        try {
            // userVip is filled asynchronously after setPersonalUserInfo, so a call made before
            // that request returns takes the else branch and returns false. The first entry whose
            // vip_time lies after now returns true, and entries without vip_time are skipped. The
            // surrounding catch turns any exception, such as a ClassCastException from an entry
            // that is not an object, into false.
            if (LoginUserManage.getInstance().userVip != null && LoginUserManage.getInstance().userVip.getJSONArray("gradeVip") != null) {
                JSONArray gradeVips = LoginUserManage.getInstance().userVip.getJSONArray("gradeVip");
                MyLog.i("isGradeVip", "gradeVips：" + gradeVips);
                for (Object item : gradeVips) {
                    JSONObject gradeVip = (JSONObject) item;
                    Date vipTime = gradeVip.getDate("vip_time");
                    if (vipTime != null) {
                        long time = vipTime.getTime();
                        MyLog.i("isGradeVip", "time:" + time);
                        MyLog.i("isGradeVip", "currentTimeMillis:" + System.currentTimeMillis());
                        if (time > System.currentTimeMillis()) {
                            MyLog.i("isVip", "是会员");
                            return true;
                        }
                    }
                }
            } else {
                MyLog.i("isGradeVip", "还未获取到数据");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示认证弹窗
     */
    public static void showAuthAlertView(){
        showAuthAlertView(null);
    }

    /**
     * 显示认证弹窗
     */
    public static void showAuthAlertView(QFDialogView.BtnClick closeClick){

        // Checks run in order: no login shows a toast, a pending review shows a different toast,
        // and only then is the two-button dialog shown.
        if(LoginUserManage.getInstance().getPersonalUserInfo() == null){
                    YTBApplication.showToast("请先登录");
                    return;
        }

        // 101 and 201 come from status "0" with Remarks3 "1" at level "1" or "2" in
        // getUserAuthStatue.
        if(getUserAuthStatue() == 101 || getUserAuthStatue() == 201){
            YTBApplication.showToast("您提交的认证还在审核中，请等待审核通过后再来访问，谢谢!");
            return;
        }

        String[] btnTitles = new String[]{"暂不","去认证"};

        // Colours are keyed by the same strings as btnTitles, so changing a title means changing
        // its key here and its comparison in the click handler.
        Map<String,String> colors = new HashMap<>();
        colors.put("去认证","#379DF2");
        colors.put("暂不","#ff666666");

        QFDialogView.showAialog("提示", "您好!使用该功能需要认证，请先通过认证，谢谢!", btnTitles, colors, new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String text) {
                        // Branching compares the tapped button's title, so these strings must
                        // match btnTitles exactly.
                        v.setEnabled(false);
                        if(text.equals("去认证")){
                            // Opens WebViewA from the activity currently shown; when there is none
                            // or isActivityCanShow returns false, the dialog is only dismissed.
                            Context activity = YTBApplication.getInstance().getShowActivity();
                            if(activity == null || !YTBApplication.isActivityCanShow()){
                                dialog.dismiss();
                                return;
                            }
                            Intent intent = new Intent(activity, WebViewA.class);
                            intent.putExtra("url", "https://link.example/s20");
                            activity.startActivity(intent);
                        }else if(text.equals("暂不")){
                            // When closeClick is supplied it takes over the dismiss button,
                            // including closing the dialog; otherwise the dialog dismisses itself.
                            if (closeClick != null) {
                                closeClick.btnClick(dialog, v, text);
                            } else {
                                dialog.dismiss();
                            }
                        }

                    }
                });
    }

    /*
     * 获得当前登录的用户信息
     */
    public static UserInfo getUserInfo(){

        // Never returns null: with no login a new empty UserInfo is returned, which is not cached,
        // so values set on it are not kept.
        if(LoginUserManage.getInstance().getPersonalUserInfo()!=null){
            return LoginUserManage.getInstance().getPersonalUserInfo();
        }
        else{
            return new UserInfo();
        }

    }

    public static String getUserToken(){
        // Tokens live in a per-phone preferences file named "loginToken_" plus the phone, under
        // key "token", with "" as default; a token written by setUserToken(t, P) is what this
        // returns while the cached profile's phone is P.
        return  YTBApplication.getInstance().getStringForSharePreferences("loginToken_"+getUserInfo().getPhone(),"token","");
    }

    /**
     * Must use the same phone the profile will carry, since getUserToken builds the file name from
     * the cached profile's phone.
     */
    public static void setUserToken(String token,String phone){
        YTBApplication.getInstance().setStringToSharePreferences("loginToken_"+phone,"token",token);
    }

    public UserInfo getPersonalUserInfo() {
        return personalUserInfo;
    }

    public void setPersonalUserInfo(UserInfo personalUserInfo) {
        if(personalUserInfo != null){
            // The field is assigned before persisting, so readers see the new profile at once;
            // apply() in persistenceUserInfo writes to disk in the background.
            this.personalUserInfo = personalUserInfo;
            persistenceUserInfo(personalUserInfo);
            // This response arrives after notifyListener below has already run, so listeners
            // cannot rely on userVip or isGradeVip reflecting the new user when they are notified.
            UserInterFace.getUserVip(new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base result, Exception e) {
                    // Reset first so a failed or non-Map response leaves no VIP data from an
                    // earlier response.
                    userVip = null;
                    if(BaseInterFace.SUCCESS.equals(result.getCode())
                            && result.getResult()!=null
                            && result.getResult() instanceof Map){
                        userVip = (JSONObject) result.getResult();
                    }
                }
            });
        }else {
            // Logout branch: the server session is ended, then the cache and the stored
            // preferences are cleared.
            UserInterFace.logOut(null);
            this.personalUserInfo = null;
            clearUserInfo();
            Config.CURRENT_TYPE = 0;
            userVip = null;
        }
        // Runs for both branches, so listeners get the new profile after login or refresh and null
        // after logout.
        notifyListener();
    }

    public void addListener(UploadUserDataCallBack listener){
        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is notified once.
        if(!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(UploadUserDataCallBack listener){
        // A null argument is ignored; removing a listener that was never added has no effect.
        if(listener != null) {
            list.remove(listener);
        }
    }

    /**
     * Drops every listener, including those registered by other screens.
     */
    public void claerListener(){
        list.clear();
    }

    private void notifyListener(){
        MyLog.i("LoginUserManage","list:"+list);
        // Iterating a snapshot avoids a ConcurrentModificationException when a listener changes
        // the list inside its callback, and the per-listener catch keeps one failing listener from
        // stopping the rest.
        ArrayList<UploadUserDataCallBack> listCopy = new ArrayList<>(list);
        for (UploadUserDataCallBack l:listCopy){
            if(l!=null){
                try {
                    l.completeback(personalUserInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The "No" key marks a saved login: without it personalUserInfo stays null and the app starts
     * logged out. Every key read here must match the one written in persistenceUserInfo; missing
     * strings come back null and numbers come back 0.
     */
    private void loadPersonalUserInfo(){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferencesKey, Context.MODE_PRIVATE);

        String No = sharedPreferences.getString("No",null);
        if(No==null){
            return;
        }
        personalUserInfo = new UserInfo();
        personalUserInfo.setID(sharedPreferences.getString("id",null));
        personalUserInfo.setPhone(sharedPreferences.getString("phone",null));
        personalUserInfo.setToken(sharedPreferences.getString("token",null));
        personalUserInfo.setNo(sharedPreferences.getString("No",null));
        personalUserInfo.setName(sharedPreferences.getString("name",null));
        personalUserInfo.setRegisteredIidentity(sharedPreferences.getString("RegisteredIidentity",null));
        personalUserInfo.setGender(sharedPreferences.getString("Gender",null));
        personalUserInfo.setDoctorTitle(sharedPreferences.getString("DoctorTitle",null));
        personalUserInfo.setExpertise(sharedPreferences.getString("Expertise",null));
        personalUserInfo.setHeadPortrait(sharedPreferences.getString("HeadPortrait",null));
        personalUserInfo.setPossword(sharedPreferences.getString("Possword",null));
        personalUserInfo.setCommonAuthenticationScan(sharedPreferences.getString("CommonAuthenticationScan",null));
        personalUserInfo.setAuthorityAuthenticationScan(sharedPreferences.getString("AuthorityAuthenticationScan",null));
        personalUserInfo.setGraduationSchool(sharedPreferences.getString("GraduationSchool",null));
        personalUserInfo.setInaugurationHospital(sharedPreferences.getString("InaugurationHospital",null));
        personalUserInfo.setProvince(sharedPreferences.getString("Province",null));
        personalUserInfo.setCity(sharedPreferences.getString("City",null));
        personalUserInfo.setArea(sharedPreferences.getString("Area",null));
        personalUserInfo.setAddr(sharedPreferences.getString("Addr",null));
        personalUserInfo.setUserlevel(sharedPreferences.getString("Userlevel",null));
        personalUserInfo.setStatue(sharedPreferences.getString("Statue",null));
        personalUserInfo.setRegistrationTime(sharedPreferences.getString("RegistrationTime",null));
        personalUserInfo.setIpaddr(sharedPreferences.getString("Ipaddr",null));
        personalUserInfo.setMacaddr(sharedPreferences.getString("Macaddr",null));
        personalUserInfo.setIMID(sharedPreferences.getString("IMID",null));
        personalUserInfo.setIMPWD(sharedPreferences.getString("IMPWD",null));
        personalUserInfo.setSignInNum(sharedPreferences.getInt("SignInNum",0));
        personalUserInfo.setRemarks1(sharedPreferences.getString("Remarks1",null));
        personalUserInfo.setRemarks3(sharedPreferences.getString("Remarks3",null));
        personalUserInfo.setRemarks4(sharedPreferences.getString("Remarks4",null));
        personalUserInfo.setRemarks5(sharedPreferences.getString("Remarks5",null));
        personalUserInfo.setRemarks6(sharedPreferences.getString("Remarks6",null));
        personalUserInfo.setRemarks7(sharedPreferences.getString("Remarks7",null));
        personalUserInfo.setRemarks_dec1(sharedPreferences.getFloat("Remarks_dec1",0));
        personalUserInfo.setRemarks_dec2(sharedPreferences.getFloat("Remarks_dec2",0));
        personalUserInfo.setRemarks_dec3(sharedPreferences.getFloat("Remarks_dec3",0));

        personalUserInfo.setMader(sharedPreferences.getString("mader",null));
        personalUserInfo.setMarder_time(sharedPreferences.getString("marder_time",null));
        personalUserInfo.setMade_dist(sharedPreferences.getString("made_dist",null));
        personalUserInfo.setUpdater(sharedPreferences.getString("updater",null));
        personalUserInfo.setUpdate_time(sharedPreferences.getString("update_time",null));
        personalUserInfo.setEmail(sharedPreferences.getString("email",null));
        personalUserInfo.setRealname(sharedPreferences.getString("realname",null));
        personalUserInfo.setCertificatesnumber(sharedPreferences.getString("certificatesnumber",null));
        personalUserInfo.setCertificatesimg1(sharedPreferences.getString("certificatesimg1",null));
        personalUserInfo.setCertificatesimg2(sharedPreferences.getString("certificatesimg2",null));
        personalUserInfo.setH_account(sharedPreferences.getString("h_account",null));
        personalUserInfo.setQualificationumber(sharedPreferences.getString("qualificationumber",null));

        personalUserInfo.setBackup1(sharedPreferences.getString("backup1",null));
        personalUserInfo.setBackup2(sharedPreferences.getString("backup2",null));
        personalUserInfo.setBackup3(sharedPreferences.getString("backup3",null));
        personalUserInfo.setBackup4(sharedPreferences.getString("backup4",null));
        personalUserInfo.setBackup5(sharedPreferences.getString("backup5",null));
        personalUserInfo.setBackup6(sharedPreferences.getString("backup6",null));
        personalUserInfo.setBackup7(sharedPreferences.getString("backup7",null));
        personalUserInfo.setBackup_int1(sharedPreferences.getInt("backup_int1",0));
        personalUserInfo.setBackup_int2(sharedPreferences.getInt("backup_int2",0));
        personalUserInfo.setBackup_int3(sharedPreferences.getInt("backup_int3",0));
        personalUserInfo.setBackup_int4(sharedPreferences.getInt("backup_int4",0));
        personalUserInfo.setIntegral(sharedPreferences.getInt("integral",0));
        personalUserInfo.setVipTime(sharedPreferences.getString("vipTime",null));

    }

    /**
     * Writes every field under the keys loadPersonalUserInfo reads, so adding a UserInfo field
     * needs a put here and a matching get there. Putting a null string removes that key, so a
     * profile without No is not restored on the next launch.
     */
    private void persistenceUserInfo(UserInfo userInfo){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferencesKey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("id",userInfo.getID());
        editor.putString("No",userInfo.getNo());
        editor.putString("phone",userInfo.getPhone());
        editor.putString("token",userInfo.getToken());
        editor.putString("name",userInfo.getName());
        editor.putString("RegisteredIidentity",userInfo.getRegisteredIidentity());
        editor.putString("Gender",userInfo.getGender());
        editor.putString("DoctorTitle",userInfo.getDoctorTitle());
        editor.putString("Expertise",userInfo.getExpertise());
        editor.putString("HeadPortrait",userInfo.getHeadPortrait());
        editor.putString("Possword",userInfo.getPossword());
        editor.putString("CommonAuthenticationScan",userInfo.getCommonAuthenticationScan());
        editor.putString("AuthorityAuthenticationScan",userInfo.getAuthorityAuthenticationScan());
        editor.putString("GraduationSchool",userInfo.getGraduationSchool());
        editor.putString("InaugurationHospital",userInfo.getInaugurationHospital());
        editor.putString("Province",userInfo.getProvince());
        editor.putString("City",userInfo.getCity());
        editor.putString("Area",userInfo.getArea());
        editor.putString("Addr",userInfo.getAddr());
        editor.putString("Userlevel",userInfo.getUserlevel());
        editor.putString("Statue",userInfo.getStatue());
        editor.putString("RegistrationTime",userInfo.getRegistrationTime());
        editor.putString("Ipaddr",userInfo.getIpaddr());
        editor.putString("Macaddr",userInfo.getMacaddr());
        editor.putString("IMID",userInfo.getIMID());
        editor.putString("IMPWD",userInfo.getIMPWD());
        editor.putInt("SignInNum",userInfo.getSignInNum());
        editor.putString("Remarks1",userInfo.getRemarks1());
        editor.putString("Remarks3",userInfo.getRemarks3());
        editor.putString("Remarks4",userInfo.getRemarks4());
        editor.putString("Remarks5",userInfo.getRemarks5());
        editor.putString("Remarks6",userInfo.getRemarks6());
        editor.putString("Remarks7",userInfo.getRemarks7());
        editor.putFloat("Remarks_dec1",userInfo.getRemarks_dec1());
        editor.putFloat("Remarks_dec2",userInfo.getRemarks_dec2());
        editor.putFloat("Remarks_dec3",userInfo.getRemarks_dec3());

        editor.putString("mader",userInfo.getMader());
        editor.putString("marder_time",userInfo.getMarder_time());
        editor.putString("made_dist",userInfo.getMade_dist());
        editor.putString("updater",userInfo.getUpdater());
        editor.putString("update_time",userInfo.getUpdate_time());

        editor.putString("email",userInfo.getEmail());
        editor.putString("realname",userInfo.getRealname());
        editor.putString("certificatesnumber",userInfo.getCertificatesnumber());
        editor.putString("certificatesimg1",userInfo.getCertificatesimg1());
        editor.putString("certificatesimg2",userInfo.getCertificatesimg2());
        editor.putString("h_account",userInfo.getH_account());
        editor.putString("qualificationumber",userInfo.getQualificationumber());

        editor.putString("backup1",userInfo.getBackup1());
        editor.putString("backup2",userInfo.getBackup2());
        editor.putString("backup3",userInfo.getBackup3());
        editor.putString("backup4",userInfo.getBackup4());
        editor.putString("backup5",userInfo.getBackup5());
        editor.putString("backup6",userInfo.getBackup6());
        editor.putString("backup7",userInfo.getBackup7());
        editor.putInt("backup_int1",userInfo.getBackup_int1());
        editor.putInt("backup_int2",userInfo.getBackup_int2());
        editor.putInt("backup_int3",userInfo.getBackup_int3());
        editor.putInt("backup_int4",userInfo.getBackup_int4());
        editor.putInt("integral",userInfo.getIntegral());
        editor.putString("vipTime",userInfo.getVipTime());

        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // it does not block the calling thread.
        editor.apply();

    }

    /**
     * Clears the whole profile file, the "No" marker included, so the next launch starts logged
     * out; the per-phone token files are separate and untouched here.
     */
    private void clearUserInfo(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * IM login is a foreground-service start carrying type 2, and logoutIM sends type 3 to the
     * same service. Exceptions are only printed, so an IM failure never interrupts the login or
     * logout flow around it.
     */
    public void loginIM(){
        Intent intent = new Intent(context, GetMsgService.class);
        intent.putExtra("type", 2);
        try {
            context.startForegroundService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void logoutIM(){
        Intent intent = new Intent(context, GetMsgService.class);
        intent.putExtra("type", 3);
        try {
            context.startForegroundService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
