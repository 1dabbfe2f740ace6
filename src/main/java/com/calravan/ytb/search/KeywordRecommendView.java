/*
 * Shows search suggestions for a typed keyword as a two-column grid of single-line texts inside a
 * relative container. getData requests the suggestions, removes the old ones and places each
 * string using computed margins. With fewer than two suggestions the section is hidden. A tap
 * wraps the suggestion and the caller's dataType in a JSONObject, so the SelectListener gets a
 * keyword field, as with the history and hot entries.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.setView.RelativeSetView;

import java.util.List;

public class KeywordRecommendView extends RelativeSetView {

    private final Context context;

    private SearchInterface.SelectListener selectListener;

    public void getData(String keyword, final String dataType){
        InterFace.getKeywordRecommend(keyword, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception ex) {
                // Clearing before the code check removes previous suggestions even when the
                // request fails.
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    if (b.getResult() == null || !(b.getResult() instanceof List)) {
                        return;
                    }
                    JSONArray arr = (JSONArray)b.getResult();
                    // Fewer than two entries hides the section, and that includes exactly one.
                    if(arr.size() < 2){//少于两条则隐藏
                        setVisibility(View.GONE);
                        return;
                    }else{
                        setVisibility(View.VISIBLE);
                    }
                    int dp10 = Config.dp(10);
                    // Each cell is half the screen width minus three 10 dp steps, and rows are 30
                    // dp tall.
                    int viewWide = Config.SCREEN_WIDTH/2 - dp10*3;
                    int viewHigh = Config.dp(30);
                    for(int index=0; index < arr.size(); index++){
                        // Entries are read as plain strings, unlike the object entries of the
                        // history and hot lists.
                        final String key = arr.getString(index);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                viewWide-1, viewHigh);
                        // Even indexes sit in the left column and odd ones in the right, shifted
                        // by one cell width plus 10 dp, and a new row starts every two items. If
                        // SCREEN_WIDTH is 1080 and Config.dp(10) is 30, then viewWide is 450 and
                        // viewHigh is 90, so index 3 lands at left 480, top 90, with width 449.
                        layoutParams.setMargins(viewWide*(index%2) + dp10*(index%2), viewHigh*(index/2), 0, 0);
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(layoutParams);
                        tv.setTextSize(14);
                        tv.setLines(1);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        tv.setText(key);
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(selectListener != null){
                                    JSONObject obj = new JSONObject();
                                    obj.put("keyword", key);
                                    obj.put("data_type", dataType);
                                    selectListener.selectListener(obj);
                                }
                            }
                        });
                        getItemsLL().addView(tv);
                    }
                }
            }
        });
    }

    public void setSelectListener(SearchInterface.SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        setVisibility(View.GONE);
        getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));

        getTitleTV().setText("相关搜索");
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
    }

    public KeywordRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
    }

    public KeywordRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeywordRecommendView(Context context) {
        super(context);
        this.context = context;
    }
}
