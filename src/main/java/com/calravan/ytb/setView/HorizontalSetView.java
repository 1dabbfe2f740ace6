/*
 * Shows a titled, horizontally scrolling row of LiveSeriseView items built from a list of maps. It
 * highlights the item whose "liveId" equals a given id and scrolls that item into view. Every
 * constructor runs initView, which looks up the parts of the inflated layout. showData rebuilds
 * the row, and taps are forwarded to a SelectOnClick listener read at click time. The scroll
 * adjustment runs in a delayed task, after positions exist from layout.
 */
package com.calravan.ytb.setView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveSeriseView;
import com.calravan.ytb.config.Config;

import java.util.List;
import java.util.Map;

public class HorizontalSetView extends LinearLayout implements View.OnClickListener {
    private final Context context;

    private QFImageView titleIconIV;
    private LinearLayout titleLL;
    private TextView titleTV;
    private TextView subTitleTV;

    private TextView moreTV;
    private ImageView nextIcon;

    private HorizontalScrollView scrollView;
    private LinearLayout itemsLL;

    private LinearLayout lineLL;

    /**
     * May stay null; taps are ignored until it is set.
     */
    private SelectOnClick selectOnClick;

    /**
     * Each list element must be a Map with a non-null "liveId", because equals is called on that
     * value. Every matching item gets blue text, but only the last match is scrolled to. With an
     * empty list or no match, nothing scrolls.
     */
    public void showData(List list, String selectId) {
        getItemsLL().removeAllViews();
        // Horizontal padding of 5 times the density in pixels; for example, 15 px at density 3.
        int p = (int) (5 * Config.DENSITY);
        getItemsLL().setPadding(p, 0, p, 0);
        // Hides the more text and arrow and sets a fixed title for this row.
        getMoreTV().setVisibility(GONE);
        getNextIcon().setVisibility(GONE);
        getTitleTV().setText("课程选集");
        LiveSeriseView lsv = null;
        for (Map map : (List<Map>) list) {
            LiveSeriseView liveSeriseView = new LiveSeriseView(getContext());
            liveSeriseView.showData(map);
            liveSeriseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on every tap, so one set after showData is still used,
                    // and a null one makes the tap do nothing.
                    if (getSelectOnClick() != null) {
                        getSelectOnClick().videoOnClick(v, map);
                    }
                }
            });
            if (map.get("liveId").equals(selectId)) {
                liveSeriseView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.blue_3));
                lsv = liveSeriseView;
            } else {
                liveSeriseView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.text5));
            }

            getItemsLL().addView(liveSeriseView);
        }
        // Effectively final copy so the Runnable can capture the selected item.
        LiveSeriseView finalLsv = lsv;
        // scroll the selected item into view once the layout has been done
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the calling thread's Looper, so showData needs a Looper
                // thread. No selected item means no scroll.
                if (finalLsv == null) {
                    return;
                }
                // The item's right edge lies beyond the visible right edge (width + scrollX).
                // Since right - width is the item's left, this scrolls so the item starts 100 px
                // in. For example: width 1000, scrollX 0, item spanning 1200 to 1400; 1400 > 1000,
                // so it scrolls to 1100.
                if (finalLsv.getRight() > getScrollView().getWidth() + getScrollView().getScrollX()) {
                    getScrollView().scrollTo(finalLsv.getRight() - finalLsv.getWidth() - 100, 0);
                } else if (finalLsv.getLeft() < getScrollView().getScrollX()) {
                    // The item starts left of the visible area. For example: left 400, scrollX
                    // 600, so it scrolls to 300. A fully visible item causes no scroll.
                    getScrollView().scrollTo(finalLsv.getLeft() - 100, 0);
                }
            }
        }, 100);
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_horizontal_set, this);

        titleIconIV = (QFImageView) findViewById(R.id.icon_iv);
        titleIconIV.setVisibility(GONE);
        titleLL = (LinearLayout) findViewById(R.id.title_ll);
        titleTV = (TextView) findViewById(R.id.title_tv);
        subTitleTV = (TextView) findViewById(R.id.sub_title_tv);
        subTitleTV.setVisibility(INVISIBLE);

        moreTV = (TextView) findViewById(R.id.more_title_tv);
        nextIcon = (ImageView) findViewById(R.id.next_icon);

        scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        itemsLL = (LinearLayout) findViewById(R.id.set_view_ll);

        lineLL = (LinearLayout) findViewById(R.id.line_ll);
        lineLL.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

    }

    public QFImageView getTitleIconIV() {
        return titleIconIV;
    }

    public void setTitleIconIV(QFImageView titleIconIV) {
        this.titleIconIV = titleIconIV;
    }

    public LinearLayout getTitleLL() {
        return titleLL;
    }

    public void setTitleLL(LinearLayout titleLL) {
        this.titleLL = titleLL;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }

    public TextView getSubTitleTV() {
        return subTitleTV;
    }

    public void setSubTitleTV(TextView subTitleTV) {
        this.subTitleTV = subTitleTV;
    }

    public TextView getMoreTV() {
        return moreTV;
    }

    public void setMoreTV(TextView moreTV) {
        this.moreTV = moreTV;
    }

    public ImageView getNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(ImageView nextIcon) {
        this.nextIcon = nextIcon;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public LinearLayout getItemsLL() {
        return itemsLL;
    }

    public void setItemsLL(LinearLayout itemsLL) {
        this.itemsLL = itemsLL;
    }

    public SelectOnClick getSelectOnClick() {
        return selectOnClick;
    }

    public void setSelectOnClick(SelectOnClick selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    public void setLineLL(LinearLayout lineLL) {
        this.lineLL = lineLL;
    }

    public HorizontalSetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HorizontalSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HorizontalSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Callback for this row. videoOnClick receives the tapped item view and the map it was built
     * from.
     */
    public interface SelectOnClick {
        void titleOnClick();

        void videoOnClick(View v, Object map);
    }

}
