/*
 * Horizontal version of the live section. After one request for recommended series, it adds a
 * LiveItemView5 card for each series result and then for each entry of the passed JSONArray, in
 * that order, to the container from getItemsLL(). The header opens the full live list.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.util.MyLog;

import java.util.List;

public class LiveSetViewback extends HorizontalSetView {

    private JSONArray seriesList = new JSONArray();

    public LiveSetViewback(Context context) {

        super(context);
    }

    public LiveSetViewback(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public LiveSetViewback(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public void showLiveDatas(final JSONArray list) {
        MyLog.i("showLiveDatas","list:"+list);

        getTitleIconIV().setVisibility(View.VISIBLE);
        // The title icon is shown and the item row is padded 10dp on each side before the request
        // is sent.
        getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), 0);
        InterFace.getHomePageRecomendClass("1", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("showLiveDatas","getVideoCenterRecomendSeriesList getResult"+base.getResult());
                // On failure or a non-List result, seriesList keeps its earlier value, an empty
                // array on the first call, and only the passed list is shown.
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    seriesList = (JSONArray) base.getResult();
                }

                // A single wrap-content params object is shared by every card.
                LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                for(Object v : seriesList){
                    LiveItemView5 itemView5 = new LiveItemView5(getContext());
                    itemView5.setLayoutParams(itemparams);
                    itemView5.showSeriesData((JSONObject) v);
                    getItemsLL().addView(itemView5);
                }
                // Each entry of list must be a JSONObject, or the cast throws ClassCastException.
                for(Object v : list){
                    LiveItemView5 itemView5 = new LiveItemView5(getContext());
                    itemView5.setLayoutParams(itemparams);
                    itemView5.showData((JSONObject) v);
                    getItemsLL().addView(itemView5);
                }
            }
        });

        // 更多
        getTitleLL().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InterFaceZhao.modularRecord("A0015", null);
                Intent intent = new Intent();
                intent.setClass(getContext(), AllLiveA.class);
                // getContext() must be an Activity for this cast to succeed.
                BaseActivity.goActivity((Activity) getContext(), intent);
            }
        });

    }



}
