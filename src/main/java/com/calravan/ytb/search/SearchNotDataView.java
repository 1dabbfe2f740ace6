/*
 * Fetches a recommendation list from the server and shows it as a two-column grid, or hides itself
 * when the list is empty. Each constructor inflates the layout and styles the inner
 * RelativeSetView. showData then requests the list, clears the grid and adds one VideoSeriesView2
 * per JSON object, placing each item by absolute margins. The icon and this view change visibility
 * only on a successful list response.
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

public class SearchNotDataView extends LinearLayout {
    /**
     * Set in every constructor before initView runs, because initView needs it to get the
     * inflater.
     */
    private final Context context;

    private ImageView searchLikeIV;
    private RelativeSetView verticalSetView;

    public void showData(){
        InterFace.getSearchNotDataRecommend(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base res, Exception error) {
                // The grid is cleared before the response is checked. A failed or non-list reply
                // therefore leaves an empty grid and does not change visibility.
                verticalSetView.getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(res.getCode()) && res.getResult() != null) {
                    if (res.getResult() instanceof List) {
                        int w,h;
                        JSONArray array = (JSONArray)res.getResult();
                        // An empty list hides both the icon and this whole view. A later non-empty
                        // list makes them visible again.
                        if (array.size() == 0){
                            searchLikeIV.setVisibility(GONE);
                            setVisibility(GONE);
                            return;
                        }
                        searchLikeIV.setVisibility(VISIBLE);
                        setVisibility(VISIBLE);
                        // Each column is the screen width minus 10dp left padding, 10dp right
                        // padding and a 10dp gap, halved. For example, with SCREEN_WIDTH 1080 and
                        // Config.dp(10) giving 30: w = (1080 - 90) / 2 = 495, h = 371 (75%
                        // truncated), and itemHeight = 371 + 255 = 626.
                        w = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
                        h = (int)(w * 0.75);
                        int itemHeight = h + Config.dp(85);
                        // two-column grid: each item is positioned by its margins
                        for (int index = 0; index < array.size(); index ++){
                            // Even indexes go in the left column and odd indexes in the right, two
                            // per row. With the numbers above, index 3 gets l = 525 and t = (626 +
                            // 30) * 1 = 656.
                            int l = (w + Config.dp(10)) * (index % 2);
                            int t = (itemHeight + Config.dp(10)) * (index / 2);
                            MyLog.i("getSearchNotDataRecommend - l:" + l + " - t:" + t);
                            // RelativeLayout params match the grid container's type. With no
                            // alignment rules, every child starts at the top-left, so the margins
                            // alone separate the items.
                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, itemHeight);
                            rp.setMargins(l, t, 0 ,0);

                            VideoSeriesView2 videoSeriesView2 = new VideoSeriesView2(context);
                            videoSeriesView2.setLayoutParams(rp);
                            // Sizes the image area to the column width at a 4:3 ratio.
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
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // children.
        inflater.inflate(R.layout.view_not_data_search, this);

        searchLikeIV = (ImageView)findViewById(R.id.search_like_iv);

        verticalSetView = (RelativeSetView) findViewById(R.id.search_recommend_data_view);
        // Hides the title row. The white card with 10dp inner padding set below matches the 30dp
        // deducted from the width in showData.
        verticalSetView.getTitleLL().setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Config.dp(10);
        verticalSetView.setLayoutParams(layoutParams);
        verticalSetView.setBackgroundColor(Color.WHITE);
        verticalSetView.getItemsLL().setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
    }

    public SearchNotDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchNotDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public SearchNotDataView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
