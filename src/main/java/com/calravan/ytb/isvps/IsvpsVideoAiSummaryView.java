/*
 * Builds a scrolling panel with two collapsible cards, one holding an expandable summary text and
 * one listing chapter rows, followed by a small gray tip line. showData fills both cards from a
 * text and a JSON array, replacing any earlier content, and the arrow icon of each card toggles
 * that card's item list through the shared onClick. Each chapter row listens for the
 * playback-progress broadcast while attached to a window and highlights itself when the progress
 * falls inside its start/end range. Tapping a chapter row hands its JSON object to the registered
 * SelectItemClickListener, if one is set.
 */
package com.calravan.ytb.isvps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.ExpandableTextView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

public class IsvpsVideoAiSummaryView extends ScrollView implements View.OnClickListener {
    private final Context context;
    /**
     * Card whose item list holds the summary text; its arrow icon carries the tag "outline", which
     * onClick uses to find this card.
     */
    private final VerticalSetView outlineSetView;
    /**
     * Card whose item list holds one ChapterView per element of the array given to showData; its
     * arrow icon carries the tag "chapter".
     */
    private final VerticalSetView chapterSetView;
    /**
     * Set through setSelectItemClickListener and read only when a chapter is tapped, so it may be
     * set before or after showData; while null, taps do nothing.
     */
    private SelectItemClickListener selectItemClickListener;

    /**
     * Builds the whole view tree once; both cards start empty until showData fills them.
     */
    public IsvpsVideoAiSummaryView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        // ScrollView accepts only one direct child, so both cards and the tip line go into this
        // vertical LinearLayout.
        LinearLayout rootLL = new LinearLayout(context);
        rootLL.setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
        rootLL.setOrientation(LinearLayout.VERTICAL);
        addView(rootLL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The bottom margin of 10dp separates each card from whatever follows it.
        params.setMargins(0, 0, 0, Config.dp(10));
        outlineSetView = new VerticalSetView(context);
        outlineSetView.setLayoutParams(params);
        outlineSetView.getTitleLL().setPadding(Config.dp(10), Config.dp(5), Config.dp(10), Config.dp(5));
        outlineSetView.getTopLineLL().setVisibility(VISIBLE);
        outlineSetView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg, null));
        // The icon's existing layout params are edited in place and then set back, so the 14dp
        // height and centering take effect.
        LinearLayout.LayoutParams paramsIV = (LinearLayout.LayoutParams) outlineSetView.getTitleIconIV().getLayoutParams();
        paramsIV.height = Config.dp(14);
        paramsIV.gravity = Gravity.CENTER;
        outlineSetView.getTitleIconIV().setVisibility(VISIBLE);
        outlineSetView.getTitleIconIV().setLayoutParams(paramsIV);
        outlineSetView.getLineLL().setGravity(Gravity.CENTER);
        outlineSetView.getTitleIconIV().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        outlineSetView.getTitleTV().setText("\u6458\u8981");
        outlineSetView.getTitleTV().setTextSize(13);
        outlineSetView.getMoreTV().setVisibility(GONE);
        // The tag, not the view itself, tells onClick which card to toggle, so it must match one
        // of the cases there.
        outlineSetView.getNextIcon().setOnClickListener(this);
        outlineSetView.getNextIcon().setTag("outline");
        rootLL.addView(outlineSetView);

        // A fresh params object is needed because the outline card still holds the first one;
        // editing that instance would change both cards.
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, Config.dp(10));
        chapterSetView = new VerticalSetView(context);
        chapterSetView.setLayoutParams(params);
        chapterSetView.getTitleLL().setPadding(Config.dp(10), Config.dp(5), Config.dp(10), Config.dp(5));
        chapterSetView.getTopLineLL().setVisibility(VISIBLE);
        chapterSetView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg, null));
        LinearLayout.LayoutParams chapterParamsIV = (LinearLayout.LayoutParams) chapterSetView.getTitleIconIV().getLayoutParams();
        chapterParamsIV.height = Config.dp(14);
        chapterParamsIV.gravity = Gravity.CENTER;
        chapterSetView.getTitleIconIV().setVisibility(VISIBLE);
        chapterSetView.getTitleIconIV().setLayoutParams(paramsIV);
        chapterSetView.getTitleIconIV().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        chapterSetView.getTitleTV().setText("\u5206\u6bb5\u603b\u7ed3");
        chapterSetView.getTitleTV().setTextSize(13);
        chapterSetView.getMoreTV().setVisibility(GONE);
        chapterSetView.getNextIcon().setOnClickListener(this);
        chapterSetView.getNextIcon().setTag("chapter");
        rootLL.addView(chapterSetView);

        // Tip line placed below both cards in small gray text.
        TextView isvpsTipTV  = new TextView(context);
        AbsListView.LayoutParams Isvps_params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        isvpsTipTV.setLayoutParams(Isvps_params);
        isvpsTipTV.setPadding(Config.dp(20), Config.dp(10), Config.dp(20), Config.dp(20));
        isvpsTipTV.setGravity(Gravity.CENTER);
        isvpsTipTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
        isvpsTipTV.setTextSize(10);
        isvpsTipTV.setText("\u5185\u5bb9\u7531AI\u8f85\u52a9\u751f\u6210\uff0c\u8bf7\u7ed3\u5408\u4e34\u5e8a\u53c2\u8003");
        rootLL.addView(isvpsTipTV);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The instance's toString is logged so attach and detach of separate panels can be told
        // apart.
        MyLog.i("VideoAiView - onAttachedToWindow" + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("VideoAiView - onDetachedFromWindow" + this);
    }

    /**
     * Toggles the card whose icon was tapped: a visible item list is hidden and the arrow turned
     * to 90 degrees, a hidden one is shown and the arrow reset to 0. A tag matching neither case
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        String type = v.getTag().toString();
        switch (type) {
            case "outline":
                if (outlineSetView.getItemsLL().getVisibility() == VISIBLE) {
                    outlineSetView.getItemsLL().setVisibility(GONE);
                    outlineSetView.getNextIcon().setRotation(90);
                } else {
                    outlineSetView.getItemsLL().setVisibility(VISIBLE);
                    outlineSetView.getNextIcon().setRotation(0);
                }
                break;
            case "chapter":
                if (chapterSetView.getItemsLL().getVisibility() == VISIBLE) {
                    chapterSetView.getItemsLL().setVisibility(GONE);
                    chapterSetView.getNextIcon().setRotation(90);
                } else {
                    chapterSetView.getItemsLL().setVisibility(VISIBLE);
                    chapterSetView.getNextIcon().setRotation(0);
                }
                break;
        }
    }

    /**
     * Rebuilds both sections from scratch, so calling this again replaces the old items instead of
     * appending to them. A null or empty compareTable hides the outline card. A later call with
     * text shows that card again.
     */
    public void showData(String compareTable, JSONArray chapterSummarys) {
        // Clearing first keeps repeated calls from stacking rows; removing attached chapter rows
        // also detaches them, which unregisters their broadcast receivers.
        outlineSetView.getItemsLL().removeAllViews();
        chapterSetView.getItemsLL().removeAllViews();
        if (!StringUtil.checkNull(compareTable)) {
            ExpandableTextView tv = new ExpandableTextView(context);
            LinearLayout.LayoutParams Isvps_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tv.setLayoutParams(Isvps_params);
            tv.setPadding(Config.dp(10), Config.dp(5), Config.dp(10), Config.dp(5));
            tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            tv.setTextSize(11);
            tv.setExpandableText(compareTable);
            outlineSetView.getItemsLL().addView(tv);
            outlineSetView.setVisibility(VISIBLE);
        } else {
            outlineSetView.setVisibility(GONE);
        }

        // A null or empty array leaves the chapter card shown with no rows; unlike the outline
        // card, this method never changes its visibility.
        if (chapterSummarys != null && chapterSummarys.size() > 0) {
            for (int i = 0; i < chapterSummarys.size(); i++) {
                ChapterView chapterView = new ChapterView(context);
                FrameLayout.LayoutParams Isvps_params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                chapterView.setLayoutParams(Isvps_params);
                chapterView.setData(chapterSummarys.getJSONObject(i));
                // The click reads the JSON back from the tapped row itself, so no loop index is
                // captured.
                chapterView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectItemClickListener != null) {
                            selectItemClickListener.selectChapter(((ChapterView)v).getData());
                        }
                    }
                });
                chapterSetView.getItemsLL().addView(chapterView);
            }
        }
    }

    /**
     * One chapter row inflated from a layout: shows a time label, title and summary, and keeps its
     * JSON so clicks and the progress receiver can read start, end and the rest.
     */
    private static class ChapterView extends LinearLayout {

        private final TextView timeTV;
        private final TextView titleTV;
        private final TextView subTitleTV;
        private final ImageView playingIV;
        private final AnimationDrawable playing;
        /**
         * Set by setData; the receiver reads start and end from it, so it must be set before a
         * progress broadcast arrives.
         */
        private JSONObject data;

        public ChapterView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            View.inflate(context, R.layout.view_isvps_video_ai_chapter, this);
            timeTV = findViewById(R.id.time_tv);
            titleTV = findViewById(R.id.title_tv);
            subTitleTV = findViewById(R.id.sub_title_tv);
            playingIV = findViewById(R.id.playing_icon);
            // Loaded once per row and reused each time the row is highlighted or cleared.
            playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        }

        public void setData(JSONObject data) {
            this.data = data;
            // The hour part is computed separately because the "mm:ss" format drops hours. For
            // example, start = 3,723,000 ms gives hours = 1 and a label of "1:02:03". Under an hour
            // the label starts with "0:".
            long hours = data.getIntValue("start") / 3600000;
            String showDate = hours + ":" + TimeUtil.getTimeString(data.getIntValue("start"), "mm:ss");
            timeTV.setText(showDate);
            titleTV.setText(data.getString("title"));
            subTitleTV.setText(data.getString("summary"));
        }

        public JSONObject getData() {
            return data;
        }

        /**
         * Tracks whether mReceiver is registered, so repeated register or unregister calls run
         * only once; unregistering a receiver that is not registered throws.
         */
        private boolean mReceiverTag = false;
        // Highlights this chapter while the playback progress lies within its start/end range.
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                    // A missing progress extra counts as 0. The range is half-open and uses the
                    // same unit as start: with start 60000 and end 120000, progress 119999
                    // highlights this row and 120000 does not.
                    long progress = intent.getLongExtra("progress", 0);
                    if (progress >= data.getIntValue("start") && progress < data.getIntValue("end")) {
                        // Inside the range the animated drawable replaces the icon and the title
                        // turns blue; outside it the animation stops, the static play icon returns
                        // and the title gets its normal color.
                        if (playing != null) {
                            playing.start();
                        }
                        playingIV.setImageDrawable(playing);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                    } else {
                        if (playing != null) {
                            playing.stop();
                        }
                        playingIV.setImageResource(R.drawable.play_icon);
                        titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    }
                }
            }
        };

        /**
         * Registers through the view's own context, guarded by mReceiverTag so an attach after an
         * earlier attach adds no second registration.
         */
        private void registerReceiver() {
            if (!mReceiverTag) {
                final IntentFilter filter = new IntentFilter();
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
            // Registration follows window attachment, so only rows on screen get progress updates
            // and a removed row stops listening.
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
     * Replaces any earlier listener; rows already shown use the new one, since they read the field
     * when tapped.
     */
    public void setSelectItemClickListener(SelectItemClickListener selectItemClickListener) {
        this.selectItemClickListener = selectItemClickListener;
    }

    /**
     * Receives the JSON element of the tapped chapter, the same object passed in showData's array.
     */
    public interface SelectItemClickListener {
        void selectChapter(JSONObject jsonObject);
    }
}
