/*
 * Checks that BaseRecyclerAdapter.addData signals one insertion covering all appended rows,
 * starting after the rows already held.
 */
package com.calravan.ytb.base;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list adapter the short videos and the AI panels use: what addData tells the RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void addingAPageSignalsEveryNewRow() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter();
        adapter.addData(JSONArray.parseArray("[{\"videoNo\":\"SV1\"}]"));
        List<String> inserted = new ArrayList<>();
        // The observer is registered after the first addData, so only the second call is recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        adapter.addData(JSONArray.parseArray("[{\"videoNo\":\"SV2\"},{\"videoNo\":\"SV3\"},{\"videoNo\":\"SV4\"}]"));
        assertEquals(4, adapter.getItemCount());
        // The string 1+3 means one insertion starting at position 1, after the one earlier row,
        // covering three rows.
        assertEquals("[1+3]", inserted.toString());
    }
}
