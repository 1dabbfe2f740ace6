/*
 * Lays out a two-column grid of video cards inside a RelativeSetView, placing each card with
 * explicit left and top margins, then makes the section title open the course category screen.
 * Each card's width is half of the screen width minus Config.dp(30). Its image area is three
 * quarters of that width, and Config.dp(70) is added below the image for the text.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.util.MyLog;

public class VideoModeView {
    public static void showVideoDatas(RelativeSetView rsv, final JSONArray videoarr, final Context context) {
        int width = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
        double imageH = width * 0.75;
        int height = (int) (imageH + Config.dp(70));
        // Two-column grid
        for (int i = 0; i < videoarr.size(); i++) {
            // Item i goes in column i % 2 and row i / 2, with Config.dp(10) between cards. For
            // example, item 3 goes in column 1, row 1.
            int l = (width + Config.dp(10)) * (i % 2);
            int t = (height + Config.dp(10)) * (i / 2);
            MyLog.i("showVideoDatas - l:" + l);
            MyLog.i("showVideoDatas - t:" + t);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.setMargins(l, t, 0, 0);
            VideoItemView2 videoItemView2 = new VideoItemView2(context);
            videoItemView2.setLayoutParams(params);
            videoItemView2.imageRL.getLayoutParams().height = (int) imageH;
            videoItemView2.showData(videoarr.getJSONObject(i));
            rsv.getItemsLL().addView(videoItemView2);
        }
        // Title opens the course category screen
        rsv.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AllCourseA.class);
                intent.putExtra("title", "课程分类");
                context.startActivity(intent);
            }
        });
    }
}
