/*
 * Row view for one collected theme. Every constructor inflates view_posts_theme_item into this
 * layout and keeps its image and three text views. The getters hand these views to the list
 * adapter, which fills the image, title, introduction and counts, so the row holds no data of its
 * own.
 */
package com.calravan.ytb.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class PostsThemeItemView extends LinearLayout {

    private QFImageView imageView;
    private final Context context;
    private TextView titleTV, introduceTV, otherTV;

    public PostsThemeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public PostsThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PostsThemeItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout as children, which is why
        // findViewById on this view finds the text views.
        View view = layoutInflater.inflate(R.layout.view_posts_theme_item, this);
        imageView = view.findViewById(R.id.image_view);
        titleTV = findViewById(R.id.title_tv);
        introduceTV = findViewById(R.id.introduce_tv);
        otherTV = findViewById(R.id.other_tv);
    }

    /**
     * The getters return the child views themselves, so the adapter configures them directly on
     * each bind.
     */
    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getIntroduceTV() {
        return introduceTV;
    }

    public TextView getOtherTV() {
        return otherTV;
    }
}
