/*
 * Shows a horizontally scrolling row of tappable node labels and highlights the one that holds the
 * current play position. setNodeList turns a JSON array of nodes (nodePosition, nodeTitle) into
 * NodeTextView labels. Each label covers the span from its node's position to the next node's
 * position, and the labels are kept both in a LinearLayout and in nodeTextViews. playProgress
 * searches that list, using the last highlighted label to narrow the search, while setFull
 * controls visibility and whether playProgress acts at all.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

import java.util.ArrayList;
import java.util.List;

public class PlayerNodeView extends HorizontalScrollView {



    public static class NodeTextView extends TextView{
        private long startPosition;
        private long endPosition;
        private int position;

        public void setData(JSONObject node,JSONObject next,int position){
            this.position = position;
            // nodePosition is multiplied by 1000, so 30 becomes 30000. With no node or no
            // following node the bound falls back to the fixed value 9999999, so the last label's
            // span runs up to it.
            this.startPosition = node == null ? 9999999 : node.getLongValue("nodePosition") * 1000;
            this.endPosition = next == null ? 9999999 : next.getLongValue("nodePosition") * 1000;
            if (node != null) this.setText(node.getString("nodeTitle"));

        }

        public long getEndPosition() {
            return endPosition;
        }

        public long getStartPosition() {
            return startPosition;
        }

        public int getPosition() {
            return position;
        }

        public NodeTextView(Context context) {
            super(context);
            this.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit , null));
            this.setTextSize(10);
            this.setPadding(Config.dp(10),Config.dp(2),Config.dp(10),Config.dp(2));
        }

    }

    private JSONArray nodeList;
    private LinearLayout rootLL;
    private final List<NodeTextView> nodeTextViews = new ArrayList<>();
    private long fristNodePosition = 9999999;
    public boolean isFull = false;
    private NodeTextView playingNodeView;
    private final Context context;

    /**
     * Finds the label whose span [start, end) holds position and turns it blue. If position is
     * still inside the current label nothing changes; past its end only later labels are searched,
     * before its start only earlier ones. For example, nodes at 0, 30 and 90 give [0,30000),
     * [30000,90000) and [90000,9999999); with label 0 highlighted, position 45000 searches indexes
     * 1 to 2 and picks label 1.
     */
    public void playProgress(long position){
        // When not full, or before the first node's start, the current highlight is left as it is.
        if (!( isFull && fristNodePosition <= position))return;
        int startIndex = 0;
        int endIndex = 0;
        if (playingNodeView != null){
            if (position >= playingNodeView.getStartPosition() && position < playingNodeView.getEndPosition()) return;
            if (position > playingNodeView.getEndPosition()){
                startIndex = playingNodeView.getPosition() + 1;
                endIndex = nodeTextViews.size();
            }
            else if(position < playingNodeView.getStartPosition()){
                startIndex = 0;
                endIndex = playingNodeView.getPosition();
            }
            // The old label goes back to white before the search, even if the search then finds
            // nothing.
            playingNodeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit , null));
        }
        else{
            startIndex = 0;
            endIndex = nodeTextViews.size();
        }

        for ( int b = startIndex ;b < endIndex ;b++){
            NodeTextView node = nodeTextViews.get(b);
            if (position >= node.getStartPosition() && position < node.getEndPosition()){
                playingNodeView  = node;
                playingNodeView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue , null));
                // Scrolls so the new label's left edge sits at the start of the strip.
                scrollTo((int) playingNodeView.getX(),0);
                break;
            }
        }
    }

    /**
     * This rebuilds every label. playingNodeView is reset, so it never refers to a label from the
     * previous list.
     */
    public void setNodeList(JSONArray nodeList) {
        this.nodeList = nodeList;
        playingNodeView = null;
        rootLL.removeAllViews();
        nodeTextViews.clear();
        // A null or empty list hides the strip, but a non-empty list does not show it again; that
        // is left to setFull.
        if (this.nodeList == null || nodeList.size() == 0){
            this.setVisibility(GONE);
            return;
        }

        for(int a = 0; a < nodeList.size(); a++){
            JSONObject node = nodeList.getJSONObject(a);
            JSONObject next = a + 1 < nodeList.size() ? nodeList.getJSONObject(a + 1) : null;

            NodeTextView nodeTextView = new NodeTextView(context);
            nodeTextView.setData(node,next,a);
            nodeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // node is the object captured for this loop pass, so each label reports its
                    // own node.
                    if (nodeOnClickListener != null) nodeOnClickListener.selectNode(node);
                }
            });
            rootLL.addView(nodeTextView);
            nodeTextViews.add(nodeTextView);
            if (a == 0){
                // Only the first node sets fristNodePosition, the lower bound that playProgress
                // checks.
                fristNodePosition = node.getLongValue("nodePosition")  * 1000;
            }
        }

    }

    public void setFull(boolean full) {
        isFull = full;
        // The strip is visible only in full mode with at least one node.
        this.setVisibility(isFull  && nodeList != null && nodeList.size() > 0 ? VISIBLE : GONE);
    }

    private PlayerInterface.NodeOnClickListener nodeOnClickListener;

    public void setNodeOnClickListener(PlayerInterface.NodeOnClickListener nodeOnClickListener) {
        this.nodeOnClickListener = nodeOnClickListener;
    }

    public PlayerNodeView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PlayerNodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PlayerNodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // A HorizontalScrollView holds a single child, so every label goes into this horizontal
        // LinearLayout, which widens with its content.
        rootLL = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLL.setLayoutParams(params);
        rootLL.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(rootLL);

    }

}
