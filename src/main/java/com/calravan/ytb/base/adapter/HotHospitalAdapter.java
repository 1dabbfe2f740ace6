/*
 * Binds hospital maps to list cells showing a shortened name and an image, and opens
 * HospitalDetailsActivity for the tapped hospital. getView recycles cells through ViewHolder. The
 * click handler logs a module record, builds a JSON object from the dconno given to the
 * constructor and the row's "h_account", encrypts it with AESUtil, and passes the result to
 * GlobalObject.getDetailUrl to build the "url2" extra.
 */
package com.calravan.ytb.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.HospitalDetailsActivity;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotHospitalAdapter extends BaseAdapter {

  //上下文
  private final Context mContext;
  //存放数据
  private final List<Object> list;
  protected SpannableString msp = null;
  protected newCommodityModel commodity1, commodity;
  protected int screenWidth, screenHeight;
  /**
   * Sent as "userno" inside the encrypted payload of every click, so all rows of one adapter use
   * the same value.
   */
  protected String dconno;

  public HotHospitalAdapter(Context mContext, List<Object> list, String dconno) {
    this.mContext = mContext;
    this.list = list;
    this.dconno = dconno;
  }

  @Override
  public int getCount() {
    //我们要显示的数据的行数
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so rows can only be told apart by position.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder = null;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_hot_hospital, null);
      viewHolder.shangpinlist = (LinearLayout) convertView.findViewById(R.id.yiyuanxiangqing);
      viewHolder.imageView = (QFImageView) convertView
          .findViewById(R.id.item_fragement02_img);
      viewHolder.text1 = (TextView) convertView.findViewById(R.id.item_fragement02_name);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Elements must be Maps; a missing "company_name" becomes the four-letter text "null", which
    // is short enough to be shown whole.
    final Map yiyuan_data = (Map) list.get(position);
    String company_name = String.valueOf(yiyuan_data.get("company_name"));
    // Names longer than six characters are cut to six and given an ellipsis, so "ABCDEFGHI"
    // becomes "ABCDEF..." while "ABCDEF" is shown as is.
    if (company_name.length() > 6) {
      viewHolder.text1.setText(company_name.substring(0, 6) + "...");
    } else {
      viewHolder.text1.setText(company_name);
    }
    // The image loads at 400 by 400 with a default portrait placeholder, from IMG_URL followed by
    // the "remarks3" value.
    viewHolder.imageView
        .imageSize(400,400)
        .placeholderResId(R.drawable.initialheadportrait)
        .url(MCBaseAPI.IMG_URL + yiyuan_data.get("remarks3"));

    viewHolder.shangpinlist.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // Records the tap under module code "A0063" before navigating.
        InterFaceZhao.modularRecord("A0063",null);
        JSONObject hospitalObject = new JSONObject();
        try {
          hospitalObject.put("userno", dconno);
          hospitalObject.put("type", "2");
          hospitalObject.put("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        String value;
        // If encryption throws, value falls back to an empty string, and the detail page still
        // opens with a URL built from that empty value.
        try {
          value = AESUtil.encryptAES(String.valueOf(hospitalObject));
        } catch (Exception e) {
          e.printStackTrace();
          value = "";
        }
        Intent intent = new Intent(mContext, HospitalDetailsActivity.class);
        intent.putExtra("name", "医院详情");
        // The raw "h_account" is sent in plain form here, besides its encrypted copy inside url2.
        intent.putExtra("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
        intent.putExtra("url2", GlobalObject.getDetailUrl("61",null, value));
        // The log calls getDetailUrl a second time with the same arguments, not the string already
        // placed in the intent.
        Log.i("yiyuanxiangqing", "url2 = " + GlobalObject.getDetailUrl("61",null, value));
        mContext.startActivity(intent);

      }
    });

    return convertView;

  }

  class ViewHolder {

    LinearLayout shangpinlist;
    QFImageView imageView;
    TextView text1;
  }

}
