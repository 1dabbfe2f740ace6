/*
 * Rotates the hint of one search text field through keyword suggestions fetched from the server.
 * getSearchRecommend stores the returned JSON array and posts message 1111 to the handler. The
 * handler shows the entry at hintIndex modulo the list size; when there is more than one entry, it
 * advances the index and reposts itself after five seconds. Attaching to a window clears any
 * pending message and restarts the cycle if data exists, and detaching clears it.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.List;

public class SearchTextView3 extends RelativeLayout {
    private final Context context;
    private TextView searchTV;
    private int hintIndex = 0;
    private JSONArray searchRecommendList;
    /**
     * Each 1111 message shows one hint. The modulo keeps the index in range while hintIndex keeps
     * growing: with 3 keywords, hintIndex 7 shows entry 1.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject = searchRecommendList.getJSONObject(hintIndex % searchRecommendList.size());
            searchTV.setHint(jsonObject.getString("key_word"));
            // A single keyword is shown once and never rescheduled, so there is no five-second
            // loop for it.
            if (searchRecommendList != null && searchRecommendList.size() > 1) {
                hintIndex++;
                handler.sendEmptyMessageDelayed(1111, 5 * 1000);
            }
        }
    };

    public SearchTextView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_search_text3, this);
        searchTV = layout.findViewById(R.id.search_tv);

    }

    /**
     * Fetches recommended keywords for the given data type and starts the hint rotation when any
     * are returned.
     */
    public void getSearchRecommend(String dataType) {
        InterFace.getSearchRecommend("", dataType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The list is replaced only on a success code with a List result; otherwise a list
                // from an earlier call is kept and still triggers a message below.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        searchRecommendList = (JSONArray) base.getResult();
                    }
                }
                if (searchRecommendList != null && searchRecommendList.size() > 0) {
                    handler.sendEmptyMessage(1111);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing queued messages first means reattaching starts exactly one rotation chain from
        // this point.
        handler.removeMessages(1111);
        if (searchRecommendList != null && searchRecommendList.size() > 0) {
            handler.sendEmptyMessage(1111);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1111);
        super.onDetachedFromWindow();
    }
}
