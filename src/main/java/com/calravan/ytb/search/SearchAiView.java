/*
 * Shows an AI search answer rendered from Markdown, and opens the answer's link in an in-app web
 * view when its button is tapped. The answer comes either from a JSONObject passed to setData or
 * from an aiSearch request in showData. Both store the object in info, which the click handler
 * later reads for "url". Each rendering puts the "question" field as a heading above the "content"
 * field and hands the text to Markwon for the answer TextView.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import io.noties.markwon.Markwon;

import java.util.Map;

public class SearchAiView extends LinearLayout {

    private TextView answerTV;

    /**
     * Last answer shown. The button's click handler reads "url" from it.
     */
    private JSONObject info;

    /**
     * Renders without a network call and without changing visibility. Here the question becomes a
     * level-three heading.
     */
    public void setData(JSONObject jsonObject){
        info = jsonObject;
        MyLog.i("SearchAiView - showData:"+info);
        String raw_content = "### " + info.getString("question") + "\n\n"
                +  info.getString("content");
        final Markwon markwon = Markwon.create(context);
        markwon.setMarkdown(answerTV, raw_content);
    }
    /**
     * Hides the view while the request runs. It shows the view again only when the call succeeds
     * with a Map result, which is cast to fastjson's JSONObject; every other outcome keeps it
     * hidden.
     */
    public void showData(String question) {
        setVisibility(GONE);
        InterFace.aiSearch(question,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null) {
                        if (result.getResult() instanceof Map) {
                            info = (JSONObject) result.getResult();
                            // Here the question is a level-two heading, one level larger than in
                            // setData.
                            String raw_content = "## " + info.getString("question") + "\n\n"
                                    +  info.getString("content");
                            final Markwon markwon = Markwon.create(context);
                            markwon.setMarkdown(answerTV, raw_content);
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ai_search, this);
        answerTV = (TextView) findViewById(R.id.answer_tv);
        findViewById(R.id.go_ai_question_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view opens only when StringUtil.checkNull returns false for the stored
                // "url".
                if(!StringUtil.checkNull(info.getString("url"))){
                    Intent intent = new Intent(YTBApplication.getAppContext(), WebViewA.class);
                    intent.putExtra("url",info.getString("url"));
                    //需要添加FLAG_ACTIVITY_NEW_TASK
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The application context is not an Activity, so Android needs the new-task
                    // flag set above to start an activity from it.
                    YTBApplication.getAppContext().startActivity(intent);
                }

            }
        });
    }

    public SearchAiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Assigned before initView in both constructors, because initView uses it to get the inflater.
     */
    private final Context context;
    public SearchAiView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
