/*
 * Binds one recommended question, given as a fastjson object, into view_question2: the asker's
 * avatar and name, the answering teacher, the department, title, description, an image strip and
 * counters. showData splits the images field into full URLs, fills the views and installs a click
 * listener that opens the question detail. Each call also sends a browse record to PostsInterFace,
 * so binding the same item again records it again.
 */
package com.calravan.ytb.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.ReplyImageView;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.ArrayList;

/**
 * 问题自定义view
 */
public class QuestionView2 extends LinearLayout {

    private final Context context;
    private final TextView questionUserNameTV, replyTeacherTV, specialtyNameTV, titleTV, contentTV, lookCountTV, replyCountTV, fabulousTV, timeTV;
    private final UserHeadPortraitView userHeadPortraitView;
    private final ReplyImageView imageView;

    public QuestionView2(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_question2, this);

        userHeadPortraitView = findViewById(R.id.user_head_portrait);
        questionUserNameTV = (TextView)findViewById(R.id.user_name_tv);
        replyTeacherTV = (TextView)findViewById(R.id.reply_teacher_tv);
        specialtyNameTV = (TextView)findViewById(R.id.post_specialty);
        titleTV = (TextView)findViewById(R.id.title_tv);
        contentTV = (TextView)findViewById(R.id.subTitle_tv);
        imageView = (ReplyImageView)findViewById(R.id.image_view);
        // The image strip is set up once with 40 density-scaled units in pixels, before any images
        // are shown.
        imageView.uploadView((int)(40 * Config.DENSITY));
        lookCountTV = (TextView)findViewById(R.id.look_count_tv);
        replyCountTV = (TextView)findViewById(R.id.reply_count_tv);
        fabulousTV = (TextView)findViewById(R.id.praise_tv);
        timeTV = (TextView)findViewById(R.id.time_tv);
        // INVISIBLE keeps the time slot's space in the layout, and showData never fills or reveals
        // it.
        timeTV.setVisibility(INVISIBLE);
    }

    /**
     * 赋值
     * @param object
     */
    public void showData(final JSONObject object) {

        ArrayList<String> smallImageUrls = new ArrayList<>();
        ArrayList<String> bigImageUrls = new ArrayList<>();
        // Images arrive as one string joined by "<->", so "a.jpg<->b.jpg" yields two entries and
        // empty segments are skipped. Each kept path is prefixed with MCBaseAPI.IMG_URL, and the
        // small and big lists receive identical URLs.
        String image = StringUtil.nonEmpty(object.getString("images"));
        String[] images = image.split("<->");
        for (String s : images) {
            if (!StringUtil.checkNull(s)) {
                smallImageUrls.add(MCBaseAPI.IMG_URL + s);
                bigImageUrls.add(MCBaseAPI.IMG_URL + s);
            }
        }

        // This stays an empty string when no image survives the split, and that value is what the
        // detail page receives as its image.
        String firstImage = "";
        if (smallImageUrls.size() > 0) {
            firstImage = smallImageUrls.get(0);
        }

        userHeadPortraitView.showData(object.getString("user_head_portrait"), object.getString("user_state"));
        questionUserNameTV.setText(object.getString("user_name"));

        this.replyTeacherTV.setText("该问题由@" + object.get("teacher_name") + " 解答");

        this.specialtyNameTV.setText(object.getString("department_name"));

        this.titleTV.setText(object.getString("title"));

        this.contentTV.setText(object.getString("description"));

        imageView.showImages(smallImageUrls, bigImageUrls);

        this.lookCountTV.setText(object.getString("look_count"));
        this.replyCountTV.setText(object.getString("reply_count"));
        this.fabulousTV.setText(object.getString("fabulous_count"));


        // It is copied to a final local so the anonymous listener can capture it.
        final String finalFristImage = firstImage;
        //总体的点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdditionalEntity additionalEntity = new AdditionalEntity();
                additionalEntity.setType("91");
                additionalEntity.setNo(object.getString("question_no"));
                additionalEntity.setTitle(object.getString("title"));
                additionalEntity.setDescribe(object.getString("description"));
                additionalEntity.setImageUrl(finalFristImage);
                PageJumpManagement.intoDetail(additionalEntity, context);

                // The click record passes 2 as its second argument and is sent after navigation is
                // requested. The binding-time record below passes 1.
                PostsInterFace.postsRecommendRecord(2, 2, object.getString("question_no"), null);//记录点击
            }
        });

        PostsInterFace.postsRecommendRecord(2, 1, object.getString("question_no"), null);//记录浏览
    }

}
