/*
 * Builds the header of a lecturer page: avatar, name, a collapsible introduction and a follow
 * button that reflects the server's follow state. showInfo stores the lecturer map, prepares a
 * full and a shortened introduction, fills the views and then asks the server whether the user
 * follows this lecturer. One click handler serves the avatar, the follow button and the expand
 * toggle. That handler reads lecturer_id from the stored map, so showInfo has to be called first.
 * Following sends a request and then checks the follow state again, which sets the button label
 * and stops its spinner.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;

import java.util.Map;

public class TeacherInfoHeaderView extends LinearLayout implements View.OnClickListener {
    
    private QFImageView imageView;
    private QFLoadBtn followBtn;
    private TextView  titleTV;
    private TextView  subTitleTV;
    private TextView  openSubTitleTV;
    /**
     * Holds the full introduction and the version shown while collapsed; the toggle switches the
     * subtitle between the two.
     */
    private String allIntroduce, abbreviationIntroduce;
    /**
     * Holds the map from showInfo; the follow check, the follow action and the avatar click read
     * lecturer_id from it.
     */
    private Map                teacherInfo;
    private final Context context;
    
    public void showInfo(Map map) {
        teacherInfo = map;
        // String.valueOf turns a missing introduce_text into the four-character text "null".
        allIntroduce = String.valueOf(map.get("introduce_text"));
        // An introduction over 100 characters is cut to its first 100 characters plus "..." and
        // the toggle is shown. For example, 150 characters become 103. An introduction of 100
        // characters or fewer is shown whole and the toggle is hidden.
        if (allIntroduce.length() > 100) {
            abbreviationIntroduce = allIntroduce.substring(0, 100) + "...";
            openSubTitleTV.setVisibility(VISIBLE);
        } else {
            abbreviationIntroduce = allIntroduce;
            openSubTitleTV.setVisibility(GONE);
        }
        imageView.imageSize(100, 100)
                 .placeholderResId(R.drawable.initialheadportrait)
                 .url(MCBaseAPI.IMG_URL + String.valueOf(map.get("head_portrait")));
        titleTV.setText(String.valueOf(map.get("name")));
        subTitleTV.setText(abbreviationIntroduce);
        isFollowTeacher();
    }
    
    private void isFollowTeacher() {
        // The lecturer counts as followed only when the request succeeds and its result is a Map.
        // Any other result, or a failed request, sets the label to "关注".
        InterFace.isFollowTeacher(String.valueOf(teacherInfo.get("lecturer_id")), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null
                            && base.getResult() instanceof Map) {
                        followBtn.setText("已关注");
                    } else {
                        followBtn.setText("关注");
                    }
                }else {
                    followBtn.setText("关注");
                }
                // The spinner is stopped in every branch, which also ends the loading started by a
                // follow tap.
                followBtn.stopLoading();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_portrait:
                // This builds the same encrypted payload and lecturer URL as the list screen, with
                // dataType "T", the lecturer_id and the user's number.
                JSONObject data = new JSONObject();
                data.put("dataType", "T");
                data.put("dataNo", String.valueOf(teacherInfo.get("lecturer_id")));
                data.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());

                String text = "";
                try {
                    // If encryption throws, text stays "" and the page still opens.
                    text = AESUtil.encryptAES(data.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text=" + text;
                Intent intent = new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case R.id.follow_btn:
                followBtn.startLoading();
                // The follow response is not inspected. Whatever the outcome, the follow state is
                // checked again, and that check sets the label and stops the spinner.
                InterFace.followTeacher(String.valueOf(teacherInfo.get("lecturer_id")), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        isFollowTeacher();
                    }
                });
                break;
                case R.id.open_subtitle:
                    // The current state is read from the toggle's own text: "展开更多" means
                    // collapsed, so the tap expands the introduction; any other text collapses it.
                    if("展开更多".equals(openSubTitleTV.getText().toString())) {
                        openSubTitleTV.setText("收起");
                        subTitleTV.setText(allIntroduce);
                    }else {
                        openSubTitleTV.setText("展开更多");
                        subTitleTV.setText(abbreviationIntroduce);
                    }
                    break;
        }
    }
    
    protected void initView() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_teacher_info_header, this);
        imageView = findViewById(R.id.img_head_portrait);
        imageView.setOnClickListener(this);
        
        followBtn = findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(this);
        // The button's progress bar gets 2 px of padding on every side.
        followBtn.getProgressBar().setPadding(2, 2, 2, 2);
        
        titleTV = findViewById(R.id.tv_title);
        subTitleTV = findViewById(R.id.tv_subtitle);
        openSubTitleTV = findViewById(R.id.open_subtitle);
        openSubTitleTV.setOnClickListener(this);
    }
    
    public QFImageView getImageView() {
        return imageView;
    }
    
    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }
    
    public TextView getTitleTV() {
        return titleTV;
    }
    
    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }
    
    public TextView getSubTitleTV() {
        return subTitleTV;
    }
    
    public void setSubTitleTV(TextView subTitleTV) {
        this.subTitleTV = subTitleTV;
    }
    
    public TeacherInfoHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public TeacherInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public TeacherInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
