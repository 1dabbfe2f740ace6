/*
 * Shows the cart fragment alone in an activity of its own.
 */
package com.calravan.ytb.ShoppingCenter;

import android.os.Bundle;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;

/**
 * 购物车 opened from a product page: the shop's cart tab (ShoppingCartFragment) on a screen of its own.
 */
public class ShoppingCartListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_list);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and adding again would stack a second cart.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shopping_cart_content, new ShoppingCartFragment()).commit();
        }
    }
}
