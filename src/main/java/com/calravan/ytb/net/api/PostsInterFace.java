/*
 * Requests for posts and recommendations, all sent to InterFace3.API3_POST. Each method submits a
 * Runnable to this class's own cached pool. When the Runnable runs, it fills UrlParameters with a
 * type field and that request's fields. It then passes the result of postData to
 * BaseInterFace.requestBack with the type as tag, a null model class and the caller's callback.
 * Methods return at once, and results arrive only through the callback.
 */
package com.calravan.ytb.net.api;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.net.UrlParameters;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostsInterFace {
    /**
     * This pool is separate from the other request classes' pools, so posts requests are not
     * ordered against any of them.
     */
    private static final ExecutorService cachedThreadPool =  Executors.newCachedThreadPool();
    /**
     * 资讯列表
     * @param index 起始索引
     * @param count 获取记录条数
     * @param doctorNo
     * @param callBack
     */
    public static void getPostsList(String sort,String summary,String category,String department,String keyword,
                                    int index, int count, String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends five filter strings, the two paging ints converted with String.valueOf, and
        // doctorNo, all as given with no checks.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getPostsList");
                parameters.add("summary", summary);
                parameters.add("sort", sort);
                parameters.add("category", category);
                parameters.add("department", department);
                parameters.add("keyword", keyword);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                parameters.add("doctorNo", doctorNo);

                // The endpoint is InterFace3.API3_POST, not MCBaseAPI.API_URL, and the file list
                // is null.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, null), "getPostsList", null, callBack);
            }
        });
    }

    /**
     * 获取用户关注的主题列表
     * @param  callBack
     *
     */
    public static void getUserFollowThemeList(int index, int count, final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends only type, index and count, with no user identifier among the fields added here.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getUserFollowThemeList");

                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));

                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, null), "getUserFollowThemeList", null, callBack);
            }
        });
    }

    /**
     * 问大家
     * @param callBack
     */
    public static void getPostsRecommendQuestionList(final QFHttpInterface.RequestDataCallBack callBack) {

        // Adds only the type field, so every call is the same request.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getPostsRecommendQuestionList");

                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, null), "getPostsRecommendQuestionList", null, callBack);
            }
        });
    }

    /**
     * 热点推荐
     * @param callBack
     */
    public static void getPostsRecommendAd(final QFHttpInterface.RequestDataCallBack callBack) {

        // Also type-only, like getPostsRecommendQuestionList.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getPostsRecommendAd");

                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, null), "getPostsRecommendAd", null, callBack);
            }
        });
    }
    /***
     * 资讯推荐记录
     * @param recommendType 推荐类型 0热点 1问大家
     * @param actionType  操作类型 0浏览 1点赞 2取消点赞
     * @param dataNo  数据编号
     * @param callBack
     *
     */
    public static void postsRecommendRecord(int recommendType ,int actionType ,String dataNo ,final QFHttpInterface.RequestDataCallBack callBack) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "postsRecommendRecord");
                // The two codes are converted from int. Per the javadoc, recommendType 1 with
                // actionType 2 records cancelling a like on a question; the method sends any ints
                // it is given.
                parameters.add("recommendType", String.valueOf(recommendType));
                parameters.add("actionType", String.valueOf(actionType));
                parameters.add("dataNo", dataNo);

                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, null), "postsRecommendRecord", null, callBack);
            }
        });
    }

    /**
     * 分享资讯
     * @param dataType 分享类型
     * @param title  标题
     * @param description 描述
     * @param url  页面链接
     * @param path  图片选取的路径
     * @param callBack
     */
    public static void shareToPosts(String dataType, String title, String description, String url,
                                           ArrayList<String> path, final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends text fields plus image files. The path list is captured by reference and read only
        // when the task runs.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "shareToPosts");
                parameters.add("dataType", dataType);
                parameters.add("title", title);
                parameters.add("description", description);
                parameters.add("pageUrl", url);
                // url is sent under pageUrl, and path is passed to postData as its file list.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, InterFace3.API3_POST, path), "shareToPosts", null, callBack);
            }
        });
    }
}
