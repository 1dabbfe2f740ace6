package com.calravan.ytb.search;

import android.content.Context;

/**
 * 搜索结果条目视图（新版搜索）：一条搜索结果（search_title、search_image、search_dataType ...）,
 * 显示与点击跳转同 SearchView，不标红关键词。
 */
public class SearchItemView extends SearchView {

    public SearchItemView(Context context) {
        super(context);
    }

    /** 显示一条搜索结果 */
    public void showData2(Object object) {
        showData(object, "");
    }
}
