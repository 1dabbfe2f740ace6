/*
 * Renders one question summary from a loosely typed map into the view_question layout: a
 * thumbnail, the title and description with the first keyword match in red, the answering teacher,
 * a tag or time slot, and the view, reply and like counts. The constructor binds the child views
 * once. showData can be called again on the same instance, and each call overwrites the texts and
 * replaces the click listener. Whether a keyword is present decides how the tag slot is styled and
 * whether a tap reports a search click before opening the detail page through PageJumpManagement.
 */
package com.calravan.ytb.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

/**
 * 问题自定义view
 */
public class QuestionView extends LinearLayout {

    /*
    图片，标题，描述
    [排版内容layout]
    标记，浏览，回复
    下边线
     */

    private final Context context;

    /**
     * These are bound once in the constructor from view_question, which is inflated directly into
     * this LinearLayout. The getters below hand them out so callers can restyle them.
     */
    QFImageView imageView;
    TextView titleTextView, replyTeacherTV, subTitleTextView, tagTV, lookTV, replyTV, fabulousTV;
    LinearLayout bottomLine;

    public QuestionView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_question, this);

        imageView = (QFImageView)findViewById(R.id.image_view);
        titleTextView = (TextView)findViewById(R.id.title_tv);
        replyTeacherTV = (TextView)findViewById(R.id.reply_teacher_tv);
        subTitleTextView = (TextView)findViewById(R.id.subTitle_tv);
        tagTV = (TextView)findViewById(R.id.tag_tv);
        lookTV = (TextView)findViewById(R.id.look_tv);
        replyTV = (TextView)findViewById(R.id.reply_tv);
        fabulousTV = (TextView)findViewById(R.id.fabulous_tv);
        bottomLine = (LinearLayout)findViewById(R.id.bottom_line_ll);

    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getSubTitleTextView() {
        return subTitleTextView;
    }

    public LinearLayout getBottomLine() {
        return bottomLine;
    }

    public TextView getTagTV() {
        return tagTV;
    }

    public TextView getLookTV() {
        return lookTV;
    }

    public TextView getReplyTV() {
        return replyTV;
    }

    /**
     * 赋值
     * @param obj
     */
    public void showData(Object obj, final String keyword) {
        // The click listener below captures this map, so it reads the map's entries when tapped
        // rather than when bound.
        Map map = (Map)obj;

        String imageUrl = String.valueOf(map.get("image"));
        if(StringUtil.checkNull(imageUrl)){
            imageView.setVisibility(GONE);
        }else{
            // A path without "http" at the start gets MCBaseAPI.IMG_URL prepended. The prefix
            // check also lets https URLs through unchanged.
            if(!imageUrl.startsWith("http")){
                imageUrl = MCBaseAPI.IMG_URL + imageUrl;
            }
            imageView.setVisibility(VISIBLE);
            // The square side in pixels is scaled by Config.DENSITY, e.g. 70 * 3.0 = 210 px.
            int w = (int)(70 * Config.DENSITY);
            imageView.imageSize(w, w).placeholderResId(R.drawable.defaule_2).url(imageUrl);
        }

        String title = StringUtil.nonEmpty(String.valueOf(map.get("title")));
        // Only the first occurrence is coloured, and the match is case-sensitive. With title
        // "abcabc" and keyword "bc", index is 1 and the red span covers characters 1 to 3.
        int index = title.indexOf(keyword);
        if(index >= 0){
            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);  // 需要实现的颜色
            // 最后一个属性代表Spannable对象中的字符,在被插入新字符时的行为。
            // SPAN_EXCLUSIVE_EXCLUSIVE 不包含两端
            spannableString.setSpan(foregroundColorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.titleTextView.setText(spannableString);
        }else {
            this.titleTextView.setText(title);
        }

        String teacherName = String.valueOf(map.get("name"));
        this.replyTeacherTV.setText("该问题由@" + teacherName + " 解答");

        String description = StringUtil.nonEmpty(String.valueOf(map.get("description")));
        // The description gets the same first-match highlighting as the title.
        index = description.indexOf(keyword);
        if(index >= 0){
            SpannableString spannableString = new SpannableString(description);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);  // 需要实现的颜色
            // 最后一个属性代表Spannable对象中的字符,在被插入新字符时的行为。
            // SPAN_EXCLUSIVE_EXCLUSIVE 不包含两端
            spannableString.setSpan(foregroundColorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.subTitleTextView.setText(spannableString);
        }else {
            this.subTitleTextView.setText(description);
        }

        // Each branch resets background, colour, padding, text and size, so a view last styled by
        // the other branch is fully restyled. The padding values are raw pixels.
        if(StringUtil.checkNull(keyword)){//无关键字则显示标记并隐藏时间，有则隐藏标记，同时显示时间
            tagTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.certificate_icon, null));
            tagTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red1, null));
            tagTV.setPadding(5, 0, 5, 0);
            tagTV.setText(" 病例 ");
            tagTV.setTextSize(9);
        }else{
            String timeStr = StringUtil.nonEmpty(String.valueOf(map.get("marder_time")));
            timeStr = TimeUtil.getDateStringWithTimeStr(timeStr, null);
            tagTV.setText(timeStr);
            tagTV.setBackground(null);
            tagTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            tagTV.setPadding(0, 0, 0, 0);
            tagTV.setText(timeStr);
            tagTV.setTextSize(11);
        }

        lookTV.setText(String.valueOf(map.get("look_count")));
        replyTV.setText(String.valueOf(map.get("reply_count")));
        fabulousTV.setText(String.valueOf(map.get("fabulous_count")));

        //总体的点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search click is recorded only for search results, and it is sent before
                // navigation starts.
                if(!StringUtil.checkNull(keyword)){
                    //保存搜索点击记录
                    InterFace.saveSearchClickRecord("91", String.valueOf(map.get("no")), null);
                }
                // The detail page receives type "91" and the map's no field. Title, description
                // and the raw image value are passed as stored, without the IMG_URL prefix applied
                // above.
                AdditionalEntity additionalEntity = new AdditionalEntity();
                additionalEntity.setType("91");
                additionalEntity.setNo(String.valueOf(map.get("no")));
                additionalEntity.setTitle(String.valueOf(map.get("title")));
                additionalEntity.setDescribe(String.valueOf(map.get("description")));
                additionalEntity.setImageUrl(String.valueOf(map.get("image")));
                PageJumpManagement.intoDetail(additionalEntity, context);
            }
        });
    }

    /**
     * The context given to the constructor must be an Activity, because the slide animation is
     * applied through a cast after startActivity.
     */
    protected void goActivity(Intent intent){
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
