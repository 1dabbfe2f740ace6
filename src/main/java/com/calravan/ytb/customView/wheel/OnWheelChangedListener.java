package com.calravan.ytb.customView.wheel;

/**
 * Listener notified when a wheel's current item changes; onChanged receives the previous and the
 * new item index as ints.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 当当前项目更改时要调用的回调方法
     * @param wheel the wheel view whose state has changed
     *              状态已更改的车轮视图
     * @param oldValue the old value of current item
     *                 当前项目的旧值
     * @param newValue the new value of current item
     *                 当前项目的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
