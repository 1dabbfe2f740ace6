/*
 * Adds no behaviour to CommonObjectAdapter; rows still need its callback set before the list is
 * shown.
 */
package com.calravan.ytb.base.adapter;

import java.util.List;

/**
 * 奖品列表适配器: the common list adapter under the name the prize list uses; rows come from its
 * CommonAdapterCallBack.
 */
public class PrizelistAdapter extends CommonObjectAdapter {

    public PrizelistAdapter(List<?> data) {
        super(data);
    }
}
