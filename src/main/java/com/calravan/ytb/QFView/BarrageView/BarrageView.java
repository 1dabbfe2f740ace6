/*
 * Stacks text lanes vertically and places each new text in the first lane that has room for it.
 * setMaxRow rebuilds the lanes. showStr reads each lane's tracked right edge, which the lane's own
 * broadcasts and decay loop keep current, to choose the lane and the left margin of the new text.
 * A text that finds no lane with room is not shown.
 */
package com.calravan.ytb.QFView.BarrageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;

public class BarrageView extends LinearLayout {

    /**
     * Left margin, in pixels, of the first text in an empty lane, and the floor of each lane's
     * tracked edge.
     */
    public static final int startX = 800;
    //弹幕滚动速度
    public static final float scrollSpeed = 200f;
    //滚动两个弹幕之间的距离
    public static final float spacing = 80f;

    /**
     * Lane count. init sets it to 6 through setMaxRow, which also builds the lanes.
     */
    private int maxRow = 6;
    private final Context context;

    private final ArrayList<BarrageTextLL> barrageTextLLs = new ArrayList<>();

    public BarrageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setMaxRow(6);
    }

    public int getMaxRow() {
        return maxRow;
    }

    /**
     * Removes all existing lanes and their texts before adding maxRow new ones. A value of 0
     * leaves no lanes, so showStr then shows nothing.
     */
    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
        removeAllViews();
        barrageTextLLs.clear();
        for (int i = 0; i < maxRow; i++) {
            BarrageTextLL lane = new BarrageTextLL(context);
            lane.setBackgroundColor(context.getResources().getColor(R.color.to_ming));
            LinearLayout.LayoutParams mParams =
                    new LinearLayout.LayoutParams(3000, ViewGroup.LayoutParams.WRAP_CONTENT);
            lane.setLayoutParams(mParams);
            addView(lane);
            barrageTextLLs.add(lane);
        }
    }

    public void showStr(String str) {
        MyLog.i("showQualityView", "str:" + str);

        // Lanes are tried top to bottom, and the loop stops at the first one that takes the text.
        for (BarrageTextLL ll : barrageTextLLs) {
            if (ll.getChildCount() == 0) {
                RelativeLayout.LayoutParams textViewLyp = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                textViewLyp.setMargins(startX, 10, 10, 10);
                BarrageTextView textView = new BarrageTextView(context, str, ll.actionStr);
                textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                textView.setLayoutParams(textViewLyp);
                ll.addView(textView);
                break;
            } else {
                // A busy lane takes the text only if its edge is under 110% of this view's width.
                // For example, width 1000 gives 1100, and an edge of 1050 places the text at
                // margin 1130 (edge plus spacing 80).
                if (ll.lastViewLeft < getWidth() * 1.1) {
                    RelativeLayout.LayoutParams textViewLyp = new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    textViewLyp.setMargins((int) (ll.lastViewLeft + spacing), 10, 10, 10);
                    BarrageTextView textView = new BarrageTextView(context, str, ll.actionStr);
                    textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                    textView.setLayoutParams(textViewLyp);
                    ll.addView(textView);
                    break;
                }
            }
        }
    }
}
