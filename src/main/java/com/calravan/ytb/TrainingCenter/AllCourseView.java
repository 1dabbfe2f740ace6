/*
 * Inflates a fixed layout of sort bar, top area, ad wheel and left and right lists and exposes the
 * parts through getters, leaving data and adapters to the screen that holds it. setSortTitles
 * builds one equal-width label per title and selects the first; selectSortTitle restyles every
 * label by comparing its tag, and a tap on an unselected label is styled as selected before the
 * listener is called.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.customView.listview.XListView;

/**
 * A course list page: a bar of sort titles on top, a free top area, an ad wheel, a list on the
 * left (specialties or classes) and a paged list on the right (the courses). The screen that
 * holds it fills the lists and loads again when a sort title is chosen.
 */
public class AllCourseView extends LinearLayout {

    private final Context context;
    private LinearLayout sortLL;
    private LinearLayout topLL;
    private WheelAdView adRunView;
    private ListView leftListView;
    private XListView rightListView;
    /**
     * The title last marked selected; a tap on it is ignored, so the listener is not called for
     * the sort already shown.
     */
    private String selectedSortTitle;
    private SelectSortListener selectSortListener;

    public interface SelectSortListener {
        void selectSort(String sort);
    }

    public AllCourseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AllCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the children found below are its own.
        LayoutInflater.from(context).inflate(R.layout.view_all_course, this);
        sortLL = (LinearLayout) findViewById(R.id.sort_ll);
        topLL = (LinearLayout) findViewById(R.id.top_ll);
        adRunView = (WheelAdView) findViewById(R.id.ad_view);
        leftListView = (ListView) findViewById(R.id.left_list_view);
        rightListView = (XListView) findViewById(R.id.right_list_view);
        // Load-more starts off; AllCourseA turns it on when a page comes back full.
        rightListView.setPullLoadEnable(false);
    }

    /**
     * One title per sort; the first is selected. Tapping another title selects it and tells the
     * SelectSortListener.
     */
    public void setSortTitles(String[] titles) {
        sortLL.removeAllViews();
        for (final String title : titles) {
            TextView textView = new TextView(context);
            // Width 0 with weight 1 gives every title an equal share of the bar.
            textView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setText(title);
            // The title doubles as the tag, which selectSortTitle uses to find and compare labels.
            textView.setTag(title);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (title.equals(selectedSortTitle))
                        return;
                    selectSortTitle(title);
                    // The label is restyled before the listener runs, so the new title already
                    // shows as selected when the screen reloads.
                    if (selectSortListener != null)
                        selectSortListener.selectSort(title);
                }
            });
            sortLL.addView(textView);
        }
        // An empty array selects nothing and leaves selectedSortTitle as it was.
        selectSortTitle(titles.length > 0 ? titles[0] : null);
    }

    /**
     * Marks the title as selected without telling the listener; an unknown title is ignored.
     */
    public void selectSortTitle(String title) {
        // A title with no matching label keeps the current selection, so selectedSortTitle only
        // ever takes a title that has a label.
        if (title == null || sortLL.findViewWithTag(title) == null)
            return;
        selectedSortTitle = title;
        for (int i = 0; i < sortLL.getChildCount(); i++) {
            TextView textView = (TextView) sortLL.getChildAt(i);
            boolean selected = title.equals(textView.getTag());
            textView.setTextColor(ResourcesCompat.getColor(getResources(),
                    selected ? R.color.head_back_blue : R.color.text5, null));
            // The selected label is 16 sp and blue, the rest 14 sp in text5.
            textView.setTextSize(selected ? 16 : 14);
        }
    }

    public void setSelectSortListener(SelectSortListener selectSortListener) {
        this.selectSortListener = selectSortListener;
    }

    public LinearLayout getTopLL() {
        return topLL;
    }

    public WheelAdView getAdRunView() {
        return adRunView;
    }

    public ListView getLeftLstView() {
        return leftListView;
    }

    public XListView getRightListView() {
        return rightListView;
    }
}
