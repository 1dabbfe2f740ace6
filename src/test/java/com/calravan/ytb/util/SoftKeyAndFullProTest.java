package com.calravan.ytb.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** SoftKeyAndFullPro fitting a screen's content to the room the soft keyboard leaves. */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyAndFullProTest {

    @Test
    public void theContentShrinksWhenTheKeyboardOpensAfterTheFirstLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new FrameLayout(activity);
        activity.setContentView(content);
        SoftKeyAndFullPro.assistActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        int root = content.getRootView().getHeight();
        // The keyboard opens over the lower half: the visible frame shrinks and a layout pass runs.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root / 2, content.getLayoutParams().height);
    }
}
