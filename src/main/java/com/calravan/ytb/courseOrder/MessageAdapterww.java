/*
 * Shows a list of order records as rows. getView looks up each row's widgets once, keeps them in a
 * ViewHolder stored as the view's tag, then reads the record at that position as a string-keyed
 * map. The state code picks the state label and which action buttons show. The "detail" JSON array
 * becomes one commodity view per entry, and time, payment and count fill the remaining fields.
 * setData and updateListView both replace the list, but only updateListView asks the list to
 * redraw. Child views use the Activity context from the first constructor, or the parent
 * ViewGroup's context when none was given.
 */
package com.calravan.ytb.courseOrder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MessageAdapterww extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<EMMessage> data;
    /**
     * Set only by the Activity constructor; it stays null when the list constructor is used, and
     * getView then falls back to the parent's context.
     */
    private Context context;

    public MessageAdapterww(Activity activity) {
        this.context = activity;
    }

    public MessageAdapterww(List<EMMessage> data) {
        this.data = data;
    }

    /**
     * The old list is cleared before it is replaced. The same list object passed back in is kept as
     * it is.
     */
    public void setData(List<EMMessage> data) {
        // Clearing mutates the list the previous caller handed in; skipping it for the same object
        // keeps the adapter from emptying its own new data.
        if (this.data != null && this.data != data) {
            this.data.clear();
        }
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, so every row reports the single default view type 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds check, so callers must pass a position below getCount().
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh holder starts with every action button GONE; the state switch below then decides
        // the visibility of each button on every bind.
        if (convertView == null) {
            holder = new ViewHolder();

            holder.orderNoTV = (TextView) convertView.findViewById(R.id.order_no);
            holder.orderStateTV = (TextView) convertView.findViewById(R.id.order_state);
            holder.orderTimeTV = (TextView) convertView.findViewById(R.id.order_time);
            holder.orderPayMoneyTV = (TextView) convertView.findViewById(R.id.total_pay_amount);
            holder.orderNumTV = (TextView) convertView.findViewById(R.id.total_num);
            holder.orderItemsLL = (LinearLayout) convertView.findViewById(R.id.order_item_ll);
            holder.payBtn = (QFLoadBtn) convertView.findViewById(R.id.pay_btn);
            holder.payBtn.setVisibility(View.GONE);
            holder.deleteBtn = (QFLoadBtn) convertView.findViewById(R.id.delete_btn);
            holder.deleteBtn.setVisibility(View.GONE);
            holder.cancelBtn = (QFLoadBtn) convertView.findViewById(R.id.cancel_btn);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.receivingGoodsBtn = (QFLoadBtn) convertView.findViewById(R.id.receiving_goods_btn);
            holder.receivingGoodsBtn.setVisibility(View.GONE);
            holder.evaluateBtn = (QFLoadBtn) convertView.findViewById(R.id.evaluate_btn);
            holder.evaluateBtn.setVisibility(View.GONE);

            // The tag carries the holder so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.orderItemsLL.removeAllViews();//添加列表之前必须先移除，否则无限次刷新数据时，会无限累加
        // The record is handled as a map of field names to values, and every field below is read
        // from it by key.
        final Map<String, Object> item = (Map<String, Object>) data.get(i);
        // Any exception while binding is caught and printed, and the row is returned with whatever
        // fields were set before the failure.
        try {
            holder.orderNoTV.setText("订单号: " + item.get("order_no"));

            // String.valueOf lets a numeric or text state match the string cases; a missing state
            // becomes "null" and hits default, which leaves the label and buttons as a recycled
            // row had them.
            switch (String.valueOf(item.get("order_state"))) {
                // For state "0", pay and cancel are shown and the other three buttons are hidden;
                // each case sets all five buttons so nothing leaks from a recycled row.
                case "0":
                    holder.orderStateTV.setText("待付款");
                    holder.payBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.GONE);
                    holder.cancelBtn.setVisibility(View.VISIBLE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.orderStateTV.setText("已付款");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.GONE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.orderStateTV.setText("待收货");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.GONE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.VISIBLE);
                    holder.evaluateBtn.setVisibility(View.GONE);
                    break;
                case "3":
                    holder.orderStateTV.setText("待评价");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    holder.orderStateTV.setText("评价完成");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.GONE);
                    break;
                case "9":
                    holder.orderStateTV.setText("取消订单");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.GONE);
                    break;
                case "D":
                    holder.orderStateTV.setText("无效订单");
                    holder.payBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.cancelBtn.setVisibility(View.GONE);
                    holder.receivingGoodsBtn.setVisibility(View.GONE);
                    holder.evaluateBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The detail value is turned into text and parsed as a JSON array, and each element is
            // rendered by its own MyOrderItemCommodityView appended to the cleared container.
            JSONArray itemdatas = JSON.parseArray(String.valueOf(item.get("detail")));
            for (int j = 0; j < itemdatas.size(); j++) {
                // Prefers the stored Activity context and otherwise uses the context of the list
                // that hosts the row.
                MyOrderItemCommodityView myOrderItemCommodityView = new MyOrderItemCommodityView(context != null ? context : viewGroup.getContext());
                myOrderItemCommodityView.showData(itemdatas.getJSONObject(j));
                holder.orderItemsLL.addView(myOrderItemCommodityView);
            }
            holder.orderTimeTV.setText(StringUtil.nonEmpty(String.valueOf(item.get("order_time"))));

            // An amount counts as paid only above 0.001; e.g. pay_money 12.5 with pay_integral 30
            // shows money and points, and 0 with 0 shows "￥0". A value of exactly 0.001 or
            // negative points matches no branch, so the text stays as the recycled row left it.
            double pay_money = StringUtil.toDouble(item.get("pay_money"));
            int pay_integral = StringUtil.toInt(item.get("pay_integral"));
            if(pay_money > 0.001 && pay_integral >= 1) {
                holder.orderPayMoneyTV.setText("￥" + pay_money + "积分 " + pay_integral);
            } else if(pay_money > 0.001 && pay_integral == 0) {
                holder.orderPayMoneyTV.setText("￥" + pay_money);
            } else if(pay_money < 0.001 && pay_integral >= 1) {
                holder.orderPayMoneyTV.setText("积分 " + pay_integral);
            } else if(pay_money < 0.001 && pay_integral == 0) {
                holder.orderPayMoneyTV.setText("￥0");
            }
            // The count is shown as given, so a missing field displays "null".
            holder.orderNumTV.setText(String.valueOf(item.get("commodity_count")));

            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Unlike setData this does not clear the previous list, and it calls notifyDataSetChanged so
     * the list rebinds its visible rows.
     */
    public void updateListView(List<EMMessage> data){
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views so getView can rebind them without searching the layout again.
     */
    class ViewHolder {
        private TextView orderNoTV;
        private TextView orderStateTV;
        private TextView orderTimeTV;
        private TextView orderPayMoneyTV;
        private TextView orderNumTV;
        private LinearLayout orderItemsLL;
        private QFLoadBtn payBtn;//付款
        private QFLoadBtn deleteBtn;//删除
        private QFLoadBtn cancelBtn;//取消订单
        private QFLoadBtn receivingGoodsBtn;//确认收货
        private QFLoadBtn evaluateBtn;//评价
    }
}
