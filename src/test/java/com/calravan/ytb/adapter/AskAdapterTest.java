/*
 * Checks that passing the same list to AskAdapter.setData twice leaves one row in the adapter and
 * one element in the caller's list.
 */
package com.calravan.ytb.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The reply list's adapter (AskAdapter): what setData keeps. */
@RunWith(RobolectricTestRunner.class)
public class AskAdapterTest {

    @Test
    public void theSameListHandedInAgainKeepsItsRows() {
        AskAdapter adapter = new AskAdapter(Robolectric.buildActivity(Activity.class).setup().get(), "81");
        List<Object> replies = new ArrayList<>();
        replies.add(new HashMap<String, Object>());
        adapter.setData(replies);
        // The second call gets the identical list object, not a copy.
        adapter.setData(replies);
        assertEquals(1, adapter.getCount());
        // The caller's own list must not be changed by setData.
        assertEquals(1, replies.size());
    }
}
