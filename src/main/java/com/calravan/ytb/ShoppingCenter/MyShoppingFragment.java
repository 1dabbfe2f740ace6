/*
 * Hosts the shop order list as a child fragment below an address link. The child is added in
 * onActivityCreated with commitNow, settype is called once onStart finds the child's view, and
 * from then on every onShow asks the child to reload. typeSet ties these steps together: until it
 * is set, onShow does nothing.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;

/**
 * 商城「我的」: the user's shop orders (MyShoppIndentFragment, "我的订单", all states) and a link to
 * the delivery addresses (LocationGuanLiListActivity).
 */
public class MyShoppingFragment extends BaseFragment {

    private View view;
    private MyShoppIndentFragment indentFragment;
    /**
     * Set once settype has run; stops a second settype call and any reload before the list is
     * configured.
     */
    private boolean typeSet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_shopping, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view.findViewById(R.id.my_shopping_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationGuanLiListActivity.class);
                intent.putExtra("name", "收货地址");
                intent.putExtra("intotype", "管理地址");
                startActivity(intent);
            }
        });
        indentFragment = new MyShoppIndentFragment(0, "我的订单");
        // commitNow adds the child at once instead of queuing the transaction, so its view can
        // exist by the following onStart.
        getChildFragmentManager().beginTransaction().add(R.id.my_shopping_orders, indentFragment).commitNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // the order list looks up its views in settype, so it is set once its view exists
        if (!typeSet && indentFragment != null && indentFragment.getView() != null) {
            typeSet = true;
            indentFragment.settype("我的订单", "");
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (typeSet) {
            // Passes true to the child's getzhaogongzuodate each time this tab is shown, but only
            // after settype has run.
            indentFragment.getzhaogongzuodate(true);
        }
    }
}
