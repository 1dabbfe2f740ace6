/*
 * Wraps an inflated section layout of a title row, a "more" text with an arrow, a RelativeLayout
 * item container and a divider, exposing each part through getters. Every constructor runs
 * initView, which looks up the children, hides the icon and divider, and keeps the subtitle's
 * space while making it invisible. Children added to the container need RelativeLayout params. The
 * search views in this package use this to build a two-column grid positioned purely by margins.
 */
package com.calravan.ytb.setView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class RelativeSetView extends LinearLayout {
    /**
     * Stored for initView's inflater lookup; every constructor sets it first.
     */
    private final Context context;

    private QFImageView titleIconIV;
    private LinearLayout titleLL;
    private TextView titleTV;
    private TextView subTitleTV;

    private TextView moreTV;
    private ImageView nextIcon;

    /**
     * A RelativeLayout: children without rules or margins overlap at its top-left corner.
     */
    private RelativeLayout itemsLL;

    private LinearLayout lineLL;

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_relative_set, this);

        titleIconIV = (QFImageView)findViewById(R.id.icon_iv);
        // GONE removes the icon and divider from the layout. INVISIBLE on the subtitle keeps its
        // space in the title row.
        titleIconIV.setVisibility(GONE);
        titleLL = (LinearLayout)findViewById(R.id.title_ll);
        titleTV = (TextView)findViewById(R.id.title_tv);
        subTitleTV = (TextView)findViewById(R.id.sub_title_tv);
        subTitleTV.setVisibility(INVISIBLE);

        moreTV = (TextView)findViewById(R.id.more_title_tv);
        nextIcon = (ImageView)findViewById(R.id.next_icon);

        itemsLL = (RelativeLayout)findViewById(R.id.set_view_ll);

        lineLL = (LinearLayout)findViewById(R.id.line_ll);
        lineLL.setVisibility(GONE);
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

    /**
     * The search views call this to add grid items and set the container's padding.
     */
    public RelativeLayout getItemsLL() {
        return itemsLL;
    }

    /**
     * Replaces only the field. The inflated container stays in the layout and is no longer
     * returned by the getter.
     */
    public void setItemsLL(RelativeLayout itemsLL) {
        this.itemsLL = itemsLL;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    public void setLineLL(LinearLayout lineLL) {
        this.lineLL = lineLL;
    }

    /**
     * Each constructor stores the context and then inflates, so the getters return the inflated
     * parts right after construction.
     */
    public RelativeSetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RelativeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RelativeSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Delegates to super with no added behaviour on attach or detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
