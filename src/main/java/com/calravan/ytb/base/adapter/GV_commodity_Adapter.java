/*
 * Binds a list of commodity category maps to grid cells that show a name and an image, and opens
 * ShoppingListActivity for the tapped category. getView reuses recycled cells through ViewHolder,
 * fills them from the map at that position, and rebinds the click listener each time. The listener
 * sends that row's "No", "name" and "class_type" values plus the class_name given to the
 * constructor.
 */
package com.calravan.ytb.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.ShoppingCenter.ShoppingListActivity;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class GV_commodity_Adapter extends BaseAdapter {

    //上下文
    private final Context mContext;
    //存放数据
    private final List<Object> list;
    protected SpannableString msp = null;
    protected newCommodityModel commodity1, commodity;
    protected int screenWidth, screenHeight;
    /**
     * Passed unchanged to every opened ShoppingListActivity as the "class_name" extra, so all
     * cells of one adapter share it.
     */
    private final String class_name;
    private String class_type;

    public GV_commodity_Adapter(Context mContext, List<Object> list, String class_name) {
        this.mContext = mContext;
        this.class_name = class_name;
        this.list = list;
        //获取当前手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity: this cast, and the one in getView that gets the
        // inflater, throw ClassCastException for any other Context.
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id and must use the
        // position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell is inflated and its three views are looked up only once; a recycled cell gets
        // them back from its tag, which skips findViewById on scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.commodity_newlist_item, null);
            viewHolder.shangpinlist = (LinearLayout) convertView.findViewById(R.id.shangpinlist);
            viewHolder.imageView = (QFImageView) convertView
                    .findViewById(R.id.img_item_doctor_video_list);
            viewHolder.shangpinming = (TextView) convertView.findViewById(R.id.shangpinming);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each list element must be a Map, or this cast throws; a missing key becomes the text
        // "null" through String.valueOf before StringUtil.nonEmpty sees it.
        final Map shujuji = (Map) list.get(position);

        viewHolder.shangpinming.setText(StringUtil.nonEmpty(String.valueOf(shujuji.get("name"))));
        String img_url = MCBaseAPI.IMG_URL+StringUtil.nonEmpty(String.valueOf(shujuji
                .get("photoa")));
        // The image URL is IMG_URL with the "photoa" value appended, and video_defaule is shown
        // until it loads.
        viewHolder.imageView.setImageUrl(img_url, R.drawable.video_defaule);

        // The listener is set again on every bind because recycled cells would otherwise open the
        // category of the row they showed before.
        viewHolder.shangpinlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(mContext, ShoppingListActivity.class);
                intent.putExtra("classno", StringUtil.nonEmpty(String.valueOf(shujuji.get("No"))));
                intent.putExtra("name", StringUtil.nonEmpty(String.valueOf(shujuji.get("name"))));
                intent.putExtra("class_name", class_name);
                intent.putExtra("class_type", StringUtil.nonEmpty(String.valueOf(shujuji.get("class_type"))));
                mContext.startActivity(intent);

            }
        });

        return convertView;

    }

    class ViewHolder {
        LinearLayout shangpinlist;
        QFImageView imageView;
        TextView shangpinming;
    }

}
