/*
 * Builds a titled section block by inflating view_relative_set into itself. It exposes the title
 * row, title, subtitle, more label, arrow icon, item container and divider, so callers can fill
 * them in and attach listeners. initView hides the title icon and the divider and makes the
 * subtitle invisible; callers bring them back through the getters.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class RelativeSetView extends LinearLayout {

    /**
     * Kept for initView, which uses it to get the LayoutInflater.
     */
    private Context context;
    private QFImageView titleIconIV;
    private LinearLayout titleLL;
    private TextView titleTV;
    private TextView subTitleTV;
    private TextView moreTV;
    private ImageView nextIcon;
    private RelativeLayout itemsLL;
    private SelectOnClick selectOnClick;
    private LinearLayout lineLL;//黑灰分割线

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the root, so the layout's views become children of this
        // LinearLayout.
        mInflater.inflate(R.layout.view_relative_set, this);

        titleIconIV = findViewById(R.id.icon_iv);
        titleIconIV.setVisibility(View.GONE);

        titleLL = findViewById(R.id.title_ll);

        titleTV = findViewById(R.id.title_tv);

        subTitleTV = findViewById(R.id.sub_title_tv);
        // INVISIBLE rather than GONE keeps the subtitle's space in the title row.
        subTitleTV.setVisibility(View.INVISIBLE);

        moreTV = findViewById(R.id.more_title_tv);
        nextIcon = findViewById(R.id.next_icon);
        itemsLL = findViewById(R.id.set_view_ll);
        lineLL = findViewById(R.id.line_ll);
        lineLL.setVisibility(GONE);
    }

    public QFImageView getTitleIconIV() {
        return titleIconIV;
    }

    /**
     * The setters only replace the stored reference; the view already in the layout is not swapped
     * out.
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

    /**
     * Returns the RelativeLayout container that callers add their items to.
     */
    public RelativeLayout getItemsLL() {
        return itemsLL;
    }

    public void setItemsLL(RelativeLayout itemsLL) {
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

    public RelativeSetView(Context context) {
        super(context);
        // context must be set before initView, which reads it.
        this.context = context;
        initView();
    }

    public RelativeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RelativeSetView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Callback with one method for an item click, which receives the item's tag, and one for a
     * title click.
     */
    public interface SelectOnClick {
        void videoOnClick(Object itemTag);

        void titleOnClick();
    }
}
