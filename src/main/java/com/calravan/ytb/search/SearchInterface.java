package com.calravan.ytb.search;

import android.view.View;

/**
 * 搜索界面回调接口
 */
public interface SearchInterface {

    /** 选中历史、热门、猜你喜欢、联想词中的一项；data 是该项的 JSONObject（含 keyword） */
    interface SelectListener {
        void selectListener(Object data);
    }

    /** 搜索框回调 */
    interface SelectInputListener {
        /** 输入内容变化：s 为变化前的内容，changeText 为变化后的内容 */
        void inputChanged(String s, String changeText);

        /** 点击键盘搜索或搜索按钮 */
        void onSearch(String keyword);

        /** 点击返回 */
        void onClickBack(View view);
    }
}
