/*
 * A ListView whose rows must be TSlidLayout items with a sliding menu. On a touch down, it closes
 * an open row menu and swallows the touch when the touch lands on another row or within that row's
 * first child. On a move, once the finger has gone past the touch slop horizontally, it stops
 * ancestors from intercepting. hideAllMenuView closes every open menu among the visible rows
 * without animation.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class TListView extends ListView {
  protected float mLastX = -1F;
  protected int mLastPointToPosition = -1;
  /**
   * 300 is replaced by the system's scaled touch slop in init.
   */
  protected int mTouchSlop = 300;

  // constructors
  public TListView(Context context) {
    super(context);
    init(context);
  }

  public TListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  // set the touchslop insure the sensitivity of the slide
  private void init(Context context) {
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
  	switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Distance is measured from the raw x of the last down event, not from the
				// previous move.
				float d = Math.abs(mLastX - ev.getRawX());
				if (d > mTouchSlop) {
					//当手指拖动值大于mTouchSlop值时，认为应该进行滚动，拦截子控件的事件
					System.out.println("-------------TlistView  Move------------------");
					requestDisallowInterceptTouchEvent(true);
				}
				break;
    case MotionEvent.ACTION_DOWN:
    	mLastX = ev.getRawX();
			float dx = Math.abs(mLastX - ev.getRawX());
			System.out.println("-------------TlistView  Down------------------"+dx+"===="+mLastX);
			int oldPos = mLastPointToPosition;
			mLastPointToPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// 判断当前状态，是否需要隐藏已展开的view
			for (int i = 0; i <= (getLastVisiblePosition() - getFirstVisiblePosition()); i++) {
				if (getChildAt(i) != null) {
					// Every visible child is cast to TSlidLayout, so any other row type throws
					// ClassCastException.
					TSlidLayout slidLayout = (TSlidLayout) getChildAt(i);
					System.out.println(i + "++"+slidLayout.getIsMenuVisible()+"##last:"+oldPos+"@now:"+mLastPointToPosition);
					if (slidLayout.getIsMenuVisible()) {
						// 当前有View处于展开状态，关闭并拦截点击事件
						if (oldPos != pointToPosition((int) ev.getX(), (int) ev.getY())) {
							// An open menu on a row other than the one hit by the previous down is
							// closed; returning false on a down means the rest of this gesture is
							// not delivered to the list.
							slidLayout.hideMenuWithAnimation();
							return false;
						}
						// 侧滑菜单展开，并且在点击范围内，关闭菜单并拦截点击事件
						if (inRangeOfView(slidLayout.getChildAt(0), ev)) {
							slidLayout.hideMenuWithAnimation();
							System.out.println("----------------拦截--------------------");
							return false;
						}
						// Only the first open row found decides; a touch on that same row outside
						// its first child goes through normal dispatch.
						System.out.println("-------------TlistView  交给子View，执行点击操作------------------");
						//摸到了itemView但又不是title，交给子View（要么是空白区域，要么是content，content你开不开心都别他想拦截）
						return super.dispatchTouchEvent(ev);
					}
				}
			}
			break;
		}
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 判断点击的x是否在view的横向范围内
   * @param view
   * @param ev
   * @return
   */
  protected boolean inRangeOfView(View view, MotionEvent ev) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);// 获取控件在整个屏幕中的位置
    int x = location[0];
    // Only the horizontal span is checked, and both edges count as inside.
    if (ev.getX() < x
      || ev.getX() > (x + view.getWidth()))
      return false;
    return true;
  }

  /**
   * hide all open sliding menus
   */
  public void hideAllMenuView() {
  	for (int i = 0; i <= (getLastVisiblePosition() - getFirstVisiblePosition()); i++) {
				if (getChildAt(i) != null) {
					TSlidLayout slidLayout = (TSlidLayout) getChildAt(i);
					if (slidLayout.getIsMenuVisible()) {
						slidLayout.hideMenu();
					}
				}
			}
  }
}
