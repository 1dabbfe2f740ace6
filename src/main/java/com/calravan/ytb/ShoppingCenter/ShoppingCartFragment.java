/*
 * Loads the user's whole cart into a list of maps and tracks selection through an isxuanzhong
 * string flag stored in each row's map, which every load resets to false. Row check-box taps, the
 * select-all toggle and the item view's price and quantity callbacks all end in showTotal, which
 * recomputes the sum and the select-all icon from the flags alone. Settling keeps selected rows
 * with a quantity of at least one, groups them by supplier_code in first-seen order, and hands the
 * groups to QueRenDingDanActivity through application.setChuandiData before starting it.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车: the user's cart rows (getshoplincarlist), each a GouWuCheIiemView; tapping a row's check
 * box selects it, the bar below sums the selected rows (member price for VIPs) and 结算 hands the
 * selection, grouped by supplier, to QueRenDingDanActivity through application.setChuandiData.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private XListView listView;
    private ImageView selectAllIV;
    private TextView totalTV;
    private CommonObjectAdapter adapter;
    /**
     * Shared with the adapter; each element is a server row map that also carries the isxuanzhong
     * flag.
     */
    private final List<Object> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        loadData();
    }

    /**
     * listView is only set in init, so a show before onActivityCreated does not load.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (listView != null) {
            loadData();
        }
    }

    private void init() {
        listView = (XListView) view.findViewById(R.id.shopping_cart_list);
        selectAllIV = (ImageView) view.findViewById(R.id.cart_select_all);
        totalTV = (TextView) view.findViewById(R.id.cart_total);
        view.findViewById(R.id.cart_select_all_ll).setOnClickListener(this);
        view.findViewById(R.id.cart_settle).setOnClickListener(this);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view only when it is a GouWuCheIiemView; initData then
                // refills it from this row.
                GouWuCheIiemView itemView = convertView instanceof GouWuCheIiemView
                        ? (GouWuCheIiemView) convertView : new GouWuCheIiemView(getActivity());
                final Map map = (Map) data.get(position);
                itemView.initData(map);
                itemView.xuanzhonglayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is the string true or false; anything else counts as
                        // unselected, so the first tap selects the row.
                        boolean selected = "true".equals(String.valueOf(map.get("isxuanzhong")));
                        map.put("isxuanzhong", selected ? "false" : "true");
                        adapter.notifyDataSetChanged();
                        showTotal();
                    }
                });
                // Whatever amount the item view reports, the total is recomputed from all rows
                // rather than adjusted by that amount.
                itemView.setZhengjianumbingjiaqianCallback(new GouWuCheIiemView.Zhengjianumbingjiaqian() {
                    @Override
                    public boolean onBeiYon() {
                        return true;
                    }

                    @Override
                    public void onUpdateItem(boolean zhengjian, double jiage) {
                        showTotal();
                    }

                    @Override
                    public void onUpdateItemnum(boolean zhengjian, int xianzhongnum) {
                        showTotal();
                    }
                });
                return itemView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }
        });
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // Asks for page 0 with a size of 9999 so the whole cart comes in one response; load-more
        // stays off.
        InterFaceZhao.getshoplincarlist(application.getPersonalInfo().getNo(), 0, 9999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base response, Exception e) {
                // The response can arrive after the fragment is detached; with no activity there
                // are no views to update.
                if (getActivity() == null) {
                    return;
                }
                // Moves to the UI thread before touching list and the views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the previous rows and their selections stay, but the views
                        // still refresh and the spinner stops.
                        if (response != null && DataRequestSynchronization.SUCCESS.equals(response.getCode())
                                && response.getResult() instanceof List) {
                            list.clear();
                            for (Object o : (List) response.getResult()) {
                                Map map = (Map) o;
                                // Every load clears the selection, so items picked before a
                                // refresh must be picked again.
                                map.put("isxuanzhong", "false");
                                list.add(map);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
                        showTotal();
                    }
                });
            }
        });
    }

    /**
     * Line total is the unit price times the virtual_sales quantity, using memberPrice for VIPs
     * and marketingPrice otherwise: a price of 12.5 and a quantity of 3 give 37.5.
     */
    private double price(Map map) {
        String key = LoginUserManage.isVip() ? "memberPrice" : "marketingPrice";
        return StringUtil.toDouble(StringUtil.nonEmpty(String.valueOf(map.get(key)), "0"))
                * StringUtil.toDouble(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales")), "0"));
    }

    private void showTotal() {
        double total = 0;
        // Starts true only if there are rows, so an empty cart never shows select-all as checked;
        // any unselected row clears it. Two rows with one selected at 37.5 give a total of 37.5
        // and all false.
        boolean all = !list.isEmpty();
        for (Object o : list) {
            Map map = (Map) o;
            if ("true".equals(String.valueOf(map.get("isxuanzhong")))) {
                total += price(map);
            } else {
                all = false;
            }
        }
        totalTV.setText("合计：￥" + Tool.formattow(total));
        selectAllIV.setImageResource(all ? R.drawable.shangpinxuanzhong : R.drawable.shangpinweixianzhong);
        // The tag keeps the shown state as the string true or false for the select-all click to
        // read.
        selectAllIV.setTag(String.valueOf(all));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_select_all_ll:
                // Inverts the shown state: when every row is selected all are cleared, otherwise
                // all become selected.
                String select = "true".equals(selectAllIV.getTag()) ? "false" : "true";
                for (Object o : list) {
                    ((Map) o).put("isxuanzhong", select);
                }
                adapter.notifyDataSetChanged();
                showTotal();
                break;
            case R.id.cart_settle:
                // 按供应商分组：每组一个列表，确认订单页逐组计算邮费
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (Object o : list) {
                    Map map = (Map) o;
                    if (!"true".equals(String.valueOf(map.get("isxuanzhong")))
                            || StringUtil.toDouble(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales")), "0")) < 1) {
                        continue;
                    }
                    // String.valueOf turns a missing supplier_code into the text null, so all such
                    // rows share one group.
                    String supplier = String.valueOf(map.get("supplier_code"));
                    if (!groups.containsKey(supplier)) {
                        groups.put(supplier, new ArrayList<>());
                    }
                    groups.get(supplier).add(map);
                }
                // Nothing selected with a usable quantity: show a toast and stay on the cart.
                if (groups.isEmpty()) {
                    showToast("请选择商品");
                    return;
                }
                // Each element handed over is one supplier's list of row maps, ordered by where
                // that supplier first appears in the cart.
                application.setChuandiData(new ArrayList<Object>(groups.values()));
                Intent intent = new Intent(getActivity(), QueRenDingDanActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
