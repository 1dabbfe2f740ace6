/*
 * Requests recommended items from the server and lays them out as a two-column grid inside a
 * RelativeSetView, hiding itself when nothing comes back. Construction inflates the layout and
 * sets the card styling. Each showData call rebuilds the grid from scratch: one VideoSeriesView2
 * per JSON object, each placed by top and left margins. Visibility of this view and its icon is
 * decided only when the reply succeeds and holds a list.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoSeriesView2;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.util.MyLog;

import java.util.List;

public class SearchRecommendView extends LinearLayout {
    /**
     * Captured before initView, which uses it to obtain the LayoutInflater.
     */
    private final Context context;

    private ImageView searchLikeIV;
    private RelativeSetView verticalSetView;

    public void showData(){
        InterFace.getSearchNotDataRecommend(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base res, Exception error) {
                // Clearing first means an error or non-list result leaves no items, while
                // visibility stays as it was.
                verticalSetView.getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(res.getCode()) && res.getResult() != null) {
                    if (res.getResult() instanceof List) {
                        int w,h;
                        JSONArray array = (JSONArray)res.getResult();
                        // With zero items, the icon and this view are both hidden. The next
                        // non-empty reply shows them again.
                        if (array.size() == 0){
                            searchLikeIV.setVisibility(GONE);
                            setVisibility(GONE);
                            return;
                        }
                        searchLikeIV.setVisibility(VISIBLE);
                        setVisibility(VISIBLE);
                        // Subtracts 30dp for the 10dp padding on each side plus the 10dp column
                        // gap, then halves. For example, if SCREEN_WIDTH is 720 and Config.dp(10)
                        // is 20: w = (720 - 60) / 2 = 330, h = 247, and itemHeight = 247 + 170 =
                        // 417.
                        w = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
                        h = (int)(w * 0.75);
                        int itemHeight = h + Config.dp(85);
                        // two-column grid: each item is positioned by its margins
                        for (int index = 0; index < array.size(); index ++){
                            // Index % 2 picks the column and index / 2 the row. With the numbers
                            // above, index 2 sits at l = 0 and t = (417 + 20) * 1 = 437.
                            int l = (w + Config.dp(10)) * (index % 2);
                            int t = (itemHeight + Config.dp(10)) * (index / 2);
                            MyLog.i("getSearchNotDataRecommend - l:" + l + " - t:" + t);
                            // The container is a RelativeLayout, so its children need these
                            // params. Without rules, children stack at the top-left and only the
                            // margins position them.
                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, itemHeight);
                            rp.setMargins(l, t, 0 ,0);

                            VideoSeriesView2 videoSeriesView2 = new VideoSeriesView2(context);
                            videoSeriesView2.setLayoutParams(rp);
                            // Image area takes the full column width with height at 75% of it.
                            videoSeriesView2.getImageRL().setLayoutParams(new LinearLayout.LayoutParams(w, h));
                            videoSeriesView2.showData(array.getJSONObject(index));

                            verticalSetView.getItemsLL().addView(videoSeriesView2);
                        }
                    }
                }
            }
        });
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the lookups below find its children.
        inflater.inflate(R.layout.view_not_data_search, this);

        searchLikeIV = (ImageView)findViewById(R.id.search_like_iv);

        verticalSetView = (RelativeSetView) findViewById(R.id.search_recommend_data_view);
        // Hides the title row and styles the grid as a white card with 10dp padding. This padding
        // is the 30dp that showData deducts.
        verticalSetView.getTitleLL().setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Config.dp(10);
        verticalSetView.setLayoutParams(layoutParams);
        verticalSetView.setBackgroundColor(Color.WHITE);
        verticalSetView.getItemsLL().setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
    }

    public SearchRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public SearchRecommendView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
