/*
 * Shows a panel of generated material for one video: an outline text, a chapter list and a
 * question/answer list as switchable tabs, plus a row of label chips. The public showData(videoId)
 * clears the previous content, starts a loading animation and requests the data. On success it
 * stores the response fields, hands them to two lazily built recycler adapters, and calls the
 * private showData(), which builds one tab button for each non-empty section. updateSelectBtn then
 * chooses whether the scroll view (outline) or the recycler view (chapters or Q&A) is visible, and
 * row taps and the close button are passed to a host-supplied SelectItemClickListener. Each
 * chapter row listens for playback progress broadcasts while attached and highlights itself when
 * the position falls inside its time range.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseRecyclerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoAiView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private LinearLayout topLL;
    private FlexboxLayout labelFL;
    private TextView outlineTV;
    private BaseRecyclerAdapter qaAdapter;
    /**
     * Tab buttons currently shown in topLL, in display order; index 0 is the one selected after
     * each rebuild.
     */
    private final List<BottomLineTextView> bottomLineTextViews = new ArrayList<>();
    /**
     * Currently highlighted tab; null until the first selection, and restyled back to normal when
     * another tab replaces it.
     */
    private BottomLineTextView selectBtn;

    /**
     * Read by the chapter adapter's onBindViewHolder by position, so it must hold the same rows
     * the adapter was given.
     */
    private JSONArray chapterData;
    private BaseRecyclerAdapter chapterAdapter;

    private String outlineStr;
    /**
     * Read by the Q&A adapter's onBindViewHolder by position; it is nulled and refilled together
     * with the adapter list in showData(videoId).
     */
    private JSONArray qaData;
    private JSONArray labelData;

    private ImageView loadingIV;
    private AnimationDrawable playing;
    private long playingTime;
    private SelectItemClickListener mSelectItemClickListener;
    /**
     * Callbacks to the hosting screen for row taps and for the close button.
     */
    public interface SelectItemClickListener{
        void selectChapter(JSONObject jsonObject);
        void selectQa(JSONObject jsonObject);
        void closeView();
    }

    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    public void setSelectItemClickListener(SelectItemClickListener selectItemClickListener) {
        mSelectItemClickListener = selectItemClickListener;
    }

    public VideoAiView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Built once on first use and reused, so switching tabs reattaches the same adapter and does
     * not rebuild it.
     */
    private BaseRecyclerAdapter getQaAdapter(){
        if(null == qaAdapter){
            qaAdapter = new BaseRecyclerAdapter();
            qaAdapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public View onCreateViewHolder(List<?> list, ViewGroup parent, int viewType) {
                    QAView qaView = new QAView(context);
                    qaView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    qaView.setBackgroundColor(Color.BLACK);
                    qaView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's own stored JSON is passed on, so the listener receives the
                            // exact object that was bound to that row; with no listener set the
                            // tap does nothing.
                            if(null != mSelectItemClickListener){
                                QAView qaView = (QAView) v;
                                mSelectItemClickListener.selectChapter(qaView.getData());
                            }
                        }
                    });
                    MyLog.i("VideoAiView - onCreateViewHolder" + qaView);
                    return qaView;
                }

                @Override
                public void onBindViewHolder(View view, int position) {
                    // Binds from the qaData field, not from the list argument, so position must be
                    // within qaData.
                    JSONObject jsonObject = qaData.getJSONObject(position);
                    QAView qaView = (QAView) view;
                    qaView.setData(jsonObject);
                    MyLog.i("VideoAiView - onBindViewHolder:" + jsonObject);
                }

                @Override
                public int getItemViewType(int position) {
                    MyLog.i("VideoAiView - getItemViewType" + position);
                    // Every Q&A row is a QAView, so a single view type is enough.
                    return 0;
                }
            });
        }
        return qaAdapter;
    }

    private BaseRecyclerAdapter getChapterAdapter(){
        if(null == chapterAdapter){
            chapterAdapter = new BaseRecyclerAdapter();
            chapterAdapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public View onCreateViewHolder(List<?> list, ViewGroup parent, int viewType) {
                    ChapterView chapterView = new ChapterView(context);
                    chapterView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    chapterView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != mSelectItemClickListener){
                                ChapterView qaView = (ChapterView) v;
                                mSelectItemClickListener.selectChapter(qaView.getData());
                            }
                        }
                    });
                    return chapterView;
                }

                @Override
                public void onBindViewHolder(View view, int position) {
                    // Binds from the chapterData field by position; the adapter and the field must
                    // stay in step.
                    JSONObject jsonObject = chapterData.getJSONObject(position);
                    ChapterView chapterView = (ChapterView) view;
                    chapterView.setData(jsonObject);
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }
            });
        }
        return chapterAdapter;
    }

    @Override
    public void onClick(View v) {
        // All tab buttons are BottomLineTextView instances, so this branch switches tabs; every
        // other click reaches the close-button check.
        if(v instanceof BottomLineTextView){
            BottomLineTextView btn = (BottomLineTextView) v;
            updateSelectBtn(btn);
        }else{
            if(v.getId() == R.id.close_tv){
                if(null != mSelectItemClickListener){
                    mSelectItemClickListener.closeView();
                }
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View main = inflater.inflate(R.layout.view_video_ai, this);
        // The root also routes clicks here; its id is not close_tv, so a tap on an empty area is
        // handled here and does nothing.
        main.setOnClickListener(this);
        main.findViewById(R.id.close_tv).setOnClickListener(this);

        topLL = main.findViewById(R.id.top_ll);
        scrollView = main.findViewById(R.id.scroll_view);

        labelFL = main.findViewById(R.id.label_fl);
        // All three content areas start hidden and are revealed only once data has arrived and a
        // tab is selected.
        labelFL.setVisibility(View.GONE);
        outlineTV = main.findViewById(R.id.outline_tv);
        outlineTV.setVisibility(View.GONE);

        recyclerView = main.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setVisibility(View.GONE);

        loadingIV = findViewById(R.id.loading_iv);
        // The cast needs the video_playing resource to be an animation-list drawable; otherwise it
        // throws ClassCastException.
        playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        loadingIV.setImageDrawable(playing);
    }

    public void showData(String videoId){
        // Clears the tabs, chips, stored fields and both adapters before the request, so nothing
        // from the previous video stays visible while the new data loads.
        bottomLineTextViews.clear();
        topLL.removeAllViews();
        labelFL.removeAllViews();
        scrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        outlineStr = null;
        qaData = null;
        chapterData = null;
        labelData = null;

        getChapterAdapter().updateList(null);
        getQaAdapter().updateList(null);

        loadingIV.setVisibility(VISIBLE);
        playing.start();
        InterFace4.getVideoAiInfo(videoId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The callback only checks the code and the result type, so a failed request
                // leaves the cleared, empty panel in place.
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    // A fastjson JSONObject implements Map, so this check accepts it; the cast
                    // below then assumes the result is that type.
                    if (base.getResult() != null && base.getResult() instanceof Map) {//返回的是数据。
                        JSONObject object = (JSONObject) base.getResult();
                        // A missing key yields null here, and the private showData() then skips
                        // that section's tab (or hides the labels).
                        outlineStr = object.getString("outline");
                        qaData = object.getJSONArray("qaList");
                        chapterData = object.getJSONArray("chapterList");
                        labelData = object.getJSONArray("label");

                        getQaAdapter().updateList(qaData);
                        getChapterAdapter().addData(chapterData);

                        showData();
                    }
                }
                // Runs whether or not the request succeeded, so the loading animation is stopped
                // every time the callback fires.
                playing.stop();
                loadingIV.setVisibility(GONE);
            }
        });

    }

    /**
     * Rebuilds the tabs from the stored fields in a fixed order: outline (tag 1), chapters (tag
     * 2), Q&A (tag 3). Example: no outline, 4 chapters and an empty qaList give a single tag-2
     * tab, which is selected, so the recycler shows the chapters.
     */
    private void showData(){
        bottomLineTextViews.clear();
        topLL.removeAllViews();
        labelFL.removeAllViews();

        // The outline tab and text appear only when StringUtil.checkNull does not flag outlineStr.
        if(!StringUtil.checkNull(outlineStr)){
            outlineTV.setVisibility(VISIBLE);
            outlineTV.setText(outlineStr);
            BottomLineTextView textView = BottomLineTextView.initView(context,"概要", 1);
            textView.setOnClickListener(this);
            bottomLineTextViews.add(textView);
            topLL.addView(textView);
        }else{
            outlineTV.setVisibility(GONE);
        }
        if(null != chapterData && chapterData.size() > 0){
            BottomLineTextView textView = BottomLineTextView.initView(context, "章节速览", 2);
            textView.setOnClickListener(this);
            bottomLineTextViews.add(textView);
            topLL.addView(textView);
        }
        if(null != qaData && qaData.size() > 0){
            BottomLineTextView textView = BottomLineTextView.initView(context, "问答", 3);
            textView.setOnClickListener(this);
            bottomLineTextViews.add(textView);
            topLL.addView(textView);
        }
        // Selects the first tab that was built; with no sections there is no tab, and the scroll
        // and recycler views stay as they were.
        if(bottomLineTextViews.size() > 0){
            updateSelectBtn(bottomLineTextViews.get(0));
        }

        // The chip row is shown for any non-null array, including an empty one, which leaves a
        // visible but empty row.
        if(null != labelData){
            labelFL.setVisibility(VISIBLE);
            for(int i = 0; i < labelData.size(); i++){
                JSONObject jsonObject = labelData.getJSONObject(i);
                String name = jsonObject.getString("label_name");
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding go through Config.dp, so the spacing is given in dp rather
                // than raw pixels.
                layoutParams.setMargins(Config.dp(5), Config.dp(3), Config.dp(5), Config.dp(3));
                TextView label = new TextView(context);
                label.setPadding(Config.dp(5), Config.dp(3), Config.dp(5), Config.dp(3));
                label.setLayoutParams(layoutParams);
                label.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.round_5_page_bg, null));
                label.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                label.setTextSize(14);
                label.setText(name);
                labelFL.addView(label);
            }
        }else{
            labelFL.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i("VideoAiView - onAttachedToWindow" + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("VideoAiView - onDetachedFromWindow" + this);
    }

    /**
     * Restores the previous tab to 15 text size with the normal style and no underline space, then
     * gives the new one 17 with the highlight style. setTextAppearance(int) exists only from API
     * 23, so older devices get only the size and spacing change.
     */
    private void updateSelectBtn(BottomLineTextView btn){
        if(null != selectBtn){
            selectBtn.setTextSize(15);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            selectBtn.setShowSpace(false);
        }
        selectBtn = btn;
        selectBtn.setTextSize(17);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectBtn.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectBtn.setShowSpace(true);

        // Tag 1 is the outline held in the scroll view; any other tag shows the recycler with the
        // adapter for tag 2 (chapters) or 3 (Q&A).
        if(1 == btn.getViewTag()){
            scrollView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }else{
            scrollView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            if(2 == btn.getViewTag()){
                recyclerView.setAdapter(getChapterAdapter());
            }else if(3 == btn.getViewTag()){
                recyclerView.setAdapter(getQaAdapter());
            }
        }
    }

    /**
     * 问答
     */
    private static class QAView extends LinearLayout {
        private final TextView textView1;
        private final TextView textView2;
        private JSONObject data;

        public QAView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View main = inflater.inflate(R.layout.view_video_ai_qa, this);
            textView1 = main.findViewById(R.id.q_title_tv);
            textView2 = main.findViewById(R.id.a_title_tv);
        }
        /**
         * Keeps the JSON so the click handler can hand this row's object back through getData().
         */
        public void setData(JSONObject data){
            this.data = data;
            textView1.setText(data.getString("question"));
            textView2.setText(data.getString("answer"));
        }

        public JSONObject getData() {
            return data;
        }
    }

    /**
     * 章节速览
     */
    private static class ChapterView extends LinearLayout {
        private final TextView timeTV;
        private final TextView titleTV;
        private final TextView subTitleTV;
        private final ImageView playingIV;
        private JSONObject data;
        /**
         * Records whether mReceiver is registered, so a second attach does not register it again
         * and a detach never unregisters a receiver that is not registered, which would throw
         * IllegalArgumentException.
         */
        private boolean mReceiverTag = false;
        /**
         * Each row has its own animation instance, so starting it on the current chapter does not
         * animate other rows.
         */
        private final AnimationDrawable playing;

        public ChapterView(Context context) {
            super(context);
            this.setOrientation(VERTICAL);
            setBackgroundColor(Color.RED);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View main = inflater.inflate(R.layout.view_video_ai_chapter, this);
            timeTV = main.findViewById(R.id.time_tv);
            titleTV = main.findViewById(R.id.title_tv);
            subTitleTV = main.findViewById(R.id.sub_title_tv);
            // The summary stays hidden until a progress broadcast places playback inside this
            // chapter.
            subTitleTV.setVisibility(GONE);
            playingIV = main.findViewById(R.id.playing_icon);
            playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        }

        public void setData(JSONObject data){
            this.data = data;
            // Start is in milliseconds; integer division by 3,600,000 gives the hour prefix.
            // Example: start 3,725,000 gives 1, followed by a colon and TimeUtil's "mm:ss" text
            // for the same value.
            String text = data.getIntValue("start") / (60 * 60 * 1000) + ":" + TimeUtil.getTimeString(data.getIntValue("start"), "mm:ss");
            timeTV.setText(text);
            titleTV.setText(data.getString("title"));
            subTitleTV.setText(data.getString("summary"));
        }

        public JSONObject getData() {
            return data;
        }

        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Highlight this chapter while the playback progress lies inside it
                if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                    // A broadcast without the extra counts as progress 0.
                    long playingTime = intent.getLongExtra("progress", 0);
                    // The range is half-open: with start 60,000 and end 120,000, progress 119,999
                    // highlights this row, while 120,000 resets it and belongs to a chapter
                    // starting there.
                    if(playingTime >= data.getIntValue("start") && playingTime < data.getIntValue("end")){
                        if(null != playing){
                            playing.start();
                        }
                        playingIV.setImageDrawable(playing);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        subTitleTV.setVisibility(View.VISIBLE);
                    }else{
                        if(null != playing){
                            playing.stop();
                        }
                        playingIV.setImageResource(R.drawable.play_icon);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        subTitleTV.setVisibility(GONE);
                    }

                }
            }
        };

        /**
         * Setting the flag before registering keeps the guard in step with the receiver.
         */
        private void registerReceiver() {
            if (!mReceiverTag) {
                IntentFilter filter = new IntentFilter();
                mReceiverTag = true;
                filter.addAction("com.huyi.cyk.video.playing.chang");
                getContext().registerReceiver(mReceiver, filter);
            }
        }

        private void unregisterReceiver() {
            if (mReceiverTag) {
                mReceiverTag = false;
                getContext().unregisterReceiver(mReceiver);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registration follows attachment, so only rows currently attached receive progress
            // updates; recycled rows that are detached stop listening.
            registerReceiver();
            MyLog.i("VideoAiView - ChapterView - onAttachedToWindow" + this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Paired with the attach registration, so the receiver is released whenever the row
            // leaves the window.
            unregisterReceiver();
            MyLog.i("VideoAiView - ChapterView - onDetachedFromWindow:" + this);
        }
    }
}
