/* Stand-in for the Aliyun player SDK (not served): a layout that shows subtitle lines as
 * TextViews at its bottom, one per id, styled by the default values set. */
package com.aliyun.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SubtitleView extends FrameLayout {
    public static class Subtitle {
        public String id;
        public String content;
    }

    public static class DefaultValueBuilder {
        private int location;
        private int size;
        private String color;

        public DefaultValueBuilder setLocation(int location) {
            this.location = location;
            return this;
        }

        public DefaultValueBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public DefaultValueBuilder setColor(String color) {
            this.color = color;
            return this;
        }
    }

    private final Map<String, View> shown = new HashMap<>();
    private DefaultValueBuilder defaults = new DefaultValueBuilder();

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultValue(DefaultValueBuilder builder) {
        defaults = builder;
    }

    public void show(Subtitle subtitle) {
        TextView tv = new TextView(getContext());
        tv.setText(subtitle.content);
        if (defaults.size > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaults.size);
        if (defaults.color != null) tv.setTextColor(Color.parseColor(defaults.color));
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        shown.put(subtitle.id, tv);
        addView(tv);
    }

    public void dismiss(String id) {
        View view = shown.remove(id);
        if (view != null) removeView(view);
    }
}
