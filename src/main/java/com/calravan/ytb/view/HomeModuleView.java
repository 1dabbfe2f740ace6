/*
 * A container card that inflates view_home_module and gives the AI and tools modules inside it the
 * same shadow background and a 2dp elevation. The child modules handle their own clicks.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class HomeModuleView extends LinearLayout {

    private HomeModuleAIView aiView;
    private HomeModuleToolView toolView;

    public HomeModuleView(Context context) {
        super(context);
        initView(context);
    }

    public HomeModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_module, this);

        // The layout must declare these ids as HomeModuleAIView and HomeModuleToolView, or the
        // assignment to these typed fields throws a ClassCastException.
        aiView = findViewById(R.id.ai_modlue);
        toolView = findViewById(R.id.tools_modlue);

        // The drawable is fetched with a separate call for each child, so each child gets its own
        // Drawable object.
        aiView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.modlue_shadow_bg, null));
        toolView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.modlue_shadow_bg, null));

        // Elevation takes pixels, so Config.dp(2) converts first; for example, density 3 gives 6
        // px.
        aiView.setElevation(Config.dp(2));
        toolView.setElevation(Config.dp(2));
    }
}
