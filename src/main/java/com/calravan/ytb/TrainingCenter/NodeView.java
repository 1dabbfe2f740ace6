/*
 * Shows one chapter node of a video as an icon and a title followed by its start offset formatted
 * as h:mm:ss. It records the node's start and end offsets so a caller can read them back through
 * the getters. showData always uses the chapter icon. showVetData picks the icon from studyLevel
 * instead. Each constructor inflates view_video_node into this view through initView before either
 * show method can be called.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class NodeView extends LinearLayout {

    private LinearLayout rootLL, lineLL;
    private QFImageView iconIV, playingIV;
    private TextView titleTV;

    private final Context context;

    /**
     * Both offsets are in the same unit as nodePosition, which the formatting treats as seconds.
     * The end comes from the caller, not from the node itself.
     */
    private int startPosition, endPosition;
    private JSONArray nodeList;
    private JSONObject seresInfo;

    private final boolean isOpen = false;

    /**
     * endP is stored unchanged as the node's end offset, so the caller decides where this node
     * stops.
     */
    public void showData(JSONObject dic, int endP) {
        iconIV.setImageResource(R.drawable.series_chapter_icon);
        // Hours come from integer division and minutes:seconds from the remainder of the same
        // seconds. For example, 3725 s gives "1:02:05".
        String time = (dic.getIntValue("nodePosition") / 3600) + ":" + String.format("%02d:%02d", dic.getIntValue("nodePosition") % 3600 / 60, dic.getIntValue("nodePosition") % 60);
        String ptext = dic.getString("nodeTitle") + " " + time;
        titleTV.setText(ptext);
        // The getters return these stored offsets, which stay as they were until the next show
        // call.
        startPosition = dic.getIntValue("nodePosition");
        endPosition = endP;

    }

    public void showVetData(JSONObject dic, int endP) {
        // Levels 1 to 3 widen the icon to 50dp and set the matching image. Any other level leaves
        // both the width and the image as they were.
        switch (dic.getIntValue("studyLevel")) {
            case 1:
                iconIV.getLayoutParams().width = Config.dp(50);
                iconIV.setImageResource(R.drawable.study_level_icon_1);
                break;
            case 2:
                iconIV.getLayoutParams().width = Config.dp(50);
                iconIV.setImageResource(R.drawable.study_level_icon_2);
                break;
            case 3:
                iconIV.getLayoutParams().width = Config.dp(50);
                iconIV.setImageResource(R.drawable.study_level_icon_3);
                break;
        }
        // Uses the same h:mm:ss arithmetic as showData; for example, 125 s gives "0:02:05".
        String time = (dic.getIntValue("nodePosition") / 3600) + ":" + String.format("%02d:%02d", dic.getIntValue("nodePosition") % 3600 / 60, dic.getIntValue("nodePosition") % 60);
        String ptext = dic.getString("nodeTitle") + " " + time;
        titleTV.setText(ptext);
        // As in showData, the start is the node's own position and the end is the caller's value.
        startPosition = dic.getIntValue("nodePosition");
        endPosition = endP;
    }

    public NodeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Inflating with this as root attaches the layout to this view; the child lookups below then
     * search inside it.
     */
    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_video_node, this);

        rootLL = view.findViewById(R.id.root_ll);

        iconIV = view.findViewById(R.id.icon_iv);

        titleTV = view.findViewById(R.id.title_tv);

        lineLL = view.findViewById(R.id.root_ll);
    }

    public LinearLayout getRootLL() {
        return rootLL;
    }

    public QFImageView getIconIV() {
        return iconIV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getPlayingIV() {
        return playingIV;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

}
