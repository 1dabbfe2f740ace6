/*
 * Fills a timeline card for a course: cover image, teachers, name, start date, a Chinese month
 * label taken from the end date, and a status icon chosen by comparing the current time with the
 * start and end times. The regular and member price lines follow the same rules as
 * ExaminationItemView, joining cash and points with "+" and showing free labels when both are
 * zero. Tapping the card opens EDetailA with the course number.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class ExaminationTimerView extends TimeAxisView {

    public ExaminationTimerView(Context context) {
        super(context);
    }

    /**
     * info is final because the click listener set at the end reads courseNo from it.
     */
    public void showData(final Map info) {
        String url = MCBaseAPI.IMG_URL + info.get("courseImage");
        imageView.imageSize(300,225).
                placeholderResId(R.drawable.video_defaule).
                url(url);
        // String.valueOf turns a missing teachers entry into the text "null".
        lectureTV.setText(String.valueOf(info.get("teachers")));
        titleTV.setText(String.valueOf(info.get("courseName")));
        timeTV.setText(TimeUtil.stringDate2Str(String.valueOf(info.get("startTime")), "yyyy-MM-dd"));
        // The month label comes from endTime, while timeTV shows startTime.
        String month = TimeUtil.stringDate2Str(String.valueOf(info.get("endTime")), "MM");
        MyLog.i("showData","month:"+month);
        // Only "01" to "12" set a label; any other value leaves monthTV with whatever text it
        // already had.
        switch (month) {
            case "01":
                monthTV.setText("一月");
                break;
            case "02":
                monthTV.setText("二月");
                break;
            case "03":
                monthTV.setText("三月");
                break;
            case "04":
                monthTV.setText("四月");
                break;
            case "05":
                monthTV.setText("五月");
                break;
            case "06":
                monthTV.setText("六月");
                break;
            case "07":
                monthTV.setText("七月");
                break;
            case "08":
                monthTV.setText("八月");
                break;
            case "09":
                monthTV.setText("九月");
                break;
            case "10":
                monthTV.setText("十月");
                break;
            case "11":
                monthTV.setText("十一月");
                break;
            case "12":
                monthTV.setText("十二月");
                break;
        }
        // Past the end picks hui, strictly between start and end picks hong, and everything else
        // picks lan. A current time exactly equal to the start or the end also falls to lan,
        // because both comparisons are strict.
        long curTime = System.currentTimeMillis();
        long startTime =TimeUtil.stringDate2Sec(String.valueOf(info.get("startTime")), null);
        long endTime = TimeUtil.stringDate2Sec(String.valueOf(info.get("endTime")), null);
        if (curTime>endTime){
            monthIcon.setImageResource(R.drawable.hui);
        }else if (curTime<endTime && curTime>startTime){
            monthIcon.setImageResource(R.drawable.hong);
        }else {
            monthIcon.setImageResource(R.drawable.lan);
        }

        // Free only when both cash prices are below 0.001 and both point prices are 0; the member
        // line is then hidden.
        if(StringUtil.toFloat((info.get("salePrice")))<0.001 && StringUtil.toFloat((info.get("saleVipPrice")))<0.001
                &&  StringUtil.toInt(info.get("saleIntegral"))==0 && StringUtil.toInt(info.get("saleVipIntegral"))==0){
            priceTV.setText("免费");
            priceVipTV.setVisibility(View.GONE);
        }else {
            priceVipTV.setVisibility(View.VISIBLE);
            StringBuilder builder=new StringBuilder();
            if(StringUtil.toFloat((info.get("salePrice")))>0.001){
                builder.append("金额 ¥");
                builder.append(StringUtil.subZeroAndDot(String.valueOf(info.get("salePrice"))));
            }
            if (StringUtil.toInt(info.get("saleIntegral"))>0) {
                // "+" is added only when cash text was already appended, so a points-only price
                // reads <points>积分 with no leading sign.
                if (builder.length()>1){
                    builder.append("+");
                }
                builder.append(StringUtil.toInt(info.get("saleIntegral")));
                builder.append("积分");
            }
            priceTV.setText(builder.toString());
            // The member line can read 会员免费 while the regular line still shows a price.
            if(StringUtil.toFloat((info.get("saleVipPrice")))<0.001 && StringUtil.toInt(info.get("saleVipIntegral"))==0){
                priceVipTV.setText("会员免费");
            }else {
                StringBuilder builder1=new StringBuilder("会员价 ");
                if (StringUtil.toFloat((info.get("saleVipPrice")))>0.001) {
                    builder1.append("¥");
                    builder1.append(StringUtil.subZeroAndDot(String.valueOf(info.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(info.get("saleVipIntegral"))>0) {
                    // The member line adds "+" only when its own cash part is present.
                    if (StringUtil.toFloat((info.get("saleVipPrice")))>0.001) {
                        builder1.append("+");
                    }
                    builder1.append(StringUtil.toInt(info.get("saleVipIntegral")));
                    builder1.append("积分");
                }
                priceVipTV.setText(builder1);
            }
        }

        // A new listener is installed on every showData call, so the latest course number is the
        // one opened.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), EDetailA.class);
                intent.putExtra("dataNo",String.valueOf(info.get("courseNo")));
                getContext().startActivity(intent);
            }
        });
    }
}
