/*
 * Shows the detail of one shop order. It fetches the encrypted order record for the order number
 * passed in the intent, decrypts it to JSON, and hands the whole object to a header view and a
 * footer view; the order's line items go into the list adapter. The status field t_ordertype
 * decides which action buttons are visible. The decrypted object is kept in quanjudata, and the
 * pay, cancel, remind, confirm and delete actions read the order number and amount from it, so
 * they rely on getdata having completed at least once. Most actions call the server and then run
 * getdata again so the buttons and items show the new status.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class DingDanXiangQingActivity extends BaseSangChangActivity implements View.OnClickListener {
	/**
	 * Backing list shared with adapterList. getdata clears it and refills it with JSONObject line
	 * items, and getItemView casts every entry to JSONObject.
	 */
	private final List<Object> news = new ArrayList<>();
	private CommonObjectAdapter adapterList;
	/**
	 * 下拉刷新列表
	 */
	private XListView listView;
	/**
	 * 头布局
	 */
	private DingdanxiangqingheaderView headerAdvsView;
	/**
	 * 尾部局
	 */
    private DingdanxiangqingLastView lastview;
	/**
	 * Left empty when there is no application or personal info. The action methods read the user
	 * number from application directly instead of from this field.
	 */
	private String doctorNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.dingdanxiangqing),super.params);
		doctorNo = "";
		if (application != null
				&& application.getPersonalInfo() != null) {
			// 当前用户
			doctorNo = application.getPersonalInfo().getNo();
		}
		// 字符串非空判断
		t_orderNo = StringUtil.nonEmpty(getIntent().getStringExtra("t_orderNo"));
		
		// The order of these calls matters. t_orderNo must already be read, and init creates
		// adapterList, the header, the footer and the buttons, all of which getdata and its
		// callback write to.
		initBtn();
		init();
		getdata();		
	}
	private void initBtn() {
		
		infor.setText("订单详情");

			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackKey();
				}
			});
	} 
	
	private void init() {
		//初始化控件  支付 取消订单  
		fukuan = (LinearLayout) findViewById(R.id.fukuan);
		shanchudingdan = (LinearLayout) findViewById(R.id.shanchudingdan);
		quxiaodingdan = (LinearLayout) findViewById(R.id.quxiaodingdan);
		querenshouhuo = (LinearLayout) findViewById(R.id.querenshouhuo);
		qupingjia = (LinearLayout) findViewById(R.id.qupingjia);
		tixingfahuo = (LinearLayout) findViewById(R.id.tixingfahuo);
		
		tixingfahuotext = (TextView) findViewById(R.id.tixingfahuotext);
		
		shanchudingdan.setOnClickListener(this);
		fukuan.setOnClickListener(this);
		quxiaodingdan.setOnClickListener(this);
		querenshouhuo.setOnClickListener(this);
		qupingjia.setOnClickListener(this);
		tixingfahuo.setOnClickListener(this);
		
		
		// Both pull gestures are turned off, because the whole order arrives in one request.
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		// The header and footer are attached before setAdapter, which older ListView versions
		// require.
		setAdvertisement();
		adapterList = new CommonObjectAdapter(news);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public void updateListoneView(View oneView, int pos) {}

			class ViewHolder {
				QueRenDingDanIiemView content;
			}
			@Override
			public View getItemView(List<Object> listItems2 ,int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				View ret = null;
				if (null == convertView) {
					holder = new ViewHolder();
					holder.content = new QueRenDingDanIiemView(DingDanXiangQingActivity.this);
					ret = holder.content;
					holder.content.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					ret = convertView;
				}				
				JSONObject orderItem = (JSONObject) listItems2.get(position);
				holder.content.initData2(orderItem, position);
				return ret;
			}

		});
		listView.setAdapter(adapterList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Only stops the refresh indicators and closes the dialog; no data is reloaded
				// here.
				onLoad();
			}
	
			@Override
			public void onLoadMore() {}
		});
	}

	private LinearLayout fukuan;
	private LinearLayout shanchudingdan;
	private LinearLayout quxiaodingdan;
	private LinearLayout querenshouhuo;
	private LinearLayout qupingjia;
	private LinearLayout tixingfahuo;
	private TextView tixingfahuotext;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fukuan:  
			qufukuanfangfa();
			break;
		case R.id.shanchudingdan:
			sanchufangfa();
			break;
		case R.id.left_tubiao_1:
			onBackKey();
			break;
		case R.id.quxiaodingdan:
			quxiaofangfa();
			break;
		case R.id.tixingfahuo:
			tixingfahuofangfa();
			break;
		case R.id.querenshouhuo:
			querenfangfa();
			break;
		case R.id.qupingjia:
			qupingjiafangfa();
			break;
		
		default:
			break;
		}
	
	}
	/**
	 * The last decrypted order object, assigned in the getdata callback. It stays null until the
	 * first load succeeds, and it keeps the previous order when a reload fails.
	 */
	private JSONObject quanjudata;
	/**
	 * Sends the current user number and the order's t_orderNo to updateonlinorderstatudelet. When
	 * the request completes, getdata runs whatever the result code is, and that reload
	 * re-evaluates the button set.
	 */
	private void quxiaofangfa() {  //要求重新请求数据
		loadingDialog.show();
		try {
			InterFaceZhao.updateonlinorderstatudelet( //
					application.getPersonalInfo().getNo(), //医生no
					String.valueOf(quanjudata.get("t_orderNo")), //订单no
					new QFHttpInterface.RequestDataCallBack() {
						@Override
						public void completeback(Base result, Exception e) {
							if (result.getCode()
									.equals(DataRequestSynchronization.SUCCESS)) {
							}
							getdata();
							closeLoadingDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Same flow through updateonlinorderadset. The reload re-reads Remarks_int1, which chooses
	 * between the 已提醒 and 提醒发货 labels.
	 */
	private void tixingfahuofangfa() {//要求重新请求数据
		loadingDialog.show();
		try {
			InterFaceZhao.updateonlinorderadset( //
					application.getPersonalInfo().getNo(), //医生no
					String.valueOf(quanjudata.get("t_orderNo")), //订单no
					new QFHttpInterface.RequestDataCallBack() {
						@Override
						public void completeback(Base result, Exception e) {
							if (result.getCode()
									.equals(DataRequestSynchronization.SUCCESS)) {
							}
							getdata();
							closeLoadingDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Builds an OrderInfo from quanjudata, with the total from t_paymentmoney formatted by
	 * Tool.formattow, order type "3" and the order number. It then opens OrderPayA with it and
	 * registers this activity with the application. No server call is made here.
	 */
	private void qufukuanfangfa() {
		loadingDialog.show();
		JSONObject jObject=this.quanjudata;
		StringUtil.md5String(Tool.getMyTime("yyMMddhhmmss", String.valueOf(System.currentTimeMillis())) + application.getPersonalInfo().getNo() + StringUtil.getRandomString(4));
		try {
			OrderInfo orderInfo=new OrderInfo();
			orderInfo.setOut_trade_no("");
			orderInfo.setSubject("");
			orderInfo.setProduct_code("");
			orderInfo.setTotal_amount(Tool.formattow(Double.parseDouble(String.valueOf(jObject.get("t_paymentmoney")))));
			orderInfo.setTimeout_express("12h"); 
			orderInfo.setBody("");
			orderInfo.setOrderType("3");
			orderInfo.setOrderNo(String.valueOf(jObject.get("t_orderNo")));
			
			Intent intent = new Intent(this, OrderPayA.class);
			intent.putExtra("orderInfo", orderInfo);
			intent.putExtra("num", 4444);
			goActivity(intent);
			application.AddActivity(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other server actions, this one does not call getdata; it only closes the loading
	 * dialog.
	 */
	private void sanchufangfa() {
		loadingDialog.show();
		try {
			InterFaceZhao.deletonlinordermodel( //
					application.getPersonalInfo().getNo(), //医生no
					String.valueOf(quanjudata.get("t_orderNo")), //订单no
					new QFHttpInterface.RequestDataCallBack() {
						@Override
						public void completeback(Base result, Exception e) {
							if (result.getCode()
									.equals(DataRequestSynchronization.SUCCESS)) {
							}
							closeLoadingDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Calls updateonlinorderstatu with the user and order numbers, then reloads on completion so
	 * the status-driven buttons change.
	 */
	private void querenfangfa() {//请求重赋值
		loadingDialog.show();
		try {
			InterFaceZhao.updateonlinorderstatu( //
					application.getPersonalInfo().getNo(), //医生no
					String.valueOf(quanjudata.get("t_orderNo")), //订单no
					new QFHttpInterface.RequestDataCallBack() {
						@Override
						public void completeback(Base result, Exception e) {
							if (result.getCode()
									.equals(DataRequestSynchronization.SUCCESS)) {
							}
							getdata();
							closeLoadingDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
	}
	/**
	 * Uses t_orderNo from the launching intent rather than quanjudata, and shows no loading
	 * dialog.
	 */
	private void qupingjiafangfa() {
		Intent intent =new Intent();
		intent.setClass(this, PingJiangActivity.class);
		intent.putExtra("t_orderNo",t_orderNo);
		intent.putExtra("name","评价");
		startActivity(intent);
		
	}
	
	/**
	 * Any existing header and footer are removed before new ones are added, so repeated calls do
	 * not stack views.
	 */
	private void setAdvertisement() {
		// 头布局
		if (headerAdvsView != null) {
			listView.removeHeaderView(headerAdvsView);
		}
		headerAdvsView = new DingdanxiangqingheaderView(this);

		listView.addHeaderView(headerAdvsView, null, true);
		// 尾部局
		if (lastview != null) {
			listView.removeFooterView(lastview);
		}
        lastview = new DingdanxiangqingLastView(this);
		listView.addFooterView(lastview, null, true);
		listView.setHeaderDividersEnabled(false);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

    /**
     * 网络请求
     */
    private final String userno = "";
	private String t_orderNo ="";
    private final int xianshitype=1;
    /**
     * The list is cleared and redrawn first, so old items vanish while the request runs.
     */
    public void getdata() {
    	news.clear();
    	adapterList.notifyDataSetChanged();
        InterFaceZhao.selectonlinmaterorder( //
        		application.getPersonalInfo().getNo(), //
        		this.t_orderNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    // The t_order entry holds ciphertext, which AESUtil.decryptAES turns back into
                    // the order JSON string.
                    Map<String, Object> vResult = (Map<String, Object>) result.getResult();
                    JSONObject myjObject;
                    try {
						String myjsonstr = AESUtil.decryptAES(StringUtil.nonEmpty(String.valueOf(vResult.get("t_order"))), //
								AESUtil.sKey, "0102030405060708");
						// A null or empty decryption result leaves the list empty and quanjudata
						// unchanged.
						if (myjsonstr != null && !myjsonstr.equals("")) {
							myjObject = new JSONObject(myjsonstr);
							// The views are updated before quanjudata is assigned. If this throws,
							// the catch below skips the assignment and the items, so the list
							// stays empty.
							genxinjiemiandata(myjObject);
							quanjudata =myjObject;
							JSONArray myJsonArray = (JSONArray) myjObject.get("t_order_list");
							for(int i=0; i<myJsonArray.length();i++) {
								JSONObject societyNews = (JSONObject) myJsonArray.get(i);
								// Each item gets the order's Remarks2 under "gongyingshang", so
								// the row view can read it without the parent object. For example,
								// an order with two items adds two entries to news, both carrying
								// the same value.
								societyNews.put("gongyingshang", myjObject.get("Remarks2"));
								news.add(societyNews);
							}
							Log.i("getzhaorencaidate", "myjObject.toString() = " + myjsonstr);
							Log.i("getzhaorencaidate", "myjObject.get(t_order_list) = " + myjObject.get("t_order_list"));
							Log.i("getzhaorencaidate", "myJsonArray.length() = " + myjObject.length());
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
                    
                    
                }
                // Runs on failure as well, so the list that getdata emptied is redrawn.
                adapterList.notifyDataSetChanged();
            }
        });
    }

	/**
	 * Status table for t_ordertype: "0" shows pay and cancel; "1" shows delete and remind, with
	 * the label 已提醒 when Remarks_int1 is "9"; "2" shows only confirm receipt; "3" shows delete and
	 * review; "9" hides everything.
	 */
	private void genxinjiemiandata(JSONObject myjObject) throws JSONException {
		lastview.setdata(myjObject);
		headerAdvsView.setdata(myjObject);
		
		switch (StringUtil.nonEmpty(String.valueOf(myjObject.get("t_ordertype")))) {
		case "0":
			shanchudingdan.setVisibility(View.GONE);
			fukuan.setVisibility(View.VISIBLE);
			quxiaodingdan.setVisibility(View.VISIBLE);
			querenshouhuo.setVisibility(View.GONE);
			qupingjia.setVisibility(View.GONE);
			tixingfahuo.setVisibility(View.GONE);
			break;
		case "1":
			shanchudingdan.setVisibility(View.VISIBLE);
			fukuan.setVisibility(View.GONE);
			quxiaodingdan.setVisibility(View.GONE);
			querenshouhuo.setVisibility(View.GONE);
			qupingjia.setVisibility(View.GONE);
			if (StringUtil.nonEmpty(String.valueOf(myjObject.get("Remarks_int1"))).equals("9")) {
				tixingfahuotext.setText("已提醒");
			}else {
				tixingfahuotext.setText("提醒发货");
			}
			tixingfahuo.setVisibility(View.VISIBLE);
			break;
		case "2":  //  确认收货
			shanchudingdan.setVisibility(View.GONE);
			fukuan.setVisibility(View.GONE);
			quxiaodingdan.setVisibility(View.GONE);
			querenshouhuo.setVisibility(View.VISIBLE);
			qupingjia.setVisibility(View.GONE);
			tixingfahuo.setVisibility(View.GONE);
			break;
		case "3": //已完成评价
			shanchudingdan.setVisibility(View.VISIBLE);
			fukuan.setVisibility(View.GONE);
			quxiaodingdan.setVisibility(View.GONE);
			querenshouhuo.setVisibility(View.GONE);
			qupingjia.setVisibility(View.VISIBLE);
			tixingfahuo.setVisibility(View.GONE);
			break;
		case "9": //已取消
			shanchudingdan.setVisibility(View.GONE);
			fukuan.setVisibility(View.GONE);
			quxiaodingdan.setVisibility(View.GONE);
			querenshouhuo.setVisibility(View.GONE);
			qupingjia.setVisibility(View.GONE);
			tixingfahuo.setVisibility(View.GONE);
			break;
			
		// An unknown status changes no visibility, so buttons keep their layout defaults or the
		// state from the previous load.
		default:
			break;
		}
	}
}
