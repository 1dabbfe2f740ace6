/*
 * Shows a titled white panel of search keywords in two columns, built from JSON objects that are
 * either passed in or fetched from the server. Each entry becomes a view placed by explicit
 * margins inside the items container from RelativeSetView. Tapping an entry hands its JSONObject
 * to the registered SelectListener. The fetch methods clear the container, then either hide the
 * panel when the returned array is empty or rebuild it. The panel starts hidden in initView and
 * becomes visible only after a non-empty array arrives.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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

public class RecommendLikeSearchView extends RelativeSetView {

    /**
     * Receives the tapped entry's JSONObject. It may stay null, in which case taps do nothing.
     */
    private SearchInterface.SelectListener selectListener;
    /**
     * Kept so the fetch callbacks can create TextViews and LinearLayouts after construction.
     */
    private final Context context;

    /**
     * Lays out the given keyword objects row by row, two per row, and shows each object's
     * "keyword" string. An empty array hides the panel and adds nothing.
     */
    public void setData(JSONArray jsonArray){
        if(jsonArray.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Column step is half the screen minus a 10dp inset. For example, if Config.dp(10) is 30
        // and SCREEN_WIDTH is 1080, width is 510.
        int padding = Config.dp(10);
        int width = Config.SCREEN_WIDTH / 2 - padding;
        int height = Config.dp(30);
        for (int i = 0;i<jsonArray.size();i++){
            JSONObject jso = (JSONObject) jsonArray.get(i);
            // Each cell is one pixel narrower than the column step, and one fixed 30dp row tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-1,height);
            // Even indices go to the left column and odd indices to the right, while i/2 picks the
            // row. With width 510 and padding 30, i=3 lands at left 540 and one row height down.
            params.setMargins((i%2)*width+padding, (i/2)*height,0,0);
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setTextSize(14);
            textView.setLines(1);
            textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
            textView.setText(jso.getString("keyword"));
            // The listener field is read when the tap happens, so a listener set after the views
            // are built still receives taps. Each click handler captures its own jso.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectListener != null){
                        selectListener.selectListener(jso);
                    }
                }
            });
            getItemsLL().addView(textView);
        }
    }

    /**
     * Requests hot-search records with an empty string argument and fills the panel with numbered,
     * ranked entries. These entries are arranged down columns rather than across rows.
     */
    public void getHotSearchData() {
        getTitleTV().setText("热门搜索");
        InterFace.getHotSearchRecords("",new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception ex) {
                // Clearing runs before the result is checked. A failed or non-list response
                // therefore leaves the panel empty, with its previous visibility unchanged.
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null) {
                        // Only a List result is used, and it is then cast to fastjson's JSONArray.
                        if (result.getResult() instanceof List) {
                            JSONArray jsonArray = (JSONArray) result.getResult();
                            if(jsonArray.size() == 0){
                                setVisibility(GONE);
                                return;
                            }
                            setVisibility(View.VISIBLE);
                            // There is no inset here, so each column step is exactly half the
                            // screen width.
                            int padding = Config.dp(0);
                            int width = Config.SCREEN_WIDTH / 2 - padding;
                            int height = Config.dp(30);
                            // items are laid out column by column, two columns
                            int row = (jsonArray.size()/2+jsonArray.size()%2);
                            for (int i = 0;i<jsonArray.size();i++){
                                JSONObject jso = (JSONObject) jsonArray.get(i);
                                LinearLayout linearLayout = new LinearLayout(context);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width-1,height);
                                linearLayout.setLayoutParams(linearParams);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-1,height);
                                // i/row picks the column and i%row picks the row. With 5 items and
                                // row 3, item 3 goes to column 1, row 0, so the first column holds
                                // ranks 1 to 3.
                                params.setMargins((i/row)*width+padding, (i%row)*height,0,0);
                                linearLayout.setLayoutParams(params);

                                TextView num = new TextView(context);
                                // The displayed rank is the 1-based index.
                                num.setText(String.valueOf(i+1));
                                num.setTextSize(14);
                                // The first three ranks are colored red and all later ranks
                                // blue_5.
                                num.setTextColor(i<3 ? ResourcesCompat.getColor(getResources(),R.color.red,null)
                                        :ResourcesCompat.getColor(getResources(),R.color.blue_5,null) );
                                num.setGravity(Gravity.CENTER);
                                num.setMinWidth(Config.dp(20));

                                TextView textView = new TextView(context);
                                // Zero base width with weight 1 gives the keyword all the row
                                // space left after the rank, which is at least 20dp. END
                                // ellipsizing keeps long keywords on one line with a trailing
                                // ellipsis.
                                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
                                textView.setLayoutParams(textViewParams);
                                textView.setTextSize(14);
                                textView.setLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
                                textView.setText(jso.getString("keyword"));

                                linearLayout.addView(num);
                                linearLayout.addView(textView);
                                // The whole row, rank and keyword together, is the tap target.
                                linearLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(selectListener != null){
                                            selectListener.selectListener(jso);
                                        }
                                    }
                                });
                                getItemsLL().addView(linearLayout);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches recommended searches and lays them out two per row, as setData does, with a 10dp
     * inset. Long keywords are ellipsized at the end.
     */
    public void getRecommendLikeData() {
        getTitleTV().setText("猜你想搜");
        InterFace.getSearchLikeRecommend(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception ex) {
                // As in the hot-search callback, the container is emptied before the response code
                // is checked.
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null) {
                        if (result.getResult() instanceof List) {
                            JSONArray jsonArray = (JSONArray) result.getResult();
                            if(jsonArray.size() == 0){
                                setVisibility(GONE);
                                return;
                            }
                            setVisibility(View.VISIBLE);
                            int padding = Config.dp(10);
                            int width = Config.SCREEN_WIDTH / 2 - padding;
                            int height = Config.dp(30);
                            for (int i = 0;i<jsonArray.size();i++){
                                JSONObject jso = (JSONObject) jsonArray.get(i);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-1,height);
                                params.setMargins((i%2)*width+padding, (i/2)*height,0,0);
                                TextView textView = new TextView(context);
                                textView.setLayoutParams(params);
                                textView.setTextSize(14);
                                textView.setLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
                                textView.setText(jso.getString("keyword"));
                                textView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(selectListener != null){
                                            selectListener.selectListener(jso);
                                        }
                                    }
                                });
                                getItemsLL().addView(textView);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Makes the same request and uses the same row-by-row layout as getRecommendLikeData, except
     * that no ellipsis is set on the keyword text.
     */
    public void getData() {
        getTitleTV().setText("猜你想搜");
        InterFace.getSearchLikeRecommend(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception ex) {
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null) {
                        if (result.getResult() instanceof List) {
                            JSONArray jsonArray = (JSONArray) result.getResult();
                            if(jsonArray.size() == 0){
                                setVisibility(GONE);
                                return;
                            }
                            setVisibility(View.VISIBLE);
                            int padding = Config.dp(10);
                            int width = Config.SCREEN_WIDTH / 2 - padding;
                            int height = Config.dp(30);
                            for (int i = 0;i<jsonArray.size();i++){
                                JSONObject jso = (JSONObject) jsonArray.get(i);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-1,height);
                                params.setMargins((i%2)*width+padding, (i/2)*height,0,0);
                                TextView textView = new TextView(context);
                                textView.setLayoutParams(params);
                                textView.setTextSize(14);
                                textView.setLines(1);
                                textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
                                textView.setText(jso.getString("keyword"));
                                textView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(selectListener != null){
                                            selectListener.selectListener(jso);
                                        }
                                    }
                                });
                                getItemsLL().addView(textView);
                            }
                        }
                    }
                }
            }
        });

    }


    public void setSelectListener(SearchInterface.SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * Base setup hook. It makes the panel white and hidden until data arrives, removes the more
     * link and arrow icon, and adds 10dp side padding to the items container.
     */
    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
        setVisibility(View.GONE);
        getItemsLL().setPadding(Config.dp(10),0,Config.dp(10),0);
        // Default title, which the fetch methods overwrite with their own title when called.
        getTitleTV().setText("猜你想搜");
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
    }


    public RecommendLikeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
    }

    public RecommendLikeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecommendLikeSearchView(Context context) {
        super(context);
        this.context = context;
    }
}
