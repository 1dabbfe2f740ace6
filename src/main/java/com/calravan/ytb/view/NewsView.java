/*
 * List item for one news entry: the constructor inflates view_news, caches its child views and
 * installs a click listener on the whole item. showData accepts any object but acts only on a Map,
 * stores it as newsInfo and fills the image, title, counts and badge from it. On a tap, the
 * listener reads data_no from that stored map and builds an encrypted detail-page URL that it
 * opens in WebViewA. Taps before a Map has been shown do nothing, and hiddenLine toggles the
 * divider.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/**
 * 推荐页新闻模块新闻item
 */
public class NewsView extends LinearLayout {

    private final Context context;
    private final ImageView hotIcon;
    private final QFImageView imageView;
    private final LinearLayout lineLL;
    private final TextView titleTV;
    private final TextView lookCountTV;
    private final TextView askCountTV;

    public NewsView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_news, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = (TextView) findViewById(R.id.title_tv);
        lookCountTV = (TextView) findViewById(R.id.look_count_tv);
        askCountTV = (TextView) findViewById(R.id.ask_count_tv);
        hotIcon =findViewById(R.id.hot_icon);
        lineLL = (LinearLayout) findViewById(R.id.line);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the payload, encrypting or starting the activity is
                // caught and printed, so a failing tap shows nothing.
                if (newsInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dataNo", newsInfo.get("data_no"));
                        jsonObject.put("dataType", "3");
                        jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                        String text = AESUtil.encryptAES(jsonObject.toJSONString());

                        String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?bottomType=1&text=" + text;
                        MyLog.i("url:" + url);
                        Intent intent = new Intent(context, WebViewA.class);
                        intent.putExtra("url", url);
                        goActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only showData sets this, and only when it is given a Map. A non-Map argument leaves the
     * previous value and the views unchanged.
     */
    private Map newsInfo;

    public void showData(Object dataListBean) {
        if (dataListBean instanceof Map) {
            Map map = (Map) dataListBean;
            newsInfo = map;
            String imgUrl = String.valueOf(map.get("data_img"));
            // The image URL is MCBaseAPI.IMG_URL followed by data_img as text, so a missing key
            // appends the text null.
            imageView.imageSize(120, 120).placeholderResId(R.drawable.defaule_2)
                    .url(MCBaseAPI.IMG_URL + imgUrl);
            titleTV.setText(String.valueOf(map.get("data_name")));
            lookCountTV.setText(String.valueOf(map.get("look_count")));
            askCountTV.setText(String.valueOf(map.get("relpy_count")));
            // recommend_value above 0 takes precedence and shows the recommend icon. Otherwise hot
            // above 300 shows the hot icon: hot 301 shows it and hot 300 hides it.
            if (StringUtil.toInt(map.get("recommend_value")) > 0) {
                hotIcon.setVisibility(VISIBLE);
                hotIcon.setImageResource(R.drawable.new_recommend_icon);
            } else {
                if (StringUtil.toInt(map.get("hot")) > 300) {
                    hotIcon.setVisibility(VISIBLE);
                    hotIcon.setImageResource(R.drawable.news_hot_icon);
                } else {
                    hotIcon.setVisibility(View.GONE);
                }
            }

            // These overwrite the raw counts set above. Each value goes through StringUtil.toFloat
            // with 0 as its second argument and is cast to int, which truncates toward zero, so
            // 12.7 is shown as 12.
            String look_count = String.valueOf((int) StringUtil.toFloat(map.get("look_count"), 0));
            String relpy_count = String.valueOf((int) StringUtil.toFloat(map.get("relpy_count"), 0));
            lookCountTV.setText(look_count);
            askCountTV.setText(relpy_count);
        }
    }

    public void hiddenLine(boolean isHidden) {
        if (isHidden) {
            lineLL.setVisibility(GONE);
        } else {
            lineLL.setVisibility(VISIBLE);
        }
    }

    /**
     * The cast to Activity requires this view to be built with an Activity context.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
