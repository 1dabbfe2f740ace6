/*
 * Adapts a list of order-item maps for a list view and renders each one as a row with image,
 * title, count and a price line. The price line uses the member fields when LoginUserManage
 * reports a VIP user, and the standard fields otherwise. Rows are recycled through a ViewHolder
 * kept in the view tag. setData swaps the list without refreshing, while updateListView swaps it
 * and notifies the list view.
 */
package com.calravan.ytb.courseOrder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class OrderItemAdapter extends BaseAdapter {
    private final Activity context;
    private List data;

    public OrderItemAdapter(Activity context) {
        this.context = context;
    }
    public void setData(List data) {
        // The old list is cleared before it is replaced. If the caller passes back the same list
        // instance, that list is emptied first.
        if (this.data != null) this.data.clear();
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        return data == null ? 0 : data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row is not attached here; the list view attaches
            // the returned view.
            view = context.getLayoutInflater().inflate(R.layout.item_course_order, null);
            holder.imageView = (QFImageView) view.findViewById(R.id.item_img);
            holder.itemName = (TextView)view.findViewById(R.id.item_name);
            holder.itemPrice = (TextView)view.findViewById(R.id.item_price);
            holder.itemNum = (TextView)view.findViewById(R.id.item_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Map map = (Map)data.get(position);

        // Unlike the commodity view, this size is in raw pixels and is not scaled by density.
        holder.imageView.imageSize(300, 210)
                .placeholderResId(R.drawable.defaule_3)
                .url(MCBaseAPI.IMG_URL + map.get("item_image"));
        holder.itemName.setText(StringUtil.nonEmpty(String.valueOf(map.get("item_title"))));
        holder.itemNum.setText(StringUtil.nonEmpty("X"+map.get("num")));

        double commodityMoney = 0.0;
        int commodityIntegra = 0;
        String price = "金额:";
        // The values are parsed from their string form, so a missing field, which becomes "null",
        // throws NumberFormatException out of getView.
        if(LoginUserManage.isVip()){
            commodityMoney = Double.parseDouble(String.valueOf(map.get("member_price")));
            commodityIntegra = Integer.parseInt(String.valueOf(map.get("member_points")));
            price = "会员价:";
        }else{
            commodityMoney = Double.parseDouble(String.valueOf(map.get("standard_price")));
            commodityIntegra = Integer.parseInt(String.valueOf(map.get("standard_points")));
        }
        String priceString ="";
        // For example, a VIP user with 99.5 and 20 points sees "会员价:99.50元 20积分"; 0 money with 0
        // points falls to "0元", without the label.
        if (commodityMoney > 0.001 && commodityIntegra > 0) {
            priceString ="元 ";
            priceString = price+ StringUtil.format(commodityMoney,"0.00")+priceString + commodityIntegra+"积分";
        } else if (commodityMoney > 0.001 && commodityIntegra== 0) {
            priceString ="元 ";
            priceString = price+ StringUtil.format(commodityMoney,"0.00")+priceString;
        } else if (commodityMoney < 0.001 && commodityIntegra > 0) {
            priceString = price+ commodityIntegra+"积分";
        }else{
            priceString ="0元";
        }
        holder.itemPrice.setText(priceString);
        return view;

    }
    class ViewHolder {
        QFImageView imageView;
        TextView itemName;
        TextView itemPrice;
        TextView itemNum;
    }

    /**
     * Keeps the given list as is, without clearing, and redraws the rows.
     */
    public void updateListView(List data){
        this.data =data;
        notifyDataSetChanged();
    }


}
