/*
 * Checks the store management menu opened with a "name" extra that becomes its header title. The
 * test finds the delivery-record row by its name, clicks it, and expects TalentsActivity to start
 * with that name as its kind.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.model.listItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store management menu, opened from the function grid as "my job hunting": its rows open the records. */
@RunWith(RobolectricTestRunner.class)
public class StoreManageActivityTest {

    @Test
    public void theDeliveryRecordRowOpensTheTalentsScreen() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The name extra is shown as the header title, as the next assertion checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreManageActivity.class).putExtra("name", "我的求职");
        StoreManageActivity screen = Robolectric.buildActivity(StoreManageActivity.class, intent).setup().get();
        assertEquals("我的求职", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ListView list = screen.findViewById(R.id.psa_lv);
        // The ListView wraps its menu in a HeaderViewListAdapter. Unwrapping gives the menu items
        // without the header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int delivery = -1;
        // The row is located by its name, so the test does not depend on where the menu places it.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("投递记录".equals(((listItemModel) rows.getItem(i)).getName())) {
                delivery = i;
            }
        }
        // List positions are one ahead of the wrapped adapter's because of the single header. A
        // row at item 3 is clicked at list position 4 with id 3.
        list.performItemClick(null, delivery + 1, delivery);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TalentsActivity.class.getName(), next.getComponent().getClassName());
        // The clicked row's name is passed on as xianshi_type, the extra TalentsActivity reads as
        // its kind.
        assertEquals("投递记录", next.getStringExtra("xianshi_type"));
    }
}
