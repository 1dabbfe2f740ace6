/*
 * Resizes an activity's content view so that it fits above the on-screen keyboard. assistActivity
 * attaches a global layout listener to the first child of android.R.id.content, and each layout
 * pass measures the visible window height. When that height changes, the child's layout height is
 * set to it if more than a quarter of the root view is hidden; otherwise it goes back to the full
 * root height. The content view must already be set, and its layout params must be
 * FrameLayout.LayoutParams.
 */
package com.calravan.ytb.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyAndFullPro {
    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 根据屏幕可显示范围调整activity内容视图的高度
     */
    public static void assistActivity(Activity activity) {
        // The instance is not stored; the registered listener holds the reference that keeps it
        // alive.
        new SoftKeyAndFullPro(activity);
    }

    private SoftKeyAndFullPro(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);// android.R.id.content节点下的第一个子节点，比如说就是当前activity中的那个帧布局
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the height follows each keyboard open and close.
                possiblyResizeChildOfContent();
            }
        });
        // This same params object is edited in place on each resize and applied through
        // requestLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();// 获取当前屏幕可显示范围的高度
        if (usableHeightNow != usableHeightPrevious) {
            // 改变mChildOfContent的高度
            int rootViewHeight = mChildOfContent.getRootView().getHeight();// 获取当前根视图在屏幕上显示的大小
            int heightDifference = rootViewHeight - usableHeightNow;// 根视图显示高度与可显示区域高度差值
            // A gap over a quarter of the root height counts as the keyboard. With a 1920 px root
            // and 1100 px visible, the gap is 820 > 480 and the height becomes 1100; a 120 px
            // status bar gap leaves it at 1920.
            if (heightDifference > (rootViewHeight / 4)) {
                frameLayoutParams.height = rootViewHeight - heightDifference;// 当软件盘打开时，将contentview的高度设为可显示区域高度
            } else {
                frameLayoutParams.height = rootViewHeight;// 否则将contentview的高度设为根视图大小
            }
            mChildOfContent.requestLayout();// 重新布局,以达到刷新contentview的目的
            usableHeightPrevious = usableHeightNow;
        }
    }

    // 通过此方法获取当前屏幕可显示范围高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        // Fills r with the visible display frame of the window, in screen coordinates, which
        // shrinks when the keyboard covers part of it.
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        System.out.println("computeUsableHeight bottom:" + r.bottom);
        System.out.println("computeUsableHeight top:" + r.top);
        return (r.bottom - r.top);
    }

}
