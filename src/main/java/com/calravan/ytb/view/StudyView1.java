/*
 * A list row that inflates view_study1 into itself, keeps references to its image, title and two
 * icon views, and starts with both icons hidden. showData fills the row from a map's dataImage,
 * dataName and dataType keys, turning one of five dataType codes into a text label. It also
 * installs a click handler that opens MyStudyRecordA and then hands the same map to
 * PageJumpManagement.studyRecord.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MyStudyRecordA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class StudyView1 extends LinearLayout {

    /**
     * Kept for inflating the layout and for starting activities from the click handler.
     */
    private final Context context;
    private TextView titleTV; // 标题
    private TextView textIconTV; // 文字图标
    private QFImageView imageView; // 图片
    private QFImageView imageIconIV; // 图片图标

    public StudyView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StudyView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    // 显示数据
    public void showData(final Map map) {
        if (map != null) {
            String image = StringUtil.nonEmpty(map.get("dataImage"));
            // Values that do not start with http, https included, are treated as relative and
            // prefixed with MCBaseAPI.IMG_URL; "a/b.jpg" becomes IMG_URL + "a/b.jpg".
            if (!StringUtil.nonEmpty(map.get("dataImage")).startsWith("http")) {
                image = MCBaseAPI.IMG_URL + image;
            }
            String typeIcon = "";
            String type = StringUtil.nonEmpty(map.get("dataType"));
            // Codes outside the five cases leave typeIcon empty, so the text label is hidden.
            switch (type) {
                // 系列课
                case "15":
                    typeIcon = "系列课";
                    break;
                // 医讯
                case "3":
                    typeIcon = "医讯";
                    break;
                // 知识小栈
                case "81":
                    typeIcon = "知识小栈";
                    break;
                // 执兽
                case "83":
                    typeIcon = "执兽";
                    break;
                // 病例
                case "91":
                    typeIcon = "病例";
                    break;
            }
            if (!StringUtil.checkNull(typeIcon)) { // 非空
                textIconTV.setVisibility(VISIBLE);
                textIconTV.setText(typeIcon);
            } else {
                textIconTV.setVisibility(GONE);
            }
            // 115 x 80 dp scaled by Config.DENSITY and truncated; at density 2.0 the image is
            // requested at 230 x 160.
            int w = (int) (115 * Config.DENSITY);
            int h = (int) (80 * Config.DENSITY);
            imageView.imageSize(w, h) // 图片
                    .placeholderResId(R.drawable.video_defaule) // 占位图片
                    .url(image);
            titleTV.setText(StringUtil.nonEmpty(map.get("dataName")));
        } else { // 空数据
            // A null map resets the image and title but leaves textIconTV in whatever visibility
            // an earlier call gave it.
            imageView.setImageResource(R.drawable.video_defaule);
            titleTV.setText("");
        }
        // 点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each showData call replaces the listener, which captures the map it was given,
                // null included.
                Intent intent = new Intent(context, MyStudyRecordA.class);
                // String.valueOf turns a null map or a missing key into the text "null", so the
                // extra is never a null reference.
                intent.putExtra("dataType", String.valueOf(map == null ? null : map.get("dataType")));
                // The activity is started first; PageJumpManagement.studyRecord then runs with the
                // same map.
                context.startActivity(intent);
                // 跳页面事件统一管理
                PageJumpManagement.studyRecord(context, map);
            }
        });
    }

    // 初始化视图
    protected void initView() {
        // layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as this view's children, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.view_study1, this);
        imageView = (QFImageView) findViewById(R.id.image_view); // 图片
        imageView.setImageBitmap(null);
        imageIconIV = (QFImageView) findViewById(R.id.icon_iv); // 图片图标
        imageIconIV.setVisibility(GONE);
        textIconTV = (TextView) findViewById(R.id.text_icon_tv); // 文字图标
        textIconTV.setVisibility(GONE);
        titleTV = (TextView) findViewById(R.id.title_tv); // 标题
        titleTV.setText(null);
    }

    /*****************************************************************************************************
     *************************************** get/set方法 ***************************************************
     *****************************************************************************************************/

    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getImageIconIV() {
        return imageIconIV;
    }

    public TextView getTextIconTV() {
        return textIconTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }
}
