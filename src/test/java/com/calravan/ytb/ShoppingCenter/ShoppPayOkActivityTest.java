/*
 * Checks the two buttons of ShoppPayOkActivity, which open starts for a user with statue "1" and
 * with xianshi_type "我的订单". One button returns to ShoppingMainActivity asking for tab 5, and the
 * other simply finishes. The first test also delivers that intent to a set-up ShoppingMainActivity
 * to prove tab 5 shows MyShoppingFragment. It then waits for the orders request that tab sends.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's "paid" screen as the shop opens it after a paid order. */
@RunWith(RobolectricTestRunner.class)
public class ShoppPayOkActivityTest {

    private ShoppPayOkActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppPayOkActivity.class).putExtra("xianshi_type", "我的订单");
        return Robolectric.buildActivity(ShoppPayOkActivity.class, intent).setup().get();
    }

    @Test
    public void viewingTheOrdersGoesBackToTheShopsMineTab() throws Exception {
        ShoppPayOkActivity paid = open();
        TextView orders = paid.findViewById(R.id.pay_ok_orders);
        assertEquals("查看我的订单", orders.getText().toString());
        orders.performClick();
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(ShoppingMainActivity.class.getName(), next.getComponent().getClassName());
        // Tab 5 is the extra the shop reads to choose its mine tab, which the rest of this test
        // confirms.
        assertEquals(5, next.getIntExtra("type", 0));
        assertTrue(paid.isFinishing());
        // the shop, already open below, shows its mine tab (the orders) for that intent
        ShoppingMainActivity shop = Robolectric.buildActivity(ShoppingMainActivity.class).setup().newIntent(next).get();
        shop.getSupportFragmentManager().executePendingTransactions();
        Class<?> shown = null;
        // The last fragment that is not hidden wins, so the assertion holds only if the mine tab
        // is the one left visible.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f.getClass();
            }
        }
        assertEquals(MyShoppingFragment.class, shown);
        // its orders' answer is handled here, not in the next test
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getordermaterlist".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void continuingShoppingOnlyCloses() {
        ShoppPayOkActivity paid = open();
        paid.findViewById(R.id.pay_ok_continue).performClick();
        // No activity is started, so the screen only finishes and whatever lay below comes back.
        assertEquals(null, shadowOf(paid).getNextStartedActivity());
        assertTrue(paid.isFinishing());
    }
}
