/*
 * Inflates a fixed layout into this LinearLayout and keeps references to its title row, icon,
 * subtitle, "more" label, next arrow, scroll container, item column and divider line, so callers
 * can fill and toggle them through the getters. Each constructor stores the context and then runs
 * initView. The getters return null until initView has run. initView also sets a default look:
 * icon and divider hidden, and subtitle out of sight but still taking its space.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class VerticalSetScrollView extends LinearLayout {

    private final Context context;
    private QFImageView titleIconIV;
    private LinearLayout titleLL;
    private TextView titleTV;
    private TextView moreTV;
    private TextView subTitleTV;
    private ImageView nextIcon;
    private ScrollView scrollView;
    private LinearLayout itemsLL;
    private LinearLayout lineLL;

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's children directly to this view,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.view_vertical_set_scroll, this);
        titleIconIV = findViewById(R.id.icon_iv);
        // GONE removes the icon (and the divider, below) from layout entirely, while INVISIBLE on
        // the subtitle keeps its space reserved when it is hidden; callers switch these on through
        // the getters.
        titleIconIV.setVisibility(GONE);
        titleLL = findViewById(R.id.title_ll);
        titleTV = findViewById(R.id.title_tv);
        subTitleTV = findViewById(R.id.sub_title_tv);
        subTitleTV.setVisibility(INVISIBLE);
        moreTV = findViewById(R.id.more_title_tv);
        nextIcon = findViewById(R.id.next_icon);
        scrollView = findViewById(R.id.scroll_view);
        itemsLL = findViewById(R.id.set_view_ll);
        lineLL = findViewById(R.id.line_ll);
        lineLL.setVisibility(View.GONE);
    }

    public QFImageView getTitleIconIV() {
        return titleIconIV;
    }

    public LinearLayout getTitleLL() {
        return titleLL;
    }
    public TextView getTitleTV() {
        return titleTV;
    }
    public TextView getSubTitleTV() {
        return subTitleTV;
    }
    public TextView getMoreTV() {
        return moreTV;
    }
    public ImageView getNextIcon() {
        return nextIcon;
    }

    public LinearLayout getItemsLL() {
        return itemsLL;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }
    public LinearLayout getLineLL() {
        return lineLL;
    }

    public VerticalSetScrollView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public VerticalSetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VerticalSetScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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

}
