/*
 * Inflates item_grid into itself and exposes its background layout, image view and title so a
 * caller can fill them in; it holds no data and sets no listeners.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class GridItmeView extends LinearLayout {

    private final Context context;
    private LinearLayout backLL;
    private QFImageView imageView;
    private TextView titleTV;

    public GridItmeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GridItmeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Every constructor runs initView, so the item gets the same children whether it is created
     * from XML or from code.
     */
    public GridItmeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Passing this as root attaches the layout's children under this LinearLayout and returns
     * this, so the lookups below search this view.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_grid, this);
        backLL = view.findViewById(R.id.back_ll);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
    }

    /**
     * The getters return the views found once in initView; changes made through them appear
     * directly in this item.
     */
    public LinearLayout getBackLL() {
        return backLL;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }
}
