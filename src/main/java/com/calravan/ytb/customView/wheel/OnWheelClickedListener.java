package com.calravan.ytb.customView.wheel;

/**
 * Wheel item click listener interface
 * 转轮项目点击侦听器接口
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前项目单击时要调用的回调方法
     * @param wheel the wheel view
     *              车轮视
     * @param itemIndex the index of clicked item
     *                  已单击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
