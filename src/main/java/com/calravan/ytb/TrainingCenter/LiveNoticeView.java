/*
 * A panel that fetches days with their scheduled live items and shows them as a row of date tabs
 * above the selected day's items. initData requests the list, replaces datas on success or clears
 * it otherwise, then showData rebuilds the tabs, hiding the whole panel when there are no days.
 * Each tab carries its day's item array as its tag, and showSelectData restyles the old and new
 * tab and rebuilds the item list from that tag. Tapping the header opens TimerListA.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.calravan.ytb.util.TimeUtil;

import java.util.List;

public class LiveNoticeView extends LinearLayout implements View.OnClickListener {
    private LinearLayout dataTimeLL;
    private LinearLayout liveLL;
    private Context context;
    private TextView selectDateTimeTV;
    /**
     * Replaced wholesale by a successful request, so other code should not hold on to this
     * reference.
     */
    private JSONArray datas = new JSONArray();

    private final JSONObject veLive = new JSONObject();

    public LiveNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public LiveNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Tapping the already-selected tab returns early, so its item list is not rebuilt.
     */
    private void showSelectData(TextView view) {
        if(selectDateTimeTV == view){
            return;
        }
        if(selectDateTimeTV != null){
            selectDateTimeTV.setTextColor(ResourcesCompat.getColor(getResources(),  R.color.text3, null));
            // The text appearance change only applies on API 23 and up; older devices get the
            // colour change alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectDateTimeTV.setTextAppearance(R.style.TextStyleNormal);
            }
        }
        selectDateTimeTV = view;
        view.setTextColor(ResourcesCompat.getColor(getResources(),  R.color.head_back_blue, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectDateTimeTV.setTextAppearance(R.style.TextStyleHighlight);
        }
        liveLL.removeAllViews();
        JSONArray liveDatas = (JSONArray) selectDateTimeTV.getTag();
        if(liveDatas != null){
            for (int i=0;i<liveDatas.size();i++){
                LiveItemView3 liveItemView3 = new LiveItemView3(context);
                liveItemView3.showData((JSONObject) liveDatas.get(i));
                // Only the last item hides its bottom line: with 3 items, indexes 0 and 1 show it
                // and 2 hides it.
                liveItemView3.getBottomLine().setVisibility(i == liveDatas.size() - 1? GONE: VISIBLE);
                liveLL.addView(liveItemView3);
            }
        }
    }

    private void showData(){
        // Empty or missing data hides the panel and empties both containers so stale tabs and
        // items do not remain.
        if(datas == null || datas.size()== 0){
            this.setVisibility(GONE);
            dataTimeLL.removeAllViews();
            liveLL.removeAllViews();
            return;
        }
        this.setVisibility(VISIBLE);
        dataTimeLL.removeAllViews();
        // One LayoutParams object is shared by all tabs, with a 5-unit left margin scaled by
        // Config.DENSITY.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (Config.DENSITY * 5);
        for (int i=0; i<datas.size();i++) {
            JSONObject jo = datas.getJSONObject(i);
            TextView itemView = new TextView(context);
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(0, (int) (Config.DENSITY * 3), (int) (Config.DENSITY * 5), (int) (Config.DENSITY * 3));
            // day_time arrives as yyyy-MM-dd and is shown in the month/day pattern.
            itemView.setText(TimeUtil.stringDate2Str(jo.getString("day_time"),"yyyy-MM-dd","MM月dd日"));
            itemView.setTextSize(13);
            itemView.setTag(jo.get("dayLiveLList"));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectData((TextView) v);
                }
            });
            dataTimeLL.addView(itemView);
            // The first tab is selected on each rebuild; it is a new view, so the same-tab early
            // return in showSelectData does not skip it.
            if(0 == i) {
                showSelectData(itemView);
            }
        }
    }

    public void initData(){
        InterFace.getLiveNoticeList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && (base.getResult() instanceof List)) {
                    // The result is cast to JSONArray, so a List of any other type would fail
                    // here.
                    datas = (JSONArray) base.getResult();
                } else {
                    datas.clear();
                }
                showData();
            }
        });
    }
    @Override
    public void onClick(View v) {
        showSelectData((TextView) v);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_live_notice, this);

        dataTimeLL = findViewById(R.id.data_time_ll);
        liveLL = findViewById(R.id.live_ll);
        this.findViewById(R.id.header_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimerListA.class);
                // CLEAR_TOP brings an existing TimerListA instance forward and finishes the
                // activities above it instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LiveNoticeView.this.context.startActivity(intent);
            }
        });
    }

}
