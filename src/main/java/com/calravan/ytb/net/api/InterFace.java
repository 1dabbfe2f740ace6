/*
 * Wraps each server call the app makes in a static method. Most methods queue a task on the shared
 * cached pool. The task fills a fresh UrlParameters form whose "type" entry names the server
 * action, posts it with BaseInterFace.postData, and hands the reply Map and a tag to
 * BaseInterFace.requestBack, which reports to the caller's RequestDataCallBack. Nearly all calls
 * post to MCBaseAPI.API_URL; appUrl and two ROOT_URL paths are the exceptions. The logged-in user
 * is read from LoginUserManage inside the task, so a login change between the call and the task's
 * run changes what is sent. getGroupInfo also caches the group reply in GlobalObject and rewrites
 * its t_group row on the main thread through the shared Handler. getinterules, getSignInData and
 * signIn skip the pool and give a caller-supplied executor to BaseInterFace.httpPostData.
 */
package com.calravan.ytb.net.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.calravan.ytb.model.PostCards;

/**
 * 接口公共方法
 */
public class InterFace {

    /**
     * A cached pool: every request below runs on its own reused or
     * newly created worker thread, with no upper bound on concurrent requests.
     */
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so Runnables posted to it run on the UI thread. getGroupInfo is
     * the one method here that posts to it, to move its t_group delete and insert off the worker
     * thread. The other methods do all their work on pool threads.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static String SUCCESS = "success";

    /**
     * 获取app动态链接
     *
     * @param backCall
     */
    public static void appUrl(final QFHttpInterface.RequestDataCallBack backCall) {
        // This is the one call that targets a fixed address instead of MCBaseAPI.API_URL or a
        // ROOT_URL path. It sends nothing but its type and reads no user, so it can run before
        // anyone has logged in. It returns to the caller as soon as execute has queued the task.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A new UrlParameters is built inside run for every request, so calls that overlap
                // on different pool threads never share or overwrite each other's parameter set.
                UrlParameters params = new UrlParameters();
                params.add("type", "appUrl");
                String url = "http://appinterface.example/webhttp/mobileHandler";
                // postData returns only after the exchange has finished, so the wait blocks this
                // pool thread rather than the caller. The caller's thread was released when
                // execute queued the task.
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, url, null);
                // The second argument tags the request for requestBack. The third is null here, as
                // in almost every call in this class; only updateUser and getHospitList pass a
                // model class there.
                BaseInterFace.requestBack(map, "appUrl", null, backCall);
            }
        });
    }

    /**
     * 修改医生信息
     *
     * @param userinfo
     * @param pathfinal
     * @param backCall
     */
    public static void updateUser(final UserInfo userinfo, final ArrayList<String> pathfinal, final QFHttpInterface.RequestDataCallBack backCall) {
        // Parameters are declared final because the anonymous Runnable captures them. The UserInfo
        // object is read only when the task runs, so any edits the caller makes to it in between
        // are what get sent.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "updateUser");
                // The user is identified by the docno taken from the passed UserInfo, not from
                // LoginUserManage, so the caller decides whose profile is updated.
                params.add("docno", userinfo.getNo());
                params.add("name", userinfo.getName());
                params.add("registerediidentity", userinfo.getRegisteredIidentity());
                params.add("gender", userinfo.getGender());
                params.add("expertise", userinfo.getExpertise());
                params.add("email", userinfo.getEmail());
                params.add("realname", userinfo.getRealname());
                params.add("province", userinfo.getProvince());
                params.add("city", userinfo.getCity());
                // The model's area value goes out under the key areano, and the hospital number on
                // the next line comes from getRemarks7(). Changing what either getter holds
                // therefore changes what is sent as areano or hospitno.
                params.add("areano", userinfo.getArea());
                params.add("hospitno", userinfo.getRemarks7());
                params.add("backup3", userinfo.getBackup3());
                // pathfinal fills postData's third argument, the slot that file-free calls leave
                // null, so the profile fields and those paths go out in a single request.
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, pathfinal);
                // UserInfo.class is given to requestBack here, where nearly every other call
                // passes null; getHospitList with Hospital.class is the other exception.
                BaseInterFace.requestBack(map, "updateUser", UserInfo.class, backCall);
            }
        });
    }

    /**
     * 忘记密码，重置修改密码
     *
     * @param number
     * @param password
     * @param randomCode
     * @param backCall
     */
    public static void updateUserPwassword(final String number, final String password, final String randomCode, final QFHttpInterface.RequestDataCallBack backCall) {
        // Reads nothing from LoginUserManage, so it works with no user logged in. The phone
        // number, new password and code all come from the caller and are sent as userPhone,
        // password and code.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "updateUserPwassword");
                params.add("userPhone", number);
                params.add("password", password);
                params.add("code", randomCode);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "updateUserPwassword", null, backCall);
            }
        });
    }

    /**
     * 修改手机号码
     *
     * @param phone
     * @param backCall
     */
    public static void updateUserPhone(final String phone, final String randomCode, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "updateUserPhone");
                // getPersonalUserInfo() is dereferenced twice without a null check, so callers
                // must only invoke this while a user is logged in. The account whose phone changes
                // is identified by both its number and its loginToken.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("loginToken", LoginUserManage.getInstance().getPersonalUserInfo().getToken());
                params.add("newPhone", phone);
                params.add("code", randomCode);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "updateUserPhone", null, backCall);
            }
        });
    }

    /**
     * 获取标签
     *
     * @param backCall
     */
    public static void getLabel(final QFHttpInterface.RequestDataCallBack backCall) {
        // No user context or filter is sent, so every user gets the same label catalogue.
        // getUserLabel below adds the current user's number to fetch that user's own choices.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getLabel");
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLabel", null, backCall);
            }
        });

    }

    /**
     * 获取用户标签
     *
     * @param backCall
     */
    public static void getUserLabel(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // When nobody is logged in, an empty userNo is sent instead. The request still
                // goes out, and the task does not fail on a null user before reaching postData.
                String doctno = LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserLabel");
                params.add("userNo", doctno);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserLabel", null, backCall);
            }
        });
    }

    /**
     * 设置用户标签
     *
     * @param labels
     * @param backCall
     */
    public static void setUserLabel(final String labels, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String doctno = LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                UrlParameters params = new UrlParameters();
                params.add("type", "setUserLabel");
                params.add("userNo", doctno);
                // The whole selection travels as one string under userLabelIds. It is neither
                // split nor checked here, so the caller must build it in the form the server
                // expects, and an empty string is forwarded as is.
                params.add("userLabelIds", labels);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "setUserLabel", null, backCall);
            }
        });
    }

    /**
     * 获取省市区列表
     *
     * @param backCall
     */
    public static void getPrvcitareList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Sends only the type. Nothing here caches the province, city and area reply, so
                // each call makes a new round trip and callers that need the list repeatedly must
                // keep it themselves.
                UrlParameters params = new UrlParameters();
                params.add("type", "getPrvcitareList");
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPrvcitareList", null, backCall);
            }
        });
    }

    /**
     * 获取推荐群聊
     *
     * @param backCall
     */
    public static void getRecommendGroup(final int index, final int count, final String keyword, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // With no LoginUserManage instance or no logged-in user, the task returns before
                // posting and the callback is never invoked. A caller that shows a loading state
                // for this request gets no reply to clear it.
                if (LoginUserManage.getInstance() == null || LoginUserManage.getInstance().getPersonalUserInfo() == null) {
                    return;
                }
                UrlParameters params = new UrlParameters();
                params.add("type", "getRecommendGroup");
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("keyword", keyword);
                // index and count go through the int overload of add. Other pagers here, such as
                // getcontextgrupglist, convert with String.valueOf first; both forms go to the
                // same API_URL.
                params.add("index", index);
                params.add("count", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecommendGroup", null, backCall);
            }
        });

    }

    /**
     * 获取群聊信息
     *
     * @param grupid
     * @param backCall
     */
    public static void getGroupInfo(final long grupid, final QFHttpInterface.RequestDataCallBack backCall) {
        // Besides answering the callback, this keeps two copies of the group's "result" object.
        // One is an entry in GlobalObject's group map keyed by the id's text. The other is a row
        // in the local t_group table, rewritten on the main thread.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getGroupInfo");
                // grupid + "" gives the long's decimal text; for example, 1024 becomes "1024". The
                // same form is used for the cache key and inside the SQL below, so all three refer
                // to the group the same way.
                params.add("groupId", grupid + "");
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                // When postData yields null, both the memory cache and the database steps are
                // skipped, and that null map is still handed to requestBack at the end.
                if (map != null) {
                    HashMap<String, Map> groups = GlobalObject.getInstance().getGroups();
                    // If GlobalObject holds no map yet, a new one is created here. setGroups below
                    // stores it, so later calls find it and add to it.
                    if (groups == null) {
                        groups = new HashMap();
                    }

                    // put replaces any earlier entry for this id, so the cache holds only the
                    // latest reply. A reply without a "result" key stores null under the id.
                    groups.put(grupid + "", (Map) map.get("result"));
                    GlobalObject.getInstance().setGroups(groups);

                    // The delete and insert are posted to the main looper and run whenever the
                    // main thread gets to them, with no ordering against the requestBack call
                    // below. They are skipped while the application context is not yet set.
                    if (handler != null && YTBApplication.getAppContext() != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The old row is deleted first so the insert below replaces the
                                // group rather than adding a second row for it. Because grupid is
                                // a long, the quoted value is its number text, for example '1024'.
                                String sql = "DELETE FROM t_group WHERE groupId = '" + grupid + "'";
                                MyDBHelperV2.execSQL(sql);
                                // groupRow is a copy of the "result" part, so the removals below do
                                // not change the cached entry or what the callback gets.
                                Map result = (Map) map.get("result");
                                // When the reply has no "result" object, nothing is inserted, but
                                // the delete above has already run, so the table is left without a
                                // row for this group.
                                if (result == null) {
                                    return;
                                }
                                Map groupRow = new HashMap(result);
                                // These three keys are removed so they are not written as columns
                                // when the group map is inserted into t_group.
                                groupRow.remove("ChangeTracker");
                                groupRow.remove("EntityKey");
                                groupRow.remove("EntityState");
                                // Only the group's "result" object is written to t_group, the
                                // same part that went into the memory cache.
                                MyDBHelperV2.insert("t_group", groupRow);
                            }
                        });

                    }
                }
                // The whole reply, or null, is logged under the tag getgrupinfo before being
                // handed on.
                MyLog.i("getgrupinfo", "linshi3:" + map);
                BaseInterFace.requestBack(map, "getRecommendGroup", null, backCall);
            }
        });

    }

    /**
     * 获取群组成员
     *
     * @param grupid
     * @param index
     * @param count
     * @param backCall
     */
    public static void getGroupUser(final long grupid, final int index, final int count, final String keyword, final QFHttpInterface.RequestDataCallBack backCall) {
        // Pages through a group's members, filtered by keyword. grupid goes out as decimal text,
        // as in getGroupInfo, while index and count use the int overload.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getGroupUser");
                params.add("groupId", grupid + "");
                params.add("keyword", keyword);
                params.add("index", index);
                params.add("count", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getGroupUser", null, backCall);
            }
        });

    }

    /**
     * 加入或退出群组
     *
     * @param grupid    群聊ID
     * @param joinOrQuit 1 加入 -1 退出
     * @param imId 融云IMid
     * @param backCall
     */
    public static void joinOrQuitGroup(final String grupid, final int joinOrQuit, final String imId, final QFHttpInterface.RequestDataCallBack backCall) {
        // One request covers both directions through joinOrQuit. The value is forwarded without a
        // check, so any int other than the two documented ones reaches the server unchanged. The
        // group key here is grupid, not the groupId key that getGroupInfo uses.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "joinOrQuitGroup");
                params.add("joinOrQuit", joinOrQuit);
                params.add("grupid", grupid);
                params.add("imid", imId);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "joinOrQuitGroup", null, backCall);
            }
        });

    }

    /**
     * 举报群聊
     *
     * @param grupid
     * @param content
     * @param imgs
     * @param backCall
     */
    public static void reportGroup(final String grupid, final String content, final String userNo, final ArrayList<String> imgs, final QFHttpInterface.RequestDataCallBack backCall) {

        // The reporter is the userNo argument, so the caller chooses who files the report. imgs
        // goes to postData as its third argument, the same slot updateUser uses for its paths,
        // alongside the text fields.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                UrlParameters params = new UrlParameters();
                params.add("type", "reportGroup");
                params.add("content", content);
                params.add("groupId", grupid);
                params.add("userNo", userNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, imgs);
                BaseInterFace.requestBack(map, "reportGroup", null, backCall);
            }
        });

    }

    /**
     * 搜索聊天记录查询群聊列表
     *
     * @param key
     * @param index
     * @param count
     * @param groupid
     * @param backcall
     */
    public static void getcontextgrupglist(final String key, final int index, final int count, final String groupid, final QFHttpInterface.RequestDataCallBack backcall) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                UrlParameters params = new UrlParameters();
                params.add("type", "getcontextgrupglist");
                // The key argument is sent under doctno. index and count become strings first; for
                // example, index 2 and count 20 go out as "2" and "20".
                params.add("doctno", key);
                params.add("groupid", groupid);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getcontextgrupglist", null, backcall);
            }
        });

    }

    /**
     * 获取关注与粉丝列表
     *
     * @param doctorNo
     * @param followOrFans
     * @param index
     * @param count
     * @param backCall
     */
    public static void getFollowOrFansList(final String doctorNo, final String followOrFans, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        // Works for any doctor, because doctorNo comes from the caller rather than
        // LoginUserManage. followOrFans is forwarded raw and chooses between the two lists.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getFollowOrFansList");
                params.add("doctorNo", doctorNo);
                params.add("followOrFans", followOrFans);
                params.add("index", index);
                params.add("count", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getFollowOrFansList", null, backCall);
            }
        });

    }

    /**
     * 关注或取消关注
     *
     * @param beDoctorNo
     * @param backCall
     */
    public static void uploadFollow(final String beDoctorNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "uploadFollow");
                params.add("beDoctorNo", beDoctorNo);
                // The follower is the logged-in user, read when the task runs, and the target is
                // beDoctorNo. No direction flag is sent, and the user is not null-checked, so this
                // must only run after login.
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "followDoctor", null, backCall);
            }
        });

    }

    /**
     * 获取动态类别
     *
     * @param backCall
     */
    public static void getPostCategory(final QFHttpInterface.RequestDataCallBack backCall) {
        // Sends only the type. The categories come back through the callback, and nothing here
        // stores them for later calls.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPostCategory");
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPostCategory", null, backCall);
            }
        });


    }

    /**
     * 动态列表
     *
     * @param index
     * @param count
     * @param backCall
     */
    public static void getPostDepartmentList(final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPostDepartmentList");
                // index and count are converted to strings before the request is built; for
                // example, 1 and 10 become "1" and "10". No user number is attached to this list.
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPostDepartmentList", null, backCall);
            }
        });


    }

    /**
     * 获取支付所需信息
     *
     * @param orderNo
     * @param orderType
     * @param payType
     * @param backCall
     */
    public static void getPayInfo(final String orderNo, final String orderType, final String payType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPayInfo");
                // The order is tied to the logged-in user, sent as doctorNo and read without a
                // null guard. The overload below sends the same four fields plus couponNo, so
                // callers without a coupon use this one.
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("orderNo", orderNo);
                params.add("orderType", orderType);
                params.add("payType", payType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPayInfo", null, backCall);

            }
        });


    }


    /**
     * 获取支付所需信息（带优惠券）
     *
     * @param orderNo      订单编号
     * @param orderType    订单类型
     * @param payType      支付方式
     * @param couponNo     优惠券编号
     * @param backCall
     */
    public static void getPayInfo(final String orderNo, final String orderType, final String payType, final String couponNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPayInfo");
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("orderNo", orderNo);
                params.add("orderType", orderType);
                params.add("payType", payType);
                // This is the only field the overload adds. couponNo is forwarded as given, with
                // no check for empty or null values here.
                params.add("couponNo", couponNo);

                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPayInfo", null, backCall);

            }
        });


    }

    /**
     * 医生签约专属服务
     *
     * @param itemNo
     * @param backCall
     */
    public static void servicePlaceAnOrder(final String itemNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "servicePlaceAnOrder");
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // from is fixed at "1", and the item number travels under the generic key text.
                // serviceAnOrder and buyVip use the same layout with their own values, and all
                // three read the user without a null guard.
                params.add("from", "1");
                params.add("text", itemNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "servicePlaceAnOrder", null, backCall);


            }
        });
    }

    /**
     * 服务订单
     *
     * @param orderNo
     * @param backCall
     */
    public static void serviceAnOrder(final String orderNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "serviceAnOrder");
                // Same request shape as servicePlaceAnOrder apart from the type: doctorNo from the
                // logged-in user, from set to "1", and the existing order number in text.
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("from", "1");
                params.add("text", orderNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "serviceAnOrder", null, backCall);


            }
        });
    }

    /**
     * 检测是否购买某个服务项目
     *
     * @param singleNo
     * @param singleType
     * @param backCall
     */
    public static void isBuyServiceItem(final String singleNo, final String singleType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "isBuyServiceItem");
                // Both ids are forwarded unchanged. The buyer is the logged-in user under
                // doctorNo, while isBuyCourse below sends the same user under the key userNo.
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("singleNo", singleNo);
                params.add("singleType", singleType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "isBuyServiceItem", null, backCall);

            }
        });


    }

    /**
     * 判断是否购买课程
     *
     * @param dataNo
     * @param dataType
     * @param backCall
     */
    public static void isBuyCourse(final String dataNo, final String dataType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "isBuyCourse");
                // Asks about the logged-in user, sent under userNo and read without a null guard.
                // dataNo and dataType come from the caller, and the answer reaches the callback
                // unchanged.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("dataNo", dataNo);
                params.add("dataType", dataType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "isBuyCourse", null, backCall);

            }
        });


    }

    /**
     * 获取更新信息
     *
     * @param backCall
     */
    public static void getUpdataInfo(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUpdataInfo");
                // The running app's versionName is read from the application object when the task
                // runs, so the server receives the installed version string without the caller
                // passing it.
                params.add("appVersion", YTBApplication.getInstance().getPackageInfo().versionName);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUpdataInfo", null, backCall);

            }
        });


    }

    /**
     * 搜索聊天记录
     *
     * @param startId
     * @param serder
     * @param recipient
     * @param chatTime
     * @param orderByType
     * @param index
     * @param count
     * @param backCall
     */
    public static void getMessage(final String startId, final String serder, final String recipient, final String chatType, final String chatTime, final int orderByType, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getMessage");
                // All eight values are forwarded as given. startId, chatType and orderByType are
                // not interpreted here, so their meaning lies entirely with the server, and no
                // user number is attached.
                params.add("startId", startId);
                params.add("serder", serder);
                params.add("recipient", recipient);
                params.add("chatType", chatType);
                params.add("chatTime", chatTime);
                params.add("orderByType", orderByType);
                params.add("index", index);
                params.add("count", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getMessage", null, backCall);

            }
        });

    }

    /**
     * 搜索
     *
     * @param keyword
     * @param index
     * @param count
     * @param backCall
     */
    public static void searchData(final String dataType, final String keyword, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is searchData4. dataType and keyword pass through
                // StringUtil.nonEmpty before being added, while index and count use the int
                // overload.
                params.add("type", "searchData4");
                params.add("dataType", StringUtil.nonEmpty(dataType));
                params.add("keyword", StringUtil.nonEmpty(keyword));
                params.add("index", index);
                params.add("count", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "searchData", null, backCall);
            }
        });

    }

    /**
     * 搜索
     * @param dataType "0" 时按空处理
     * @param keyword
     * @param index
     * @param count
     * @param backCall
     */
    public static void searchData5(final String dataType, final String keyword, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is searchData7. It is paged with pageNum and pageSize instead
                // of index and count, highState and aiState are fixed at 1, and the keyword
                // travels under content.
                params.add("type", "searchData7");
                // Only the exact string "0" is blanked: "3" stays "3", and null is passed on to
                // add unchanged.
                params.add("dataType", "0".equals(dataType)?"":dataType);
                params.add("highState", 1);
                params.add("aiState", 1);
                params.add("content", StringUtil.nonEmpty(keyword));
                params.add("pageNum", index);
                params.add("pageSize", count);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "searchData", null, backCall);
            }
        });
    }


    /**
     * 获取搜索历史记录
     * @param backCall
     */
    public static void getUserSearchHistory(final String type,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserSearchHistory");
                params.add("dataType",type);
                // The user comes from the static LoginUserManage.getUserInfo() rather than the
                // getInstance().getPersonalUserInfo() used elsewhere. getNo() is called on it
                // directly, so a logged-in user is required.
                params.add("userNo", LoginUserManage.getUserInfo().getNo());// 用户编号
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserSearchHistory", null, backCall);
            }
        });

    }



    /**
     * 删除所有搜索历史记录
     * @param backCall
     */
    public static void deleteUserSearchHistory(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "deleteUserSearchHistory");
                // Unlike getUserSearchHistory, no dataType is sent, only the logged-in user's
                // number, which is read without a null guard.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());// 用户编号
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "deleteUserSearchHistory", null, backCall);
            }
        });

    }


    /**
     * 推荐热搜
     * @param location
     * @param backCall
     */
    public static void getHotSearchRecords(final String location,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getHotSearchRecords");
                // The caller's location argument is sent under the key dataType, with no check of
                // its value.
                params.add("dataType",location);//首页0  搜索结果页 1
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHotSearchRecords",null,backCall);
            }
        });

    }

    /**
     * 无结果推荐
     * @param backCall
     */
    public static void getSearchNotDataRecommend(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only its type, so nothing about the user or the failed query reaches the
                // server from this request.
                params.add("type","getSearchNotDataRecommend");
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSearchNotDataRecommend",null,backCall);
            }
        });

    }

    /**
     * 智搜
     * @param keyword
     * @param backCall
     */
    public static void aiSearch(final String keyword,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","aiSearch");
                // keyword is forwarded raw, without the StringUtil.nonEmpty pass that searchData
                // applies, so a null keyword goes straight to add.
                params.add("keyword",keyword);
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "aiSearch",null,backCall);
            }
        });

    }


    /**
     * 获取搜索建议
     * @param position  首页 0  搜索结果页 1
     * @param dataType
     * @param backCall
     */
    public static void getSearchRecommend(final String position,final String dataType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getSearchRecommend");
                // position and dataType are forwarded raw. Like most of the search helpers here,
                // this request carries no user number.
                params.add("position",position);
                params.add("dataType",dataType);
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHotSearchRecords",null,backCall);
            }
        });

    }

    /**
     * 获取最近热搜
     * @param backCall
     */
    public static void getSearchLikeRecommend(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type, so every caller sends the same request and the reply does
                // not depend on anything passed from here.
                params.add("type","getSearchLikeRecommend");
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSearchLikeRecommend",null,backCall);
            }
        });

    }

    /**
     * 获取关键字推荐
     * @param keyword
     * @param backCall
     */
    public static void getKeywordRecommend(final String keyword,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getKeywordRecommend");
                // Sends the keyword under the same key as searchKeywordAutoComplete below, which
                // differs only in asking for getKeywordRecommend2.
                params.add("keyword",keyword);
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getKeywordRecommend",null,backCall);
            }
        });

    }

    /**
     * 搜索关键字联想
     * @param keyword
     * @param backCall
     */
    public static void searchKeywordAutoComplete(final String keyword,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each call runs as its own pool task, and nothing cancels earlier ones. When this
                // runs on every keystroke, several replies can be in flight and may arrive out of
                // order, so callers should check that a reply matches the latest keyword.
                UrlParameters params = new UrlParameters();
                params.add("type","getKeywordRecommend2");
                params.add("keyword",keyword);
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "searchKeywordAutoComplete",null,backCall);
            }
        });

    }


    /**
     * 搜索结果点击
     * @param dataType
     * @param dataNo
     * @param backCall
     */
    public static void saveSearchClickRecord(final String dataType,final String dataNo,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","saveSearchClickRecord");
                params.add("dataType",dataType);
                params.add("dataNo",dataNo);
                // Records the click for the logged-in user, read without a null guard. dataType
                // and dataNo identify the clicked result and are sent unchecked.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object,Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHotSearchRecords",null,backCall);
            }
        });

    }


    /**
     * 点击-搜索推荐
     *
     * @param searchRecomendId 搜索推荐ID
     * @param keyword          关键词
     * @param backCall
     */
    public static void searchRecommendClickRecord(final String searchRecomendId, final String keyword, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "searchRecommendClickRecord");
                // Both the recommendation id and the keyword pass through StringUtil.nonEmpty
                // before sending. The user number is read from the logged-in user without a guard.
                params.add("recommendId", StringUtil.nonEmpty(searchRecomendId));// 搜索推荐ID
                params.add("keyword", StringUtil.nonEmpty(keyword));// 关键字
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "searchData", null, backCall);
            }
        });

    }

    /**
     * 获取资讯
     *
     * @param index
     * @param count
     * @param specialtyId
     * @param classTwo
     * @param classThree
     * @param orderByType
     * @param backCall
     */
    public static void getNews(final int index, final int count, final String specialtyId, final String classTwo, final String classThree, final String orderByType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getNews");
                // All six filters are forwarded without defaults, so a caller that wants no filter
                // must pass whatever value the server reads as all. index and count use the int
                // overload.
                params.add("index", index);
                params.add("count", count);
                params.add("specialtyId", specialtyId);
                params.add("classTwo", classTwo);
                params.add("classThree", classThree);
                params.add("orderByType", orderByType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getNews", null, backCall);
            }
        });

    }


    /**
     * 发送短信验证码
     *
     * @param smstype
     * @param countryCode
     * @param phone
     * @param backCall
     */
    public static void senderShortMessageCode(final int smstype, final String countryCode, final String phone, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "senderShortMessageCode");
                // smstype becomes its decimal text for shortMsgType; for example, 2 becomes "2".
                // No user is read, so codes can be requested before login.
                params.add("shortMsgType", String.valueOf(smstype));// 获取类型
                params.add("countryCode", countryCode);
                params.add("phone", phone);// 电话号码
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "senderShortMessageCode", null, backCall);
            }
        });


    }


    /**
     * 记录用户观看时长
     *
     * @param dataType
     * @param dataNo
     * @param duration 毫秒，上传时换算为秒
     * @param backCall
     */
    public static void detailDurationRecord(final String dataType, final String dataNo, final String statu, final long duration, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "detailDurationRecord");
                params.add("dataType", dataType);// 获取类型
                params.add("dataNo", dataNo);
                params.add("statu", statu);
                // Integer division truncates: 2,999 ms is sent as 2, and anything under 1,000 ms
                // is sent as 0, so very short views report zero seconds.
                params.add("duration", duration / 1000);
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "detailDurationRecord", null, backCall);
            }
        });

    }



    /**
     *APP使用时长统计
     * @param useType
     * @param useLong  使用时长（毫秒），上传时换算为秒
     * @param backCall
     */
    public static void appTimeLengthRecord(final int useType,final long useLong, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {


                // Falls back to an empty version string when GlobalObject has no package info yet,
                // so the usage record still goes out.
                String appVersion = GlobalObject.getInstance().packageInfo != null
                        ? GlobalObject.getInstance().packageInfo.versionName : "";
                // Device brand, model and Android release are read from Build when the task runs
                // and joined with " -> " after Chinese labels into one free-text field.
                String systemVersion = "品牌:" + Build.BRAND + " -> " + "型号:" + Build.MODEL + " -> " + "Android版本:" + Build.VERSION.RELEASE;
                // Uses an empty userNo when nobody is logged in, so usage is still recorded before
                // login.
                String userNo        = LoginUserManage.getInstance().getPersonalUserInfo() != null
                        ? LoginUserManage.getInstance().getPersonalUserInfo().getNo() : "";

                UrlParameters params = new UrlParameters();
                params.add("type", "appTimeLengthRecord");
                params.add("useType", useType);
                params.add("appVersion", appVersion);
                params.add("systemVersion", systemVersion);
                // useLong is in milliseconds and is truncated to whole seconds; for example,
                // 65,432 ms goes out as 65.
                params.add("useLong",useLong/1000);
                params.add("userNo",userNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "appTimeLengthRecord", null, backCall);
            }
        });

    }



    /**
     * 添加直播室预约
     *
     * @param liveId
     * @param backCall
     */
    public static void liveAppointmentRecord(final int liveId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "liveAppointmentRecord");
                // liveId goes through the int overload. The booking is made for the logged-in
                // user, read without a null guard.
                params.add("liveId", liveId);
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "liveAppointmentRecord", null, backCall);
            }
        });

    }


    /**
     * 推送点击
     *
     * @param dataType
     * @param dataNo
     * @param backCall
     */
    public static void pushMessagelTouchRecord(final String dataType, final String dataNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends no user number, only the pushed item's dataType and dataNo, so this
                // request does not tie the tap to a user.
                params.add("type", "pushMessagelTouchRecord");
                params.add("dataType", dataType);// 类型
                params.add("dataNo", dataNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "pushMessagelTouchRecord", null, backCall);
            }
        });

    }

    /**
     * 知识点观看记录
     *
     * @param videoNo
     * @param nodeId
     * @param backCall
     */
    public static void videoNodeRecord(final String videoNo, final String nodeId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "videoNodeRecord");
                // Like pushMessagelTouchRecord, this sends no user number, only the video and node
                // ids.
                params.add("videoNo", videoNo);
                params.add("nodeId", nodeId);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "videoNodeRecord", null, backCall);
            }
        });

    }

    /**
     * 获取视频广告
     *
     * @param videoNo
     * @param backCall
     */
    public static void getVideoAd(final String videoNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoAd");
                // The ad request names both the video and the logged-in user, and the user is read
                // without a null guard.
                params.add("videoNo", videoNo);
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoAd", null, backCall);
            }
        });

    }

    /**
     * 获取直播详情播放地址
     *
     * @param liveRoomId
     * @param backCall
     */
    public static void getLivePlayUrl(final String liveRoomId, final String quality, final String dataType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is getLivePlayUrl2. quality and dataType are forwarded raw
                // together with the logged-in user's number.
                params.add("type", "getLivePlayUrl2");
                params.add("liveRoomId", liveRoomId);
                params.add("quality", quality);
                params.add("dataType", dataType);// 判断 dataType 是传回放还是直播
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());

                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLivePlayUrl", null, backCall);
            }
        });

    }

    /**
     * 广告播放记录
     *
     * @param videoAdid
     * @param operation
     * @param timeLen
     * @param backCall
     */
    public static void videoAdRecord(final String videoAdid, final int operation, final int timeLen, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "videoAdRecord");
                params.add("dataNo", videoAdid);
                // operation and timeLen become decimal text; for example, 15 becomes "15". The ad
                // id travels under dataNo.
                params.add("operation", String.valueOf(operation));
                params.add("timeLen", String.valueOf(timeLen));
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "videoAdRecord", null, backCall);
            }
        });

    }


    /**
     * 新增医院
     *
     * @param type
     * @param name
     * @param address
     * @param areaId
     * @param person
     * @param longitude
     * @param latitude
     * @param group
     * @param phone
     * @param branchHospital
     * @param backCall
     */
    public static void addHostital(final String type, final String name, final String address, final String areaId, final String person, final String longitude, final String latitude, final String group, final String phone, final String branchHospital, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "addHostital");
                // The caller's type goes out as hType, because the "type" key is already taken by
                // the server action name.
                params.add("hType", type);// 类型
                params.add("name", name);
                params.add("address", address);
                params.add("areaId", areaId);
                params.add("person", person);
                params.add("longitude", longitude);
                params.add("latitude", latitude);
                params.add("group", group);
                params.add("phone", phone);
                params.add("branchHospital", branchHospital);
                // Coordinates arrive as strings and are sent without parsing. The submitting user
                // is the logged-in one, read without a null guard.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "addHostital", null, backCall);
            }
        });

    }

    /**
     * 按城市获取医院集团列表
     *
     * @param city
     * @param backCall
     */
    public static void getHospitalGroupForCity(final String city, final String province, final QFHttpInterface.RequestDataCallBack backCall) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getHospitalGroupForCity");
                params.add("province", province);
                params.add("city", city);
                // Posts to the /3/hospital path under ROOT_URL instead of API_URL, but still sets
                // the type entry. province is added before city.
                String apiurl = MCBaseAPI.ROOT_URL + "/3/hospital";
                Map map = (Map) BaseInterFace.postData(params, apiurl, null);
                BaseInterFace.requestBack(map, "getHospitalGroupForCity", null, backCall);

            }
        });

    }


    /**
     * 获取当前课程信息
     *
     * @param classNo
     * @param backCall
     */
    public static void getClassInfo(final String classNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getClassInfo");
                // Sends only the class number; no user number is attached.
                params.add("classNo", classNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getClassInfo", null, backCall);

            }
        });

    }

    /**
     * 获取 getinterules 数据
     *
     * @param service
     * @param back
     */
    public static void getinterules(ExecutorService service, QFHttpInterface.RequestDataCallBack back) {
        UrlParameters parameters = new UrlParameters();
        parameters.add("type", "getinterules");
        // Builds the parameters on the caller's thread and hands them to
        // BaseInterFace.httpPostData together with the caller's executor. cachedThreadPool is not
        // used, so threading is up to that executor.
        BaseInterFace.httpPostData(MCBaseAPI.API_URL, parameters, null, service, back);
    }

    /**
     * 获取签到信息
     *
     * @param service
     * @param back
     */
    public static void getSignInData(ExecutorService service, QFHttpInterface.RequestDataCallBack back) {
        UrlParameters parameters = new UrlParameters();
        parameters.add("type", "getSignInData");
        // Sends an empty userNo when nobody is logged in, the same fallback getUserLabel uses.
        parameters.add("userNo",
                LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ?
                        "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo());
        BaseInterFace.httpPostData(MCBaseAPI.API_URL, parameters, null, service, back);
    }

    /**
     * 签到
     *
     * @param service
     * @param back
     */
    public static void signIn(ExecutorService service, QFHttpInterface.RequestDataCallBack back) {
        UrlParameters parameters = new UrlParameters();
        parameters.add("type", "signIn");
        // Unlike getSignInData above, the user is read without a null guard, so signIn must only
        // run after login.
        parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
        BaseInterFace.httpPostData(MCBaseAPI.API_URL, parameters, null, service, back);
    }

    /**
     * 获取直播列表
     *
     * @param index
     * @param count
     * @param specialtyId 专科标签 为空就是全部
     * @param classTwo    0 为全部
     * @param classThree  0 为全部
     * @param openCoures  1 专享 0为公共
     * @param state       1 回放完成 2 直播中 3 直播预告
     * @param backCall
     */
    public static void getLiveSingList(final int index, final int count, final String specialtyId, final String classTwo, final String classThree, final String openCoures, final String state, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getLiveSingList");
                // The seven filters are forwarded raw, and index and count use the int overload.
                // The value meanings documented above are not enforced here.
                params.add("index", index);
                params.add("count", count);
                params.add("specialtyId", specialtyId);
                params.add("classTwo", classTwo);
                params.add("classThree", classThree);
                params.add("openCoures", openCoures);
                params.add("state", state);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLiveSingList", null, backCall);

            }
        });

    }

    /**
     * 获取课程列表
     *
     * @param index
     * @param count
     * @param specialtyId
     * @param classTwo
     * @param classThree
     * @param openClass   1为公开课 只传这个参数 2为专享，参数为1,2。3 为推荐课程
     * @param orderByType 0 为推荐排序 1 最新上架 2最多学习
     * @param backCall
     */
    public static void getVideoList(final int index, final int count, final String specialtyId, final String classTwo, final String classThree, final String openClass, final String orderByType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoList");
                params.add("index", index);
                params.add("count", count);
                params.add("specialtyId", specialtyId);
                params.add("classTwo", classTwo);
                params.add("classThree", classThree);
                // openClass and orderByType are forwarded exactly as given. A comma list such as
                // "1,2" in openClass is sent unchanged as one string.
                params.add("openClass", openClass);
                params.add("orderByType", orderByType);

                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoList", null, backCall);

            }
        });

    }


    /**
     *活动页获取课程推荐视频列表
     * @param index
     * @param count
     * @param videoNo
     * @param backCall
     */
    public static void getRecomendVideoList(final int index, final int count, final String videoNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getRecomendVideoList");
                params.add("index",index);
                params.add("count",count);
                // Pages recommendations for the given videoNo. index and count use the int
                // overload, and no user is attached.
                params.add("videoNo",videoNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecomendVideoList", null, backCall);
            }
        });

    }


    /**
     * 活动页获取直播推荐列表
     * @param index
     * @param count
     * @param roomId
     * @param backCall
     */
    public static void getRecomendLiveList(final int index, final int count, final String roomId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getRecomendLiveList");
                params.add("index",index);
                params.add("count",count);
                // Same shape as getRecomendVideoList, with roomId in place of videoNo.
                params.add("roomId",roomId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecomendLiveList", null, backCall);
            }
        });

    }


    /**
     * 获取视频详情信息
     *
     * @param videoNo
     * @param backCall
     */
    public static void getVideoDetailInfo(final String videoNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoDetailInfo");
                // Sends only the video number; no user number is attached by this method.
                params.add("videoNo", videoNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoDetailInfo", null, backCall);

            }
        });

    }


    /**
     * Pages short videos by specialty and two class levels, ordered by the orderByType string. All
     * filters are forwarded raw, and index and count use the int overload.
     */
    public static void getShorVideoList(final int index, final int count, final String specialtyId, final String classTwo, final String classThree, final String orderByType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getShorVideoList");
                params.add("index", index);
                params.add("count", count);
                params.add("specialtyId", specialtyId);
                params.add("classTwo", classTwo);
                params.add("classThree", classThree);
                params.add("orderByType", orderByType);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getShorVideoList", null, backCall);

            }
        });

    }

    /**
     * 获取推荐短视频
     *
     * @param backCall
     */
    public static void getUserRecommendShorVideoList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Only the type is sent; no user number is attached by this method.
                params.add("type", "getUserRecommendShorVideoList");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserRecommendShorVideoList", null, backCall);

            }
        });

    }


    /**
     * 获取证书课程列表专业
     *
     * @param index
     * @param count
     * @param backCall
     */
    public static void getCertificateCouresClassList(final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getCertificateCouresClassList");
                // Pages the certificate classes, with index and count through the int overload and
                // no user.
                params.add("index", index);
                params.add("count", count);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCertificateCouresClassList", null, backCall);
            }
        });
    }

    /**
     * 获取证书课程列表
     *
     * @param index
     * @param count
     * @param classTwo
     * @param classThree
     * @param backCall
     */
    public static void getCertificateCoreList(final int index, final int count, final String classTwo, final String classThree, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getCertificateCoreList");
                params.add("index", index);
                params.add("count", count);
                params.add("classTwo", classTwo);
                params.add("classThree", classThree);
                // Adds the logged-in user's number, read without a null guard, to the page and
                // class filters.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCertificateCoreList", null, backCall);

            }
        });
    }


    /**
     * 根据证书ID获取课程ID
     *
     * @param classId
     * @param backCall
     */
    public static void getCourseInfoForClassId(final String classId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getCourseInfoForClassId");
                // Sends only the class id; the course id comes back in the reply.
                params.add("classId", classId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCourseInfoForClassId", null, backCall);

            }
        });
    }


    /**
     * 获取证书课程详情
     *
     * @param courseId
     * @param backCall
     */
    public static void getUserCourseInfo(final String courseId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserCourseInfo");
                // Sends no user number, unlike getCourseInfo, which adds the user's number or an
                // empty string.
                params.add("courseId", courseId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserCourseInfo", null, backCall);

            }
        });
    }

    /**
     * 记录视频播放完毕状态
     *
     * @param videNo
     * @param backCall
     */
    public static void inserVideEndRecord(final String videNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "inserVideEndRecord");
                params.add("videoNo", videNo);
                // Marks the video as finished for the logged-in user, read without a null guard.
                // videNo goes out under videoNo.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "inserVideEndRecord", null, backCall);

            }
        });

    }


    /**
     * 获取课程分类列表
     * @param classType
     * @param fatherId 父类ID，第一级为专科id，其他为分类ID
     * @param index
     * @param count
     * @param backCall
     */
    public static void getDataClassList(final String classType ,final String fatherId ,final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getDataClassList");
                params.add("classType", classType);
                params.add("fatherId", fatherId);
                // index and count become strings before sending; for example, 1 and 20 give "1"
                // and "20". classType and fatherId are forwarded raw.
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getDataClassList", null, backCall);

            }
        });
    }

    /**
     * 根据专科ID获取课程分类列表
     * @param  spectionId
     * @param  backCall
     */
    public static void getDataClassListForSpectionId(final String spectionId , final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getDataClassListForSpectionId");
                // Sends the specialty id under spectionId, the same key getSpecialtySeries uses.
                params.add("spectionId", spectionId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getDataClassListForSpectionId", null, backCall);
            }
        });
    }


    /**
     * 获取首页推荐分类
     * @param specialtyId
     * @param backCall
     */
    public static void getHomePageRecomendClass(final String specialtyId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getHomePageRecomendClass");
                // The specialtyId argument is sent under the key classType.
                params.add("classType", specialtyId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHomePageRecomendClass", null, backCall);
            }
        });
    }


    /**
     * 获取老师列表
     * @param index
     * @param count
     * @param backCall
     */
    public static void getTeacherList(final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTeacherList");
                // index and count use the int overload, and no user is attached.
                params.add("index", index);
                params.add("count", count);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTeacherList", null, backCall);
            }
        });
    }

    /**
     * 获取推荐老师列表
     * @param backCall
     */
    public static void getRecommendTeacherList( final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type, so the request is identical for every caller.
                params.add("type", "getRecommendTeacherList");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecommendTeacherList", null, backCall);
            }
        });
    }


    /**
     * 获取老师信息
     * @param lecturerId
     * @param backCall
     */
    public static void getTeacherInfo( final String lecturerId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTeacherInfo");
                // Only the lecturer id is sent. Whether the user follows this teacher is fetched
                // separately by isFollowTeacher.
                params.add("lecturerId", lecturerId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTeacherInfo", null, backCall);
            }
        });
    }


    /**
     * 关注/取消老师
     * @param lecturerId
     * @param backCall
     */
    public static void followTeacher( final String lecturerId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "followTeacher");
                params.add("lecturerId", lecturerId);
                // Sends the lecturer and the logged-in user, read without a null guard. There is
                // no direction flag, so one call serves both follow and unfollow.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "followTeacher", null, backCall);
            }
        });
    }


    /**
     * 是否关注老师
     * @param lecturerId
     * @param backCall
     */
    public static void isFollowTeacher( final String lecturerId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "isFollowTeacher");
                params.add("lecturerId", lecturerId);
                // Same two parameters as followTeacher, under a different type.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "isFollowTeacher", null, backCall);
            }
        });
    }


    /**
     * 获取老师课程列表
     * @param lecturerId
     * @param dataType  0-直播，1-视频（开放课程、专享课程），2-电子书籍，3-系列课, 4-全部
     * @param index
     * @param count
     * @param backCall
     */
    public static void getTeacherSerise( final String lecturerId,final String dataType, final int index, final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTeacherSerise");
                params.add("lecturerId", lecturerId);
                params.add("dataType", dataType);
                // index and count are converted to strings, and dataType is forwarded raw.
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTeacherSerise", null, backCall);
            }
        });
    }



    /**根据位置与专科获取广告列表
     * @param position
     * @param specialty
     * @param backCall
     */
    public static void getAdList(final String position, final String specialty, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getAdList");
                // position and specialty are forwarded raw, and no user is attached.
                params.add("position", position);
                params.add("specialty",specialty);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getAdList", null, backCall);
            }
        });
    }

    /**获取广告动画序列帧
     * @param adNo
     * @param backCall
     */
    public static void getAdAnimationImages(final String adNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getAdAnimationImages");
                // Only the ad number is sent; the frames come back in the reply.
                params.add("adNo", adNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getAdAnimationImages", null, backCall);
            }
        });
    }


    /**
     * 根据位置与专科获取首页功能列表(首页模块)
     * @param position  1 为专科 2为分类
     * @param specialtyId
     * @param backCall
     */
    public static void getPositionFunction(final String position, final String specialtyId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPositionFunction");
                // position and specialtyId are forwarded raw, and position's documented values are
                // not checked here.
                params.add("position", position);
                params.add("specialtyId", specialtyId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPositionFunction", null, backCall);
            }
        });
    }

    /**
     * 获取首页功能
     * @param backCall
     */
    public static void getHomePageFunction2(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is getHomePageFunction2, with no other parameters, so every
                // caller sends the same request.
                params.add("type", "getHomePageFunction2");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHomePageFunction2", null, backCall);
            }
        });
    }

    /**
     *获取专科列表
     * @param backCall
     */
    public static void getSpecialty(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type. The specialty list is not cached here, so each call is a
                // new request.
                params.add("type", "getSpecialty");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSpecialty", null, backCall);
            }
        });
    }

    /**
     * 获取视频列表专科
     * @param backCall
     */
    public static void getVideoSpecialtyList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type. Like getSpecialty, the reply goes to the callback without
                // being stored here.
                params.add("type", "getVideoSpecialtyList");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoSpecialtyList", null, backCall);
            }
        });
    }

    /** 获取首页模块
     * @param backCall
     */
    public static void getHomePageModule(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type, so the module layout requested does not depend on the user
                // from this side.
                params.add("type", "getHomePageModule");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHomePageModule", null, backCall);
            }
        });
    }


    /** 获取模块广告
     * @param backCall
     */
    public static void getModuleAd(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type; no module or user identifier is attached.
                params.add("type", "getModuleAd");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getModuleAd", null, backCall);
            }
        });
    }


    /**
     * 点击专科记录
     * @param specialtyId
     * @param backCall
     */
    public static void insertSpecialtyRecord(final String specialtyId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "insertSpecialtyRecord");
                // Sends only the specialty id, with no user number attached by this method.
                params.add("specialtyId", specialtyId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserSpecialty", null, backCall);
            }
        });
    }


    /**
     * 获取我的功能入口
     * @param backCall
     */
    public static void getUserCenterFunction(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is getUserCenterFunction4, and no user is attached.
                params.add("type", "getUserCenterFunction4");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserCenterFunction", null, backCall);
            }
        });
    }

    /**
     * 获取课程推荐列表
     * @param classType
     * @param backCall
     */
    public static void getRecommendCourse(final String classType, final int index, final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getRecommendCourse");
                // The classType argument goes out as courseType, and index and count as decimal
                // strings.
                params.add("courseType", classType);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecommendCourse", null, backCall);
            }
        });
    }

    /**
     * 根据时间段获取直播列表
     * @param index
     * @param count
     * @param startTime
     * @param endTime
     * @param backCall
     */
    public static void getTimeSlotLive(final int index, final int count, final String startTime,final String endTime,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTimeSlotLive");
                params.add("index", String.valueOf(index));
                params.add("count",String.valueOf(count));
                // startTime and endTime are passed through as strings, without parsing or format
                // checks. index and count become decimal text first.
                params.add("startTime",startTime);
                params.add("endTime",endTime);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTimeSlotLive", null, backCall);
            }
        });
    }


    /**
     * 获取收藏列表
     * @param dataType  0-直播，1-视频（开放课程、专享课程），2-电子书籍，3-系列课
     * @param index
     * @param count
     * @param backCall
     */
    public static void getCollectionList(final String dataType,final int index, final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getCollectionList");
                params.add("dataType",dataType);
                // dataType is forwarded raw together with the logged-in user's number, which is
                // read without a null guard, and the page as decimal text.
                params.add("userNo",LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("index", String.valueOf(index));
                params.add("count",String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCollectionList", null, backCall);
            }
        });
    }

    /**
     * 获取学院推荐视频列表
     * @param backCall
     */
    public static void getCollegeRecomendVideoList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type, so every call sends the same request.
                params.add("type","getCollegeRecomendVideoList");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCollegeRecomendVideoList", null, backCall);
            }
        });
    }


    /**
     * 获取考试列表（专业方向页面）
     * @param lastClassNo
     * @param state -1 未开始 0 未结束 1已结束 2预告
     * @param startTime
     * @param endTime
     * @param orderBy 考试排序方式：1：创建时间相反 2：创建时间相正 3：价格相反 4：价格相正 5：最多查看  6最少查看
     * @param index
     * @param count
     * @param backCall
     */
    public static void getExaminationList2(final String lastClassNo,final String state,
                                           final String startTime,final String endTime,
                                           final String orderBy,final int index,
                                           final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getExaminationList2");
                // lastClassNo is sent under classId. state, the times and orderBy are forwarded
                // unchecked, and index and count as decimal text.
                params.add("classId",lastClassNo);
                params.add("state",state);
                params.add("startTime",startTime);
                params.add("endTime",endTime);
                params.add("orderBy",orderBy);
                params.add("index",String.valueOf(index));
                params.add("count",String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getExaminationList2", null, backCall);
            }
        });
    }


    /**
     * 获取考试列表（首页考试界面）
     * @param lastClassNo
     * @param state -1 未开始 0 未结束 1已结束 2预告
     * @param startTime
     * @param endTime
     * @param orderBy 考试排序方式：1：创建时间相反 2：创建时间相正 3：价格相反 4：价格相正 5：最多查看  6最少查看
     * @param index
     * @param count
     * @param backCall
     */
    public static void getHomePageExamination(final String lastClassNo,final String state,
                                              final String startTime,final String endTime,
                                              final String orderBy,final int index,
                                              final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getHomePageExamination");
                // Same fields and keys as getExaminationList2; only the server action differs.
                params.add("classId",lastClassNo);
                params.add("state",state);
                params.add("startTime",startTime);
                params.add("endTime",endTime);
                params.add("orderBy",orderBy);
                params.add("index",String.valueOf(index));
                params.add("count",String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getHomePageExamination", null, backCall);
            }
        });
    }


    /**
     * 获取考试系列推荐
     * @param backCall
     */
    public static void getExaminationSeriesList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is getExaminationSeriesList2, with no other parameters.
                params.add("type","getExaminationSeriesList2");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getExaminationSeriesList", null, backCall);
            }
        });
    }


    /**
     * 根据考试id获取考试详情
     * @param dataNo  考试id
     * @param backCall
     */
    public static void getExaminationDetailInfo(final String dataNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getExaminationDetailInfo");
                // Only the exam id is sent, under dataNo.
                params.add("dataNo",dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getExaminationDetailInfo", null, backCall);
            }
        });
    }


    /**
     * 根据考试系列id获取考试详情
     * @param dataNo  考试系列id
     * @param backCall
     */
    public static void getExaminationgetSeriesInfo(final String classId, final String dataNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getExaminationgetSeriesInfo");
                // Sends both the class id and the series id; no user number is attached.
                params.add("classId",classId);
                params.add("dataNo",dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getExaminationDetailInfo", null, backCall);
            }
        });
    }


    /**
     * 获取兽医课程节点列表
     * @param dataNo  课程编号
     * @param backCall
     */
    public static void getVetNodeList(final String dataNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getVetNodeList");
                // Only the course number is sent, under dataNo.
                params.add("dataNo",dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoNodeList", null, backCall);
            }
        });
    }


    /**
     * 获取考试购买链接
     * @param backCall
     */
    public static void getExaminationBuyUrl(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type; the link comes back in the reply.
                params.add("type","getExaminationBuyUrl");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getExaminationBuyUrl", null, backCall);
            }
        });
    }


    /**
     * 兽医课程练习题
     * @param dataNo
     * @param backCall
     */
    public static void getVetCourseExerciseList( final String dataNo,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVetCourseExerciseList");
                params.add("videoNo",dataNo);
                // Posts to the /3/veterinaryYear path under ROOT_URL rather than API_URL. The
                // dataNo argument is sent as videoNo.
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.ROOT_URL+"/3/veterinaryYear", null);
                BaseInterFace.requestBack(map, "getVetCourseExerciseList", null, backCall);
            }
        });
    }


    /**
     * 获取系列主页信息
     * @param classId
     * @param backCall
     */
    public static void getSeriesInfo( final String classId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                UrlParameters params = new UrlParameters();
                params.add("type", "getSeriesInfo");
                // Only the class id is sent, and no user is attached.
                params.add("classId", classId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSeriesInfo", null, backCall);
            }
        });
    }


    /**
     * 记录视频观看时间
     *
     * @param videoNo
     * @param backCall
     */
    public static void inserVipVideTime2(final String videoNo, final long startLookVideoTimeMillis, final long videoPosition, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                // Both times are formatted with the pattern yyyy-MM-dd HH:mm:ss, so whole seconds
                // are the finest unit the server receives.
                String videoStartTime = TimeUtil.getTimeString(startLookVideoTimeMillis,
                        "yyyy-MM-dd HH:mm:ss");
                String videoEndTime = TimeUtil.getTimeString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                UrlParameters params = new UrlParameters();
                params.add("type", "inserVipVideTime2");
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("videoNo", videoNo);
                params.add("videoStartTime", videoStartTime);
                params.add("videoEndTime", videoEndTime);
                params.add("videoPosition", videoPosition);
                // The length is the number of whole seconds between the start and a fresh clock
                // read; for example, a start 90,500 ms ago gives 90. This read happens after the
                // end-time string was built, so the two can differ by a few milliseconds.
                params.add("videoLen", String.valueOf((System.currentTimeMillis() - startLookVideoTimeMillis) / 1000));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "inserVipVideTime2", null, backCall);
            }
        });

    }



    /**
     * 获取直播间详情信息
     * @param liveRoomId
     * @param backCall
     */
    public static void getLiveDetailInfo(final String liveRoomId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getLiveDetailInfo");
                params.add("liveRoomId",liveRoomId);
                // Sends the room id and the logged-in user, read without a null guard.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLiveDetailInfo", null, backCall);
            }
        });

    }


    /**
     * 获取直播间在线人数
     * @param liveRoomId
     * @param backCall
     */
    public static void getLiveRoomUserCount(final String liveRoomId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getLiveRoomUserCount");
                // The liveRoomId argument goes out as roomId here, while getLiveDetailInfo sends
                // it as liveRoomId. A caller polling the count queues a separate task for each
                // call.
                params.add("roomId",liveRoomId);
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLiveRoomUserCount", null, backCall);
            }
        });

    }


    /**
     * 机构认证提交
     *
     * @param userNo
     * @param hospitalNo
     * @param mobile
     * @param code
     * @param person
     * @param businessNumber
     * @param businessTime
     * @param photoPath
     * @param backCall
     */
    public static void hospitalAuthentication(final String userNo,
                                              final String hospitalNo,
                                              final String mobile,
                                              final String code,
                                              final String person,
                                              final String businessNumber,
                                              final String businessTime,
                                              final ArrayList<String> photoPath,
                                              final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "hospitalAuthentication"); // 接口名
                params.add("userNo", userNo);                 // 用户编号
                params.add("hospitalNo", hospitalNo);         // 认证机构/医院编号
                params.add("mobile", mobile);                 // 机构/医院注册手机号
                params.add("code", code);                     // 验证码
                params.add("person", person);                 // 企业法人姓名
                params.add("businessNumber", businessNumber); // 统一信用代码/营业执照号码
                params.add("businessTime", businessTime);     // 营业执照时间
                // All seven text fields are forwarded without checks. photoPath travels as
                // postData's third argument in the same request.
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, photoPath);
                BaseInterFace.requestBack(map, "hospitalAuthentication", null, backCall);
            }
        });
    }


    /**
     * 获取认证医院列表
     */
    public static void getHospitList(final String hospitalType,
                                     final String areaNo,
                                     final String hospitalLevel,
                                     final String keyword,
                                     final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getHospitList");
                params.add("hospitalType", hospitalType); // 医院类型 0 医院 1 机构
                params.add("areaNo", areaNo);             // 医院地区  0 为全部
                params.add("hospitalLevel", hospitalLevel);// 医院级别 0 为全部
                params.add("keyword", keyword);// 模糊搜索
                // The four filters are forwarded raw, and no user is attached.
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                // Hospital.class is given to requestBack; this is one of the two calls here that
                // name a model class.
                BaseInterFace.requestBack(map, "getHospitList", Hospital.class, backCall);
            }
        });
    }

    /**
     * 添加笔记
     *
     * @param videoId
     * @param videoType
     * @param videoTitle
     * @param videoImage
     * @param noteTitle
     * @param noteContent
     * @param noteVideoTime
     * @param userNo
     * @param noteIds
     * @param imageFiels
     * @param backCall
     */
    public static void inserNote(final String videoId,
                                 final String videoType,
                                 final String videoTitle,
                                 final String videoImage,
                                 final String noteTitle,
                                 final String noteContent,
                                 final String noteVideoTime,
                                 final String userNo,
                                 final String noteIds,
                                 final ArrayList<String> imageFiels,
                                 final int isOpen,
                                 final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is inserNote2. isOpen becomes decimal text, and imageFiels
                // goes as postData's third argument.
                params.add("type", "inserNote2");
                params.add("videoId", videoId);             // 课程编号
                params.add("videoType", videoType);         // 分类  0 课程 1 直播 2 电子书籍 3 系列课程
                params.add("videoTitle", videoTitle);       // 课程标题
                params.add("videoImage", videoImage);       // 课程logo
                params.add("noteTitle", noteTitle);         // 笔记标题
                params.add("noteContent", noteContent);     // 笔记内容
                params.add("noteVideoTime", noteVideoTime); // 笔记时间
                params.add("userNo", userNo);               // 用户编号
                params.add("noteIds", noteIds);             // 笔记编号
                params.add("isOpen", String.valueOf(isOpen));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, imageFiels);
                BaseInterFace.requestBack(map, "inserNote", null, backCall);
            }
        });
    }



    /**
     * 修改笔记
     *
     * @param noteId
     * @param noteTitle
     * @param noteContent
     * @param noteVideoTime
     * @param userNo
     * @param noteImages
     * @param imageFiels
     * @param backCall
     */
    public static void updateNote(final String noteId,
                                  final String noteTitle,
                                  final String noteContent,
                                  final String noteVideoTime,
                                  final String userNo,
                                  final String noteImages,
                                  final ArrayList<String> imageFiels,
                                  final int isOpen,
                                  final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is updateNote2. noteImages is sent as a text field, while
                // imageFiels goes separately as postData's third argument.
                params.add("type", "updateNote2");
                params.add("noteId", noteId);               // 笔记编号
                params.add("noteTitle", noteTitle);         // 笔记标题
                params.add("noteContent", noteContent);     // 笔记内容
                params.add("noteVideoTime", noteVideoTime); // 笔记时间
                params.add("noteImages", noteImages);       // 笔记图片路径
                params.add("userNo", userNo);               // 用户编号
                params.add("isOpen", String.valueOf(isOpen));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, imageFiels);
                BaseInterFace.requestBack(map, "inserNote", null, backCall);
            }
        });
    }


    /**
     * 删除笔记
     * @param noteIds
     * @param userNo
     * @param backCall
     */
    public static void deleteNote(final String noteIds,
                                  final String userNo,
                                  final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "deleteNote");
                // noteIds is sent as a single string, so deleting several notes depends on the
                // format the caller uses for that string.
                params.add("noteIds", noteIds);       // 笔记ID
                params.add("userNo", userNo);         // 用户编号
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "deleteNote", null, backCall);
            }
        });
    }

    /**
     * 查询笔记
     * @param noteIds
     * @param fromNoteId
     * @param userNo
     * @param index
     * @param count
     * @param backCall
     */
    public static void selectNote(final String noteIds,
                                  final String fromNoteId,
                                  final String userNo,
                                  final int index,
                                  final int count,
                                  final QFHttpInterface.RequestDataCallBack backCall){
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","selectNote");
                // Filters by note ids and fromNoteId for the given user. index and count go
                // through the int overload.
                params.add("noteIds",noteIds);
                params.add("fromNoteId",fromNoteId);
                params.add("index",index);
                params.add("count",count);
                params.add("userNo",userNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "selectNote", null, backCall);
            }
        });
    }


    /**
     * 获取系统广播
     * @param lastTime 上一次发送时间
     * @param backCall
     */
    public static void getGlobalRoaming(final String lastTime,final QFHttpInterface.RequestDataCallBack backCall){
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type","getGlobalRoaming");
                // lastTime is forwarded as given. This code keeps no record of it, so the caller
                // must track it and pass it in.
                params.add("lastTime",lastTime);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getGlobalRoaming", null, backCall);
            }
        });
    }


    /**
     * 根据课程编号获取课程下笔记
     *
     * @param videoNo
     * @param index
     * @param count
     * @param backCall
     */
    public static void getVideoNoteList(final String videoNo,
                                        final int index,
                                        final int count,
                                        final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoNoteList");
                params.add("videoNo", videoNo);                                                             // 课程ID
                // The logged-in user's number is read without a null guard and sent along with the
                // page values.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());     // 用户编号
                params.add("index", index);                                                                 // 从1开始
                params.add("count", count);                                                                 // 每页显示条数
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoNoteList", null, backCall);
            }
        });
    }


    /**
     * 笔记点赞
     *
     * @param noteId
     * @param backCall
     */
    public static void uploadNoteFabulous(final String noteId,
                                          final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "uploadNoteFabulous");
                params.add("noteId", noteId);                                               // 笔记ID
                // The logged-in user is read without a null guard, and no direction flag is sent.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());    // 用户编号
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "uploadNoteFabulous", null, backCall);
            }
        });
    }

    /**
     * 根据单品数据type、dataNo获取组合品列表
     *
     * @param dataType
     * @param dataNo
     * @param backCall
     */
    public static void getGroupCommodity(final String dataType,
                                         final String dataNo,
                                         final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getGroupCommodity");
                // Only the single item's dataType and dataNo are sent; no user is attached.
                params.add("dataType",dataType);
                params.add("dataNo",dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getGroupCommodity", null, backCall);
            }
        });
    }


   /**
    *获取用户学习打卡详情
    * @param userNo 用户编号
    * @param clockInType
    * @param dataType
    * @param dataNo
    * @param backCall
    */
    public static void getStudyClockInInfo(final String userNo,
                                           final String clockInType,
                                           final String dataType,
                                           final String dataNo,
                                           final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getStudyClockInInfo");
                // Each of the four values passes through StringUtil.nonEmpty before sending.
                params.add("userNo",StringUtil.nonEmpty(userNo)); // 真实用户ID
                params.add("clockInType",StringUtil.nonEmpty(clockInType)); // 0 直播室详情打卡 1系列详情4天打卡 2系列学习结束打卡
                params.add("dataType",StringUtil.nonEmpty(dataType)); //  打卡数据类型 0 直播 1 视频 2系列
                params.add("dataNo",StringUtil.nonEmpty(dataNo)); // 数据编号
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getStudyClockInInfo", null, backCall);
            }
        });
    }
    /**
     * 获取最近N天学习时长
     * @param userNo    用户编号
     * @param dataType 0 直播 1 视频 2电子书籍
     * @param dataNo    直播课程编号/视频课程编号/书籍编号 不传是平均
     * @param cycle     周期 天
     * @param backCall  接口回调
     */
    public static void getStudyTimeLeng(final String userNo,
                                        final String dataType,
                                        final String dataNo,
                                        final String cycle,
                                        final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getStudyTimeLeng");
                params.add("userNo",StringUtil.nonEmpty(userNo)); // 真实用户ID
                params.add("dataType",StringUtil.nonEmpty(dataType)); // 分类  0 直播课程 1 视频课程 2电子书籍
                params.add("dataNo",StringUtil.nonEmpty(dataNo)); // 直播课程编号/视频课程编号/书籍编号 不传是平均
                // cycle goes through the two-argument StringUtil.nonEmpty with "1" as its second
                // argument, unlike the other three fields.
                params.add("cycle",StringUtil.nonEmpty(cycle,"1")); // 周期 天
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getStudyTimeLeng", null, backCall);
            }
        });
    }

    /**
     * 获取用户总学习时长  直播，视频，音频，电子书籍
     * @param backCall
     */
    public static void getStudyRecord(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getStudyRecord");
                // StringUtil.nonEmpty wraps getNo(), but getPersonalUserInfo() is dereferenced
                // before that, so a logged-in user is still required.
                params.add("userNo",StringUtil.nonEmpty(LoginUserManage.getInstance().getPersonalUserInfo().getNo())); // 用户编号
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getStudyRecord", null, backCall);
            }
        });
    }

    /**
     * 获取用户直播，视频学习时长列表
     * @param backCall
     */
    public static void getStudyRecordList(final String dataType,final int index,final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getStudyRecordList");
                // As in getStudyRecord, the user is dereferenced before nonEmpty applies. dataType
                // is forwarded raw, and the page uses the int overload.
                params.add("userNo",StringUtil.nonEmpty(LoginUserManage.getInstance().getPersonalUserInfo().getNo())); // 用户编号
                params.add("dataType",dataType);
                params.add("index",index);
                params.add("count",count);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getStudyRecordList", null, backCall);
            }
        });
    }

    /**
     * 根据页面名称获取页面地址
     * @param pageName 页面名称
     * @param backCall
     */
    public static void getPageUrl(final String pageName, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPageUrl");
                // The page name is the only parameter and is sent unchecked.
                params.add("pageName",pageName); // 页面名称  BuyVIP=购买会员  EventPage=活动页
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getBuyVipPageUrl", null, backCall);
            }
        });
    }

    /**
     * 获取短地址
     * @param url 原地址
     * @param backCall
     */
    public static void getShortUrl(final String url, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getShortUrl");
                // The full url is sent as a form field; the short form comes back in the reply.
                params.add("url",url);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getShortUrl", null, backCall);
            }
        });
    }

    /**
     * 获取原地址
     * @param uId 短地址编号
     * @param backCall
     */
    public static void getUrlForShortUrl(final String uId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUrlForShortUrl");
                // The reverse of getShortUrl: the short-address id is sent under uId.
                params.add("uId",uId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUrlForShortUrl", null, backCall);
            }
        });
    }

    /**
     * 获取分享图标
     */
    public static void getLogo(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type; the icon address comes back in the reply.
                params.add("type", "getLogo");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLogo", null, backCall);
            }
        });
    }

    /**
     * 分享接口 获取分享信息
     * @param dataType
     * @param dataNo 数据编号 针对于一种数据类型的固有编码
     * @param backCall
     */
    public static void getShareInfo(final String dataType,
                                    final String dataNo,
                                    final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getShareInfo");
                // dataType and dataNo are forwarded raw, and no user is attached.
                params.add("dataType",dataType);
                params.add("dataNo",dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getShareInfo", null, backCall);
            }
        });
    }

    /**
     *获取直播预告列表
     * @param backCall
     */
    public static void getLiveNoticeList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // The server action is getLiveNoticeList2, with no other parameters.
                params.add("type", "getLiveNoticeList2");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "saveDownRecord", null, backCall);
            }
        });
    }

    /**
     * 获取专科推荐系列课
     * @param backCall
     */
    public static void getSpecialtyRecommendSeries(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type; no specialty is passed from here.
                params.add("type", "getSpecialtyRecommendSeries");
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSpecialtyRecommendSeries", null, backCall);
            }
        });
    }



    /**
     *根据专科与分类id获取系列视频
     * @param spectionId
     * @param classType
     * @param index
     * @param count
     * @param backCall
     */
    public static void getSpecialtySeries(final String spectionId,
                                          final String classType,
                                          final int index,
                                          final int count,
                                          final String orderByType,
                                          final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getSpecialtySeries");
                // spectionId and classType filter the list, orderByType sorts it, and index and
                // count use the int overload. All are forwarded raw.
                params.add("spectionId",spectionId);
                params.add("classType",classType);
                params.add("index",index);
                params.add("count",count);
                params.add("orderByType",orderByType);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSpecialtySeries", null, backCall);
            }
        });
    }


    /**
     * 根据问题ID与问题分类，查询问题详细信息
     * @param askId
     * @param dataType 局部课程问题传：1，直播问题传：2
     * @param backCall
     */
    public static void getAskInfo(final String askId,final String dataType,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getAskInfo");
                // dataType is added before askId, and neither is checked here.
                params.add("dataType",dataType);
                params.add("askId",askId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getAskInfo", null, backCall);
            }
        });
    }

    /**
     * 根据进入问题界面方式来获取对应问题列表
     * @param dataType 进入问题界面方式：点击课程详细问题：1，点击直播问题：2
     * @param videoNo  取值方式：点击课程详细问题，传课程编号，点击直播问题传直播编号
     * @param index
     * @param count
     * @param backCall
     */
    public static void getTwoLeveAsk(final String dataType,final String videoNo,final String askId,final int index,final int count,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTwoLeveAsk");
                params.add("dataType",dataType);
                // videoNo is sent under dataNo, and askId is added as well. index and count use
                // the int overload.
                params.add("dataNo",videoNo);
                params.add("askId",askId);
                params.add("index",index);
                params.add("count",count);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTwoLeveAsk", null, backCall);
            }
        });
    }


    /**页面浏览记录
     * @param pageName 页面名称
     * @param backCall
     */
    public static void pageBrowsingRecord(final String pageName,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "pageBrowsingRecord");
                // Only the page name is sent; no user is attached by this method.
                params.add("pageName",pageName);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "pageBrowsingRecord", null, backCall);
            }
        });
    }



    /**订单页面浏览记录
     * @param pageName 页面名称
     * @param gradeId 等级编号  普通会员 10，高级会员20，至尊会员30，白金会员40，钻石会员50，黑珍珠会员60，皇冠会员70
     * @param backCall
     */
    public static void gradePageBrowsingRecord(final String pageName, final String gradeId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "gradePageBrowsingRecord");
                params.add("pageName",pageName);
                // Adds gradeId to the page name; the grade values listed above are not checked
                // here.
                params.add("gradeId",gradeId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "gradePageBrowsingRecord", null, backCall);
            }
        });
    }



    /**
     * 查询订单支付状态
     * @param orderType
     * @param orderNo
     * @param backCall
     */
    public static void selectOrderPaySatu(final String orderType, final String orderNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "selectOrderPaySatu");
                params.add("orderType",orderType);
                // orderType and orderNo are forwarded raw. A caller polling for payment queues a
                // separate task for each call.
                params.add("orderNo",orderNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPayOrderInfo", null, backCall);
            }
        });
    }


    /**
     * 统一上传文件接口
     *
     * @param backCall
     */
    public static void inputFiles(final String fileType,final ArrayList<String> pathfinal,final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "inputFiles");
                // fileType is sent as dataType. pathfinal travels as postData's third argument,
                // the same slot updateUser uses for its files.
                params.add("dataType",fileType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, pathfinal);
                BaseInterFace.requestBack(map, "inputFiles", null, backCall);
            }
        });

    }


    /**
     * 退出视频播放
     *
     * @param backCall
     */
    public static void exitVideoPlayback(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                // Sends only the type, with no video or user, so nothing in this request says
                // which playback ended.
                params.add("type", "exitVideoPlayback");
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "exitVideoPlayback", null, backCall);
            }
        });

    }

    /**
     * 获取会员套餐列表
     *
     * @param vipType
     * @param backCall
     */
    public static void getVipSingModelList(final String vipType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVipSingModelList");
                // vipType is the only filter and is sent unchecked.
                params.add("vipType", vipType);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVipSingModelList", null, backCall);
            }
        });

    }

    /**
     * 购买会员
     *
     * @param orderJson 加密后的订单信息
     * @param backCall
     */
    public static void buyVip(final String orderJson, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "buyVip");
                params.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                params.add("from", "1");
                // Same layout as servicePlaceAnOrder: doctorNo from the logged-in user, from set
                // to "1", and the already encrypted order in text.
                params.add("text", orderJson);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "buyVip", null, backCall);
            }
        });

    }

    /**
     * 会员购买记录
     *
     * @param index
     * @param count
     * @param backCall
     */
    public static void getUserVipRecord(final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserVipRecord");
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // The page values become decimal text. The user is the logged-in one, read without
                // a null guard.
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserVipRecord", null, backCall);
            }
        });

    }

    /**
     * 获取用户的医院认证 (PersonageHospital)
     */
    public static void getUserHospitalAuthentication(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getUserHospitalAuthentication");
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // postData's result goes straight into requestBack without the Map cast used
                // elsewhere, so requestBack takes postData's return value as it is.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getUserHospitalAuthentication", null, callBack);
            }
        });
    }

    /**
     * 获取用户专科 (SpecialtyA, SpecialtyABackup)
     */
    public static void getUserSpecialty(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getUserSpecialty");
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // Same pattern as getUserHospitalAuthentication, sending the logged-in user's
                // number, which is read without a null guard.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getUserSpecialty", null, callBack);
            }
        });
    }

    /**
     * 发帖，附图片 (PostCardsAddActivity)
     */
    public static void insertPost(final PostCards postCards, final String doctorNo, final ArrayList<String> path, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insertPost");
                parameters.add("title", postCards.getTitle());
                parameters.add("description", postCards.getDescription());
                parameters.add("department", postCards.getDepartment());
                // The post's own getDoctorNo() and getDoctorName() go out as atDoctorNo and
                // atDoctorName, while the author is the separate doctorNo argument. path travels
                // as postData's third argument.
                parameters.add("atDoctorNo", postCards.getDoctorNo());
                parameters.add("atDoctorName", postCards.getDoctorName());
                parameters.add("doctorNo", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, path), "insertPost", null, callBack);
            }
        });
    }

    /**
     * 是否已购买执业兽医题库 (QuestionBankActivity)
     */
    public static void isBuyBeastExam(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "isBuyBeastExam");
                // Only the logged-in user's number is sent, read without a null guard.
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "isBuyBeastExam", null, callBack);
            }
        });
    }

    /**
     * 搜索帖子 (PostCardsSearchActivity)
     */
    public static void searchPost(final String keyword, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "searchPost");
                // The keyword is sent without the nonEmpty pass used by searchData, and the user
                // is read without a null guard.
                parameters.add("keyword", keyword);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "searchPost", null, callBack);
            }
        });
    }

    /**
     * 添加(1)/删除(2)用户专科 (SpecialtyABackup)
     */
    public static void setUserSpecialty(final int operation, final String moduleId, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "setUserSpecialty");
                parameters.add("operation", operation);
                // operation uses the int overload, and moduleId is sent under module_id. The 1 and
                // 2 values named in the doc are not checked here.
                parameters.add("module_id", moduleId);
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "setUserSpecialty", null, callBack);
            }
        });
    }

    /**
     * 获取医讯列表 (AllListActivity)
     */
    public static void uploadmedicalnewslistchanges(final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "uploadmedicalnewslistchanges");
                // index and count use the int overload. The logged-in user is read without a null
                // guard.
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "uploadmedicalnewslistchanges", null, callBack);
            }
        });
    }

    /**
     * 用户专科排序，加密的排序数组 (SpecialtyABackup)
     */
    public static void userSpecialtySort(final String sortData, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "userSpecialtySort");
                // The encrypted sort string is sent under sort as given; this code neither builds
                // nor checks it.
                parameters.add("sort", sortData);
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "userSpecialtySort", null, callBack);
            }
        });
    }

    /**
     * 用户已购服务（培训）列表
     */
    public static void getUserServiceList(final String userNo, final String bigType, final String listType, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserServiceList");
                // userNo comes from the caller, not LoginUserManage, so any user's list can be
                // requested. The page values become decimal text.
                params.add("userNo", userNo);
                params.add("bigType", bigType);
                params.add("listType", listType);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserServiceList", null, backCall);
            }
        });
    }

    /**
     * 帖子列表（按地区/分类/科室筛选）
     */
    public static void getPost(final int areaType, final int sortType, final String screen, final int department, final String keyword,
                               final int index, final int count, final String userNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPost");
                // The three ints become decimal text; for example, department 0 goes out as "0".
                // screen, keyword and userNo are forwarded raw.
                params.add("areaType", String.valueOf(areaType));
                params.add("sortType", String.valueOf(sortType));
                params.add("screen", screen);
                params.add("department", String.valueOf(department));
                params.add("keyword", keyword);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                params.add("userNo", userNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPost", null, backCall);
            }
        });
    }

    /**
     * 置顶帖子
     */
    public static void getTopPost(final int topType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getTopPost");
                // topType becomes decimal text and is the only filter.
                params.add("topType", String.valueOf(topType));
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getTopPost", null, backCall);
            }
        });
    }

    /**
     * 帖子列表
     */
    public static void getPostList(final String sortType, final String postType, final String categoryType, final String departmentType,
                                   final String keyword, final int index, final int count, final String userNo,
                                   final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPostList");
                // All four filters are strings forwarded raw; only index and count are converted
                // to text.
                params.add("sortType", sortType);
                params.add("postType", postType);
                params.add("categoryType", categoryType);
                params.add("departmentType", departmentType);
                params.add("keyword", keyword);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                params.add("userNo", userNo);
                Map<Object, Object> map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPostList", null, backCall);
            }
        });
    }

    /**
     * 商城下单; params is the AES-encrypted order JSON (ShoppingCenter.QueRenDingDanActivity)
     */
    public static void commodityPlaceAnOrder(final String params, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The form object is named urlParameters because params is already the encrypted
                // order argument. The user number goes under doctno and is read without a null
                // guard.
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "commodityPlaceAnOrder");
                urlParameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                urlParameters.add("params", params);
                Map map = (Map) BaseInterFace.postData(urlParameters, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "commodityPlaceAnOrder", null, backCall);
            }
        });
    }

    /**
     * 专科证书系列 (assistant.AssistantF)
     */
    public static void getSpecialtyCertificateSeriesList(final String specialtyId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getSpecialtyCertificateSeriesList");
                // Only the specialty id is sent.
                params.add("specialtyId", specialtyId);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getSpecialtyCertificateSeriesList", null, backCall);
            }
        });
    }

    /**
     * 获取课程讲师列表 (ExaminationDetailA)
     */
    public static void getCourseTeacherList(final String dataType, final String dataNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getCourseTeacherList");
                // dataType and dataNo are forwarded raw, and no user is attached.
                params.add("dataType", dataType);
                params.add("dataNo", dataNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCourseTeacherList", null, backCall);
            }
        });
    }

    /**
     * 获取页面功能入口 (ExaminationF: 71)
     */
    public static void getPageFunction(final int pageType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPageFunction");
                // pageType becomes decimal text; for example, 3 gives "3".
                params.add("pageType", String.valueOf(pageType));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPageFunction", null, backCall);
            }
        });
    }

    /**
     * 获取系列直播列表 (LiveCenterF)
     */
    public static void getLiveSeriesList(final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getLiveSeriesList");
                // Only the page is sent, as decimal text.
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getLiveSeriesList", null, backCall);
            }
        });
    }

    /**
     * 获取短视频详情 (ShortVideoDetailA; result Map with "video")
     */
    public static void getShorVideoInfo(final String shortVideoNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses an empty user number when nobody is logged in, so the request still goes
                // out without a login.
                String doctno = LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                UrlParameters params = new UrlParameters();
                params.add("type", "getShorVideoInfo");
                params.add("videoNo", shortVideoNo);
                params.add("userNo", doctno);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getShorVideoInfo", null, backCall);
            }
        });
    }

    /**
     * 获取视频中心分类 (VideoCenterF; rows with class_id, class_name)
     */
    public static void getRecomendClassList(final String classType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getRecomendClassList");
                // Only classType is sent, and no user is attached.
                params.add("classType", classType);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getRecomendClassList", null, backCall);
            }
        });
    }

    /**
     * 获取视频中心推荐视频 (VideoCenterF)
     */
    public static void getVideoCenterRecomendVideoList(final String classId, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoCenterRecomendVideoList");
                // Sends classId plus the page as decimal text.
                params.add("classId", classId);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoCenterRecomendVideoList", null, backCall);
            }
        });
    }

    /**
     * 获取视频中心推荐系列 (VideoCenterF)
     */
    public static void getVideoCenterRecomendSeriesList(final String seriesType, final String classId, final int index, final int count, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getVideoCenterRecomendSeriesList");
                // seriesType and classId are forwarded raw, with the page as decimal text.
                params.add("seriesType", seriesType);
                params.add("classId", classId);
                params.add("index", String.valueOf(index));
                params.add("count", String.valueOf(count));
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getVideoCenterRecomendSeriesList", null, backCall);
            }
        });
    }

    /**
     * 获取证书课程详情 (CertificateCourseDetailA; result Map with courseInfo, saleInfo)
     */
    public static void getCourseInfo(final String courseId, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Falls back to an empty user number when nobody is logged in, unlike
                // getUserCourseInfo, which sends no user at all.
                String doctno = LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                UrlParameters params = new UrlParameters();
                params.add("type", "getCourseInfo");
                params.add("courseId", courseId);
                params.add("userNo", doctno);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getCourseInfo", null, backCall);
            }
        });
    }

    /**
     * 获取我的证书课程 (MyCourseFragment)
     */
    public static void getUserCourseList(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses an empty user number without a login, so the request is still sent.
                String doctno = LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserCourseList");
                params.add("userNo", doctno);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserCourseList", null, backCall);
            }
        });
    }

    /**
     * 帖子筛选分类 (StickPostView)
     */
    public static void getPostScreen(final String consultType, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getPostScreen");
                // consultType is the only filter and is sent unchecked.
                params.add("consultType", consultType);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getPostScreen", null, backCall);
            }
        });
    }

    /**
     * 用户的关注数和粉丝数 (UserHeaderView)
     */
    public static void getUserFollowOrFansCount(final String doctorNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserFollowOrFansCount");
                // doctorNo comes from the caller, so counts for any user can be fetched.
                params.add("doctorNo", doctorNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserFollowOrFansCount", null, backCall);
            }
        });
    }

    /**
     * 是否已关注 beDoctorNo (UserHeaderView)
     */
    public static void isFollow(final String doctorNo, final String beDoctorNo, final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "isFollow");
                // Both numbers come from the caller; neither is read from LoginUserManage.
                params.add("doctorNo", doctorNo);
                params.add("beDoctorNo", beDoctorNo);
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "isFollow", null, backCall);
            }
        });
    }

    /**
     * 获取当前用户的会员到期时间 (VIPDataUtil)
     */
    public static void getUserVipTime(final QFHttpInterface.RequestDataCallBack backCall) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters params = new UrlParameters();
                params.add("type", "getUserVipTime");
                // Falls back to an empty user number when nobody is logged in, the same guard
                // getUserLabel uses.
                params.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                Map map = (Map) BaseInterFace.postData(params, MCBaseAPI.API_URL, null);
                BaseInterFace.requestBack(map, "getUserVipTime", null, backCall);
            }
        });
    }
}
