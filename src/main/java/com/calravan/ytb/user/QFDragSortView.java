/*
 * Lays out child views in a fixed-size grid inside this RelativeLayout and lets the user reorder
 * them by long-press drag-and-drop. showView places each view by margins derived from its list
 * index, and a long press starts a platform drag and hides the view. As the drag moves, the
 * container's drag listener keeps the view under the touch point. When no check or slide animation
 * runs, loadViewsParams moves the view in viewList once its top-left nears another slot and slides
 * the displaced views along. On drag end each view snaps to its index's slot, and the
 * OnDragListener receives the reordered list.
 */
package com.calravan.ytb.user;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QFDragSortView extends RelativeLayout {
    private Vibrator mVibrator = null;
    /**
     * The same list object passed to showView; it is reordered in place during drags and handed
     * back in onDragEnded.
     */
    private List<View> viewList = null;
    /**
     * Views the listener refused in onDrag during showView; loadViewsParams never moves the
     * dragged view into one of their slots.
     */
    private final List<View> unDrageViewList = new ArrayList<>();
    /* 每行视图个数 */
    private int numColumns = 4;
    /* 横向间距 */
    private int horizontalSpacing = Config.dp(10);
    /* 纵向间距 */
    private int verticalSpacing = Config.dp(10);
    /* 视图宽 */
    private int viewWidth = (Config.SCREEN_WIDTH - horizontalSpacing * (numColumns + 1)) / numColumns;
    /* 视图高 */
    private int viewHeight = Config.dp(30);
    private boolean isAnimation = true;
    /**
     * Number of slide animations still running; reordering is checked only while it is zero, so no
     * new target is chosen while views are still moving.
     */
    private int animationCount = 0;
    /**
     * Set during loadViewsParams so that a drag event arriving mid-check does not start a second
     * check.
     */
    private boolean isDrawing = false;
    /**
     * Index of the last slot the dragged view was moved to, or -1; stops the same move from
     * repeating on every drag event over that slot.
     */
    private int selectPosition = -1;
    private View selectedView;
    // 判断是否在视图内部 左
    private final int sideX = viewWidth / 3;
    // 判断是否在视图内部 上
    private final int sideY = viewHeight / 3;
    /**
     * Optional; when null, every slot can be a target and every move is allowed.
     */
    private OnDragListener onDragListener;

    public QFDragSortView(Context context) {
        super(context);
        initView(context);
    }

    public QFDragSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QFDragSortView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs);
        initView(context);
    }


    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Only viewWidth is recomputed: a 1080 px screen with 30 px spacing and 4 columns gives (1080
     * − 150) / 4 = 232 px. sideX and sideY keep their values from construction.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        this.viewWidth = (Config.SCREEN_WIDTH - horizontalSpacing * (numColumns + 1)) / numColumns;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Takes effect at the next showView; viewWidth is not recomputed from the new spacing.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    /**
     * Removes all children first, so calling it again replaces the grid, and a null list leaves it
     * empty. The view must already have LinearLayout.LayoutParams, because the computed height is
     * written to them.
     */
    public void showView(List<View> viewList) {
        this.viewList = viewList;
        removeAllViews();
        if (this.viewList == null) {
            return;
        }

        for (int i = 0; i < this.viewList.size(); i++) {
            // Each slot lies at spacing + column·(spacing + width) across, and the same per row
            // down: with 4 columns, index 5 is column 1, row 1, at x = 2·horizontalSpacing +
            // viewWidth.
            int x = horizontalSpacing + (i % numColumns) * horizontalSpacing + viewWidth * (i % numColumns);
            int y = verticalSpacing + (i / numColumns) * verticalSpacing + viewHeight * (i / numColumns);
            View v = this.viewList.get(i);
            // The listener is asked once per view, and a false answer marks that slot as one the
            // dragged view is never moved into. The listener must be set before this call for this
            // to apply.
            if (onDragListener != null) {
                if (!onDragListener.onDrag(v, i)) {
                    unDrageViewList.add(v);
                }
            }
            if (v != null) {
                LayoutParams params = new LayoutParams(viewWidth, viewHeight);
                params.leftMargin = x;
                params.topMargin = y;
                v.setLayoutParams(params);
                // Every view gets the same long-press listener, which is what starts a drag.
                v.setOnLongClickListener(longClickListener);
                addView(v);
            }
        }
        // Full rows are counted, plus one more when a row is partly filled: 6 views in 4 columns
        // give one full row and a remainder, so height = 4·verticalSpacing + 2·viewHeight.
        int height = verticalSpacing +
                this.viewList.size() / numColumns * verticalSpacing +
                viewHeight * (this.viewList.size() / numColumns) +
                verticalSpacing +
                verticalSpacing * (this.viewList.size() % numColumns == 0 ? 0 : 1) +
                viewHeight * (this.viewList.size() % numColumns == 0 ? 0 : 1);
        // The parent must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.height = height;
    }

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Remembered so the drag listener knows which view to move; it is cleared when the
            // drag ends.
            selectedView = view;
            // API levels above O use VibrationEffect for 100 ms at amplitude 100 of 255; O and
            // below use the duration-only call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                //开始震动
                mVibrator.vibrate(VibrationEffect.createOneShot(100, 100));
            } else {
                //开始震动
                mVibrator.vibrate(100);
            }
            String name = "";
            // The clip label and text come from module_name in a map tag; views without such a tag
            // drag an empty label.
            if (view.getTag() instanceof Map) {
                JSONObject module = (JSONObject) view.getTag();
                name = module.getString("module_name");
            }
            ClipData.Item item = new ClipData.Item(name);
            ClipData data = new ClipData(name, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // The view itself is passed as local state, and the original is hidden so that only
            // the shadow is seen moving.
            view.startDragAndDrop(data, myShadow, view, 0);
            view.setVisibility(View.INVISIBLE);
            return true;
        }
    };

    public void initView(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Passing a View.OnDragListener selects the platform's setOnDragListener, not this class's
        // overload, so drag events reach this container.
        setOnDragListener(dragListener);
    }

    /**
     * Registered on the container, so the drag coordinates used below are relative to it.
     */
    View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View vs, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    if (selectedView != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedView.getLayoutParams();
                        //使被拖动视图的中心X坐标跟触摸的X坐标一致
                        params.leftMargin = (int) event.getX() - selectedView.getWidth() / 2;
                        //使被拖动视图的中心Y坐标跟触摸的Y坐标一致
                        params.topMargin = (int) event.getY() - selectedView.getHeight() / 2;
                        //刷新视图显示位置（不调用的话显示的位置不变）
                        selectedView.setLayoutParams(params);
                        // Reordering is checked only when no check is in progress and no slide
                        // animation is running.
                        if (!isDrawing && animationCount == 0) {
                            loadViewsParams(selectedView);
                        }
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Restores the hidden view, clears the selection and snaps all views, the
                    // dragged one included, to the slot of their current index before notifying
                    // the listener.
                    if (selectedView != null) {
                        selectedView.setVisibility(View.VISIBLE);
                        selectedView = null;
                        selectPosition = -1;
                        updateParams();
                        if (onDragListener != null) {
                            onDragListener.onDragEnded(viewList);
                        }
                    }
                    break;
                default:
                    break;
            }

            //必须返回true，否则无法响应ACTION_DRAG_ENDED事件
            return true;
        }
    };

    /**
     * Finds the slot the dragged view is over, moves the view to that index in viewList and slides
     * the other views into their new slots.
     */
    private void loadViewsParams(View view) {
        isDrawing = true;
        // 被拖动view 的左上角位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int targetPosition = -1;
        for (int i = 0; i < viewList.size(); i++) {
            View otherView = viewList.get(i);
            otherView.getLocationOnScreen(location);
            int otherX = location[0];
            int otherY = location[1];

            // Screen positions of top-left corners are compared, and the first match in list order
            // wins. With viewWidth 232, sideX is 77, so a dragged view 50 px to the right of
            // another still counts as over it.
            if (otherView != view && Math.abs(viewX - otherX) < sideX && Math.abs(viewY - otherY) < sideY) {
                targetPosition = i;
                MyLog.i("loadViewsParams 找到对应的位置了：" + targetPosition);
                break;
            }
        }
        if (targetPosition >= 0 && selectPosition != targetPosition) {
            if (onDragListener != null) {
                // The listener gets the dragged view's current index and the target index, and can
                // veto the move by returning false.
                if (!onDragListener.onDragPositionsChanged(view, viewList.indexOf(selectedView), targetPosition)) {
                    isDrawing = false;
                    return;
                }
            }
            if (unDrageViewList.contains(viewList.get(targetPosition))) {
                isDrawing = false;
                return;
            }
            selectPosition = targetPosition;
            // Remove-then-insert shifts the views between the two indices by one: dragging B in
            // [A,B,C,D,E] to index 4 gives [A,C,D,E,B].
            viewList.remove(view);
            viewList.add(targetPosition, view);
            for (int i = 0; i < viewList.size(); i++) {
                int x = horizontalSpacing + (i % numColumns) * horizontalSpacing + viewWidth * (i % numColumns);
                int y = verticalSpacing + (i / numColumns) * verticalSpacing + viewHeight * (i / numColumns);
                View v = viewList.get(i);
                // The dragged view is skipped, because its margins follow the touch point until
                // the drag ends.
                if (v != view) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    if (params.leftMargin != x || params.topMargin != y) {
                        // The margins jump to the new slot and the animation runs from the old
                        // offset back to zero, so the view appears to slide from where it was over
                        // 300 ms.
                        int left = params.leftMargin - x;
                        int top = params.topMargin - y;
                        params.leftMargin = x;
                        params.topMargin = y;
                        TranslateAnimation anim = new TranslateAnimation(left, 0, top, 0);
                        anim.setDuration(300);
                        anim.setFillAfter(true);
                        anim.setRepeatMode(Animation.RESTART);
                        // These animations are counted in myAnimationListener, which holds off
                        // further checks until they finish.
                        anim.setAnimationListener(myAnimationListener);
                        v.startAnimation(anim);
                    }
                }
            }
        }
        isDrawing = false;
    }

    /**
     * Called at drag end; places every view, including the dragged one, at the slot for its
     * current index.
     */
    private void updateParams() {
        for (int i = 0; i < viewList.size(); i++) {
            int x = horizontalSpacing + (i % numColumns) * horizontalSpacing + viewWidth * (i % numColumns);
            int y = verticalSpacing + (i / numColumns) * verticalSpacing + viewHeight * (i / numColumns);
            View v = viewList.get(i);
            if (v != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin = x;
                params.topMargin = y;
                v.setLayoutParams(params);
            }
        }
    }

    //设置动画监听
    Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animationCount++;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationCount--;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Hooks for the host: onDrag marks views as fixed during showView, onDragPositionsChanged can
     * veto each move, and onDragEnded receives the reordered list.
     */
    public interface OnDragListener {
        void onDragStarted(View view, int position);

        boolean onDragPositionsChanged(View oView, int oldPosition, int newPosition);

        void onDragEnded(List<View> views);

        boolean onDrag(View view, int position);
    }

    /**
     * Separate from the platform's View.setOnDragListener, which this class uses for its own drag
     * handling.
     */
    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

}
