/*
 * Lists trending search keywords as numbered rows in a vertical section. getData requests the hot
 * search records, builds one HotItem per entry in server order, and shows the section only when
 * the list is not empty. A tap forwards the entry's JSON object to the SelectListener. The
 * listener is read at tap time, so it may be set after loading.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.calravan.ytb.setView.VerticalSetView;

import java.util.List;

public class HotSearchView extends VerticalSetView {

    private final Context context;

    private SearchInterface.SelectListener selectListener;

    public void getData() {
        InterFace.getHotSearchRecords("", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception ex) {
                // Old rows are removed before the code check, so a failed response leaves the
                // section empty with its earlier visibility.
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    if (b.getResult() == null || !(b.getResult() instanceof List)) {
                        return;
                    }
                    JSONArray arr = (JSONArray)b.getResult();
                    if(arr.size() ==0){//无数据则隐藏
                        setVisibility(View.GONE);
                        return;
                    }else{
                        setVisibility(View.VISIBLE);
                    }
                    // rank counts from 1 as shown, so the item is read at rank-1.
                    for(int rank=1; rank<=arr.size(); rank++){
                        // Each entry is cast to JSONObject, and HotItem reads its keyword field.
                        final JSONObject obj = (JSONObject) arr.get(rank-1);
                        HotItem hotItem = new HotItem(context);
                        hotItem.setData(rank, obj);
                        getItemsLL().addView(hotItem);
                        hotItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(selectListener != null){
                                    selectListener.selectListener(obj);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A single row inflated from item_hot_search that holds the rank number and the keyword. It is
     * private to this view and only getData creates it.
     */
    private static class HotItem extends LinearLayout{
        private final TextView serialNumberTV, keywordTV;

        private void setData(int number, JSONObject obj){
            serialNumberTV.setText(String.valueOf(number));
            keywordTV.setText(obj.getString("keyword"));
            // The first three ranks are red and the rest use head_back_blue. With five entries,
            // ranks 1 to 3 are red and ranks 4 and 5 use that colour.
            if(number <= 3){
                serialNumberTV.setTextColor(Color.RED);
            }else{
                serialNumberTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            }
        }

        public HotItem(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_hot_search, this);

            serialNumberTV = findViewById(R.id.serial_number_tv);
            keywordTV = findViewById(R.id.keyword_tv);
        }
    }

    public void setSelectListener(SearchInterface.SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    protected void initView() {
        super.initView();
        // The section stays hidden until getData receives at least one entry. The header's more
        // link and next icon stay hidden for this section.
        setVisibility(View.GONE);
        getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), 0);

        getTitleTV().setText("热门搜索");
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
    }

    public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HotSearchView(Context context) {
        super(context);
        this.context = context;
    }
}
