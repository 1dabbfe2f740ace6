/*
 * Shows a vertical, white-backed list of AI-generated question and answer pairs followed by one
 * fixed disclaimer line. showData appends a Boolean marker to the given JSON array and hands the
 * array to a lazily built BaseRecyclerAdapter. The adapter's callback maps each entry to a row
 * view. The callback reads the shared qaData field, so row types and bindings follow the array
 * last passed to showData. Tapping a question row forwards that row's JSON object to the listener
 * set through setSelectItemClickListener.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseRecyclerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.util.List;

public class VideoAiQAView extends RecyclerView {
    private final Context context;
    private BaseRecyclerAdapter qaAdapter;
    /**
     * This is the array passed to showData, including the appended Boolean footer entry, and every
     * adapter callback reads it by position.
     */
    private JSONArray qaData;

    /**
     * Creates the adapter on the first call and returns the cached one afterwards, so the
     * constructor and showData share a single instance.
     */
    private BaseRecyclerAdapter getQaAdapter() {
        if (qaAdapter == null){
            qaAdapter = new BaseRecyclerAdapter();
            qaAdapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public int getItemViewType(int position) {
                    MyLog.i("VideoAiView - getItemViewType" + position);
                    // Only the Boolean marker added by showData gives type 1, the footer; every
                    // other entry is treated as a question/answer JSONObject and gives type 0.
                    if (qaData.get(position) instanceof Boolean){
                        return 1;
                    }
                    return 0;
                }

                @Override
                public View onCreateViewHolder(List<?> mData, ViewGroup parent, int viewType) {
                    // The footer TextView is built with the disclaimer already set, and
                    // onBindViewHolder sets the same text again on rebind.
                    if (viewType == 1){
                        TextView textView = new TextView(context);
                        textView.setPadding(Config.dp(20), Config.dp(10), Config.dp(20), Config.dp(20));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        textView.setTextSize(12);
                        textView.setText("AI问答内容由智能模型生成，我们不对其准确性提供保证，使用或参考时请注意分辨");
                        return textView;
                    }
                    QAView qaView = new QAView(context);
                    qaView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
                    qaView.setBackgroundColor(Color.BLACK);
                    qaView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click hands on the object stored on the tapped view by its last
                            // setData, so it matches what that row currently shows.
                            if (selectItemClickListener != null){
                                selectItemClickListener.selectChapter(((QAView) v).getData());
                            }
                        }
                    });
                    MyLog.i("VideoAiView - onCreateViewHolder" + qaView);
                    return qaView;
                }

                @Override
                public void onBindViewHolder(View convertView, int position) {
                    // The type is recomputed from qaData so that a footer position returns before
                    // getJSONObject is tried on the Boolean entry.
                    if (getItemViewType(position) == 1){
                        TextView textView = (TextView) convertView;
                        textView.setText("AI问答内容由智能模型生成，我们不对其准确性提供保证，使用或参考时请注意分辨");
                        return;
                    }
                    JSONObject qaJO = qaData.getJSONObject(position);
                    QAView qaView = (QAView) convertView;
                    qaView.setData(qaJO);
                }
            });
        }
        return qaAdapter;
    }
    /**
     * Appends false to the passed array itself, so the caller's array also gains the footer entry;
     * for example, two Q/A objects become three rows, the last being the disclaimer. A null array
     * skips the append and is passed to updateList unchanged.
     */
    public void showData(JSONArray qaArr){
        qaData = qaArr;
        // A trailing Boolean entry is rendered as the disclaimer footer
        if (qaData != null)
            qaData.add(false);
        getQaAdapter().updateList(qaArr);
    }

    private static class QAView extends LinearLayout{
        private final TextView questionTV;
        private final TextView answerTV;
        private JSONObject data;

        public QAView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_video_ai_qa, this);
            questionTV = view.findViewById(R.id.q_title_tv);
            answerTV = view.findViewById(R.id.a_title_tv);
        }

        /**
         * Reads the "question" and "answer" string fields and keeps the object so that getData can
         * return it on click.
         */
        public void setData(JSONObject data) {
            this.data = data;
            questionTV.setText(data.getString("question"));
            answerTV.setText(data.getString("answer"));
        }

        public JSONObject getData() {
            return data;
        }
    }


    /**
     * This listener is typed as VideoAiView's interface, not the one declared below, and row taps
     * are reported through its selectChapter.
     */
    private VideoAiView.SelectItemClickListener selectItemClickListener;

    public void setSelectItemClickListener(VideoAiView.SelectItemClickListener selectItemClickListener) {
        this.selectItemClickListener = selectItemClickListener;
    }
    public interface SelectItemClickListener{
        void closeView();
        void selectChapter(JSONObject chapterJO);
        void selectQa(JSONObject qaObj);
    }

    public VideoAiQAView(Context context){
        super(context);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(Color.WHITE);
        setAdapter(getQaAdapter());
    }
}
