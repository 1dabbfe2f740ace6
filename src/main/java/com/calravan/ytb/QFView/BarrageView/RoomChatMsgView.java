/*
 * Builds one chat bubble: a round avatar followed by a single line of small white text on the chat
 * background drawable, laid out side by side. RoomChatBarrageView fills it through the two getters
 * and recycles it between messages, so both child views live as long as the bubble.
 */
package com.calravan.ytb.QFView.BarrageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class RoomChatMsgView extends LinearLayout {
    private final Context context;
    private QFImageView imageView;
    private TextView textView;

    /**
     * Returns the same instance for the bubble's lifetime, so callers can reload its image each
     * time the bubble is reused.
     */
    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public RoomChatMsgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoomChatMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoomChatMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are in dp times the screen density. At density 3 the 2 dp margins become 6 px.
        layoutParams.setMargins(0, (int) (2 * Config.DENSITY), (int) (5 * Config.DENSITY), (int) (2 * Config.DENSITY));
        setLayoutParams(layoutParams);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.room_chat_backgroup, null));
        // The avatar side is 16 dp. A corner radius of half the side makes it a circle, and the
        // text uses the same height so both line up.
        int size = (int) (16 * Config.DENSITY);
        imageView = new QFImageView(context);
        imageView.setLayoutParams(new LayoutParams(size, size));
        imageView.setRound(size / 2);
        imageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray_bg, null));
        addView(imageView);

        LayoutParams tvLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        tvLayout.setMargins((int) (2 * Config.DENSITY), 0, (int) (3 * Config.DENSITY), 0);
        textView = new TextView(context);
        textView.setLayoutParams(tvLayout);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Size 11 in scaled pixels, the unit TextView uses by default.
        textView.setTextSize(11);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        addView(textView);
    }
}
