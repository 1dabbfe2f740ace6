/*
 * Binds one shopping-cart row to a product map and lets the user change its quantity on the
 * server. initData fills the name, image, prices, stock limit, quantity and selection icon. The
 * plus and minus buttons change the quantity locally, show a spinner and post the new total
 * through InterFaceZhao.updatecarshopmodel. The reply then sets the final quantity and stock, or
 * rolls the change back. Results go to the host through the Zhengjianumbingjiaqian callback, so
 * setZhengjianumbingjiaqianCallback and initData must be called before the row handles clicks.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.RoundLayout;

import java.util.Map;

public class GouWuCheIiemView extends LinearLayout implements View.OnClickListener {
	private LinearLayout zengjian,zhenjia,jieshaolayout,shangpinitemlayout;
	public LinearLayout xuanzhonglayout;
	private TextView shangpinshuliang,jiashangtext,jiandiantext;
	private TextView shoppname,jiagetext,vipjiage,textView10;
	private QFImageView img;
	private Map shoppMap;
	/**
	 * Current quantity in the cart. It starts at 1 and is replaced by virtual_sales in initData
	 * and in each successful reply.
	 */
	private int shuliang=1;
	public ImageView xuanzhongtubiao;
	private ProgressBar progress_bar,progress_bar2;
	private Context context;
	/** 唯一的应用程序实例（提供了对共享属性以及与应用程序有关的生命周期的访问） */
	private YTBApplication application;
	private Zhengjianumbingjiaqian mZhengjiaCallback;
	/**
	 * Upper bound for the plus button. It is taken from stockNumber and refreshed from every
	 * successful reply.
	 */
	private int maxnum=9999;
	private RoundLayout vipjiagelayout;
	/**
	 * Cleared while a quantity request is in flight. Together with the spinner visibility it
	 * blocks further taps.
	 */
	private boolean isdianji=true;
	/**
	 * Direction of the pending change, true for plus. The reply uses it to report or undo that
	 * change.
	 */
	private boolean iszengjian=true;
	public GouWuCheIiemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	
	/**
	 * The context has to be an Activity, because it is cast to one to reach the application for
	 * the user number sent with requests.
	 */
	public GouWuCheIiemView(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gouwuche_item, this);
		this.context=context;
		application = (YTBApplication) ((Activity) context).getApplication();
		initView();
	}
	private void initView() {
		zengjian=(LinearLayout) findViewById(R.id.zengjian);
		zhenjia=(LinearLayout) findViewById(R.id.zhenjia);
		xuanzhonglayout=(LinearLayout) findViewById(R.id.xuanzhonglayout);
		shangpinitemlayout=(LinearLayout) findViewById(R.id.shangpinitemlayout);
		shangpinshuliang=(TextView)findViewById(R.id.shangpinshuliang);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar2 = (ProgressBar) findViewById(R.id.progress_bar2);
		jiashangtext=(TextView)findViewById(R.id.jiashangtext);
		jiandiantext=(TextView)findViewById(R.id.jiandiantext);
		img=(QFImageView)findViewById(R.id.img);
		shoppname=(TextView)findViewById(R.id.shoppname);
		jiagetext=(TextView)findViewById(R.id.jiagetext);
		vipjiage=(TextView)findViewById(R.id.tv_video_cleck_item_doctor_video_list);
		textView10=(TextView)findViewById(R.id.textView10);
		vipjiagelayout=(RoundLayout) findViewById(R.id.vipjiagelayout);
		
		zengjian.setOnClickListener(this);
		zhenjia.setOnClickListener(this);
		shangpinitemlayout.setOnClickListener(this);
		xuanzhongtubiao = (ImageView) findViewById(R.id.xuanzhongtubiao);
		// The tag mirrors the selection state as the string "true" or "false" and is updated
		// together with the icon in initData.
		xuanzhongtubiao.setTag("false");
	}
	
	public void initData(Map map)
	{
		shoppMap=map;
		img.setImageUrl(MCBaseAPI.IMG_URL+StringUtil.nonEmpty(String.valueOf(map.get("diagram_code"))));
		shoppname.setText(StringUtil.nonEmpty(String.valueOf(map.get("name"))));
		// Double.valueOf throws NumberFormatException if the price text is not numeric. initData
		// does not catch it.
		double jiage=Double.valueOf(StringUtil.nonEmpty(String.valueOf(map.get("marketingPrice"))));
		jiagetext.setText("￥"+Tool.formattow(jiage));
		double vipjiagenum=Double.valueOf(StringUtil.nonEmpty(String.valueOf(map.get("memberPrice"))));
		vipjiage.setText("会员价 ￥"+Tool.formattow(vipjiagenum));
		maxnum=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(map.get("stockNumber"))));
		// VIP users see only the member-price block and other users see only the market price, so
		// exactly one price is visible.
		if(LoginUserManage.isVip())
		{
			vipjiagelayout.setVisibility(View.VISIBLE);
			jiagetext.setVisibility(View.GONE);
		}else
		{
			vipjiagelayout.setVisibility(View.GONE);
			jiagetext.setVisibility(View.VISIBLE);
		}
		// A quantity below 1, such as 0, shows textView10. Any other quantity hides it.
		shuliang=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales"))));
		shangpinshuliang.setText(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales"))));
		if(shuliang<1)
		{
			textView10.setVisibility(View.VISIBLE);
		}else
		{
			textView10.setVisibility(View.GONE);
		}
		// Any value other than "false" counts as selected.
		if(StringUtil.nonEmpty(String.valueOf(map.get("isxuanzhong"))).equals("false"))
		{
			xuanzhongtubiao.setImageResource(R.drawable.shangpinweixianzhong);
		    xuanzhongtubiao.setTag("false");
		 }else
		{
			xuanzhongtubiao.setImageResource(R.drawable.shangpinxuanzhong);
			xuanzhongtubiao.setTag("true");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zengjian:
			// The inner if has no else here, so a quantity of 1 simply ignores the tap and never
			// goes to 0.
			if(getisdianjiOn())
			if (shuliang>1) {
				shuliang--;
				// The quantity is changed before the request goes out, but the number on screen is
				// only updated from the server reply.
				isdianji=false;
				iszengjian=false;
				jiandiantext.setVisibility(View.GONE);
				progress_bar.setVisibility(View.VISIBLE);
				xiugaigouwuchenum();
			} 
			break;
		case R.id.zhenjia:
			if(getisdianjiOn())
			if (shuliang < maxnum) {
				shuliang++;
				isdianji=false;
				iszengjian=true;
				jiashangtext.setVisibility(View.GONE);
				progress_bar2.setVisibility(View.VISIBLE);
				xiugaigouwuchenum();
			}else
			{
				Toast.makeText(context, "库存量不足", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.shangpinitemlayout:
			// If onBeiYon returns true, the row opens the product detail. Otherwise it fires the
			// click listener of xuanzhonglayout, which this class never sets itself.
			if(mZhengjiaCallback.onBeiYon())
			{
				Intent intent = new Intent();
				intent.setClass(context, ShoppingXiangQingActivity.class);
				intent.putExtra("shangpiNo", StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_singlecode"))));
				context.startActivity(intent);
				isdianji=true;
			}else
			{
				xuanzhonglayout.performClick();
			}
			
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * 修改购物车数量
	 */
	private void xiugaigouwuchenum() {
		// With no product bound, nothing is posted.
		if(shoppMap==null)
		{
			return;
		}
		JSONObject json=new JSONObject();
		json.put("singlecode", StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_singlecode"))));
		// The request sends the new total quantity, not the change. For example, 3 becomes 4 and 4
		// is sent.
		json.put("virtual_sales", shuliang);
		json.put("singlecodetype", "0");
		MyLog.i("tianjiagouwuche", json.toJSONString());
		String params="";
		try {
			// If encryption throws, params stays an empty string and the request is still sent.
			params=AESUtil.encryptAES(json.toJSONString(), AESUtil.sKey, "0102030405060708");
		} catch (Exception e) {
			e.printStackTrace();
		}
		InterFaceZhao.updatecarshopmodel(application.getPersonalInfo().getNo(), params,new QFHttpInterface.RequestDataCallBack() {			
				@Override
				public void completeback(Base base, Exception error) {
					// On success, the server's quantity and stock replace the local values and the
					// on-screen number.
					if (base.getCode().equals(DataRequestSynchronization.SUCCESS))// 加载成功
					{
						Map map = (Map) base.getResult();
						shuliang = Integer.parseInt(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales"))));
						shangpinshuliang.setText(StringUtil.nonEmpty(String.valueOf(map.get("virtual_sales"))));
						maxnum=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(map.get("stockNumber"))));
						// The new quantity is written back into the shared product map so that it
						// stays in step with the row.
						shoppMap.put("virtual_sales", shuliang);
						// The price callback fires only for selected rows. It passes one unit
						// price, the member price for VIP users. For example, a plus on a selected
						// row with memberPrice 12.5 reports onUpdateItem(true, 12.5) and then
						// onUpdateItemnum(true, 1).
						if(StringUtil.nonEmpty(String.valueOf(shoppMap.get("isxuanzhong"))).equals("true"))
						{
							
							if(LoginUserManage.isVip()){
								double mem_jiage=Double.valueOf(StringUtil.nonEmpty(String.valueOf(map.get("memberPrice"))));
								mZhengjiaCallback.onUpdateItem(iszengjian, mem_jiage);
							}else
							{
								double jiage=Double.valueOf(StringUtil.nonEmpty(String.valueOf(map.get("marketingPrice"))));
								mZhengjiaCallback.onUpdateItem(iszengjian, jiage);
							}
						}
						mZhengjiaCallback.onUpdateItemnum(iszengjian, 1);
					}else
					{
						// On failure the optimistic step is undone. For example, a plus from 3 to
						// 4 returns to 3, and the displayed 3 was never changed.
						shuliang = iszengjian ? shuliang - 1 : shuliang + 1;
					}
					// The buttons and spinners are restored after every reply, whether it
					// succeeded or failed.
					huifuzhuangtai();
				}
			
		});
	}
	/**
	 * Taps are allowed only when no request is pending and both spinners are hidden.
	 */
	private boolean getisdianjiOn()
	{
		if(isdianji && progress_bar2.getVisibility()==View.GONE && progress_bar.getVisibility()==View.GONE)
		{
			return true;
		}
		return false;
	}
	private void huifuzhuangtai()
	{
		jiashangtext.setVisibility(View.VISIBLE);
		progress_bar2.setVisibility(View.GONE);
		jiandiantext.setVisibility(View.VISIBLE);
		progress_bar.setVisibility(View.GONE);
		isdianji=true;
	}
	
	public void setZhengjianumbingjiaqianCallback(Zhengjianumbingjiaqian callback)
	{
		mZhengjiaCallback=callback;
	}
	/**
	 * The row reports to its host through this interface. onBeiYon chooses between opening the
	 * detail and toggling selection, onUpdateItem gets a unit price with its direction, and
	 * onUpdateItemnum gets a count, always 1, with its direction.
	 */
	public interface  Zhengjianumbingjiaqian{
		public boolean onBeiYon();
		
		public void onUpdateItem(boolean zhengjian, double jiage);
		
		public void onUpdateItemnum(boolean zhengjian,int xianzhongnum);
	}
}
