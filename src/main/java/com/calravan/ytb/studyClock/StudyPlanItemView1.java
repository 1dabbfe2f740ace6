/*
 * Renders one study-plan card from a fastjson object. Each constructor calls initView, which
 * inflates the layout once and caches the child views; showData then fills them. The state string
 * picks between a certificate badge (state "3") and the "view plan" label, with progress shown
 * only for "2". showData also stores the plan number that the card-wide click listener sends to
 * StudyDetailA, and wires the recent-video row to open VideoPlayerlA. Getters hand several child
 * views to callers for further adjustment.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class StudyPlanItemView1 extends LinearLayout {

    private final Context context;

    public void showData(JSONObject map, String state) {

        // dataNo is only overwritten when studyPlanNo is non-empty, so otherwise it keeps whatever
        // an earlier call stored.
        if (map != null && !StringUtil.checkNull(map.get("studyPlanNo"))) {
            dataNo = String.valueOf(map.get("studyPlanNo"));
        }
        if("3".equals(state)){
            studyPlanState.setVisibility(VISIBLE);
            lookStudyPlanTV.setVisibility(View.GONE);
            progressTV.setVisibility(View.INVISIBLE);
            lastLookLL.setVisibility(GONE);
            // certificateState is parsed with StringUtil.toInt: -1 means failed, 0 means not yet
            // certified, and a positive value is the count. For example, 2 shows the blue badge
            // plus " x 2". Values below -1 match no branch, so the badge keeps its previous text,
            // image and colour.
            int num = StringUtil.toInt(map.get("certificateState"));
            if(num==-1){
                studyPlanState.setText("未通过");
                studyPlanState.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state2));
                studyPlanState.setTextColor(ResourcesCompat.getColor(getResources(),R.color.title_red,null));
                selfCertificateNumTV.setVisibility(View.GONE);
            }else if(num==0){
                studyPlanState.setText("未考证");
                studyPlanState.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state1));
                studyPlanState.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text2,null));
                selfCertificateNumTV.setVisibility(View.GONE);
            }else if(num>0){
                studyPlanState.setText("已考证");
                studyPlanState.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state3));
                studyPlanState.setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                selfCertificateNumTV.setVisibility(View.VISIBLE);
                selfCertificateNumTV.setText(" x "+num);
            }
        }else{
            studyPlanState.setVisibility(View.GONE);
            lookStudyPlanTV.setVisibility(View.VISIBLE);
            // For states other than "3", progress and the last-look row are shown only for "2".
            // INVISIBLE keeps the progress text's space in the layout, while GONE removes it. The
            // recent check further down can still override lastLookLL.
            if("2".equals(state)){
                progressTV.setVisibility(View.VISIBLE);
                lastLookLL.setVisibility(VISIBLE);
            }else{
                progressTV.setVisibility(View.INVISIBLE);
                lastLookLL.setVisibility(GONE);
            }
        }
        // The type is compared as a string, so only "1" counts as a personal plan. Any other
        // value, including a missing key (which becomes "null"), is shown as a team plan.
        if ("1".equals(String.valueOf(map.get("studyPlanType")))) {
            studyPlanTypeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.study_plan_type_blackgroup, null));
            studyPlanTypeTV.setText(" 个人计划  ");
        } else {
            studyPlanTypeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.study_plan_type_blackgroup2, null));
            studyPlanTypeTV.setText(" 团队计划  ");
        }
        // The label appears for any positive isCertificate value, but the count only appears above
        // 1. For example, 3 shows the label with "x 3", and 1 shows the label alone.
        if (StringUtil.toInt(map.get("isCertificate")) > 0) {
            certificateLabelTV.setVisibility(VISIBLE);
            if (StringUtil.toInt(map.get("isCertificate")) > 1) {
                certificateNumTV.setVisibility(View.VISIBLE);
                certificateNumTV.setText("x " + map.get("isCertificate"));
            } else {
                certificateNumTV.setVisibility(GONE);
            }

        } else {
            certificateLabelTV.setVisibility(GONE);
            certificateNumTV.setVisibility(GONE);
        }
        int rate = StringUtil.toInt(map.get("finishRate"));
        MyLog.i("showData","finishRate"+rate);
        // Only exactly 100 gives the green "completed" text. Any other value prints the raw map
        // value with "%", so 45 becomes "45%".
        if (rate == 100) {
            progressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
            progressTV.setText("已完成");
        } else {
            progressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            progressTV.setText(map.get("finishRate") + "%");
        }
        // The image URL is the API image base with planImage appended directly.
        String imgUrl = MCBaseAPI.IMG_URL + map.get("planImage");
        imageView.url(imgUrl);
        titleTV.setText(String.valueOf(map.get("planTitle")));
        timeTV.setText("计划时间：" + map.get("startTime") + " 到 " + map.get("endTime"));
        // The presence of recent decides the visibility of the divider and the last-look row,
        // overriding whatever the state branch set above.
        if (map.get("recent") != null) {
            JSONObject recent = (JSONObject) map.get("recent");
            line.setVisibility(VISIBLE);
            lastLookLL.setVisibility(VISIBLE);
            recentVideoNameTV.setText(recent.getString("videoName"));
            recentRateTV.setText(recent.getString("recentRate") + "%");
            // The listener captures this call's map and recent, and each showData replaces it. It
            // always sends videoNo, and adds listType "5" plus listId only when the plan number is
            // non-empty.
            lastLookLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, VideoPlayerlA.class);
                    intent.putExtra("videoNo", String.valueOf(recent.get("videoNo")));
                    if (!StringUtil.checkNull(map.getString("studyPlanNo"))) {
                        intent.putExtra("listType", "5");
                        intent.putExtra("listId",map.getString("studyPlanNo"));
                    }
                    context.startActivity(intent);
                }
            });

        } else {
            line.setVisibility(GONE);
            lastLookLL.setVisibility(GONE);
        }


    }

    /**
     * Inflating with this as root attaches the children directly to this LinearLayout. The
     * findViewById lookups must run before showData, which dereferences every cached field.
     */
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_study_plan1, this);
        studyPlanTypeTV = findViewById(R.id.study_plan_type_tv);
        progressTV = findViewById(R.id.progress_tv);
        imageView = findViewById(R.id.study_plan_image_view);
        titleTV = findViewById(R.id.title_tv);
        certificateLabelTV = findViewById(R.id.certificate_label_tv);
        certificateNumTV = findViewById(R.id.certificate_num_tv);
        timeTV = findViewById(R.id.time_tv);
        lookStudyPlanTV = findViewById(R.id.look_study_plan_tv);
        studyPlanState = findViewById(R.id.study_plan_state);
        selfCertificateNumTV = findViewById(R.id.self_certificate_num_tv);
        line = findViewById(R.id.line);
        lastLookLL = findViewById(R.id.last_look_ll);
        recentVideoNameTV = findViewById(R.id.recent_video_name_tv);
        recentRateTV = findViewById(R.id.recent_rate_tv);
        // dataNo is read at click time, so the card opens the plan stored by the most recent
        // showData, or passes null if none stored one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(context, StudyDetailA.class);
                intent.putExtra("dataNo",dataNo);
                context.startActivity(intent);
            }
        });

    }

    private TextView studyPlanTypeTV;
    private TextView certificateLabelTV;
    private TextView certificateNumTV;
    private QFImageView imageView;
    private TextView titleTV;
    private TextView timeTV;
    private TextView lookStudyPlanTV;
    private QFBtn studyPlanState;

    /**
     * The getters return the cached child views so callers can restyle them after showData.
     */
    public TextView getStudyPlanTypeTV() {
        return studyPlanTypeTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getLookStudyPlanTV() {
        return lookStudyPlanTV;
    }
    public TextView getProgressTV() {
        return progressTV;
    }
    public QFBtn getStudyPlanState() {
        return studyPlanState;
    }

    private TextView progressTV;
    private TextView selfCertificateNumTV;
    private LinearLayout line;
    private LinearLayout lastLookLL;
    private TextView recentVideoNameTV;
    private TextView recentRateTV;
    /**
     * Plan number captured by showData and sent as the "dataNo" extra when the card is tapped.
     */
    private String dataNo;
    public StudyPlanItemView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyPlanItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StudyPlanItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
