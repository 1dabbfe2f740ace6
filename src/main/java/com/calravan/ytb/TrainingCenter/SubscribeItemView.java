/*
 * Shows one subscribed class from a JSON object and, when tapped, opens that class's web page with
 * an encrypted parameter. showData stores the object, builds the image URL and a booking summary,
 * and fills the views. The click listener later reads url and class_id from the stored object.
 * Taps that come before showData are ignored because the stored object is still null.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

public class SubscribeItemView extends LinearLayout {
    
    private final QFImageView imageView;
    private final TextView    titleTV;
    private final TextView    timeTV;
    private final TextView    courseCountTV;
    
    /**
     * Holds the last object passed to showData; the click listener reads it.
     */
    private JSONObject dataInfo;
    
    public void showData(JSONObject jsonObject) {
        dataInfo = jsonObject;
        String imageUrl = StringUtil.nonEmpty(jsonObject.getString("class_image"));
        // Relative image paths get the image host prefix; values already starting with "http" are
        // used unchanged. A missing class_image is read as "" rather than null.
        if(!imageUrl.startsWith("http")) {
            imageUrl = MCBaseAPI.IMG_URL + imageUrl;
        }
        // The summary depends on appointment_count. At 0 it reads "已全部预约". When it is positive it
        // is shown as the booked count, so course_count 10 and appointment_count 4 give
        // "10节课，已预约4节课". When it is negative, 10 and -3 give "10节课，已预约7节课".
        String courseStr = "";
        if(StringUtil.toInt(jsonObject.getString("appointment_count")) == 0) {
            courseStr = "已全部预约";
        } else if(StringUtil.toInt(jsonObject.getString("appointment_count")) < 0) {
            //负数时已预约数为 course_count + appointment_count
            int count = jsonObject.getIntValue("course_count") + jsonObject.getIntValue("appointment_count");
            courseStr = jsonObject.getString("course_count") + "节课，已预约" + count + "节课";
        } else {
            courseStr = jsonObject.getString("course_count") + "节课，已预约" + jsonObject.getString("appointment_count") + "节课";
        }
        // The image is requested at 400x300 with its own placeholder drawable.
        imageView.imageSize(400, 300).placeholderResId(R.drawable.defaule_3).url(imageUrl);
        titleTV.setText(jsonObject.getString("class_name"));
        timeTV.setText(jsonObject.getString("create_time"));
        courseCountTV.setText(courseStr);
    }
    
    private final Context context;
    
    public SubscribeItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.item_subscribe, this);
        imageView = view.findViewById(R.id.image_view);
        
        titleTV = view.findViewById(R.id.title_tv);
        // Long class names are cut at the end with an ellipsis.
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        
        timeTV = view.findViewById(R.id.time_tv);
        courseCountTV = view.findViewById(R.id.course_count_tv);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataInfo != null) {
                    String url = dataInfo.getString("url");
                    // The payload holds dataType "1" and the class_id as dataNo. It is serialized
                    // to JSON and then encrypted.
                    JSONObject data = new JSONObject();
                    data.put("dataType", "1");
                    data.put("dataNo", dataInfo.getString("class_id"));
                    String text = "";
                    try {
                        text = AESUtil.encrypt(data.toJSONString());
                        // The text parameter is appended straight onto the server-supplied url
                        // with no separator, so that url must already end with "?" or "&".
                        url += "text=" + text;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If encryption throws, the tap ends here and no page is opened.
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        });
    }
}
