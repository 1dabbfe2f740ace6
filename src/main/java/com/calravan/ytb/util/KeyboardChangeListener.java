/*
 * Detects the soft keyboard by checking every global layout of the window's decor view and
 * comparing the root height with the bottom of the visible frame. The constructor registers
 * itself, so creating the object starts detection. The callback fires only when the state flips
 * between hidden and shown, starting from hidden.
 */
package com.calravan.ytb.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：比较内容区可见高度与根视图高度
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度，收起时为 0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow = false;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.getWindow().getDecorView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = contentView.getRootView().getHeight();
        // Example: a root height of 2000 with a visible bottom of 1200 gives 800, which is above
        // the 500 cutoff, so the keyboard is reported shown with 800. A 130-pixel bar stays
        // hidden.
        int keyboardHeight = rootHeight - rect.bottom;
        // 遮住超过屏幕的 1/4 才算键盘弹出，排除导航栏
        boolean show = keyboardHeight > rootHeight / 4;
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
