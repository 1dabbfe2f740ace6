/*
 * Shows a study-plan screen for one grade: an overall completion bar and percentage, a calendar
 * fed with a date list, and one card per course group listing its videos. initView inflates the
 * layout and caches the child views once, and every constructor runs it, so they exist before
 * initData is called. initData requests the plan detail and, inside the network callback, fills
 * those cached views and rebuilds the card list from scratch. Each video row opens the video
 * player, and rows with tests also open an exercise web page with an AES-encrypted payload. Each
 * group may get a certificate button that either opens a share popup for an earned certificate
 * image or opens an exam web page.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.SharePrictureView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.player.PlayerSeekBar;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.studyClock.StudyCalendarView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GradeStudyPlanView extends LinearLayout {
    private PlayerSeekBar studyPlayerSeekBar;
    private TextView studyProgressTV;
    private StudyCalendarView studyCalendarView;
    private LinearLayout contentLL;
    private final Context context;
    /**
     * Holds the whole last successful plan-detail response; it is reassigned on each successful
     * initData callback.
     */
    private JSONObject studyPlanInfo;
    private String gradeId;

    public GradeStudyPlanView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GradeStudyPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GradeStudyPlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout with this view as parent, so its children are attached directly here,
     * and caches the four child views that initData later fills.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_grade_study_planl, this);

        studyPlayerSeekBar = (PlayerSeekBar) view
                .findViewById(R.id.study_progress);
        // Disabled, not focusable and not clickable so the bar only displays the completion rate
        // and the user can't drag it.
        studyPlayerSeekBar.setEnabled(false);
        studyPlayerSeekBar.setFocusable(false);
        studyPlayerSeekBar.setClickable(false);
        studyProgressTV = (TextView) view
                .findViewById(R.id.study_progress_tv);
        studyCalendarView = (StudyCalendarView) view
                .findViewById(R.id.study_plan_canlender_view);
        contentLL = (LinearLayout) view
                .findViewById(R.id.content_ll);

    }

    /**
     * Requests the plan detail for the given grade number; everything below runs in the callback,
     * and nothing changes unless the code equals SUCCESS and the result is a map.
     */
    public void initData(String gradeNo) {
        //从网络读取数据
        InterFace4.myStudyPlanDetail(gradeNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {

                MyLog.i("GradeStudyPlanView", "myStudyPlanDetail:" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())&&base.getResult() != null
                        && base.getResult() instanceof Map) {
                    // The result is expected to carry an info object with finish_rate, a dateList
                    // array for the calendar and a dataList array of course groups.
                    studyPlanInfo = (JSONObject) base.getResult();
                    JSONObject info = (JSONObject) studyPlanInfo.get("info");
                    MyLog.i("GradeStudyPlanView","map"+studyPlanInfo);
                    // finish_rate is read as an int for the bar and as a string for the label, so
                    // a value of 40 gives progress 40 and the text 40%.
                    studyPlayerSeekBar.setProgress(info.getIntValue("finish_rate"));
                    studyProgressTV.setText(info.getString("finish_rate") + "%");

                    JSONArray dateList =(JSONArray) studyPlanInfo.get("dateList");

                    studyCalendarView.setDateList(dateList, 1);
                    // Cleared before adding, so a repeated initData shows only the newest groups
                    // instead of appending duplicates.
                    contentLL.removeAllViews();
                    JSONArray classList = studyPlanInfo.getJSONArray("dataList");
                    // One LayoutParams object is shared by all cards; the bottom margin is 10 dp
                    // converted to pixels, e.g. 30 px at density 3.
                    LinearLayout.LayoutParams onetestPartLL_LayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    onetestPartLL_LayoutParams.bottomMargin = (int) (10 * Config.DENSITY);
                    if (classList != null && classList.size() > 0) {

                        // The raw cast lets the JSONArray be iterated as JSONObjects; each element
                        // must really be a JSONObject or the loop throws ClassCastException. Each
                        // element becomes one VerticalSetView card.
                        for (
                                final JSONObject classInfo : (Iterable<JSONObject>) (Iterable) classList) {

                            VerticalSetView itemView = new VerticalSetView(context);
                            itemView.setLayoutParams(onetestPartLL_LayoutParams);
                            itemView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg, null));
                            // This padding is in raw pixels, unlike the density-scaled margins.
                            itemView.setPadding(0, 10, 0, 10);
                            itemView.getTitleTV().setText(String.valueOf(classInfo.get("name")));
                            // Limits the title to the screen width minus 120 dp, e.g. 1080 - 120 *
                            // 3 = 720 px at density 3.
                            itemView.getTitleTV().setMaxWidth((int) (Config.SCREEN_WIDTH - 120 * Config.DENSITY));
                            itemView.getNextIcon().setVisibility(View.GONE);
                            itemView.getMoreTV().setVisibility(View.GONE);
                            // Each group's course_list holds the videos shown as rows inside the
                            // card.
                            JSONArray videoList = classInfo.getJSONArray("course_list");
                            MyLog.i("GradeStudyPlanView", "videolist" + videoList);
                            for (final
                                    JSONObject videoInfo : (Iterable<JSONObject>) (Iterable) videoList) {
                                GradeStudyVideoView videoView = new GradeStudyVideoView(context);
                                videoView.getTitleTV().setText(String.valueOf(videoInfo.get("videoName")));
                                // videoLength is treated as seconds and divided with integer
                                // division, so 150 shows 2 followed by the minutes label.
                                videoView.getVideoLenghtTV().setText(StringUtil.toInt(videoInfo.get("videoLength")) / 60 + "分钟");

                                // The exercise area only appears when testCount is above zero; its
                                // click listener is attached either way.
                                videoView.getTestLL().setVisibility(
                                        videoInfo.getIntValue("testCount") > 0 ? View.VISIBLE : View.GONE);
                                // Builds a JSON payload of the user number, the video number as
                                // dataNo, the fixed dataType value and the same user number as
                                // shareUserNo. It AES-encrypts the payload and opens WebViewA on
                                // the exercise list page with the cipher text as the text query
                                // parameter.
                                videoView.getTestLL().setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转到链接
                                        Map<String, Object> mapold = new HashMap<>();
                                        mapold.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                                        mapold.put("dataNo", videoInfo.getString("videoNo"));
                                        mapold.put("dataType", "91");
                                        mapold.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                                        MyLog.i("mapold","mapold"+mapold);
                                        JSONObject json = new JSONObject(mapold);
                                        // If encryption throws, the exception is only printed and
                                        // the page is still opened with nothing after text=.
                                        String dataStr = "";
                                        try {
                                            dataStr = AESUtil.encryptAES(json.toJSONString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        WebConfigure webConfigure = new WebConfigure();
                                        webConfigure.setType("");
                                        webConfigure.setNo("");
                                        webConfigure.setTitle("课后练习");
                                        webConfigure.setDescribe("");
                                        webConfigure.setImageUrl("");
                                        webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html" + "?text=" + dataStr);
                                        Intent intent = new Intent();
                                        intent.setClass(context, WebViewA.class);
                                        intent.putExtra("webConfigure", webConfigure);
                                        context.startActivity(intent);
                                    }
                                });

                                // lookDuration 0 is checked first, so a zero-length video that was
                                // never watched shows the not-started label. For non-negative
                                // durations the percentage division is reached only when
                                // lookDuration is positive and below videoLength, so videoLength
                                // is above zero there.
                                int videoLength = videoInfo.getIntValue("videoLength");
                                int lookDuration = videoInfo.getIntValue("lookDuration");
                                if (lookDuration == 0) {
                                    videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
                                    videoView.getLookProgressTV().setText("未开始");
                                } else if (lookDuration >= videoLength) {
                                    videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                                    videoView.getLookProgressTV().setText("已完成");
                                } else {
                                    videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                                    // Float division before scaling avoids integer truncation to
                                    // zero; e.g. 90 of 120 seconds gives 0.75 * 100 = 75, and the
                                    // int cast turns 74.9 into 74.
                                    videoView.getLookProgressTV().setText("已学" + (int) ((float) lookDuration / (float) videoLength * 100) + "%");
                                }

                                // Tapping the row opens VideoPlayerlA with list type 9, the
                                // group's skill_id as the list id and this video's number;
                                // classInfo and videoInfo are captured per loop iteration.
                                videoView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyLog.i("videoInfo:" + videoInfo);
                                        Intent intent = new Intent();
                                        intent.setClass(context, VideoPlayerlA.class);
                                        intent.putExtra("listType", "9");
                                        intent.putExtra("listId", classInfo.getString("skill_id"));
                                        intent.putExtra("videoNo", videoInfo.getString("videoNo"));

                                        context.startActivity(intent);
                                    }
                                });
                                itemView.getItemsLL().addView(videoView);
                            }
                            // At most one certificate button is added per group. A non-empty
                            // user_certificate_image wins; otherwise a non-empty certificate_id
                            // adds the exam button; with neither, the card gets no button.
                            if (!StringUtil.checkNull(classInfo.getString("user_certificate_image"))) {
                                LinearLayout.LayoutParams certificateLP = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, Config.dp(35));
                                certificateLP.leftMargin = Config.dp(10);
                                certificateLP.rightMargin = Config.dp(10);
                                certificateLP.bottomMargin = Config.dp(5);

                                TextView certificateTV = new TextView(context);
                                certificateTV.setLayoutParams(certificateLP);
                                certificateTV.setGravity(Gravity.CENTER);
                                certificateTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.grader_skill_certificate_yellow_btn, null));
                                certificateTV.setText("查看专题证书");
                                certificateTV.setTextSize(16);
                                certificateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown7, null));
                                // The image path from the response is prefixed with the image
                                // host; the resulting URL is also passed to QFDownloadImage to get
                                // the local save path handed to the share popup.
                                final String certificateUrl = MCBaseAPI.IMG_URL + classInfo.getString("user_certificate_image");
                                final String certificateNo = classInfo.getString("certificate_id");
                                certificateTV.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShareObject shareObject = new ShareObject();
                                        shareObject.setImagePath(QFDownloadImage.getQFDownLoadSavePath(certificateUrl));
                                        shareObject.setImageUrl(certificateUrl);
                                        shareObject.setShareType("pic");
                                        shareObject.setShareContentNo(certificateNo);
                                        shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,");
                                        SharePrictureView.popShareView(shareObject);

                                    }
                                });
                                itemView.getItemsLL().addView(certificateTV);
                            } else if (!StringUtil.checkNull(classInfo.getString("certificate_id"))) {
                                // Exam branch: the group has a certificate id but no earned
                                // certificate image.
                                LinearLayout.LayoutParams certificateLP = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, Config.dp(35));
                                certificateLP.leftMargin = Config.dp(10);
                                certificateLP.rightMargin = Config.dp(10);
                                certificateLP.bottomMargin = Config.dp(5);

                                TextView certificateTV = new TextView(context);
                                certificateTV.setLayoutParams(certificateLP);
                                certificateTV.setGravity(Gravity.CENTER);
                                certificateTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.grader_skill_certificate_yellow_btn, null));
                                certificateTV.setText("去考专题证书");
                                certificateTV.setTextSize(16);
                                certificateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown7, null));
                                final String certificateNo = classInfo.getString("certificate_id");
                                // The encrypted payload is later appended directly to
                                // certificate_text_url, with no separator added here.
                                final String certificateUrl = classInfo.getString("certificate_text_url");
                                certificateTV.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("dataType", 2);
                                            json.put("dataNo", certificateNo);
                                            json.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                            // The payload uses dataType 2 and the certificate id.
                                            // Unlike the exercise link, a failed encryption skips
                                            // opening the page, because the launch is inside the
                                            // same try.
                                            String encryptInfo = AESUtil.encryptAES(json.toJSONString());
                                            Intent intent = new Intent(context, WebViewA.class);
                                            intent.putExtra("url", certificateUrl + encryptInfo);
                                            // NEW_TASK lets startActivity work even when context
                                            // is not an Activity; the exercise and video launches
                                            // above don't set it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                //说明有证书、
                                //点击的时候，跳转到考试的链接

                                itemView.getItemsLL().addView(certificateTV);
                            }
                            // The card is added only after its video rows and optional certificate
                            // button are in place.
                            contentLL.addView(itemView);

                        }
                    }
                }
            }
        });
    }
}
