/*
 * Renders the header of the course study page. initView inflates the layout and wires the
 * certificate image and the test button. The activity calls showData after both of its requests
 * succeed. For a course whose course_statu is "1", showData shows only the certificate image.
 * Otherwise it shows watch progress, past exam scores, remaining attempts and a countdown to the
 * course's end_time. The test button's handler gates on progress and residualTimes, which only
 * showData sets, so before the first showData the defaults (0 progress against 50) block the test.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFCountDownView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习详情页的头部视图
 */
public class LearningDetailHeaderView extends LinearLayout implements View.OnClickListener {


    private QFCountDownView countDownView;
    private TextView progressTV;

    private TextView testTitleTV;
    private LinearLayout testLL;
    private QFLoadBtn testBtn;
    /**
     * Watch progress in percent, 0 to 100, from the last showData; onClick compares it directly
     * with timeLenght.
     */
    private float progress;
    private final Context context;
    private LinearLayout infoLL;
    private QFImageView imageView;
    /**
     * Read from courseInfo's time_lenght in showData, with 50 as the fallback, and used as the
     * minimum progress percentage before the test may start.
     */
    private int timeLenght = 50;
    private String courseId;
    /**
     * Remaining exam attempts computed by showData; 0 until then, which makes onClick refuse the
     * test.
     */
    private int residualTimes = 0;


    public LearningDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public LearningDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LearningDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void showData(Map courseMap, List data, String cId) {

        this.courseId = cId;
        Map courseInfo = (Map) courseMap.get("courseInfo");
        Map saleInfo = (Map) courseMap.get("saleInfo");
        Map userCourseInfo = (Map) courseMap.get("userCourseInfo");

        MyLog.i("gggggggg", "courseMap:" + courseMap);
        MyLog.i("gggggggg", "courseInfo:" + courseInfo);
        MyLog.i("gggggggg", "saleInfo:" + saleInfo);
        MyLog.i("gggggggg", "userCourseInfo:" + userCourseInfo);

        // Read before the status check, so the threshold updates even when the certificate branch
        // returns early.
        timeLenght = StringUtil.toInt(courseInfo.get("time_lenght"), 50);

        String courseStatu = String.valueOf(userCourseInfo.get("course_statu"));
        MyLog.i("gggggggg", "courseStatu:" + courseStatu);
        // Status "1" shows the certificate and returns at once, so progress, residualTimes and the
        // countdown keep their earlier values (the defaults on a first call).
        if ("1".equals(courseStatu)) {
            infoLL.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.placeholderResId(R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + userCourseInfo.get("certificate_image"));
            return;
        } else {
            infoLL.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }

        // Sums each video's length, with 90 as the fallback length, and its watched time. Watched
        // time that exceeds the length by more than 1 is capped: it counts as length minus 1 if
        // lookEnd is below 1, or as the full length otherwise. Anything else is taken as reported.
        // Example with length 120: watched 125 and lookEnd 0 adds 119, lookEnd 1 adds 120, and
        // watched 100 adds 100.
        long totalLenght = 0L;
        long totalLook = 0L;
        for (Object o : data) {
            Map videoMap = (Map) o;
            totalLenght += StringUtil.toInt(videoMap.get("videoLength"), 90);        //计算总时长
            if (StringUtil.toFloat(videoMap.get("lookTimeLength")) - StringUtil.toFloat(videoMap.get("videoLength"), 90) > 1) {   //时长统计误差
                if(StringUtil.toInt(videoMap.get("lookEnd"))<1){    //未看完
                    totalLook += StringUtil.toInt(videoMap.get("videoLength"), 90) - 1;
                } else{
                    totalLook += StringUtil.toInt(videoMap.get("videoLength"), 90);
                }
            } else {
                totalLook += (StringUtil.toInt(videoMap.get("lookTimeLength")));
            }
        }
        // Watched over total times 100, clamped to 100. For example, 179 watched of 210 gives
        // about 85.24. With no videos both sums are 0 and the float division yields NaN.
        progress = ((float) totalLook / (float) totalLenght) * 100;  //计算学习进度
        if (progress > 100) {
            progress = 100;
        }
        // Remaining attempts are test_coumt minus the number of test records: 3 allowed with 1
        // record leaves 2. Without a testRecodList, the full test_coumt remains.
        int testCount = StringUtil.toInt(courseInfo.get("test_coumt"));
        if (null != courseMap.get("testRecodList") && courseMap.get("testRecodList") instanceof List) {
            List testRecodList = (List) courseMap.get("testRecodList");
            if (testRecodList.size() > 0) {
                testLL.setVisibility(VISIBLE);
                testCount = testCount - testRecodList.size();
            } else {
                testLL.setVisibility(GONE);
            }
            MyLog.i("getVideoCourseList", "list:" + data);

            // Cleared before rebuilding, so repeated showData calls don't duplicate the score
            // rows.
            testLL.removeAllViews();
            // Walks the records from last to first, labelling each row with its 1-based index, so
            // the highest-numbered attempt is listed on top.
            for (int i = testRecodList.size() - 1; i >= 0; i--) {
                Map testRecode = (Map) testRecodList.get(i);
                TextView infoTV = new TextView(context);
                infoTV.setTextSize(13);
                infoTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                String value = "最近第" + (i + 1) + "次考试成绩:";
                // start marks where the score begins and end2 where the end time begins, after the
                // "分   " gap. The score gets red 1.2x spans and the time gray 0.9x spans. time is
                // built with String.valueOf of the same value that is concatenated into the text,
                // so each span's length matches the text it covers, even when the value is null.
                int start = value.length();
                String score = String.valueOf(testRecode.get("score"));
                value += score + "分   ";
                int end2 = value.length();
                String time = String.valueOf(testRecode.get("end_time"));
                value += testRecode.get("end_time");
                SpannableString spannableString = new SpannableString(value);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(colorSpan, start, score.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan((float) 1.2);
                spannableString.setSpan(sizeSpan1, start, score.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan((float) 0.9);
                spannableString.setSpan(sizeSpan2, end2, time.length() + end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.GRAY);
                spannableString.setSpan(colorSpan2, end2, time.length() + end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoTV.setText(spannableString);
                testLL.addView(infoTV);
            }


        } else {
            testLL.setVisibility(GONE);
        }
        residualTimes = testCount;
        MyLog.i("getVideoCourseList", "courseMap" + courseMap);
        MyLog.i("getVideoCourseList", "testCount" + testCount);
        MyLog.i("getVideoCourseList", "start_time" + userCourseInfo.get("start_time"));
        MyLog.i("getVideoCourseList", "study_day" + courseInfo.get("study_day"));
        long curDate;
        // end_time is parsed as "yyyy-MM-dd HH:mm:ss", and its epoch milliseconds are handed to
        // the countdown.
        Date date = TimeUtil.stringDate2Date(String.valueOf(userCourseInfo.get("end_time")), "yyyy-MM-dd HH:mm:ss");
        curDate = date.getTime();
        MyLog.i("getVideoCourseList", "curDate1" + TimeUtil.getDateString(date.getTime()));
        countDownView.showCountDown(curDate, 1000);

        // Shown with the "0.00" pattern, e.g. 85.238 as "85.24%".
        progressTV.setText(StringUtil.format(progress, "0.00") + "%");  //进度条显示
        testTitleTV.setText("考试情况：剩余考试次数" + testCount + "次");  //考试情况

    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.test_btn) {
             // Progress is checked first, then remaining attempts; each failure shows its own
             // toast and stops the handler.
             if (progress < timeLenght) {
                Toast.makeText(context, "请先观看完视频后再进行测试", Toast.LENGTH_SHORT).show();
                return;
            }
            if (residualTimes <= 0) {
                Toast.makeText(context, "测试次数不足", Toast.LENGTH_SHORT).show();
                return;
            }
            // Course id, data type "91" and the user's number are serialized as JSON,
            // AES-encrypted and appended as the text query parameter. If encryption throws, text
            // stays empty and the page still opens.
            Map<String, Object> webMap = new HashMap<>();
            webMap.put("dataNo", courseId);
            webMap.put("dataType", "91");
            webMap.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
            JSONObject JSONObject = new JSONObject(webMap);
            String text = "";
            try {
                text = AESUtil.encryptAES(JSONObject.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebConfigure webConfigure = new WebConfigure();
            webConfigure.setType("");
            webConfigure.setNo("");
            webConfigure.setTitle("毕业考试");
            webConfigure.setDescribe("");
            webConfigure.setImageUrl("");
            webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/cert/list.html?text=" + text);
            Intent it = new Intent();
            it.setClass(context, WebViewA.class);
            it.putExtra("webConfigure", webConfigure);
            context.startActivity(it);

        }
    }

    public QFCountDownView getCountDownView() {
        return countDownView;
    }

    public TextView getProgressTV() {
        return progressTV;
    }

    public TextView getTestTitleTV() {
        return testTitleTV;
    }

    public LinearLayout getTestLL() {
        return testLL;
    }

    public QFLoadBtn getTestBtn() {
        return testBtn;
    }

    // 初始化视图
    private void initView() {

        // Inflating with this as the parent attaches the layout's views to this LinearLayout,
        // which lets the findViewById calls below locate them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_learning_detail_header, this);

        imageView = findViewById(R.id.certificates_iv);

        // The certificate image spans the screen width at two-thirds height, e.g. 1080 wide gives
        // 720 high; it stays hidden until showData reaches the certificate branch.
        int width = Config.SCREEN_WIDTH;
        int height = (int) (width * 0.6666666666666666);
        LayoutParams imageParams = new LayoutParams(width, height);
        imageView.setLayoutParams(imageParams);
        imageView.setVisibility(GONE);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the courseId stored by the last showData, which is null before the first
                // call.
                Intent it = new Intent();
                it.setClass(context, CertificateA.class);
                it.putExtra("courseId", courseId);
                context.startActivity(it);
            }
        });

        infoLL = findViewById(R.id.info_ll);

        countDownView = (QFCountDownView) findViewById(R.id.count_down_tv);
        progressTV = (TextView) findViewById(R.id.progress_tv);
        testTitleTV = (TextView) findViewById(R.id.test_tv);
        testLL = findViewById(R.id.test_ll);
        testBtn = (QFLoadBtn) findViewById(R.id.test_btn);

        testBtn.setOnClickListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
