/*
 * Declares a single callback, create, which receives a SwipeMenu and returns nothing.
 */
package com.calravan.ytb.view.swipbtn;

public interface SwipeMenuCreator {

    public abstract void create(SwipeMenu menu);
}
