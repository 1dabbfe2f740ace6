/*
 * A compound view that inflates view_horizontal_set: a title row above a horizontally scrolling
 * row of items. showData and showExaminationData each clear the row, fill it with one child per
 * map, mark the entry that matches a given id, and after a 100 ms delay scroll so that entry is
 * visible. Taps on items are passed to the SelectOnClick listener together with that item's map.
 * Callers change the title parts through the getters.
 */
package com.calravan.ytb.TrainingCenter;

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
import com.calravan.ytb.config.Config;

import java.util.List;
import java.util.Map;

//横向的滚动轴
public class HorizontalSetView extends LinearLayout implements View.OnClickListener {
    private QFImageView titleIconIV;

    private LinearLayout titleLL;
    private TextView titleTV;                //标题
    private TextView subTitleTV;
    private TextView moreTV;                //更多
    private ImageView nextIcon;
    private HorizontalScrollView scrollView;        //滑动布局
    private LinearLayout itemsLL;
    private SelectOnClick selectOnClick;
    /**
     * Kept so initView can get the inflater; each constructor sets it before calling initView.
     */
    private Context context;
    private LinearLayout lineLL;


    /**
     * Rebuilds the row for live entries; the entry whose liveId equals liveRecordId is tinted
     * blue_3 and the others text5.
     */
    public void showData(List datas,String liveRecordId) {
        // 需要先清理在加载
        getItemsLL().removeAllViews();
        int padding = (int) (5 * Config.DENSITY);

        getItemsLL().setPadding(padding, 0, padding, 0);
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
        getTitleTV().setText("课程选集");
        // Holds the last matching item; it stays null when nothing matches, and then no scrolling
        // happens.
        LiveSeriseView selectLiveSerise = null;//获取要定位的View
        for (Object object : datas) {
            final Map map = (Map)object;
            LiveSeriseView itemView = new LiveSeriseView(getContext());
            itemView.showData(map);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSelectOnClick() != null) {
                        getSelectOnClick().videoOnClick(v, map);
                    }
                }
            });

            // Compared with equals on the map value, so the ids must have the same type and text
            // to match.
            if(map.get("liveId").equals(liveRecordId)){
                itemView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.blue_3));
                selectLiveSerise = itemView;
            }else {
                itemView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.text5));
            }
            getItemsLL().addView(itemView);
        }
        LiveSeriseView finalSelectLiveSerise = selectLiveSerise;
        // Child positions are only known after layout, which has not yet run right after addView,
        // so the scroll check is posted 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(finalSelectLiveSerise==null){
                    return;
                }
                //这里做定位 主要是计算 view的左侧和右侧的位置 然后在重定向的位置
                if (finalSelectLiveSerise.getRight() > (getScrollView().getWidth() + getScrollView().getScrollX())) {//超出屏幕显示右侧了
                    int scrollX = finalSelectLiveSerise.getRight() - finalSelectLiveSerise.getWidth() - 100;//设置展示在屏幕最左侧  往右留点距离
                    getScrollView().scrollTo(scrollX, 0);
                } else if (finalSelectLiveSerise.getLeft() < getScrollView().getScrollX()) {//超出屏幕显示左侧了
                    int scrollX = finalSelectLiveSerise.getLeft() - 100;//设置展示在屏幕最左侧  往右留点距离
                    getScrollView().scrollTo(scrollX, 0);
                }

            }
        },100);//需要定位视图
    }

    /**
     * Like showData, but keyed on courseNo; the matching item is not tinted and is instead
     * reported to the listener as if it had been tapped.
     */
    public void showExaminationData(List datas,String courseNo) {
        // 需要先清理在加载
        getItemsLL().removeAllViews();
        int padding = (int) (5 * Config.DENSITY);

        getItemsLL().setPadding(padding, 0, padding, 0);
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);
        getTitleTV().setText("课程选集");
        SeriseView selectedView = null;
        for (Object object : datas) {
            final Map map = (Map)object;

            SeriseView itemView = new SeriseView(getContext());
            itemView.showExaminationData(map);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSelectOnClick() != null) {
                        getSelectOnClick().videoOnClick(v, map);
                    }
                }
            });

            // The callback fires while the row is still being built and before this item is added,
            // so the listener gets a view that is not yet attached.
            if(map.get("courseNo").equals(courseNo)){
                if (getSelectOnClick() != null) {
                    getSelectOnClick().videoOnClick(itemView, map);
                }
                selectedView = itemView;
            }
            getItemsLL().addView(itemView);
        }
        // If several maps match, the last one is the view that gets scrolled into view.
        SeriseView finalSelectedView = selectedView;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(finalSelectedView==null){
                    return;
                }
                //这里做定位 主要是计算 view的左侧和右侧的位置 然后在重定向的位置
                if (finalSelectedView.getRight() > (getScrollView().getWidth() + getScrollView().getScrollX())) {//超出屏幕显示右侧了
                    int scrollX = finalSelectedView.getRight() - finalSelectedView.getWidth() - 100;//设置展示在屏幕最左侧  往右留点距离
                    getScrollView().scrollTo(scrollX, 0);
                } else if (finalSelectedView.getLeft() < getScrollView().getScrollX()) {//超出屏幕显示左侧了
                    int scrollX = finalSelectedView.getLeft() - 100;//设置展示在屏幕最左侧  往右留点距离
                    getScrollView().scrollTo(scrollX, 0);
                }

            }
        },100);//需要定位视图
    }

    public QFImageView getTitleIconIV() {
        return titleIconIV;
    }

    /**
     * Setters only replace the stored reference; the inflated child stays where it is, and later
     * calls through the getters act on the new object.
     */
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

    /**
     * Sets context before initView, since initView reads it to get the inflater.
     */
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

    /**
     * Inflates into this layout and finds the parts; the icon and the divider line start hidden.
     */
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_horizontal_set, this);
        titleIconIV = (QFImageView) findViewById(R.id.icon_iv);
        titleIconIV.setVisibility(View.GONE);
        titleLL = (LinearLayout) findViewById(R.id.title_ll);
        titleTV = (TextView) findViewById(R.id.title_tv);
        subTitleTV = (TextView) findViewById(R.id.sub_title_tv);
        // INVISIBLE rather than GONE, so the subtitle still takes its space in the title row.
        subTitleTV.setVisibility(View.INVISIBLE);
        moreTV = (TextView) findViewById(R.id.more_title_tv);
        nextIcon = (ImageView) findViewById(R.id.next_icon);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        itemsLL = (LinearLayout) findViewById(R.id.set_view_ll);
        lineLL = (LinearLayout) findViewById(R.id.line_ll);
        lineLL.setVisibility(View.GONE);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * videoOnClick receives the tapped item view and its map.
     */
    public interface SelectOnClick {
        void videoOnClick(View v, Object object);
        void titleOnClick();

    }
}
