/*
 * Shows the question-bank home screen: a countdown to the exam date, the user's rank, answer
 * counts and achievement, plus seven entry tiles. The summary comes from getdata, which runs at
 * creation and again on every resume, and its async callback writes straight into the TextViews
 * bound in setinit. Each tile click builds a WebConfigure whose type number and "sourceType" pick
 * the page, opens WebAnswerActivity with it, and records two operation codes. Views must be bound
 * before getdata's callback fires, so setinit runs first.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.VeterinarianExamination.WebAnswerActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class QuestionBankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable tiles bound in setinit; yingxiongbang also serves as the "views are ready" marker
     * checked in onResume.
     */
    private RelativeLayout yingxiongbang, wodecuoti, wodeshoucang;
    private LinearLayout wodechengjiu, zhuanxiang, linianzhenti, moniukaoshi;
    private String bigtype, title;
    private TextView daojishitianshu, zuotishu, cuotishu, wodechengjiutext, wodepaimingtext;
    /**
     * Last successful exam-info result as a raw map keyed by server field names such as "extime"
     * and "t_rank"; null until the first successful response.
     */
    private Map examInfo;
    private Context context;

    /**
     * Set asynchronously from the isBuyBeastExam request; true only when the response code equals
     * BaseInterFace.SUCCESS, otherwise stays false.
     */
    private boolean isBuyBeastExam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added before setinit so that its findViewById calls can find the tiles and
        // text fields.
        addContentView(initBar(R.layout.questonhead), params);
        setBar();
        setinit();
        getdata();
        // Runs after getdata is started; the two requests are independent and may complete in
        // either order.
        InterFace.isBuyBeastExam(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                isBuyBeastExam = BaseInterFace.SUCCESS.equals(base.getCode());
            }
        });
    }

    private void setinit() {
        yingxiongbang = (RelativeLayout) this.findViewById(R.id.yingxiongbang);
        wodechengjiu = (LinearLayout) this.findViewById(R.id.wodechengjiu);
        zhuanxiang = (LinearLayout) this.findViewById(R.id.zhuanxiang);
        linianzhenti = (LinearLayout) this.findViewById(R.id.linianzhenti);
        moniukaoshi = (LinearLayout) this.findViewById(R.id.moniukaoshi);
        wodecuoti = (RelativeLayout) this.findViewById(R.id.wodecuoti);
        wodeshoucang = (RelativeLayout) this.findViewById(R.id.wodeshoucang);
        daojishitianshu = (TextView) this.findViewById(R.id.daojishitianshu);
        zuotishu = (TextView) this.findViewById(R.id.textView12);
        cuotishu = (TextView) this.findViewById(R.id.textView13);
        wodechengjiutext = (TextView) this.findViewById(R.id.wodechengjiutext);
        wodepaimingtext = (TextView) this.findViewById(R.id.wodepaimingtext);
        yingxiongbang.setOnClickListener(this);
        wodechengjiu.setOnClickListener(this);
        zhuanxiang.setOnClickListener(this);
        linianzhenti.setOnClickListener(this);
        moniukaoshi.setOnClickListener(this);
        wodecuoti.setOnClickListener(this);
        wodeshoucang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new config, info map and Intent are built per click, so values from one tile never
        // carry over to the next.
        WebConfigure webConfigure = new WebConfigure();
        HashMap info = new HashMap();
        Intent intent = new Intent();
        // Every branch sends "no" (the user's number) and "type" "2". Only the web type and
        // "sourceType" differ: yingxiongbang 7 with no source, zhuanxiang 2/0, linianzhenti 3/1,
        // moniukaoshi 4/2, wodecuoti 5/4, wodeshoucang 6/5, wodechengjiu 8 with no source. For
        // example, tapping linianzhenti opens WebAnswerActivity with type "3" and info {no,
        // type=2, sourceType=1}.
        switch (v.getId()) {
            case R.id.yingxiongbang:
                InterFaceZhao.modularRecord("A0080", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                webConfigure.setType("7");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                // Each branch records two separate codes: one through modularRecord before
                // launching, and one through the operation log after startActivity.
                setinsertoperationlognew("A1027");
                break;
            case R.id.linianzhenti:
                InterFaceZhao.modularRecord("A0083", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                info.put("sourceType", "1");
                webConfigure.setType("3");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1030");
                break;
            case R.id.moniukaoshi:
                InterFaceZhao.modularRecord("A0084", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                info.put("sourceType", "2");
                webConfigure.setType("4");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1031");
                break;
            case R.id.wodecuoti:
                InterFaceZhao.modularRecord("A0085", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                info.put("sourceType", "4");
                webConfigure.setType("5");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1032");
                break;
            case R.id.wodeshoucang:
                InterFaceZhao.modularRecord("A0086", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                info.put("sourceType", "5");
                webConfigure.setType("6");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1033");
                break;
            case R.id.wodechengjiu:
                InterFaceZhao.modularRecord("A0081", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                webConfigure.setType("8");
                // The title copies whatever wodechengjiutext currently shows, so it is either the
                // last fetched achievement, "尚未获得", or the layout's default text if getdata has
                // not completed yet.
                webConfigure.setTitle(application.getPersonalInfo().getName() + "的成就[" + wodechengjiutext.getText().toString().trim() + "]");
                // The image URL is the IMG_URL prefix joined directly with the user's
                // head-portrait path, with no separator added.
                webConfigure.setImageUrl(MCBaseAPI.IMG_URL + application.getPersonalInfo().getHeadPortrait());
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1028");
                break;
            case R.id.zhuanxiang:
                InterFaceZhao.modularRecord("A0082", null);
                info.put("no", application.getPersonalInfo().getNo());
                info.put("type", "2");
                info.put("sourceType", "0");
                webConfigure.setType("2");
                webConfigure.setInfo(info);
                intent.setClass(this, WebAnswerActivity.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
                setinsertoperationlognew("A1029");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the summary each time the screen returns to the foreground, including the
        // first onResume right after onCreate. The check skips the call only when views have not
        // been bound.
        if (yingxiongbang != null) {
            getdata();
        }
    }

    private void setBar() {
        title = getIntent().getStringExtra("title");
        bigtype = getIntent().getStringExtra("bigtype");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishAnim();
            }
        });
        right_tv.setVisibility(View.GONE);
        infor.setText(title);
        rl_include_head.setBackgroundResource(R.color.button_normal);
    }


    /**
     * 插入操作日志
     *
     * @param operationcode 操作码
     */
    private void setinsertoperationlognew(String operationcode) {
        // A fresh request object and Handler are created for every log call, so no logging state
        // is shared between clicks.
        DataRequestSynchronization logRequest = new DataRequestSynchronization(new Handler(), context);
        logRequest.insertoperationlognew(operationcode, application.getPersonalInfo().getNo(), null);
    }

    //我的模拟考试信息
    public void getdata() {
        // The callback only updates the views when the code is SUCCESS and the result is a
        // non-null map; otherwise the previously shown values stay in place.
        InterFaceZhao.getmyexarminfo(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    examInfo = (Map) base.getResult();
                    if (examInfo != null) {
                        // The expiry time is parsed with the pattern "yyyy-MM-dd HH:mm:ss".
                        // Because it is then compared with currentTimeMillis, it is treated as
                        // milliseconds.
                        long seconds = TimeUtil.stringDate2Sec("" + examInfo.get("extime"), "yyyy-MM-dd HH:mm:ss");
                        long nowTime = System.currentTimeMillis();
                        // Integer division truncates toward zero. A target 2.5 days away
                        // (216,000,000 ms) shows 2. A past date gives zero or a negative number,
                        // which the branch below displays as "0".
                        int days = (int) ((seconds - nowTime) / 3600 / 24 / 1000);
                        if (days > 0) {
                            daojishitianshu.setText(days + "");
                        } else {
                            daojishitianshu.setText("0");
                        }
                        // Rank rules: above 100 shows "未上榜", exactly 0 shows "未参加", and anything
                        // else shows "第N名" (for example, 7 gives "第7名"). The value goes through
                        // Integer.parseInt, so a non-numeric rank throws here before any branch is
                        // chosen.
                        if (Integer.parseInt(StringUtil.nonEmpty(examInfo.get("t_rank") + "")) > 100) {
                            wodepaimingtext.setText("未上榜");
                        } else if (StringUtil.nonEmpty(examInfo.get("t_rank") + "").equals("0")) {
                            wodepaimingtext.setText("未参加");
                        } else {
                            // "名" is appended inside the nonEmpty argument, so the suffix is part
                            // of the string passed to nonEmpty.
                            wodepaimingtext.setText("第" + StringUtil.nonEmpty(examInfo.get("t_rank") + "名"));
                        }

                        zuotishu.setText(StringUtil.nonEmpty(examInfo.get("t_ansnum") + ""));
                        cuotishu.setText(StringUtil.nonEmpty(examInfo.get("t_trueanum") + ""));
                        // If the achievement field is empty after nonEmpty, a placeholder is
                        // shown. That text is later reused in the wodechengjiu page title.
                        if (StringUtil.checkNull(StringUtil.nonEmpty(examInfo.get("t_achievement") + ""))) {
                            wodechengjiutext.setText("尚未获得");
                        } else {
                            wodechengjiutext.setText(StringUtil.nonEmpty(examInfo.get("t_achievement") + ""));
                        }
                    }
                }
            }
        });

    }
}
