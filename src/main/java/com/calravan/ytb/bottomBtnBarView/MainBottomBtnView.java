/*
 * Bottom navigation bar with five MarkBtnView tabs. init inflates the layout and decodes a normal
 * and a selected bitmap for each tab. It gives each tab its titles, colours, size 11 text and an
 * integer tag from 1 to 5, and marks the first tab selected. A shared click listener moves the
 * selection to the tapped tab and passes that tab's tag to the OnClockBlack callback, so the host
 * receives an index rather than a view.
 */
package com.calravan.ytb.bottomBtnBarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

public class MainBottomBtnView extends LinearLayout {
    /**
     * The tab currently drawn as selected. It starts as the first tab, and each click hands the
     * selection on, so only one tab is selected at a time.
     */
    private MarkBtnView selectedView;
    /**
     * Optional. If it is never set, clicks still move the selection but nothing is notified.
     */
    private OnClockBlack clockBlack;

    public void setClockBlack(OnClockBlack clockBlack) {
        this.clockBlack = clockBlack;
    }

    public MainBottomBtnView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainBottomBtnView(Context context) {
        super(context);
        init(context);
    }

    public MainBottomBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_bottom_btn, this);
        // All ten bitmaps are decoded up front, each as a separate decode from resources. The
        // fifth tab's selected image comes from ai_icon rather than a tabar_ drawable.
        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_1);
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_2);
        Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_3);
        Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_4);
        Bitmap bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_5);
        Bitmap bmp1_s = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_1_s);
        Bitmap bmp2_s = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_2_s);
        Bitmap bmp3_s = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_3_s);
        Bitmap bmp4_s = BitmapFactory.decodeResource(getResources(), R.drawable.tabar_4_s);
        Bitmap bmp5_s = BitmapFactory.decodeResource(getResources(), R.drawable.ai_icon);
        MarkBtnView v1 = (MarkBtnView) findViewById(R.id.view1);
        v1.setOnClickListener(myOnClock);
        // setNormaData calls setSelected(false) itself, so the selected data has to be set
        // afterwards and setSelected(true) called last for the selected look to show.
        v1.setNormaData(bmp1, "首页", R.color.text, 11);
        v1.setSelectedData(bmp1_s, "首页", R.color.head_back_blue, 11);
        v1.setSelected(true);
        // This tag is the index passed to the callback. Tabs are numbered from 1, not 0.
        v1.setTag(1);
        selectedView = v1;

        MarkBtnView v2 = (MarkBtnView) findViewById(R.id.view2);
        v2.setOnClickListener(myOnClock);
        v2.setNormaData(bmp2, "课程", R.color.text, 11);
        v2.setSelectedData(bmp2_s, "课程", R.color.head_back_blue, 11);
        v2.setSelected(false);
        v2.setTag(2);

        MarkBtnView v3 = (MarkBtnView) findViewById(R.id.view3);
        v3.setOnClickListener(myOnClock);
        v3.setNormaData(bmp3, "宠医圈", R.color.text, 11);
        v3.setSelectedData(bmp3_s, "宠医圈", R.color.head_back_blue, 11);
        v3.setSelected(false);
        v3.setTag(3);

        MarkBtnView v4 = (MarkBtnView) findViewById(R.id.view4);
        v4.setOnClickListener(myOnClock);
        v4.setNormaData(bmp4, "我的", R.color.text, 11);
        v4.setSelectedData(bmp4_s, "我的", R.color.head_back_blue, 11);
        v4.setSelected(false);
        v4.setTag(4);

        //智答页面
        MarkBtnView v5 = (MarkBtnView) findViewById(R.id.view5);
        v5.setOnClickListener(myOnClock);
        v5.setNormaData(bmp5, "智答", R.color.text, 11);
        v5.setSelectedData(bmp5_s, "智答", R.color.head_back_blue, 11);
        v5.setSelected(false);
        v5.setTag(5);
    }

    private final View.OnClickListener myOnClock = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the tab that is already selected does nothing and does not fire the callback
            // again.
            if (view == selectedView) {
                return;
            }
            if (!(view instanceof MarkBtnView)) {
                MyLog.e("MainBottomBtnView", "View is not instance of MarkBtnView");
                return;
            }
            // The cast expects every tag set in init to be an Integer. A view with no tag is
            // logged and ignored.
            Integer index = (Integer) view.getTag();
            if (index == null) {
                MyLog.e("MainBottomBtnView", "index is null");
                return;
            }
            // The old tab is deselected before the new one is selected, so only one tab shows the
            // selected look.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = (MarkBtnView) view;
            selectedView.setSelected(true);

            if (MainBottomBtnView.this.clockBlack != null) {
                clockBlack.clockBlack(index);
            }
        }

    };

    public interface OnClockBlack {
        void clockBlack(int index);
    }

}
