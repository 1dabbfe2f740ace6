/*
 * Shows a pull-to-refresh list of posts with recommended items fetched from two endpoints
 * interleaved between them. A refresh first clears the recommendation pool, fills it from the ad
 * request and then from the question request in sequence, and only then reloads the first page of
 * posts; loading more appends later pages. Three arrays are kept: the raw posts, used to compute
 * the next page index; the recommendation pool; and the combined list handed to PostsAdapter. A
 * counter and a next-insertion index track how much of the pool has been placed.
 */
package com.calravan.ytb.post;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Random;

public class PostAynamicsA extends BaseFragmentActivity {

    private PostsAdapter adapter;
    private final JSONArray postsList = new JSONArray();
    private final JSONArray recommendQuestion = new JSONArray();
    /** 帖子列表以及广告、问题列表 */
    private final JSONArray list = new JSONArray();
    /**
     * Number of pool entries already inserted into list; the next one inserted is
     * recommendQuestion.get(addRecommendCount).
     */
    private int addRecommendCount = 0;
    /**
     * Index in list where the next recommendation goes; it starts at 3, so the first one follows
     * the first three posts.
     */
    private int adPosition = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initNavBar(R.layout.a_base_xlistview), params);
        getTitleTV().setText("关注动态");
        initView();
        // The first load goes through the same request chain as pull-to-refresh.
        getRecommendData();
    }

    private XListView listView;

    private void initView() {
        adapter = new PostsAdapter(this);
        listView = findViewById(R.id.list_view);

        // Load more stays off until a page of posts comes back full.
        listView.setPullLoadEnable(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            /** 刷新 */
            @Override
            public void onRefresh() {
                getRecommendData();
            }

            /** 加载更多 */
            @Override
            public void onLoadMore() {
                // Appends the next page without clearing anything or re-fetching recommendations.
                getPostList(true);
            }
        });
    }

    /** 显示停止刷新 */
    private void onLoad() {
        // Stops both the header and footer indicators, whichever was running, and closes the
        // loading dialog opened for the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }


    private void getRecommendData() {
        loadingDialog.show();
        // The pool is emptied first so repeated refreshes don't stack up entries; ads are added
        // before questions, so ads take the earlier insertion slots.
        recommendQuestion.clear();
        PostsInterFace.getPostsRecommendAd(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // On failure the ads are skipped, but the chain still continues to the question
                // request.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    recommendQuestion.addAll((List<?>) base.getResult());
                }

                PostsInterFace.getPostsRecommendQuestionList(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                            recommendQuestion.addAll((List<?>) base.getResult());
                        }

                        // Runs only after both recommendation requests have returned, so the pool
                        // is complete before posts are interleaved.
                        getPostList(false);
                    }
                });
            }
        });
    }

    private void getPostList(boolean isLoadMore) {
        // On a refresh the dialog is already showing from getRecommendData; it is opened here only
        // for load more.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // A fresh load resets the insertion cursor and shows an empty list before the request
        // returns.
        if (!isLoadMore) {
            postsList.clear();
            list.clear();
            addRecommendCount = 0;
            adPosition = 3;
            
            adapter.updateListView(list);
        }


        // The page index is the raw post count divided by the page size of 10, so 20 loaded posts
        // request page 2; inserted recommendations are not counted.
        PostsInterFace.getPostsList("1", "4", "9",
                "", null, postsList.size() / 10, 10, LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                            List<PostCards> newPosts = JSON.parseArray(base.getResult().toString(), PostCards.class);
                            postsList.addAll(newPosts);
                            list.addAll(newPosts);
                            Random random = new Random();
                            // 每隔 4~7 条帖子插入一条推荐内容
                            while (adPosition < list.size() && recommendQuestion.size() > addRecommendCount) {
                                list.add(adPosition, recommendQuestion.get(addRecommendCount));
                                addRecommendCount ++;
                                // nextInt(4) yields 0 to 3, so the step is 4 to 7 indices; a step
                                // of 4 leaves three posts between two recommendations, and a step
                                // of 7 leaves six.
                                adPosition += (4 + random.nextInt(4));
                            }
                            // A page is assumed full at 10 posts; the check uses the size of the
                            // latest page, not the total count.
                            listView.setPullLoadEnable(newPosts.size() >= 10);
                        }
                        // Runs on failure too, so the list is redrawn and the indicators and
                        // dialog are cleared either way.
                        adapter.updateListView(list);
                        onLoad();
                    }
                });
    }
}
