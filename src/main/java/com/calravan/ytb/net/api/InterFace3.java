/*
 * Exposes server operations as fire-and-forget static calls. Each public method queues a Runnable
 * on one shared cached thread pool. That task fills a UrlParameters with a "type" key naming the
 * server-side operation plus the method's own arguments, posts it to one of a few handler URLs
 * through BaseInterFace.postData, and passes the returned JSONObject, a string tag and the
 * caller's callback to BaseInterFace.requestBack. The caller gets control back once the task is
 * queued, and requestBack runs on a pool thread. Only getVideoPlayInfo and getUserCertificateList
 * read LoginUserManage first; apart from the pool, no state is kept between calls.
 */
package com.calravan.ytb.net.api;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InterFace3 {
    /**
     * Shared by every method in the class. A cached pool starts a new thread whenever no idle one
     * is free and reuses threads that have finished, so concurrent requests run in parallel with
     * no cap and no waiting queue. Two calls made back to back, such as saveStudyPlan followed by
     * myStudyPlan, can therefore reach the server in either order. A caller that needs the second
     * request to see the effect of the first must start it from the first one's callback. Nothing
     * in this class shuts the pool down.
     */
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static String SUCCESS = "success";
    /**
     * Main endpoint for this class. The server-side operation is chosen by the "type" parameter,
     * not by the path, so many methods post here and differ only in that value and their other
     * keys. Moving a method to another URL constant sends its "type" to a different handler.
     */
    public static final String API3 = MCBaseAPI.ROOT_URL + "/3/mobileHandler";
    /**
     * Second handler endpoint. Play records, questions and answers, subscriptions, collections,
     * likes, reports and play history post here rather than to API3, each still told apart by its
     * "type" value.
     */
    public static final String API3P_HANDLER = MCBaseAPI.ROOT_URL + "/3/handler";

    public static final String API3_POST = MCBaseAPI.ROOT_URL + "/3/posts"; // 帖子
    //  组织能力
    public static final String API3_GRADE_STUDY = MCBaseAPI.ROOT_URL + "/3/gradeStudy";

    // 获得视频播放地址
    public static void getVideoPlayInfo(final String dataNo, final String dataType, final QFHttpInterface.RequestDataCallBack callBack) {
        // The login check and the request both run inside the pool task, so the method returns
        // before anything is checked or sent, and every outcome reaches the caller only through
        // the callback.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // This method checks the login state first. When no personal
                // user info is held, no request is posted. The callback is fed a null result under
                // the "userLogin" tag, so a caller can tell "must log in" apart from a failed
                // "getVideoPlayInfo" request.
                if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
                    BaseInterFace.requestBack(null, "userLogin", null, callBack);
                    return;
                }
                // This step is reached only with a logged-in user. dataNo and dataType are added
                // exactly as given, with no local check for null or empty values.
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getVideoPlayInfo");
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("dataType", dataType);
                // The null third argument means no file list goes with this request. Only
                // insertReply and report pass a list here; every other method passes null.
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getVideoPlayInfo", null, callBack);
            }
        });
    }

    /**
     * 保存阅读计划
     * @param studyPlanNo
     * @param recommendNo
     * @param planTitle
     * @param planType
     * @param startTime
     * @param planTime
     * @param method
     * @param duration
     * @param classData
     */
    public static void saveStudyPlan(final String studyPlanNo, final String recommendNo, final String planTitle, final String planType,
                                     final String startTime, final String planTime, final String method, final String duration, final String classData,
                                     final QFHttpInterface.RequestDataCallBack callBack) {
        // All nine plan fields are sent as strings exactly as the caller gives them. The caller
        // therefore formats startTime, planTime, duration and classData beforehand, because
        // nothing is validated or converted on this side. The request differs from addStudyPlan's
        // only in its "type" value.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "saveStudyPlan");
                urlParameters.add("studyPlanNo", studyPlanNo);
                urlParameters.add("recommendNo", recommendNo);
                urlParameters.add("planTitle", planTitle);
                urlParameters.add("planType", planType);
                urlParameters.add("startTime", startTime);
                urlParameters.add("planTime", planTime);
                urlParameters.add("method", method);
                urlParameters.add("duration", duration);
                urlParameters.add("classData", classData);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "saveStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 加入阅读计划
     * @param studyPlanNo
     * @param recommendNo
     * @param planTitle
     * @param planType
     * @param startTime
     * @param planTime
     * @param method
     * @param duration
     * @param classData
     */
    public static void addStudyPlan(final String studyPlanNo, final String recommendNo, final String planTitle, final String planType, final String startTime,
                                    final String planTime, final String method, final String duration, final String classData,
                                    final QFHttpInterface.RequestDataCallBack callBack) {
        // Builds the same nine keys as saveStudyPlan under the type "addStudyPlan". A key added to
        // or renamed in one of the two methods leaves the other unchanged, so the two requests
        // drift apart unless both are edited.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "addStudyPlan");
                urlParameters.add("studyPlanNo", studyPlanNo);
                urlParameters.add("recommendNo", recommendNo);
                urlParameters.add("planTitle", planTitle);
                urlParameters.add("planType", planType);
                urlParameters.add("startTime", startTime);
                urlParameters.add("planTime", planTime);
                urlParameters.add("method", method);
                urlParameters.add("duration", duration);
                urlParameters.add("classData", classData);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "addStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 退出阅读计划
     * @param studyPlanNo
     */
    public static void outStudyPlan(final String studyPlanNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Only the plan number is sent. Unlike getUserCertificateList, no userNo is added here, so
        // nothing in this method names the user who leaves the plan.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "outStudyPlan");
                urlParameters.add("studyPlanNo", studyPlanNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "outStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 我的阅读计划列表
     *
     * @param index
     * @param count
     */
    public static void myStudyPlan(final String state, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // The state filter and the paging pair travel together. index and count go through the int
        // overload of add with no bounds check, so zero or negative values reach the server as
        // given.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "myStudyPlan");
                urlParameters.add("state", state);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "myStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 阅读计划专业分类信息
     */
    public static void getStudyPlanFilteringCategory(final QFHttpInterface.RequestDataCallBack callBack) {
        // The parameter list holds only the type, so the reply depends on nothing the caller
        // passes in.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getStudyPlanFilteringCategory");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getStudyPlanFilteringCategory", null, callBack);
            }
        });
    }

    /**
     * 阅读计划专业分类列表
     *
     * @param filteringType
     * @param filteringId
     * @param keyword
     * @param index
     * @param count
     */
    public static void getStudyPlanScriseList(final String filteringType, final String filteringId, final String keyword, final int index,
                                              final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Both filter fields and the keyword are added whether or not they are set. No filter is
        // skipped or given a default on this side, and index and count are passed through
        // unchanged as ints.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getStudyPlanScriseList");
                urlParameters.add("filteringType", filteringType);
                urlParameters.add("filteringId", filteringId);
                urlParameters.add("keyword", keyword);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getStudyPlanScriseList", null, callBack);
            }
        });
    }

    /**
     * 我的阅读计划详情
     *
     * @param studyPlanNo
     */
    public static void myStudyPlanDetail(final String studyPlanNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the single key studyPlanNo, the same key name that saveStudyPlan, addStudyPlan and
        // outStudyPlan use.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "myStudyPlanDetail");
                urlParameters.add("studyPlanNo", studyPlanNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "myStudyPlanDetail", null, callBack);
            }
        });
    }

    /**
     * 阅读计划视频信息
     *
     * @param studyPlayNo
     */
    public static void getUserStudyScriseList(final String studyPlayNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // The key here is studyPlayNo, a different name from studyPlanNo in the plan calls above.
        // getUserStudyScriseExcludeVideo sends the same key, so renaming it in one method and not
        // the other splits the two requests.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getUserStudyScriseList");
                urlParameters.add("studyPlayNo", studyPlayNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getUserStudyScriseList", null, callBack);
            }
        });
    }

    /**
     * 阅读计划特殊视频信息
     *
     * @param studyPlayNo
     */
    public static void getUserStudyScriseExcludeVideo(final String studyPlayNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Identical to getUserStudyScriseList apart from the "type" value, so both read the same
        // studyPlayNo argument.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getUserStudyScriseExcludeVideo");
                urlParameters.add("studyPlayNo", studyPlayNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getUserStudyScriseExcludeVideo", null, callBack);
            }
        });
    }

    /**
     * 专业阅读计划
     */
    public static void recommendStudyPlan(final QFHttpInterface.RequestDataCallBack callBack) {
        // Takes no arguments; the request carries only its type.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "recommendStudyPlan");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "recommendStudyPlan", null, callBack);
            }
        });
    }

    /**
     * Fetches one recommended plan by recommendNo, the same key name that saveStudyPlan and
     * addStudyPlan send.
     */
    public static void recommendStudyPlanDetail(final String recommendNo, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "recommendStudyPlanDetail");
                urlParameters.add("recommendNo", recommendNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "recommendStudyPlanDetail", null, callBack);
            }
        });
    }

    /**
     * 今日阅读计划
     * @param callBack
     */
    public static void todayStudyPlan(final QFHttpInterface.RequestDataCallBack callBack) {
        // No arguments are sent; any notion of today comes from the server, not from this client.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "todayStudyPlan");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "todayStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 首页阅读计划
     * @param callBack
     */
    public static void indexStudyPlan(final QFHttpInterface.RequestDataCallBack callBack) {
        // Takes no arguments and posts to API3 like the other plan calls.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "indexStudyPlan");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "indexStudyPlan", null, callBack);
            }
        });
    }

    /**
     * 添加问答
     * @param dataType v 视频问答
     * @param dataNo 视频编号
     * @param content 问答内容
     * @param beUserNo 回复问答时的被回复者userNo
     * @param beAskid 回复问答时要回复的askid
     * @param callBack
     */
    public static void insertReply(final String dataType, final String dataNo, final String content, final String beUserNo, final String beAskid,
                                   final ArrayList<String> path, final QFHttpInterface.RequestDataCallBack callBack) {
        // The path list is captured by reference and read later on a pool thread when postData
        // runs. The caller should not change the list until the callback fires, because a change
        // made before the task runs goes out with the request. Along with report, this is one of
        // only two methods that pass a list to postData.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "insertReply");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("content", content);
                urlParameters.add("beUserNo", beUserNo);
                urlParameters.add("beAskid", beAskid);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, path);
                BaseInterFace.requestBack(result, "indexStudyPlan", null, callBack);
            }
        });
    }

    /**
     * Records a download under the key "vid", not the videoNo key that the player calls use. The
     * value is passed through unchanged.
     */
    public static void saveDownRecord(final String vid, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "saveDownRecord");
                urlParameters.add("vid", vid);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "saveDownRecord", null, callBack);
            }
        });
    }

    /**
     * 获取医院的数据情况
     *
     * @param callBack
     */
    public static void getHospitalUserInfo(final QFHttpInterface.RequestDataCallBack callBack) {
        // Builds its URL from ROOT_URL each time it runs instead of using a constant. It is the
        // only operation in the class that posts to the "/3/hospital" path.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getHospitalUserInfo");
                JSONObject result = BaseInterFace.postData(urlParameters, MCBaseAPI.ROOT_URL + "/3/hospital", null);
                BaseInterFace.requestBack(result, "getHospitalUserInfo", null, callBack);
            }
        });
    }

    /**
     * Sends only its type, to API3P_HANDLER rather than API3.
     */
    public static void isFollowOfficialAccount(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "isFollowOfficialAccount");
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "isFollowOfficialAccount", null, callBack);
            }
        });
    }

    /**
     * 移动端 视频 合集 详情
     *
     * @param dataNo
     * @param listType
     * @param listId
     * @param callBack
     */
    public static void getVideoSeriesInfo(final String dataNo, final String listType, final String listId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the item number together with the listType and listId pair. getShareSeriesInfo
        // uses the same two list keys, but this request posts with dataNo and the other without
        // it.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getVideoSeriesInfo");
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("listType", listType);
                urlParameters.add("listId", listId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getViewSeriesInfo", null, callBack);
            }
        });
    }

    /**
     * 移动端 根据 课程编号 课程 目录详情 isvps 课程
     *
     * @param classId
     * @param videoNo
     * @param callBack
     */
    public static void getIsvpsClassInfo(final String classId, final String videoNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends classId and videoNo to API3P_HANDLER. Both keys are added even if one is null or
        // empty.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getIsvpsClassInfo");
                urlParameters.add("classId", classId);
                urlParameters.add("videoNo", videoNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getCourseList", null, callBack);
            }
        });
    }

    /**
     * Posts the single videoNo key to API3, while most other video calls post to API3P_HANDLER.
     */
    public static void getVideoNodeList(final String videoNo, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getVideoNodeList");
                urlParameters.add("videoNo", videoNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getVideoNodeList", null, callBack);
            }
        });
    }

    /**
     * The position is a long sent under the key "playPosition" through the long overload of add.
     * Whatever unit the caller uses reaches the server unchanged; for example, 90500 is sent as
     * 90500.
     */
    public static void playRecord(final String videoNo, final long position, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "playRecord");
                urlParameters.add("videoNo", videoNo);
                urlParameters.add("playPosition", position);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "playRecord", null, callBack);
            }
        });
    }

    /**
     * 特色课程
     *
     * @param index
     * @param count
     * @param callBack
     */
    public static void getFreeCoursesForSpectionId(final String spectionId, final int orderByType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // The section id, the ordering selector and the paging pair are all added as given.
        // orderByType and the paging values use the int overload.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getFreeCoursesForSpectionId");
                urlParameters.add("spectionId", spectionId);
                urlParameters.add("orderByType", orderByType);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getFreeCoursesForSpectionId", null, callBack);
            }
        });
    }

    /**
     * 专家信息 // isvps
     *
     * @param index
     * @param count
     * @param callBack
     */
    public static void getCustomerList(final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Carries only the paging pair. Successive pages come from calling again with a new index
        // and waiting for each callback, because parallel calls on the cached pool may return out
        // of order.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getCustomerList");
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getCustomerList", null, callBack);
            }
        });
    }

    /**
     * 获得问答
     *
     * @param dataType   v 视频问答   g 小组问答
     * @param dataNo
     * @param index
     * @param count
     */
    public static void getAskList(final String dataType, final String dataNo, final int index, final int count,
                                  final QFHttpInterface.RequestDataCallBack callBack) {
        // Reads the question list for one item from API3P_HANDLER. index and count are passed as
        // ints with no bounds check.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getAskList");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getAskList", null, callBack);
            }
        });
    }

    /**
     * 课程建议评分
     *
     * @param callBack
     */
    public static void scoreEvaluate(final String videoNo, final int lecturerScore, final int videoScore, final String message,
                                     final QFHttpInterface.RequestDataCallBack callBack) {
        // lecturerScore is turned into its decimal string before it is added, while videoScore
        // goes through the int overload. For scores 4 and 5, UrlParameters receives the string "4"
        // and the int 5. The message is added as given.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "scoreEvaluate");
                urlParameters.add("videoNo", videoNo);
                urlParameters.add("lecturerScore", String.valueOf(lecturerScore));
                urlParameters.add("videoScore", videoScore);
                urlParameters.add("message", message);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "scoreEvaluate", null, callBack);
            }
        });
    }

    /**
     * 是否存在该课程评价
     *
     * @param callBack
     */
    public static void getEvaluateState(final String videoNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the video number and reports through the tag "getEvaluateState", separately
        // from the scoreEvaluate result.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getEvaluateState");
                urlParameters.add("videoNo", videoNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getEvaluateState", null, callBack);
            }
        });
    }

    /**
     * Sends only its type to API3_GRADE_STUDY. Of the grade and skill calls, only this one and
     * skillInfo send no paging pair.
     */
    public static void getGradeStudy(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getGradeStudy");
                JSONObject result = BaseInterFace.postData(urlParameters, API3_GRADE_STUDY, null);
                BaseInterFace.requestBack(result, "getGradeStudy", null, callBack);
            }
        });
    }

    /**
     * gradeId is a string here and in getGradeStudyStatistics, while skillInfo and
     * getSkillVideoList take an int skillId. index and count are added as ints.
     */
    public static void getGradeSkill(final String gradeId, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getGradeSkill");
                urlParameters.add("gradeId", gradeId);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3_GRADE_STUDY, null);
                BaseInterFace.requestBack(result, "getGradeSkill", null, callBack);
            }
        });
    }

    /**
     * skillId is an int and goes through the int overload of add; the request carries no paging.
     */
    public static void skillInfo(final int skillId, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "skillInfo");
                urlParameters.add("skillId", skillId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3_GRADE_STUDY, null);
                BaseInterFace.requestBack(result, "skillInfo", null, callBack);
            }
        });
    }

    /**
     * Pages through one skill's videos. skillId, index and count are all ints passed through
     * unchanged.
     */
    public static void getSkillVideoList(final int skillId, final int index, final int count,
                                         final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getSkillVideoList");
                urlParameters.add("skillId", skillId);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3_GRADE_STUDY, null);
                BaseInterFace.requestBack(result, "getSkillVideoList", null, callBack);
            }
        });
    }

    /**
     * Posts the gradeId string on its own to API3_GRADE_STUDY.
     */
    public static void getGradeStudyStatistics(final String gradeId, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getGradeStudyStatistics");
                urlParameters.add("gradeId", gradeId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3_GRADE_STUDY, null);
                BaseInterFace.requestBack(result, "getGradeStudyStatistics", null, callBack);
            }
        });
    }

    /**
     * groupType, index and count are all sent as ints through the int overload, with no range
     * check on this side.
     */
    public static void getUserPlayHistory(final int groupType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getUserPlayHistory");
                urlParameters.add("groupType", groupType);
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getUserPlayHistory", null, callBack);
            }
        });
    }

    /**
     * All four keys are sent to pick out the history entry, and none of them is checked or
     * defaulted here, so a missing value reaches the server as given.
     */
    public static void deleteUserPlayHistory(final String classType, final String classId, final String dataType, final String dataNo, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "deleteUserPlayHistory");
                urlParameters.add("classType", classType);
                urlParameters.add("classId", classId);
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "deleteUserPlayHistory", null, callBack);
            }
        });
    }


    /**
     * The only method in the class that adds the user number to the request itself instead of
     * leaving the server to work out the user.
     */
    public static void getUserCertificateList(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getUserCertificateList");
                // The check must stay ahead of the getNo call below. That call dereferences
                // getPersonalUserInfo(), and moving it above this check would throw a
                // NullPointerException when no user is logged in. On this path the parameters
                // built above are simply dropped.
                if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
                    BaseInterFace.requestBack(null, "userLogin", null, callBack);
                    return;
                }
                urlParameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getUserCertificateList", null, callBack);
            }
        });
    }

    /**
     * 视频 、文库 收藏
     *
     * @param dataType
     * @param dataNo
     * @param callBack
     */
    public static void collection(final String dataType, final String dataNo, final String dataTitle, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends dataType, dataNo and dataTitle. The five-argument overload below builds the same
        // three keys and the same type, so both overloads send the same request.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "collection");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("dataTitle", dataTitle);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "collection", null, callBack);
            }
        });
    }

    /**
     * 视频 、文库 点赞
     *
     * @param dataType
     * @param dataNo
     * @param callBack
     */
    public static void fabulous(final String dataType, final String dataNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the item type and number under the shared dataType and dataNo keys. No count or
        // current state is sent, so the server decides the result.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "fabulous");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "fabulous", null, callBack);
            }
        });
    }

    /**
     * 问答点赞
     *
     * @param dataType 视频问答
     * @param askId
     * @param callBack
     */
    public static void askFabulous(final String dataType, final String askId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uses askId rather than dataNo to name the answer, alongside dataType.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "askFabulous");
                urlParameters.add("dataType", dataType);
                urlParameters.add("askId", askId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "askFabulous", null, callBack);
            }
        });
    }

    /**
     * 问答二级问答列表
     *
     * @param dataType
     * @param askId
     * @param startIndex
     * @param count
     * @param callBack
     */
    public static void getTwoLeveReplay(final String dataType, final String askId, final int startIndex, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // The paging start is sent under the key "startIndex" instead of "index", unlike the other
        // paged calls in this class. Renaming the parameter will not change the key.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getTwoLeveReplay");
                urlParameters.add("dataType", dataType);
                urlParameters.add("askId", askId);
                urlParameters.add("startIndex", startIndex);
                urlParameters.add("count", count);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getTwoLeveReplay", null, callBack);
            }
        });
    }

    /**
     * reportedId goes out under the generic key "dataNo". The files list is captured by reference
     * and handed to postData on a pool thread, so it should stay unchanged until the callback
     * runs.
     */
    public static void report(final String dataType, final String reportedId, final String content, final ArrayList<String> files, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "report");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", reportedId);
                urlParameters.add("content", content);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, files);
                BaseInterFace.requestBack(result, "reportGroup", null, callBack);
            }
        });
    }

    /**
     * 我订阅列表
     *
     * @param dataType
     * @param index
     * @param count
     * @param callBack
     */
    public static void getSubscribeList(final String dataType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same keys as getVideoSubscribeList and differs from it only in the "type"
        // value. Paging keys are added before dataType, with the ints passed through unchanged.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getSubscribeList");
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                urlParameters.add("dataType", dataType);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getSubscribeList", null, callBack);
            }
        });
    }

    /**
     * 获取我的视频频道订阅列表
     *
     * @param dataType
     * @param index
     * @param count
     * @param callBack
     */
    public static void getVideoSubscribeList(final String dataType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uses the same parameter layout as getSubscribeList, so a change to one request's keys
        // should be mirrored here.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getVideoSubscribeList");
                urlParameters.add("index", index);
                urlParameters.add("count", count);
                urlParameters.add("dataType", dataType);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "getVideoSubscribeList", null, callBack);
            }
        });
    }

    /**
     * 订阅/取消订阅
     *
     * @param listType v：视频频道 c：渠道 p:专业分类
     * @param listId
     * @param callBack
     */
    public static void videoSubscribe(final String listType, final String listId, final QFHttpInterface.RequestDataCallBack callBack) {
        // listType and listId are sent as dataType and dataNo, not under their own names as in
        // getShareSeriesInfo. The one call covers both subscribing and unsubscribing, and
        // videoIsSubscribe sends the same two keys, so a caller can read the state back
        // afterwards.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "videoSubscribe");
                urlParameters.add("dataType", listType);
                urlParameters.add("dataNo", listId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "videoSubscribe", null, callBack);
            }
        });
    }

    /**
     * 是否已订阅
     *
     * @param listType
     * @param listId
     * @param callBack
     */
    public static void videoIsSubscribe(final String listType, final String listId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Mirrors videoSubscribe's key mapping: listType becomes dataType and listId becomes
        // dataNo.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "videoIsSubscribe");
                urlParameters.add("dataType", listType);
                urlParameters.add("dataNo", listId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "videoIsSubscribe", null, callBack);
            }
        });
    }

    /**
     * 获取文库视频目录
     * @param parentNo
     * @param callBack
     */
    public static void literatureList(final String parentNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only the parent number, so each call returns one level of the listing under that
        // parent.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "literatureList");
                urlParameters.add("parentNo", parentNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "literatureList", null, callBack);
            }
        });
    }

    /**
     * 查询是否已添加至学习单
     * @param dataType
     * @param dataNo
     * @param callBack
     */
    public static void isCollection(final String dataType, final String dataNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same dataType and dataNo keys as collection, so both methods name an item the
        // same way.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "isCollection");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "isCollection", null, callBack);
            }
        });
    }

    /**
     * 添加至学习单
     * @param dataType
     * @param dataNo
     * @param dataTitle
     * @param extra 未使用
     * @param callBack
     */
    public static void collection(final String dataType, final String dataNo, final String dataTitle, final String extra, final QFHttpInterface.RequestDataCallBack callBack) {
        // Produces the same parameter list and tag as the four-argument collection above; the
        // extra argument is not placed in the request.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "collection");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                urlParameters.add("dataTitle", dataTitle);
                JSONObject result = BaseInterFace.postData(urlParameters, API3P_HANDLER, null);
                BaseInterFace.requestBack(result, "collection", null, callBack);
            }
        });
    }

    /**
     * 分享合集
     * @param listType
     * @param listId
     * @param callBack
     */
    public static void getShareSeriesInfo(final String listType, final String listId,  final QFHttpInterface.RequestDataCallBack callBack) {
        // Posts listType and listId under their own names to API3, not to API3P_HANDLER where the
        // subscription calls go.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getShareSeriesInfo");
                urlParameters.add("listType", listType);
                urlParameters.add("listId", listId);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getShareSeriesInfo", null, callBack);
            }
        });
    }

    /**
     * 分享独立视频
     * @param dataType
     * @param dataNo
     * @param callBack
     */
    public static void getShareCourseInfo(final String dataType, final String dataNo,  final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the item type and number under dataType and dataNo to API3.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getShareCourseInfo");
                urlParameters.add("dataType", dataType);
                urlParameters.add("dataNo", dataNo);
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getShareCourseInfo", null, callBack);
            }
        });
    }

    /**
     * grade is turned into its decimal string before it is added, so grade 3 is sent as "3".
     */
    public static void getAssistantClassList(final int grade, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getAssistantClassList");
                urlParameters.add("grade", String.valueOf(grade));
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getAssistantClassList", null, callBack);
            }
        });
    }

    /**
     * grade, index and count are each converted with String.valueOf before they are added, unlike
     * most paged calls, which pass ints directly. For example, grade 2, index 0 and count 20
     * become "2", "0" and "20".
     */
    public static void getAssistantCoursesList(final String classId, final int grade, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getAssistantCoursesList");
                urlParameters.add("classId", classId);
                urlParameters.add("grade", String.valueOf(grade));
                urlParameters.add("index", String.valueOf(index));
                urlParameters.add("count", String.valueOf(count));
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getAssistantCoursesList", null, callBack);
            }
        });
    }

    /**
     * Takes no arguments; the request carries only its type and posts to API3.
     */
    public static void getLatelyStudyRecord(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getLatelyStudyRecord");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getLatelyStudyRecord", null, callBack);
            }
        });
    }

    /**
     * Sends only its type to API3, and the reply reaches the caller through the tag
     * "getUserAssiatant".
     */
    public static void getUserAssiatant(final QFHttpInterface.RequestDataCallBack callBack) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters urlParameters = new UrlParameters();
                urlParameters.add("type", "getUserAssiatant");
                JSONObject result = BaseInterFace.postData(urlParameters, API3, null);
                BaseInterFace.requestBack(result, "getUserAssiatant", null, callBack);
            }
        });
    }
}
