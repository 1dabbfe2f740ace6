/*
 * ViewPager calls transformPage for each attached page with position 0 for the current page,
 * negative values to its left and positive values to its right. Every property is derived from
 * position alone, so no state is kept.
 */
package com.calravan.ytb.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 层叠切换效果：当前页正常显示，右侧的页依次缩小、叠在当前页后面，
 * 左侧滑出的页淡出。
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.1f;     // 每往后一层缩小的比例
    private static final float OFFSET_DP = 10f;        // 每往后一层露出的宽度（dp）

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position <= 0) {
            // 当前页及左侧滑出的页
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(Math.max(0f, 1 + position));
            page.setTranslationZ(0);
        } else {
            // 右侧的页叠在当前页后面
            float scale = Math.max(0.5f, 1 - SCALE_STEP * position);
            float offset = OFFSET_DP * page.getResources().getDisplayMetrics().density * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Example: width 1000, density 2 and position 1 give scale 0.9, offset 20 and
            // translation −1000+20+50 = −930. The scaled page's right edge then lands 20 px past
            // the current page.
            page.setTranslationX(-width * position + offset + width * (1 - scale) / 2);
            // Scale stops shrinking at 0.5 from position 5, but pages are already hidden from
            // position 3.
            page.setAlpha(position < 3 ? 1f : 0f);
            page.setTranslationZ(-position);
        }
    }
}
