/*
 * Card for one lecturer in a list. showInfo reads a Map with snake_case keys to set the avatar,
 * name, follower and video counts and a follow icon, and makes a tap on the card open the
 * lecturer's web page. When the lecturer is live, an overlay and label appear and two infinite
 * scale animators pulse the avatar. initView creates the animators, showInfo starts or ends them,
 * detaching ends them, and attaching restarts them while the overlay is visible. The web page gets
 * the lecturer id and the logged-in user's number as AES-encrypted JSON in its URL.
 */
package com.calravan.ytb.TrainingCenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBtn;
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
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class TeacherItemView2 extends LinearLayout {
    private Map teacherInfo;
    private QFImageView imageView;
    private TextView titleTV;
    private QFBtn followNum;
    private QFBtn videoNum;
    private QFLoadBtn followBtn;
    private QFImageView liveLoadingBgIV;
    private TextView liveLoadingTV;
    /**
     * Always started and ended together, so checking one tells the state of both.
     */
    private ObjectAnimator scaleXAnim, scaleYAnim;

    public void showInfo(Map info) {
        teacherInfo = info;
        String follow_num = String.valueOf(teacherInfo.get("follow_num"));
        String video_num = String.valueOf(teacherInfo.get("video_num"));
        String headUrl = MCBaseAPI.IMG_URL + info.get("head_portrait");
        // A positive is_follow picks the red icon; any other result picks grey.
        if(StringUtil.toInt(info.get("is_follow"), 0) > 0){
            followNum.getImageView().setImageResource(R.drawable.follow_icon_red);
        }else {
            followNum.getImageView().setImageResource(R.drawable.follow_icon_grey);
        }
        imageView.imageSize(200, 200).placeholderResId(R.drawable.initialheadportrait).url(headUrl);
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(info.get("name")), "0"));
        followNum.setText(StringUtil.nonEmpty(follow_num, "0"));
        videoNum.setText(StringUtil.nonEmpty(video_num, "0"));
        // Live state is set on every call, so a reused card now showing a lecturer who is not live
        // has its overlay hidden and its pulse ended.
        if(StringUtil.toInt(info.get("live_broadcast_in_progress"), 0) > 0){
            liveLoadingBgIV.setVisibility(VISIBLE);
            liveLoadingTV.setVisibility(VISIBLE);
            scaleXAnim.start();
            scaleYAnim.start();
        } else{
            liveLoadingBgIV.setVisibility(GONE);
            liveLoadingTV.setVisibility(GONE);
            scaleXAnim.end();
            scaleYAnim.end();
        }


        // Replaced on each showInfo so a tap uses the latest info passed in, which matters when
        // the card is reused for another lecturer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jObj = new JSONObject();
                // Payload for the lecturer page: a fixed type "T", the lecturer id, and the
                // current user's number under shareUserNo.
                jObj.put("dataType", "T");
                jObj.put("dataNo", String.valueOf(info.get("lecturer_id")));
                jObj.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                String encryptedParams = "";
                try {
                    // If encryption throws, encryptedParams stays empty and the page is opened with
                    // an empty text parameter.
                    encryptedParams = AESUtil.encryptAES(jObj.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The encrypted string is appended after text= exactly as returned.
                String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text=" + encryptedParams;
                Intent intent = new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sets followBtn's label from the follow-state response: success with a Map result gives the
     * followed label, anything else the follow label, and the spinner stops in both cases.
     */
    private void isFollowTeacher() {
        InterFace.isFollowTeacher(String.valueOf(teacherInfo.get("lecturerId")), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base baseM, Exception e) {
                if (BaseInterFace.SUCCESS.equals(baseM.getCode()) && baseM.getResult() != null && baseM.getResult() instanceof Map) {
                    followBtn.setText("已关注");
                } else {
                    followBtn.setText("关注");
                }
                followBtn.stopLoading();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching ended the pulse, so a card scrolled back into view restarts it if it still
        // shows the live overlay; the isStarted check avoids restarting a running animator.
        if (liveLoadingBgIV.getVisibility() == VISIBLE && !scaleXAnim.isStarted()) {
            scaleXAnim.start();
            scaleYAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animators so they do not run on a detached view; end() leaves the
        // avatar at the final 0.88 scale.
        scaleXAnim.end();
        scaleYAnim.end();
        super.onDetachedFromWindow();
    }

    /**
     * Only creates the animators; showInfo starts or ends them, and detaching ends them.
     */
    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_teacher, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = (TextView) findViewById(R.id.title_tv);
        followNum = (QFBtn) findViewById(R.id.follow_num_btn);
        videoNum = (QFBtn) findViewById(R.id.video_num_btn);
        liveLoadingBgIV = (QFImageView) findViewById(R.id.live_loading_bg);
        // The overlay stays hidden until showInfo sees a live lecturer.
        liveLoadingBgIV.setVisibility(GONE);
        liveLoadingTV = (TextView) findViewById(R.id.live_loading_tv);
        liveLoadingTV.setVisibility(GONE);
        // The avatar rests at 88% scale and grows to 95% and back in each 1000 ms cycle, repeating
        // until ended.
        scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.88f, 0.95f, 0.88f);
        scaleXAnim.setDuration(1000);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.88f, 0.95f, 0.88f);
        scaleYAnim.setDuration(1000);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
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

    public QFBtn getFollowNum() {
        return followNum;
    }

    public void setFollowNum(QFBtn followNum) {
        this.followNum = followNum;
    }

    public QFBtn getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(QFBtn videoNum) {
        this.videoNum = videoNum;
    }

    public QFLoadBtn getFollowBtn() {
        return followBtn;
    }

    public void setFollowBtn(QFLoadBtn followBtn) {
        this.followBtn = followBtn;
    }

    public QFImageView getLiveLoadingBgIV() {
        return liveLoadingBgIV;
    }

    public void setLiveLoadingBgIV(QFImageView liveLoadingBgIV) {
        this.liveLoadingBgIV = liveLoadingBgIV;
    }

    public TextView getLiveLoadingTV() {
        return liveLoadingTV;
    }

    public void setLiveLoadingTV(TextView liveLoadingTV) {
        this.liveLoadingTV = liveLoadingTV;
    }

    public TeacherItemView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TeacherItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TeacherItemView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Used for the inflater and to start the web page activity.
     */
    private final Context context;
}
