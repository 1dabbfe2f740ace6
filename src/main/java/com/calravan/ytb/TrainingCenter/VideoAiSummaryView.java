/*
 * Shows an AI summary of a video as a vertical list: an expandable outline at the top, one row per
 * chapter, and a disclaimer footer at the bottom. showData inserts the outline string at the front
 * of the chapter array and a Boolean marker at its end. The adapter callback then picks each row
 * type from the entry's runtime class. Each chapter row registers a broadcast receiver while
 * attached, and on every playback progress broadcast it highlights itself when the progress falls
 * inside its start–end range. Tapping a chapter row passes its JSON object to the listener's
 * selectChapter.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.ExpandableTextView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseRecyclerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class VideoAiSummaryView extends RecyclerView {


    private final Context context;
    private BaseRecyclerAdapter chapterAdapter;
    /**
     * This field keeps the value from showData, but rows read the outline from the entry inserted
     * into chapterData, not from here.
     */
    private String outlineStr;
    /**
     * This is the same array passed to showData, after the outline and footer entries have been
     * added to it, and all adapter callbacks read it by position.
     */
    private JSONArray chapterData;

    private BaseRecyclerAdapter getChapterAdapter() {
        if (chapterAdapter == null){
            chapterAdapter = new BaseRecyclerAdapter();
            chapterAdapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public int getItemViewType(int position) {
                    // The type follows the entry's class: a String outline gives 1, a Map gives 2
                    // (fastjson JSONObject chapters are Maps), the Boolean footer gives 3, and
                    // anything else, including a null outline, gives -1.
                    Object obj = chapterData.get(position);
                    if (obj instanceof String){
                        return 1;
                    }else if (obj instanceof Map){
                        return 2;
                    }else if (obj instanceof Boolean){
                        return 3;
                    }
                    return -1;
                }

                @Override
                public View onCreateViewHolder(List<?> mData, ViewGroup parent, int viewType) {
                    if (viewType == 1){
                        OutlineView outlineView = new OutlineView(context);
                        outlineView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
                        return outlineView;
                    }else if (viewType == 2){
                        ChapterView chapterView = new ChapterView(context);
                        chapterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
                        chapterView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectItemClickListener != null){
                                    selectItemClickListener.selectChapter(((ChapterView) v).getData());
                                }
                            }
                        });
                        return chapterView;
                    }else if (viewType == 3){
                        TextView textView = new TextView(context);
                        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setPadding(Config.dp(20), Config.dp(10), Config.dp(20), Config.dp(20));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                        textView.setTextSize(10);
                        textView.setText("内容由AI辅助生成，请结合临床参考");
                        return textView;
                    }
                    // Type -1 gets an empty View, so an unknown or null entry takes up a row with
                    // no content.
                    return new View(context);
                }

                @Override
                public void onBindViewHolder(View convertView, int position) {
                    int type = getItemViewType(position);
                    if (type == 1){
                        Object obj = chapterData.get(position);
                        if (obj instanceof String){
                            OutlineView outlineView = (OutlineView) convertView;
                            String objStr = (String) obj;
                            outlineView.setData(objStr);
                        }
                    }else if (type == 2){
                        // Type 2 entries are Maps, so getJSONObject returns the chapter object
                        // that the ChapterView displays.
                        JSONObject chapterJO = chapterData.getJSONObject(position);
                        ChapterView chapterView = (ChapterView) convertView;
                        chapterView.setData(chapterJO);
                    }else if (type == 3){
                        TextView textView = (TextView) convertView;
                        textView.setText("内容由AI辅助生成，请结合临床参考");
                    }
                }
            });
        }
        return chapterAdapter;
    }
    /**
     * The outline and footer are added only when the array holds at least one chapter. For
     * example, three chapters become five rows: the outline, three chapters, then the footer. An
     * empty or null array is passed on with neither. The array is changed in place, so the caller
     * sees the added entries.
     */
    public void showData(String outline, JSONArray chapterArr){
        outlineStr = outline;
        this.chapterData = chapterArr;
        // Outline goes first, a trailing Boolean entry is rendered as the disclaimer footer
        if (chapterData != null && chapterData.size() > 0){
            chapterData.add(0, outline);
            chapterData.add(false);
        }
        getChapterAdapter().updateList(chapterData);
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
     * Top row that shows the outline in an ExpandableTextView; the whole outline block is hidden
     * when StringUtil.checkNull reports the string as null or empty.
     */
    private static class OutlineView extends LinearLayout{
        private final LinearLayout outlineLL;
        private final ExpandableTextView outlineTV;
        private String outlineStr;

        public OutlineView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_video_ai_outline, this);
            outlineLL = view.findViewById(R.id.outline_ll);
            outlineTV = view.findViewById(R.id.outline_tv);
        }

        public void setData(String objStr) {
            outlineStr = objStr;
            if (!StringUtil.checkNull(outlineStr)) {
                outlineLL.setVisibility(VISIBLE);
                outlineTV.setExpandableText(outlineStr);
            }else {
                outlineLL.setVisibility(GONE);
            }
        }
    }

    /**
     * One chapter row showing the start time, title and summary, which follows playback progress
     * through broadcasts while it is attached.
     */
    private static class ChapterView extends LinearLayout{
        /**
         * True while the receiver is registered; it is set only in registerReceiver and cleared
         * only in unregisterReceiver, so neither call runs twice in a row.
         */
        private boolean mReceiverTag = false;
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress is read as a long, defaulting to 0 when the extra is missing, and
                // compared against the chapter's "start" and "end" values.
                if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                    long progress = intent.getLongExtra("progress", 0);
                    // The range is half-open: with start 60000 and end 120000, progress 90000
                    // highlights the row and 120000 resets it, so at a shared boundary only the
                    // later chapter lights up.
                    if (progress >= data.getIntValue("start") && progress < data.getIntValue("end")) {
                        if (playing != null){
                            playing.start();
                        }
                        // In range, the animated drawable replaces the icon and the title turns
                        // blue; out of range, the animation stops and the static play icon and
                        // text3 color return.
                        playingIV.setImageDrawable(playing);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                    }else {
                        if (playing != null){
                            playing.stop();
                        }
                        playingIV.setImageResource(R.drawable.play_icon);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    }
                }
            }
        };
        private final ImageView playingIV;
        private final TextView timeTV;
        private final TextView titleTV;
        private final TextView subTitleTV;
        private JSONObject data;
        /**
         * This drawable is loaded per row in the constructor and shown only while the playback
         * progress lies inside the chapter's range.
         */
        private final AnimationDrawable playing;

        public ChapterView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_video_ai_chapter, this);
            timeTV = view.findViewById(R.id.time_tv);
            titleTV = view.findViewById(R.id.title_tv);
            subTitleTV = view.findViewById(R.id.sub_title_tv);
            playingIV = view.findViewById(R.id.playing_icon);
            playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        }

        public void setData(JSONObject data) {
            this.data = data;

            // Hours prefix followed by minutes:seconds of the chapter start
            String timeStr = data.getIntValue("start")/3600000 + ":" + TimeUtil.getTimeString(data.getIntValue("start"), "mm:ss");
            // The hours part is integer division of the start value by 3,600,000, with no zero
            // padding; for example, 3,725,000 gives 1. TimeUtil formats the rest with the mm:ss
            // pattern.
            timeTV.setText(timeStr);
            titleTV.setText(data.getString("title"));
            subTitleTV.setText(data.getString("summary"));
        }

        public JSONObject getData(){
            return data;
        }

        /**
         * Registers on the view's context for the playing-change action; the tag is set first, so
         * a second call while registered does nothing.
         */
        private void registerReceiver() {
            if (!mReceiverTag) {
                IntentFilter filter = new IntentFilter();
                mReceiverTag = true;
                filter.addAction("com.huyi.cyk.video.playing.chang");
                getContext().registerReceiver(mReceiver, filter);
            }
        }

        /**
         * Unregisters only when registered, so a detach without a matching registration skips the
         * unregisterReceiver call.
         */
        private void unregisterReceiver() {
            if (mReceiverTag) {
                mReceiverTag = false;
                getContext().unregisterReceiver(mReceiver);
            }
        }

        /**
         * This ties the receiver to window attachment: rows scrolled off and detached stop getting
         * progress, and they get it again when reattached.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            registerReceiver();
            MyLog.i("VideoAiView - ChapterView - onAttachedToWindow" + this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            unregisterReceiver();
            MyLog.i("VideoAiView - ChapterView - onDetachedFromWindow:" + this);
        }
    }

    /**
     * Notified when a chapter row is tapped; while it is null, taps do nothing.
     */
    private SelectItemClickListener selectItemClickListener;

    public void setSelectItemClickListener(SelectItemClickListener selectItemClickListener) {
        this.selectItemClickListener = selectItemClickListener;
    }
    public interface SelectItemClickListener{

        void selectChapter(JSONObject chapterJO);
    }

    /**
     * Installs the layout manager and the still-empty adapter at once, so showData only has to
     * update the list.
     */
    public VideoAiSummaryView(Context context){
        super(context);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(Color.WHITE);
        setAdapter(getChapterAdapter());
    }
}
