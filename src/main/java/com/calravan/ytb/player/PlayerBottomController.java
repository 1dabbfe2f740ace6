/*
 * Bottom control bar of the player: it inflates a layout holding a progress bar, a time label, a
 * quality label, a full-screen icon and a node strip, and forwards user actions to one
 * PlayerViewOnClickListener as integer tags. The owner pushes playback state in through
 * setProgressBar, setMaxProgress and setProgress, and switches modes with isFullScreen and
 * setNodeList. While the user drags the seek bar in full screen, setProgress looks for a node
 * within 30000 of the position and floats its title above the bar. Releasing the bar reports tag
 * 2001 to the listener.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;


public class PlayerBottomController extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private PlayerSeekBar progressSeekBar;
    private TextView timeTV;
    private QFImageView fullScreenIV;
    private TextView qualitTV;
    private TextView mediaControllerNodeTV;

    //true代表用户正在拖动进度条
    public boolean onDragProgress = false;
    //是否全屏
    public boolean isFull = false;
    //节点（内容点）
    private PlayerNodeView playerNodeView;
    /**
     * Node objects read by setProgress through their nodePosition and nodeTitle keys; setNodeList
     * also hands the same array to the seek bar as its points.
     */
    private JSONArray nodeList;

    public PlayerBottomController(Context context) {
        super(context);
        initView(context);
    }

    public PlayerBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Setting the max to 0 before setProgress(0) makes setProgress take its zero-max branch, so
     * the time label reads 00:00/00:00.
     */
    public void resetView() {
        progressSeekBar.setMax(0);
        qualitTV.setText("");
        fullScreenIV.setVisibility(isFull ? GONE : VISIBLE);
        setProgress(0);
    }

    /**
     * Full screen hides the full-screen icon and shows the node strip; leaving full screen does
     * the reverse.
     */
    public void isFullScreen(boolean isFull) {
        this.isFull = isFull;
        fullScreenIV.setVisibility(isFull ? GONE : VISIBLE);
        playerNodeView.setVisibility(isFull ? VISIBLE : GONE);
    }

    public void setProgressBar(int duration, int progress) {
        progressSeekBar.setMax(duration);
        setProgress(progress);
    }

    public void setMaxProgress(int progress) {
        progressSeekBar.setMax(progress);
    }

    public void setProgress(int progress) {
        // Negative input is clamped to 0 on the bar, but the node search below still uses the raw
        // argument.
        progressSeekBar.setProgress(Math.max(progress, 0));
        if (progressSeekBar.getMax() > 0) {
            // Each side is whole hours from integer division by 3600000, followed by
            // TimeUtil.formatPlayTime of the same value; for example 5400000 gives the prefix 1:.
            String pt = progressSeekBar.getProgress() / 3600000 + ":" + TimeUtil.formatPlayTime(progressSeekBar.getProgress());
            String mt = progressSeekBar.getMax() / 3600000 + ":" + TimeUtil.formatPlayTime(progressSeekBar.getMax());
            String timeText = pt + "/" + mt;
            timeTV.setText(timeText);
        } else {
            timeTV.setText("00:00/00:00");
        }
        // The node label can appear only while the user drags in full screen; any other call hides
        // it, which is how it disappears on the next update after onStopTrackingTouch clears the
        // drag flag.
        if (isFull && onDragProgress) {
            if (nodeList != null) {
                for (Object object : nodeList) {
                    JSONObject node = (JSONObject) object;
                    // nodePosition is scaled by 1000 before the comparison: a nodePosition of 120
                    // gives p = 120000, so progress strictly between 90000 and 150000 matches.
                    long p = node.getLongValue("nodePosition") * 1000;
                    MyLog.i("seekTo p:" + p);
                    if (progress > p - 30000 && progress < p + 30000) {
                        String nodeTimeText = progressSeekBar.getProgress() / 3600000 + ":" + TimeUtil.formatPlayTime(progress);
                        mediaControllerNodeTV.setVisibility(VISIBLE);
                        mediaControllerNodeTV.setText(nodeTimeText + node.getString("nodeTitle"));
                        MyLog.i("seekTo mediaControllerNodeTV1:" + progressSeekBar.getWidth() * (progress - 5.0F) / progressSeekBar.getMax());
                        MyLog.i("seekTo mediaControllerNodeTV2:" + mediaControllerNodeTV.getWidth());
                        // Centres the label over the point: the share of the bar width given by
                        // progress over max, minus half the label's own width.
                        mediaControllerNodeTV.setX((progressSeekBar.getWidth() * (progress - 5.0F) / progressSeekBar.getMax()) - mediaControllerNodeTV.getWidth() / 2.0F);
                        // The first matching node wins; nodes checked before it have hidden the
                        // label, so an unmatched list leaves it hidden, while an empty list leaves
                        // its visibility unchanged.
                        break;
                    } else {
                        mediaControllerNodeTV.setVisibility(GONE);
                    }
                }
            }
        } else {
            mediaControllerNodeTV.setVisibility(GONE);
        }
    }


    private PlayerInterface.PlayerViewOnClickListener bottomOnClickListener;

    @Override
    public void onClick(View v) {
        // Stays -1 for any other id, and the tag > 0 check below then drops the click.
        int tag = -1;
        switch (v.getId()) {
            case R.id.qualit_tv:
                tag = 2003;
                break;
            case R.id.full_screen_iv:
                tag = 2004;
                break;
        }
        if (tag > 0 && bottomOnClickListener != null) {
            bottomOnClickListener.onClick(tag, v);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes as well as drags, so the time label and node label follow
        // every move of the bar.
        setProgress(progress);
        MyLog.i("SeekBar onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MyLog.i("SeekBar onStartTrackingTouch");
        // setTouch is followed by invalidate to force a redraw; the drag flag enables the node
        // label in setProgress.
        progressSeekBar.setTouch(true);
        onDragProgress = true;
        progressSeekBar.invalidate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressSeekBar.setTouch(false);
        onDragProgress = false;
        if (bottomOnClickListener != null) {
            // Tag 2001 is sent only on release, together with the seek bar, from which the
            // listener can read the final progress.
            bottomOnClickListener.onClick(2001, seekBar);
        }
        MyLog.i("SeekBar onStopTrackingTouch");
    }

    private void initView(Context context) {
        // Inflates with this view as the root, so the layout's children become children of this
        // view.
        View view = View.inflate(context, R.layout.view_player_media_controller, this);
        mediaControllerNodeTV = view.findViewById(R.id.media_controller_node_tv);
        mediaControllerNodeTV.setVisibility(GONE);
        mediaControllerNodeTV.setShadowLayer(1, 1, 1, ResourcesCompat.getColor(getResources(), R.color.text3, null));
        progressSeekBar = view.findViewById(R.id.media_controller_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // Removes the thumb drawable from the bar.
        progressSeekBar.setThumb(null);
        timeTV = view.findViewById(R.id.time);
        qualitTV = view.findViewById(R.id.qualit_tv);
        qualitTV.setOnClickListener(this);
        fullScreenIV = view.findViewById(R.id.full_screen_iv);
        fullScreenIV.setOnClickListener(this);
        playerNodeView = view.findViewById(R.id.media_controller_node_ll);
        // The node strip stays hidden until isFullScreen(true) is called.
        playerNodeView.setVisibility(GONE);
    }

    public TextView getQualitTV() {
        return qualitTV;
    }

    public void setNodeList(JSONArray nodeList) {
        this.nodeList = nodeList;
        // A null list makes setProgress skip the node search.
        progressSeekBar.setPoints(nodeList);
    }

    public void setBottomOnClickListener(PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener) {
        this.bottomOnClickListener = playerViewOnClickListener;
    }
}
