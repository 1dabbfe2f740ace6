/*
 * Fills a course card from a map: cover image, teachers, name, start date, a regular price line
 * and a member price line. Each price line combines a cash part and a points part, and shows a
 * free label when both are zero. Tapping the card opens EDetailA with the course number, unless a
 * caller replaces the click listener after showData.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class ExaminationItemView extends LiveItemView2 {

    private Map info;
    public ExaminationItemView(Context context) {
        super(context);
    }

    @Override
    public void showData(Map info) {
        // Kept in a field so the click listener reads the map shown last.
        this.info=info;
        String url = MCBaseAPI.IMG_URL + info.get("courseImage");
        imageView.imageSize(300,210).
                placeholderResId(R.drawable.video_defaule).
                url(url);

        lectureTV.setText(StringUtil.nonEmpty(info.get("teachers")));
        titleTV.setText(String.valueOf(info.get("courseName")));
        timeTV.setText("上线时间："+TimeUtil.stringDate2Str(String.valueOf(info.get("startTime")), "yyyy-MM-dd"));
        // Counts as free only when both cash prices are below 0.001 and both point prices are
        // exactly 0; the member line is then hidden.
        if(StringUtil.toFloat((info.get("salePrice")))<0.001 && StringUtil.toFloat((info.get("saleVipPrice")))<0.001
                &&  StringUtil.toInt(info.get("saleIntegral"))==0 && StringUtil.toInt(info.get("saleVipIntegral"))==0){
            priceTV.setText("免费");
            priceVipTV.setVisibility(View.GONE);
        }else {
            priceVipTV.setVisibility(View.VISIBLE);
            StringBuilder builder=new StringBuilder();
            // Cash is shown only above 0.001, so values near zero are left out of the line.
            if(StringUtil.toFloat((info.get("salePrice")))>0.001){
                builder.append("金额 ¥");
                builder.append(StringUtil.subZeroAndDot(String.valueOf(info.get("salePrice"))));
            }
            if (StringUtil.toInt(info.get("saleIntegral"))>0) {
                // The builder is empty when there is no cash part, so "+" appears only after cash
                // text; with both parts set the line reads 金额 ¥<price>+<points>积分.
                if (builder.length()>1){
                    builder.append("+");
                }
                builder.append(StringUtil.toInt(info.get("saleIntegral")));
                builder.append("积分");
            }
            priceTV.setText(builder.toString());
            // The member line shows 会员免费 when the member cash and member points are both zero,
            // even while the regular line has a price.
            if(StringUtil.toFloat((info.get("saleVipPrice")))<0.001 && StringUtil.toInt(info.get("saleVipIntegral"))==0){
                priceVipTV.setText("会员免费");
            }else {
                // As on the regular price line, "+" joins the member cash and points parts.
                StringBuilder builder1=new StringBuilder("会员价 ");
                if (StringUtil.toFloat((info.get("saleVipPrice")))>0.001) {
                    builder1.append("¥");
                    builder1.append(StringUtil.subZeroAndDot(String.valueOf(info.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(info.get("saleVipIntegral"))>0) {
                    if (StringUtil.toFloat((info.get("saleVipPrice")))>0.001) {
                        builder1.append("+");
                    }
                    builder1.append(StringUtil.toInt(info.get("saleVipIntegral")));
                    builder1.append("积分");
                }
                priceVipTV.setText(builder1);
            }
        }

        // A new listener is installed on every showData call, replacing the previous one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, EDetailA.class);
                intent.putExtra("dataNo",String.valueOf(info.get("courseNo")));
                context.startActivity(intent);
            }
        });
    }


}
