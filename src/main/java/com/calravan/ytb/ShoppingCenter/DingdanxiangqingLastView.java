/*
 * Footer under the order detail list that shows the order number, payment method and the order and
 * deal times, with a button that copies the order number. The single-argument constructor inflates
 * the layout and binds the views, and the detail screen then calls setdata with each decrypted
 * order object. The context must be an Activity, because the constructor casts it to reach the
 * application.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情底部局
public class DingdanxiangqingLastView extends LinearLayout {
	  /**
	   * Kept for the clipboard service and the toast in the copy listener.
	   */
	  private Context context;
	  private JSONObject data;
	 
	    private LinearLayout shangpinglayout;
	    private TextView dingdanhaotext; //订单号
	    private YTBApplication application;
	    private TextView zhifuleixingtext; //支付类型
	    private TextView xiadantimetext;
	    private TextView chengjiaotime;
	    private TextView fuzhidingdanhao;

	    /**
	     * Does not inflate the layout or bind views, and defStyle is not passed on.
	     */
	    public DingdanxiangqingLastView(Context context, AttributeSet attrs,
	                                          int defStyle) {
	        super(context, attrs);
	    }

	    public DingdanxiangqingLastView(Context context) {
	        super(context);
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.dingdanxiangqingitme, this);
	        this.context = context;
	        application = (YTBApplication) ((Activity) context).getApplication();
	        initView();
	        initData();
	    }
	 
	    private void initView() {
	    	//初始化控件   
	    	shangpinglayout = (LinearLayout) findViewById(R.id.shangpinglayout);
	    	dingdanhaotext = (TextView) findViewById(R.id.dingdanhaotext);
	    	zhifuleixingtext = (TextView) findViewById(R.id.zhifuleixingtext);
	    	xiadantimetext = (TextView) findViewById(R.id.xiadantime);
	    	chengjiaotime = (TextView) findViewById(R.id.chengjiaotime);
	    	fuzhidingdanhao = (TextView) findViewById(R.id.fuzhidingdanhao);
	    	
	    }
	   
	    /**
	     * Each row is hidden when StringUtil.checkNull reports its value as empty. A missing key
	     * throws JSONException, which skips the rows after it, but the copy listener below is
	     * still attached. The payment type is compared with equals against strings, so a numeric 1
	     * would not match "1" and would show the coin label. For example, the string "1" shows
	     * 支付方式：微信.
	     */
	    public void setdata(final JSONObject data) {
	    	this.data = data;
	         try {
	        	 dingdanhaotext.setText("订单号 ："+data.get("t_orderNo"));
	        	 //支付方式获取 t_paymenttype   0 支付宝 1微信   2 积分   其他 宠医客币
	        	 if(!StringUtil.checkNull(String.valueOf(data.get("t_paymenttype")))) {
		        	 if (data.get("t_paymenttype").equals("0")) {
		        		 zhifuleixingtext.setText("支付方式：支付宝");
					}else if (data.get("t_paymenttype").equals("1")){
						zhifuleixingtext.setText("支付方式：微信");
					}else if (data.get("t_paymenttype").equals("2")){
						zhifuleixingtext.setText("支付方式：积分");
					}else {
						zhifuleixingtext.setText("支付方式：宠医客币");
					}
	        		 zhifuleixingtext.setVisibility(View.VISIBLE);
	        	 }else {
	        		 zhifuleixingtext.setVisibility(View.GONE);
	        	 }
	        	 if(!StringUtil.checkNull(String.valueOf(data.get("order_time")))) {
	        		 xiadantimetext.setText("下单时间："+data.get("order_time"));
	        		 xiadantimetext.setVisibility(View.VISIBLE);
	        	 }else {
	        		 xiadantimetext.setVisibility(View.GONE);
	        	 } 

	        	 if(!StringUtil.checkNull(String.valueOf(data.get("dealmader_time")))) {
	        		 chengjiaotime.setText("成交时间："+data.get("dealmader_time"));
	        		 chengjiaotime.setVisibility(View.VISIBLE);
	        	 }else {
	        		 chengjiaotime.setVisibility(View.GONE);
	        	 }
	        	 
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	// Replaced on every setdata call. It copies the full label text, including the 订单号
	    	// prefix.
	    	fuzhidingdanhao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager  cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(dingdanhaotext.getText()); //将内容放入粘贴管理器
					Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show(); 
				}
			});
	    }
	    /**
	     * Empty; the constructor still calls it after initView.
	     */
	    public void initData(){}
}
