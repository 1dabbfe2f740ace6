/*
 * Two-slot news row: initView inflates the row layout, caches each slot's title, label and badge
 * views, and registers this object as the click listener for both slot containers. showData fills
 * each slot from its own fastjson object and stores that object. onClick later reads data_no from
 * the stored object of the tapped slot, encrypts a small payload and opens the detail page in
 * WebViewA. A slot therefore needs data from showData before it is tapped, and goActivity needs
 * the constructor context to be an Activity.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/**
 * 推荐页新闻列表的item
 */
public class NewsItem extends LinearLayout implements android.view.View.OnClickListener {

    private Context context;
    private JSONObject newsInfo1;
    private JSONObject newsInfo2;
    private TextView label1TV;
    private TextView label2TV;
    private TextView news1TV;
    private TextView news2TV;
    private ImageView newsIcon1;
    private ImageView newsIcon2;


    public NewsItem(Context context) {
        super(context);
        initView(context);
    }

    public NewsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here, so every instance inflates item_recomend_news into itself
     * and sends taps on the news1_ll and news2_ll containers to onClick, which tells them apart by
     * view id.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_recomend_news, this);
        label1TV =findViewById(R.id.label1);
        label2TV =findViewById(R.id.label2);
        news1TV =findViewById(R.id.news1);
        news2TV =findViewById(R.id.news2);
        newsIcon1 =findViewById(R.id.news_icon1);
        newsIcon2 =findViewById(R.id.news_icon2);

        findViewById(R.id.news1_ll).setOnClickListener(this);
        findViewById(R.id.news2_ll).setOnClickListener(this);
    }

    /**
     * Both slots are filled independently. A null argument leaves that slot's views and stored
     * field as they were before.
     */
    public void showData(JSONObject newsInfo1, JSONObject newsInfo2) {
        if (newsInfo1 != null) this.newsInfo1 = newsInfo1;
        if (newsInfo2 != null) this.newsInfo2 = newsInfo2;
        if (newsInfo1 != null) {
            news1TV.setText(String.valueOf(newsInfo1.get("data_name")));
            // String.valueOf turns a missing label_name into the text "null" before checkNull sees
            // it. When checkNull returns true, the label is set to GONE so it takes no space.
            if (StringUtil.checkNull(String.valueOf(newsInfo1.get("label_name")))) {
                label1TV.setVisibility(View.GONE);
            } else {
                label1TV.setVisibility(View.VISIBLE);
                label1TV.setText(String.valueOf(newsInfo1.get("label_name")));
            }
            // The badge rule is the same for both slots. A recommend_value above 0 shows the
            // recommend icon and wins over hot. Otherwise a hot value above 300 shows the hot
            // icon, and the icon is hidden in every other case. For example, recommend_value 0
            // with hot 450 gives the hot icon, and hot exactly 300 hides it.
            if (StringUtil.toInt(newsInfo1.get("recommend_value")) > 0) {
                newsIcon1.setVisibility(VISIBLE);
                newsIcon1.setImageResource(R.drawable.new_recommend_icon);
            } else {
                if (StringUtil.toInt(newsInfo1.get("hot")) > 300) {
                    newsIcon1.setVisibility(VISIBLE);
                    newsIcon1.setImageResource(R.drawable.news_hot_icon);
                } else {
                    newsIcon1.setVisibility(View.GONE);
                }
            }
        }
        // The second slot repeats the first slot's steps against its own views, so a change to one
        // block usually needs the same change in the other.
        if (newsInfo2 != null) {
            news2TV.setText(String.valueOf(newsInfo2.get("data_name")));
            if (StringUtil.checkNull(String.valueOf(newsInfo2.get("label_name")))) {
                label2TV.setVisibility(View.GONE);
            } else {
                label2TV.setVisibility(View.VISIBLE);
                label2TV.setText(String.valueOf(newsInfo2.get("label_name")));
            }
            if (StringUtil.toInt(newsInfo2.get("recommend_value")) > 0) {
                newsIcon2.setVisibility(VISIBLE);
                newsIcon2.setImageResource(R.drawable.new_recommend_icon);
            } else {
                if (StringUtil.toInt(newsInfo2.get("hot")) > 300) {
                    newsIcon2.setVisibility(VISIBLE);
                    newsIcon2.setImageResource(R.drawable.news_hot_icon);
                } else {
                    newsIcon2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clicking either slot records A0014 and opens the detail web page.
     */
    @Override
    public void onClick(View v) {
        InterFaceZhao.modularRecord("A0014", null);

        // dataType and shareUserNo are the same for both slots; only dataNo depends on which
        // container was tapped.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dataType", "3");
        jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
        switch (v.getId()) {
            case R.id.news1_ll:
                jsonObject.put("dataNo", newsInfo1.get("data_no"));
                break;
            case R.id.news2_ll:
                jsonObject.put("dataNo", newsInfo2.get("data_no"));
                break;
        }
        // If encryption throws, the stack trace is printed and text stays empty, and the page is
        // still opened with an empty text parameter.
        String text = "";
        try {
            text = AESUtil.encryptAES(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted payload becomes the text query parameter inside the hash fragment of the
        // detail page under MCBaseAPI.ROOT_URL.
        String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?bottomType=1&text=" + text;
        MyLog.i("url:" + url);
        Intent intent = new Intent(context, WebViewA.class);
        intent.putExtra("url", url);
        goActivity(intent);
    }

    /**
     * The activity is started first and the slide transition is set afterwards. The cast throws a
     * ClassCastException after the start if context is not an Activity.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

}
