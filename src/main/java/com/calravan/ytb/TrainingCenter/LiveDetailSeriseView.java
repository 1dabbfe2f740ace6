/*
 * Fills a horizontal strip with one SeriseVideoView per map in the list, under a fixed title. The
 * row whose "videoNo" equals selectNo gets the blue_3 text colour, and every other row gets text5.
 * Each tap is passed to the parent's select listener along with that row's map. After the rows are
 * added, a delayed task scrolls the strip so the selected row is inside the visible area. initView
 * builds on the parent's setup and hides the subtitle, the more link and the arrow icon.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.calravan.ytb.R;

import java.util.List;
import java.util.Map;

public class LiveDetailSeriseView extends VideoDetailItemView implements View.OnClickListener {
    public void showData(List items, String selectNo) {
        // Clearing first lets showData run again with a new list without stacking old rows under
        // the new ones.
        getItemsLL().removeAllViews();
        getTitleTV().setText("课程选集");
        SeriseVideoView selectView = null;
        for (Map map:(List<Map>)items){
            final SeriseVideoView itemView = new SeriseVideoView(getContext());
            itemView.showData(map);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so a listener set after showData
                    // still receives taps.
                    if (getSelectOnClick()!=null){
                        getSelectOnClick().videoOnClick(map);
                    }
                }
            });
            // equals is called on the map's "videoNo" value, so every map needs that key with a
            // non-null value. If several rows match, the last one becomes the scroll target.
            if (map.get("videoNo").equals(selectNo)){
                selectView = itemView;
                itemView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.blue_3));
            }else {
                itemView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.text5));
            }
            getItemsLL().addView(itemView);
        }
        // selectView changes inside the loop, so the Runnable captures this final copy instead.
        final SeriseVideoView finalSelectView = selectView;
        // Scroll the selected item into view once layout has happened
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null when no row matched selectNo; the strip then keeps its current scroll.
                if (finalSelectView == null){
                    return;
                }
                // Example: viewport width 400, scrollX 0, selected row spanning 380 to 500 gives
                // 500 > 400, so the strip scrolls to 500 - 120 - 100 = 280. The row's left edge
                // then sits 100 px from the viewport's left edge.
                if (finalSelectView.getRight() > getScrollView().getWidth() + getScrollView().getScrollX()){
                    getScrollView().scrollTo(finalSelectView.getRight() - finalSelectView.getWidth() - 100, 0);
                }else if (finalSelectView.getLeft() < getScrollView().getScrollX()){
                    getScrollView().scrollTo(finalSelectView.getLeft() - 100, 0);
                }
            }
        }, 100);
    }

    @Override
    protected void initView() {
        super.initView();
        // INVISIBLE keeps the subtitle's space in the header, while the other two are removed from
        // layout.
        getSubTitleTV().setVisibility(View.INVISIBLE);
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
    }

    public LiveDetailSeriseView(Context context) {
        super(context);
    }

    public LiveDetailSeriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDetailSeriseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }
}
