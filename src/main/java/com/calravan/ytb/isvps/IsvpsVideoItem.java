/*
 * Renders one numbered video row in a course list: title, length, watched percentage or scheduled
 * time, and a list of node rows when the item is open. showData sets all of this from a video JSON
 * object, the open flag and the node array; the only state kept between calls is that input plus
 * whether the progress receiver is registered. While open with nodes, a broadcast receiver listens
 * for playback progress, matches the broadcast to this video by videoNo or courseNo, and colors
 * the node whose start/end range holds the current second. Taps are forwarded to a
 * SeriesOnClickListener, which decides what opening or selecting does.
 */
package com.calravan.ytb.isvps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.NodeView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

public class IsvpsVideoItem extends LinearLayout implements View.OnClickListener {

    private SeriesOnClickListener seriesOnClickListener;
    private JSONObject videoInfo;
    /**
     * Changed only by showData; onClick reads it to choose between registering and unregistering
     * the receiver.
     */
    private boolean isOpen = false;
    private JSONArray nodeList;
    private final Context context;
    private TextView titleTV;
    private TextView videoLenghtTV;
    private TextView separateTV;
    private TextView lookProgressTV;
    private QFImageView aiCourseIV;
    private QFImageView openCourseIV;
    private QFImageView playingIV;
    private LinearLayout itemLL;
    private AnimationDrawable playing;

    public IsvpsVideoItem(Context context) {
        super(context);
        this.context = context;
        // All three constructors call initView, so the row layout is inflated however the view is
        // created.
        initView();
    }

    public IsvpsVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IsvpsVideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * position is zero-based; the title shows position + 1, so position 0 is numbered 1.
     */
    public void showData(JSONObject video, boolean isOpen, JSONArray nodeList, int position) {
        videoInfo = video;
        this.isOpen = isOpen;
        this.nodeList = nodeList;
        titleTV.setText((position + 1) + "\u3001" + video.get("videoName"));
        // upTime decides the title color here and, further down, whether the row shows a scheduled
        // time instead of watch progress.
        long upTime = TimeUtil.stringDate2Sec(String.valueOf(video.get("up_time")), null);
        long now = System.currentTimeMillis();
        if (upTime < now) {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text7, null));
        } else {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
        }
        aiCourseIV.setVisibility(video.getIntValue("isAiCourse") == 1 ? VISIBLE : GONE);
        int progress = video.getIntValue("lookTimeLenght");
        int videoLenght = video.getIntValue("videoLength");
        int end = video.getIntValue("endCount");
        // Count as fully watched when past the end, or past half and already finished before.
        if (progress > videoLenght) {
            progress = videoLenght;
        } else if (progress > videoLenght / 2) {
            if (end > 0) {
                progress = videoLenght;
            }
        }

        int lookProgress;
        if (videoLenght == 0) {
            lookProgress = 0;
        } else {
            // The percentage truncates: with videoLength 600 and progress 350 it is 58, but with
            // endCount above 0 that progress is past half, becomes 600 and gives 100. A zero
            // length gives 0 so there is no division by zero.
            lookProgress = progress * 100 / videoLenght;
        }

        // Minutes use integer division, so a length of 599 shows 9.
        videoLenghtTV.setText((videoLenght / 60) + "\u5206\u949f");
        separateTV.setText("   |   ");
        // Three labels: 0 shows the start-watching prompt, 100 the completed label in green, and
        // any other value the percentage.
        if (lookProgress != 0) {
            if (lookProgress != 100) {
                lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                lookProgressTV.setText("\u5df2\u89c2\u770b" + lookProgress + "%");
            } else {
                lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                lookProgressTV.setText("\u5df2\u5b8c\u6210");
            }
        } else {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            lookProgressTV.setText("\u7acb\u5373\u770b\u8bfe");
        }

        // A future launch time overrides the labels set above: length and separator are cleared
        // and the text shows the launch date, with hour and minute added when liveId is present.
        if (upTime > now) {
            videoLenghtTV.setText("");
            separateTV.setText("");
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText(TimeUtil.getTimeString(video.getString("up_time"), "MM\u6708dd\u65e5") + "\u4e0a\u7ebf");
            if (!StringUtil.checkNull(video.get("liveId"))) {
                lookProgressTV.setText("\u76f4\u64ad\u65f6\u95f4\uff1a" + TimeUtil.getTimeString(video.getString("up_time"), "MM\u6708dd\u65e5HH:mm"));
            } else {
                lookProgressTV.setText("\u4e0a\u7ebf\u65f6\u95f4\uff1a" + TimeUtil.getTimeString(video.getString("up_time"), "MM\u6708dd\u65e5"));
            }
        }

        // INVISIBLE keeps the button's space in the layout when the video has no nodes or tests.
        openCourseIV.setVisibility(video.getIntValue("nodeCount") + video.getIntValue("testCount") > 0 ? VISIBLE : INVISIBLE);

        // Cleared on every call so a reused row never keeps nodes from an earlier video.
        itemLL.removeAllViews();
        if (this.isOpen) {
            if (nodeList != null && nodeList.size() > 0) {
                for (int i = 0; i < nodeList.size(); i++) {
                    JSONObject node = nodeList.getJSONObject(i);
                    int endPosition;
                    // Each node ends where the next one starts and the last ends at the video
                    // length: nodes at 0, 120 and 300 in a 600-long video give ranges 0-120,
                    // 120-300 and 300-600.
                    if (i < nodeList.size() - 1) {
                        endPosition = nodeList.getJSONObject(i + 1).getIntValue("nodePosition");
                    } else {
                        endPosition = videoInfo.getIntValue("videoLength");
                    }
                    NodeView nodeView = new NodeView(context);
                    nodeView.showData(node, endPosition);
                    // The listener captures this iteration's video and node, so each node row
                    // reports its own node.
                    nodeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (seriesOnClickListener != null) {
                                seriesOnClickListener.selectNode(video, node);
                            }
                        }
                    });
                    itemLL.addView(nodeView);
                }
                // The receiver is kept only while node rows are shown; a closed item or one
                // without nodes stops listening.
                registerReceiver();
            } else {
                unregisterReceiver();
            }
        } else {
            unregisterReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isOpen is not changed here: the listener gets the requested state, and a later
            // showData call sets the flag and rebuilds the nodes. The receiver is switched right
            // away to match that requested state.
            case R.id.open_node_btn:
                if (seriesOnClickListener != null) {
                    seriesOnClickListener.openCourse(!isOpen, videoInfo);
                }
                if (isOpen) {
                    unregisterReceiver();
                } else {
                    registerReceiver();
                }
                break;
            // Tapping the title or the length area selects the whole video.
            case R.id.title_tv:
            case R.id.video_lenght_ll:
                if (seriesOnClickListener != null) {
                    seriesOnClickListener.selectCourse(videoInfo);
                }
                break;
        }
    }

    /**
     * Tracks whether mReceiver is registered, so showData, onClick and the attach callbacks can
     * call register or unregister repeatedly without a second registration or an unregister that
     * throws.
     */
    private boolean mReceiverTag = false;
    // Highlights the node being played when the broadcast belongs to this video or course.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                String dataType = intent.getStringExtra("dataType");
                String dataNo = intent.getStringExtra("dataNo");
                // Type "15" matches by exact videoNo, type "9" by courseNo ignoring case; any
                // other broadcast is ignored.
                if ("15".equals(dataType) && videoInfo != null && !StringUtil.checkNull(dataNo) && videoInfo.getString("videoNo").equals(dataNo)) {
                    if (nodeList == null || nodeList.size() <= 0) {
                        return;
                    }
                    // Progress is divided by 1000 to compare with node positions: 65500 gives 65,
                    // which falls in a node spanning 60 to 120.
                    long p3 = intent.getLongExtra("progress", 0) / 1000;
                    MyLog.i("showData", "p3: " + p3);
                    for (int i = 0; i < itemLL.getChildCount(); i++) {
                        View view = itemLL.getChildAt(i);
                        if (view instanceof NodeView) {
                            NodeView nv = (NodeView)view;
                            MyLog.i("showData", "p1: " + nv.getStartPosition());
                            MyLog.i("showData", "p2: " + nv.getEndPosition());
                            // Start is inclusive and end exclusive, so with back-to-back ranges at
                            // most one node turns blue and the rest get the normal color.
                            if (p3 >= nv.getStartPosition() && p3 < nv.getEndPosition()) {
                                nv.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                            } else {
                                nv.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                            }
                        }
                    }
                } else if ("9".equals(dataType) && !StringUtil.checkNull(dataNo) && videoInfo != null && dataNo.equalsIgnoreCase(videoInfo.getString("courseNo"))) {
                    if (nodeList == null || nodeList.size() <= 0) {
                        return;
                    }
                    long p3 = intent.getLongExtra("progress", 0) / 1000;
                    MyLog.i("showData", "p3: " + p3);
                    for (int i = 0; i < itemLL.getChildCount(); i++) {
                        View view = itemLL.getChildAt(i);
                        if (view instanceof NodeView) {
                            NodeView nv = (NodeView)view;
                            MyLog.i("showData", "p1: " + nv.getStartPosition());
                            MyLog.i("showData", "p2: " + nv.getEndPosition());
                            if (p3 >= nv.getStartPosition() && p3 < nv.getEndPosition()) {
                                nv.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                            } else {
                                nv.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registers through the context stored at construction, the same one used to unregister.
     */
    private void registerReceiver() {
        if (!mReceiverTag) {
            final IntentFilter filter = new IntentFilter();
            mReceiverTag = true;
            filter.addAction("com.huyi.cyk.video.playing.chang");
            context.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after reattachment only under the condition showData uses, so a closed row
        // or one without nodes stays silent.
        if (isOpen && nodeList != null && nodeList.size() > 0) {
            registerReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached row always stops listening, whatever its open state.
        unregisterReceiver();
        super.onDetachedFromWindow();
    }

    public void setSeriesOnClickListener(SeriesOnClickListener seriesOnClickListener) {
        this.seriesOnClickListener = seriesOnClickListener;
    }

    /**
     * openCourse gets the requested state, the opposite of the current flag, together with the
     * video.
     */
    public interface SeriesOnClickListener {
        void selectCourse(JSONObject course);
        void selectNode(JSONObject course, JSONObject node);
        void openCourse(boolean open, JSONObject course);
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getPlayingIV() {
        return playingIV;
    }

    public QFImageView getOpenCourseIV() {
        return openCourseIV;
    }

    public AnimationDrawable getPlaying() {
        return playing;
    }

    /**
     * Inflates the row layout into this LinearLayout itself, since it is passed as the parent.
     */
    private void initView() {
        View.inflate(context, R.layout.item_isvps_video, this);
    }
}
