/*
 * Inflates an order-detail header layout and fills it from one order JSON object. setdata stores
 * the parsed order as a map, splits the Remarks_t1 field into the recipient line and the address,
 * and uses t_ordertype to choose the status label and the logistics text. The copy button starts
 * hidden and is shown only for order types 2, 3 and 4. Its click listener reads the map that
 * setdata stores, so setdata has to run before the button can be tapped.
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

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingdanxiangqingheaderView extends LinearLayout {
	private TextView fuzhidingdanhao,wuliuxingxi;
	private TextView xingmingtext,dianhuatext,receipt_address;
	private LinearLayout jieshaolayout,jiagelayout,pinglunlayout,pingjialayout;
	private Context context;
	/** 唯一的应用程序实例（提供了对共享属性以及与应用程序有关的生命周期的访问） */
	private YTBApplication application;
	private TextView jiaoyitypetext;
	private Map data;
	public DingdanxiangqingheaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	
	/**
	 * Only this constructor inflates the layout and binds the views. The context has to be an
	 * Activity, because it is cast to one to reach the application.
	 */
	public DingdanxiangqingheaderView(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dingdanxiangqingheader, this);
		this.context=context;
		application = (YTBApplication) ((Activity) context).getApplication();
		initView();
		initData();
	}
	private void initView() {
		wuliuxingxi=(TextView) findViewById(R.id.wuliuxingxi);
		xingmingtext=(TextView) findViewById(R.id.xingmingtext);
		dianhuatext=(TextView) findViewById(R.id.dianhuatext);
		receipt_address=(TextView) findViewById(R.id.receipt_address);
		jiaoyitypetext=(TextView) findViewById(R.id.jiaoyitypetext);
		fuzhidingdanhao=(TextView)findViewById(R.id.fuzhidingdanhao);
		
		// The copy button stays hidden until setdata reaches a shipped or completed order type.
		fuzhidingdanhao.setVisibility(View.GONE);
		fuzhidingdanhao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
				// Copies the Remarks5 value from the stored order map, which is the same value
				// shown as the first line of the shipped-order text.
				cmb.setText(StringUtil.nonEmpty(String.valueOf(data.get("Remarks5"))));
				Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
			}
		});
	}
	

	public void initData() {
		
	}	
	
	public void goneJiagelayout()
	{
		if (jiagelayout != null) {
			jiagelayout.setVisibility(View.GONE);
		}
	}

	public void setdata(JSONObject json) { 
		
		// org.json get throws JSONException for a missing key and is caught below. Any views
		// already set before the missing field keep their new text.
		try {
			data=JSON.parseObject(json.toString());
			// Remarks_t1 must split into exactly three parts, for example
			// "A<><><><><>B<><><><><>C" gives name A and phone B on one line and address C. Any
			// other number of parts leaves both views unchanged.
			String arr[]=StringUtil.nonEmpty(String.valueOf(json.get("Remarks_t1"))).split("<><><><><>");
			if(arr.length==3)
			{
				xingmingtext.setText(arr[0]+"    "+arr[1]);
				receipt_address.setText(arr[2]);
			}
			// The switch compares strings, so a numeric or absent t_ordertype only matches through
			// its text form. An unknown value falls to default and leaves the status views as they
			// were.
			String ordertype=StringUtil.nonEmpty(String.valueOf(json.get("t_ordertype")));
			//订单类型  0 待付款  1已付款(待发货) 2 已发货 3、4 交易成功  9 取消订单
			switch (ordertype) {
			case "0":
				jiaoyitypetext.setText("待付款");
				wuliuxingxi.setText("您的订单已提交，请在24小时内完成支付，超时会自动取消订单，给您带来不便");
				break;
			case "1":
				jiaoyitypetext.setText("已付款(待发货)");
				// The payment time is concatenated as returned by get, without the nonEmpty
				// filtering used for the other fields.
				wuliuxingxi.setText("付款时间："+json.get("paymader_time"));
				break;
			case "2":
				jiaoyitypetext.setText("已发货");
				fuzhidingdanhao.setVisibility(View.VISIBLE);
				wuliuxingxi.setText("物流单号："+json.get("Remarks5")+"\n物流公司："+json.get("logistics") +"\n发货时间："+json.get("delivermader_time"));
				break;
			case "3":
				jiaoyitypetext.setText("交易成功");
				fuzhidingdanhao.setVisibility(View.VISIBLE);
				wuliuxingxi.setText("物流单号："+json.get("Remarks5")+"\n物流公司："+json.get("logistics") +"\n发货时间："+json.get("delivermader_time"));
				break;
			case "4":
				jiaoyitypetext.setText("交易成功");
				fuzhidingdanhao.setVisibility(View.VISIBLE);
				wuliuxingxi.setText("物流单号："+json.get("Remarks5")+"\n物流公司："+json.get("logistics") +"\n发货时间："+json.get("delivermader_time"));
				break;
			case "9":
				jiaoyitypetext.setText("取消订单");
				wuliuxingxi.setText("您的订单已取消");
				break;
			default:
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
