/*
 * Runs the order-confirmation screen for a cart split into groups, one list of item maps per
 * group. It loads the user's addresses and picks one, then builds the groups from the
 * application's handed-over data. For each group it makes two chained requests, one for the
 * free-postage threshold and one for the shipping configuration, and from them works out postage
 * and a group total. Those results are written back into the group's first item map, which the row
 * views, the running total and submitOrder all read. Submitting sends one encrypted payload with
 * one sub-order per group and, on success, opens OrderPayA with the joined order numbers.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.MyMap;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueRenDingDanActivity extends BaseSangChangActivity implements View.OnClickListener {
	
	private XListView			listView;
	/**
	 * Each element is a List of item Maps for one group; the first map of each group also carries
	 * per-group results (pingpaixianshi, feixianshiyoufei, peisongfangshi, zhongjiage, beizhutext)
	 * that are written by the shipping callback and the remark watcher.
	 */
	private final List<Object>	news			= new ArrayList<Object>();
	private String				doctorNo		= "";
	private final String		userno			= "";
	private TextView moneytext;
	/**
	 * Amount passed in by the Intent; it is shown at the bottom until group totals are computed
	 * and again whenever the shipping request fails.
	 */
	private String  allmoney="";
	private Button submit_btn;
	private String yishengname="";
	private QueRenDingDanlastView userHeaderView;
	private CommonObjectAdapter adapterList;
	/**
	 * Currently selected delivery address; it stays null until an address is loaded or chosen, and
	 * while it is null getdata computes no shipping and submitting is refused.
	 */
	private Map xuanZeDiZhi;
	private ShouHuoDiZiHeaderView headerAdvsView;
	private String doctorID="";
	private String stringfukuan="";
	private final int xianshitype=1;
	private LinearLayout pinglunlayout;
	private LinearLayout pingjialayout;
	private LinearLayout jieshaolayout;
	/**
	 * -1 means no remark field has been touched yet, so no row takes focus on rebind.
	 */
	private int mCurrentTouchedIndex=-1;//必须的标识,判断listview滚动时不会出现焦点错乱
	private final String[] kuaidigongsi = {"顺风", "圆通", "中通", "申通", "EMS", "天天等"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = initBar(R.layout.activity_determine_order);
		addContentView(view, params);
		// Both personal-info values stay "" if the application or its personal info is missing;
		// doctorID ends up in generated order and payment numbers.
		if (application != null) {
			if (application.getPersonalInfo() != null) {
				doctorNo = application.getPersonalInfo().getNo();
				doctorID = application.getPersonalInfo().getID();
			}
		}
		allmoney=StringUtil.nonEmpty(getIntent().getStringExtra("allmoney"));
		initBtn();
		init();
		// Starts the load chain: address list, then getdata, then one shipping request pair per
		// group.
		getfenleidata();
	}
	
	private void initBtn() {
		back.setVisibility(View.VISIBLE);
		infor.setText("确认订单");
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
	

	private void init() {
		listView = (XListView) findViewById(R.id.list_view);
		moneytext = (TextView)findViewById(R.id.total_pay_amount);
		submit_btn = (Button)findViewById(R.id.submit_btn);
		// The list is a fixed confirmation list, so both pull-to-refresh and load-more are turned
		// off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		submit_btn.setOnClickListener(this);
		// 设置头试图
		setAdvertisement();
		// Placeholder total from the Intent, replaced once the shipping callbacks add up
		// allzhonggongqian.
		moneytext.setText("￥ " + allmoney);
		adapterList = new CommonObjectAdapter(news);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public void updateListoneView(View itemView, int position) {
			}
			
			@Override
			public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
				// Outer row builder: one row per group, with the group's items shown in a nested
				// ListView.
				ViewHolder holder = null;
				View itemView = convertView;
				if (itemView == null) {
					holder = new ViewHolder();
					itemView = getLayoutInflater().inflate(R.layout.gouwucheerjielist, null);
					holder.cuotitext = itemView.findViewById(R.id.cuotitext);
					holder.beisongfangshi = itemView.findViewById(R.id.beisongfangshi);
					holder.jijianshangpin = itemView.findViewById(R.id.jijianshangpin);
					holder.youhuifangan = itemView.findViewById(R.id.youhuifangan);
					holder.moneytext = itemView.findViewById(R.id.moneytext);
					holder.beizhutext = itemView.findViewById(R.id.beizhutext);
					holder.xuanzhongtubiao = itemView.findViewById(R.id.xuanzhongtubiao);
					holder.dierlist = itemView.findViewById(R.id.dierlist);
					holder.fengefengelayout = itemView.findViewById(R.id.fengefengelayout);
					holder.fengefengelayout2 = itemView.findViewById(R.id.fengefengelayout2);
					holder.peisongfangshilayout = itemView.findViewById(R.id.peisongfangshilayout);
					holder.xuanzhongtubiao.setVisibility(View.GONE);
					holder.fengefengelayout.setVisibility(View.GONE);
					holder.fengefengelayout2.setVisibility(View.VISIBLE);
					holder.peisongfangshilayout.setVisibility(View.VISIBLE);
					itemView.setTag(holder);
				} else {
					holder = (ViewHolder) itemView.getTag();
				}
				// The group list for this row; its first map supplies the supplier name, promotion
				// text, remark, total and delivery text.
				final List zilistdata = (List) news.get(position);
				final String brand=StringUtil.nonEmpty(String.valueOf(((Map)zilistdata.get(0)).get("pingpaixianshi")));
				
				//下面提示的文字根据是否满足品牌的优惠活动显示
				holder.cuotitext.setText(StringUtil.nonEmpty(String.valueOf(((Map)zilistdata.get(0)).get("supplier_name"))));
				holder.youhuifangan.setText(brand);
				holder.jijianshangpin.setText("共"+zilistdata.size()+"件商品     "+"小计：");
				// A fresh listener per bind records this row's position on touch, so focus follows
				// the data rather than the recycled view.
				holder.beizhutext.setOnTouchListener(new OnEditTextTouched(position));
				// Recycled rows would otherwise keep focus from another position; only the row
				// whose position matches the last touched index gets focus back.
				holder.beizhutext.clearFocus();
				if (position == mCurrentTouchedIndex) {
					holder.beizhutext.requestFocus();
				}

				// 备注内容存入该组第一条数据
				if (holder.beizhuWatcher != null) {
					// The old watcher is bound to the previous group's map, so it must be removed
					// before setText, or the new group's remark would be written into the old
					// group.
					holder.beizhutext.removeTextChangedListener(holder.beizhuWatcher);
				}
				// String.valueOf would turn a missing remark into the text "null", so null is
				// mapped to "" here.
				Object beizhu = ((Map)zilistdata.get(0)).get("beizhutext");
				String beizhuStr = beizhu == null ? "" : String.valueOf(beizhu);
				// Skipping setText when the text already matches keeps the cursor position while
				// the user is typing in a row that is being rebound.
				if (!beizhuStr.equals(holder.beizhutext.getText().toString())) {
					holder.beizhutext.setText(beizhuStr);
				}
				// Every edit copies the remark into the group's first map, where submitOrder later
				// reads it as renmkes.
				holder.beizhuWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void afterTextChanged(Editable editable) {
						((Map)zilistdata.get(0)).put("beizhutext",editable.toString());
					}
				};
				holder.beizhutext.addTextChangedListener(holder.beizhuWatcher);



				// When checkNull reports no zhongjiage yet (no address, or shipping not computed),
				// the row shows a local subtotal with no postage. Example: member prices 10.5 × 2
				// and 4 × 1 give 25.00.
				if(StringUtil.checkNull(String.valueOf(((Map)zilistdata.get(0)).get("zhongjiage")))){
					double  allzhongjiage=0.00;
					for(Object child : zilistdata) {
						allzhongjiage+=(LoginUserManage.isVip() ? Double.valueOf(StringUtil.nonEmpty(String.valueOf(((Map)child).get("memberPrice")))) :Double.valueOf(StringUtil.nonEmpty(String.valueOf(((Map)child).get("marketingPrice")))))*Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
					}
					holder.moneytext.setText("￥"+ Tool.formattow(allzhongjiage));
					holder.beisongfangshi.setText("暂无配送信息");
				}else{
					// Otherwise zhongjiage already includes postage, and peisongfangshi holds the
					// carrier plus postage text built by huoQuWuLiuPeiZhi.
					holder.moneytext.setText("￥"+Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(((Map)zilistdata.get(0)).get("zhongjiage")))))  );
					holder.beisongfangshi.setText(StringUtil.nonEmpty(String.valueOf(((Map)zilistdata.get(0)).get("peisongfangshi"))) );
				}
				// A new inner adapter is created on every bind, so the nested list always shows
				// the current group's items.
				holder.adapterList_er = new CommonObjectAdapter(zilistdata);
				holder.adapterList_er.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
					
					@Override
					public void updateListoneView(View itemView, int position) {
					}
					
					@Override
					public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
						ViewHolder2 holder = null;
						View itemView = convertView;
						if (itemView == null) {
							holder = new ViewHolder2();
							holder.content = new QueRenDingDanIiemView(QueRenDingDanActivity.this);
							itemView = holder.content;
							itemView.setTag(holder);
						} else {
							holder = (ViewHolder2) itemView.getTag();
						}
						Map map = (Map) list.get(position);
						holder.content.initData(map);
						return itemView;
					}
					
					class ViewHolder2 {
						QueRenDingDanIiemView content;
					}
				});
				holder.dierlist.setAdapter(holder.adapterList_er);
				// Must run after setAdapter; the nested ListView is sized to all its rows so the
				// outer row shows every item.
				Utility.setListViewHeightBasedOnChildren(holder.dierlist);
				
				return itemView;
			}
			

			// Stores the position it was created for; onTouch copies it into mCurrentTouchedIndex
			// on finger-up.
			class OnEditTextTouched implements View.OnTouchListener {
				private int position;

				public OnEditTextTouched(int position) {
					this.position = position;
				}

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) { // 捕获MotionEvent.ACTION_UP行为
						mCurrentTouchedIndex = position;// 必须的标识,判断listview滚动时不会出现焦点错乱
					}
					// Returning false lets the EditText still handle the touch, so the cursor and
					// keyboard work as usual.
					return false;
				}

			}


			// Cached row views plus the row's inner adapter and current remark watcher, kept so a
			// rebind can detach the old watcher.
			class ViewHolder {
				
				LinearLayout content;
				TextView youhuifangan;
				TextView cuotitext;
				TextView jijianshangpin;
				TextView moneytext;
				TextView beisongfangshi;
				EditText beizhutext;
				ListView dierlist;
				ImageView xuanzhongtubiao;
				CommonObjectAdapter adapterList_er;
				TextWatcher beizhuWatcher;
				LinearLayout fengefengelayout;  //每个子组间分割符布局  item专用
				LinearLayout fengefengelayout2;  //需要显示的子组间分割符布局  item专用
				LinearLayout peisongfangshilayout;
				
			}
		});
		listView.setAdapter(adapterList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tubiao_1:
			onBackKey();
			break;
		case R.id.submit_btn:
			// Submitting needs both a selected address and a successful shipping-configuration
			// response.
			if(xuanZeDiZhi==null){
				showToast("请先添加收货地址...");
				break;
			}
			if(!this.isgetwuliuxinxi){
				showToast("获取物流信息失败...");
				break;
			}
			submitOrder();
			break;
		
		}
	}
	
	/**
	 * Builds a new summary view seeded with allmoney, removing any earlier one from the list; the
	 * caller has to attach the returned view.
	 */
	public View getListViewHeader() {
		// 移除已加载的头部组件
		if (userHeaderView != null) {
			listView.removeHeaderView(userHeaderView);
		}
		userHeaderView = new QueRenDingDanlastView(this);
		userHeaderView.setdata(allmoney);
		return userHeaderView;
	}
	
	/**
	 * Replaces the address header so the list never holds two of them; xianshitype is passed to
	 * the header view.
	 */
	private void setAdvertisement() {
		// 移除已加载的头部组件
		if (headerAdvsView != null) {
			listView.removeHeaderView(headerAdvsView);
		}
		headerAdvsView = new ShouHuoDiZiHeaderView(this,xianshitype);
		listView.addHeaderView(headerAdvsView, null, true);
		listView.setHeaderDividersEnabled(false);
	}
	
	/**
	 * Ends any refresh state and closes the loading dialog; both shipping-callback branches call
	 * it.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}
	
	public void setyishengmane(String yishengname) {
		this.yishengname = yishengname;
	}

	/**
	 * Rebuilds the groups from the application's handed-over data and resets the running total
	 * before the shipping requests add to it.
	 */
	public void getdata() {
		loadingDialog.show();
		news.clear();
		allzhonggongqian=0.00;
		news.addAll(application.getChuandiData());
		for(Object  child : news){
			// With no address there is nothing to price shipping against, so the rows are shown
			// with local subtotals and loading stops.
			if(xuanZeDiZhi==null){
				adapterList.notifyDataSetChanged();
				onLoad();
				return;
			}
			// Each group's first map stands for the group in the requests: it supplies
			// supplier_code and backup3, and it receives the results.
			huoqumianyoutiaojian((Map)((List)child).get(0),(List)child);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// XUANZEHUIKAI is the request code for the address picker; the chosen address arrives as a
		// MyMap under "info".
		if (requestCode == XUANZEHUIKAI) {//选择收货地址返回的数据
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.get("info") instanceof MyMap) {
					Map map = ((MyMap) bundle.get("info")).getObject();
					headerAdvsView.setDizhiData(map);
					xuanZeDiZhi=map;
					// A new address can change the shipping configuration, so all group totals are
					// recomputed.
					getdata();
				}
			}
		}
	}
	
	//获取收货地址列表
	private void getfenleidata() {
		
		loadingDialog.show();
		// Requests the user's address list; the callback sets xuanZeDiZhi and then always
		// continues with getdata.
		InterFaceZhao.getshopadreslist(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception exception) {
				if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					List<Map> mapResults = (List<Map>) result.getResult();
					//注意这里只显示默认地址，
					if (mapResults != null && mapResults.size() > 0) {
						for (Map map:mapResults) {
							// The loop does not break, so if several addresses have t_intype "0"
							// the last one is kept.
							if(StringUtil.nonEmpty(String.valueOf(map.get("t_intype"))).equals("0")){
								headerAdvsView.setDizhiData(map);
								xuanZeDiZhi=map;
							}
						}
						// When no address is marked with t_intype "0", the first address in the
						// list is used.
						if(xuanZeDiZhi==null){
							headerAdvsView.setDizhiData(mapResults.get(0));
							xuanZeDiZhi=mapResults.get(0);
						}
					}else{
						// An empty address list clears the header and leaves xuanZeDiZhi null.
						headerAdvsView.setDizhiData(null);
					}
				}
				// Called whether or not the address request succeeded; with no address, getdata
				// only shows local subtotals.
				getdata();
				
			}
		});
	}
	
	
	/**
	 * First request of each group's pair: fetches the supplier's free-postage threshold from
	 * Remarks1, then works out whether postage applies before asking for the shipping
	 * configuration.
	 */
	private void huoqumianyoutiaojian(final Map dizhidata,final List zilistdata){
		InterFaceZhao.getonlinsunolier(StringUtil.nonEmpty(String.valueOf((dizhidata).get("supplier_code"))), new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception exception) {
				//满额包邮金额，-1表示没有
				double  manjimoney=-1;
				// If the request fails or Remarks1 is empty, the threshold stays -1, meaning there
				// is none.
				if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					Map map  = (Map) result.getResult();
				   if(!StringUtil.checkNull(String.valueOf(map.get("Remarks1")))){
				   	 manjimoney=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(map.get("Remarks1"))));
				   }
				}
				// Group subtotal uses memberPrice for VIP users and marketingPrice otherwise,
				// multiplied by virtual_sales.
				double  allzhongjiage=0.00;
				for(Object child : zilistdata) {
					int count=0;
					double minone=0.00;
					if(LoginUserManage.isVip()){
						 minone=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(((Map)child).get("memberPrice"))));
						 count=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
					}else{
						 minone=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(((Map)child).get("marketingPrice"))));
						 count=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
					}
					allzhongjiage+=minone*count;
				}
				// True means postage must be charged: either there is no threshold, or the
				// threshold is above the subtotal. Example: threshold 99 and subtotal 50 give
				// true; threshold 99 and subtotal 120 give false.
				final boolean  yingfeibaoyuan=manjimoney<0||manjimoney>allzhongjiage?true:false;
				huoQuWuLiuPeiZhi(dizhidata,zilistdata,yingfeibaoyuan,manjimoney);
			}
		});
		
	}
	/**
	 * Sum of every group's total including postage; getdata resets it, and each successful
	 * shipping callback adds to it.
	 */
	private double allzhonggongqian=0.00;
	private final int XUANZEHUIKAI=0;
	/**
	 * Set by the latest shipping callback and checked before submitting.
	 */
	private boolean isgetwuliuxinxi=false;
	/**
	 * Second request of each pair: uses the group's backup3 and the address's t_province to get a
	 * shipping configuration, computes postage by weight, and stores the results in the group's
	 * first map.
	 */
	private void huoQuWuLiuPeiZhi(final Map dizhidata,final List zilistdata,final boolean isbaoyou,final double maizhujinqian){
		InterFaceZhao.getdeilpostage(StringUtil.nonEmpty(String.valueOf(dizhidata.get("backup3"))),StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_province"))), new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception exception) {
				if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					Map yunfeipeizhi  = (Map) result.getResult();
					// The subtotal is recomputed here because the postage steps below add onto it.
					isgetwuliuxinxi=true;
				    double  yunfeizhong=0.00;
				    double  allzhongjiage=0.00;
					double zhizhong=0.00;
					for(Object child : zilistdata) {
						int count=0;
						double minone=0.00;
						if(LoginUserManage.isVip()){
							 minone=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(((Map)child).get("memberPrice"))));
							 count=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
						}else{
							 minone=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(((Map)child).get("marketingPrice"))));
							 count=Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
						}
						allzhongjiage+=minone*count;
						// Items whose backup2 is "1" add no weight, so they never raise the
						// postage.
						if(StringUtil.nonEmpty(String.valueOf(((Map)child).get("backup2"))).equals("1")){
							zhizhong+=0;
						}else{
							zhizhong+=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(((Map)child).get("weight"))))*Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)child).get("virtual_sales"))));
						}
					}
					String baoyvo="包邮";
					// isbaoyou is the flag from huoqumianyoutiaojian; when it is true, postage is
					// charged.
					if(isbaoyou){//获取邮费
						// Up to t_firstheavy the flat t_heavymoney applies; a weight of zero (for
						// example, all items with backup2 "1") is charged nothing.
						if(zhizhong<=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_firstheavy"))))){//重量在范围要重量内
							if(zhizhong!=0){
								yunfeizhong+=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_heavymoney")))); //邮费
								allzhongjiage+=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_heavymoney")))); //购物车总金额+邮费
							}
						}else{
								// Above the first weight, each started t_continuedheav step costs
								// t_convmoney. Example: first 1, heavymoney 10, step 0.5,
								// convmoney 4, weight 2.2 gives ceil(1.2/0.5)=3 steps and
								// 10+12=22.
								double  wupingzhongchzhong=zhizhong-Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_firstheavy"))));//超出重中重
								double  chongxufeishu=Math.ceil(wupingzhongchzhong/Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_continuedheav")))));//重复收费重量
								yunfeizhong+=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_heavymoney"))))+chongxufeishu*Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_convmoney"))));//首重费用+续重费用
								allzhongjiage+=Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_heavymoney"))))+chongxufeishu*Double.parseDouble(StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_convmoney"))));//价格+邮费
						}
						// The label changes from the free-postage text to the fee only when the
						// formatted fee is not "0.00".
						if(!Tool.formattow(yunfeizhong).equals("0.00")){
							baoyvo="邮费 ￥"+Tool.formattow(yunfeizhong);
						}
					}
					
					// Only a real threshold (greater than 0) produces the promotion text shown in
					// the row's youhuifangan field.
					if(maizhujinqian>0){
						dizhidata.put("pingpaixianshi","满"+maizhujinqian+"元包邮");
					}
					// Stored as formatted text and later sent as t_Postage.
					dizhidata.put("feixianshiyoufei",Tool.formattow(yunfeizhong));//运费
					
					//0为顺风，1为圆通，2为中通，3为申通，4为EMS，5为天天
					switch (StringUtil.nonEmpty(String.valueOf(yunfeipeizhi.get("t_express")))){
						// The t_express code picks the carrier name put in front of the postage
						// label.
						case "0":
							dizhidata.put("peisongfangshi",  "顺风快递 "+baoyvo);
							break;
						case "1":
							dizhidata.put("peisongfangshi",  "圆通快递 "+baoyvo);
							break;
						case "2":
							dizhidata.put("peisongfangshi",  "中通快递 "+baoyvo);
							break;
						case "3":
							dizhidata.put("peisongfangshi",  "申通快递 "+baoyvo);
							break;
						case "4":
							dizhidata.put("peisongfangshi",  "EMS 快递 "+baoyvo);
							break;
						case "5":
							dizhidata.put("peisongfangshi",  "天天快递 "+baoyvo);
							break;
						// An unknown or missing code shows only the postage label.
						default:
							dizhidata.put("peisongfangshi",   baoyvo);
							break;
					}
					// Groups finish in any order, so the bottom total grows as each callback adds
					// its group total.
					allzhonggongqian+=allzhongjiage;
					// Once set, submitOrder sends this total instead of recomputing it, and the
					// row shows it with peisongfangshi.
					dizhidata.put("zhongjiage",String.valueOf(allzhongjiage));
					adapterList.notifyDataSetChanged();
					moneytext.setText("￥" + Tool.formattow(allzhonggongqian));
					
				} else {
					// On failure the group's fields are blanked, so the row falls back to a local
					// subtotal, and the bottom shows allmoney again.
					isgetwuliuxinxi=false;
					dizhidata.put("feixianshiyoufei","");
					dizhidata.put("zhongjiage","");
					dizhidata.put("peisongfangshi","暂无配送信息");
					moneytext.setText("￥" + allmoney);
					adapterList.notifyDataSetChanged();
				}
				onLoad();
			}
		});
	}
	
	/**
	 * Builds one payload holding a sub-order per group, encrypts it and places the order; a
	 * successful response leads to payment.
	 */
	private void submitOrder() {
		loadingDialog.show();
		JSONArray orderSubItems_one = new JSONArray();
		
		// The shared prefix for every group's order number: a timestamp, 4 random characters and
		// doctorID.
		String base=Tool.getMyTime("yyMMddhhmmss",String.valueOf(System.currentTimeMillis()))+StringUtil.getRandomString(4)+doctorID;
		// One payment number, an MD5 of timestamp, doctorID and random text, shared by every group
		// and item so they are paid together.
		stringfukuan=StringUtil.md5String(Tool.getMyTime("yyMMddhhmmss",String.valueOf(System.currentTimeMillis()))+doctorID+StringUtil.getRandomString(4));
		String allshoppname="";
		String allshopobejct="";
		for(int i=0;i<news.size();i++){
			JSONArray orderSubItems = new JSONArray();
			JSONObject map2 = new JSONObject();
			// Each group gets the prefix plus a 4-digit position: the second group ends in "0002".
			String  orderno=base+String.format("%1$04d", (i+1));
			String shoppname="";
			double yizhongjiage=0;
			for(Object xiaodingdan : ((List)news.get(i))){
				JSONObject map = new JSONObject();
				map.put("t_orderNo", orderno);
				map.put("object_sw", ((Map)xiaodingdan).get("object_sw"));//商品对象		ALBUMS
				map.put("single_lb", ((Map)xiaodingdan).get("single_lb"));//商品分类		ALBUMS
				// Item names are joined with "<><><><><>" and sent as renmkes2.
				shoppname=shoppname.equals("")?StringUtil.nonEmpty(String.valueOf( ((Map)xiaodingdan).get("name"))):shoppname+"<><><><><>"+StringUtil.nonEmpty(String.valueOf( ((Map)xiaodingdan).get("name")));
				map.put("t_singlecode", ((Map)xiaodingdan).get("t_singlecode"));//商品编号
				if(LoginUserManage.isVip()){
					map.put("t_money", ((Map)xiaodingdan).get("memberPrice"));//商品单价
				}else{
					map.put("t_money", ((Map)xiaodingdan).get("marketingPrice"));//商品单价
				}
				map.put("t_num", ((Map)xiaodingdan).get("virtual_sales"));//商品数量				2
				map.put("t_Paymentno",stringfukuan);//支付单号
				orderSubItems.add(map);
				// Local subtotal without postage, used only when the group has no zhongjiage.
				yizhongjiage+=(LoginUserManage.isVip() ? Double.valueOf(StringUtil.nonEmpty(String.valueOf(((Map)xiaodingdan).get("memberPrice")))) :Double.valueOf(StringUtil.nonEmpty(String.valueOf(((Map)xiaodingdan).get("marketingPrice")))))*Integer.parseInt(StringUtil.nonEmpty(String.valueOf(((Map)xiaodingdan).get("virtual_sales"))));
				
				allshoppname=allshoppname+((Map)xiaodingdan).get("name")+",";
				allshopobejct=allshopobejct+((Map)xiaodingdan).get("t_singlecode")+",";
			}
			// Postage, total, supplier, and remark for the group all come from its first map.
			Map feixianshiyoufei = (Map)(((List)news.get(i)).get(0));//邮费等信息取该组第一条数据
			map2.put("t_orderNo", orderno);//订单编号
			   

			// When shipping was computed, zhongjiage already includes postage and is sent as both
			// order and payment amount.
			if(!StringUtil.checkNull(String.valueOf( feixianshiyoufei.get("zhongjiage")))){//防止厂家配置信息没有，而进行走配置
				//不用修改此处，因为在上面addview的时候已经对金额进行了算所有的，包括邮费
				map2.put("t_money",Tool.doubleToString(Double.parseDouble(String.valueOf( feixianshiyoufei.get("zhongjiage")))) );
				map2.put("t_paymentmoney", Tool.doubleToString( Double.parseDouble(String.valueOf( feixianshiyoufei.get("zhongjiage")))));
			}else{
				map2.put("t_money", Tool.doubleToString(yizhongjiage));//订单总金额
				map2.put("t_paymentmoney",Tool.doubleToString(yizhongjiage));//支付金额
			}
			map2.put("t_Paymentno",stringfukuan);//支付单号
			map2.put("supplier_code", feixianshiyoufei.get("supplier_code"));//供应商代码
			map2.put("supplier_name", StringUtil.nonEmpty(String.valueOf( feixianshiyoufei.get("supplier_name"))));//供应商名字
			map2.put("t_address", xuanZeDiZhi.get("ID"));//收货地址id		17
			map2.put("renmkes2", shoppname);//商品名称，多个之间用<><><><><>隔开
			map2.put("t_Postage", feixianshiyoufei.get("feixianshiyoufei")); //邮费
			String dizhixiangqing="";
			// When province and city names are equal, the city is left out so the name is not
			// repeated.
			if(StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_provincename"))).equals(StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_cityname"))))){
				dizhixiangqing=StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_provincename")))+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_areaname")))+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_details")));
			}else{
				dizhixiangqing=StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_provincename")))+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_cityname")))+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_areaname")))+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_details")));
			}
			// Receiver, phone and address are packed into one field with the same "<><><><><>"
			// separator.
			map2.put("t_addressdiz", StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_name")))+"<><><><><>"+StringUtil.nonEmpty(String.valueOf(xuanZeDiZhi.get("t_phno")))+"<><><><><>"+dizhixiangqing);//收货人、电话、收货地址
			map2.put("renmkes", StringUtil.nonEmpty(String.valueOf( feixianshiyoufei.get("beizhutext"))));     //备注
			map2.put("orderlist", orderSubItems);     //订单商品列表
			orderSubItems_one.add(map2);
			MyLog.i("submitOrder","allshoppname = " + shoppname);
		}
		
		// Top-level payload: the shared payment number, the overall total from allzhonggongqian
		// and the list of group sub-orders.
		JSONObject orderSubItems_two = new JSONObject();
		orderSubItems_two.put("t_Paymentno",stringfukuan);
		orderSubItems_two.put("t_money", Tool.doubleToString(allzhonggongqian));
		orderSubItems_two.put("t_paymentmoney", Tool.doubleToString(allzhonggongqian));
		orderSubItems_two.put("viporderlist", orderSubItems_one);
		MyLog.i("submitOrder","orderSubItems_one = " + orderSubItems_one);
		MyLog.i("submitOrder","orderSubItems_one = " + orderSubItems_two);
		String params = "";
		try {
			// The JSON text is encrypted with AESUtil and the result is the request body; if
			// encryption throws, the trace is printed and the empty params string is sent.
			params = AESUtil.encryptAES(orderSubItems_two.toJSONString(),"your_aes_key_16b", "0102030405060708");
		} catch (Exception e) {
			e.printStackTrace();
		}
		InterFace.commodityPlaceAnOrder(params, new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base result, Exception exception) {
				// Success needs the SUCCESS code and a List result, one map per created order with
				// orderNo and state.
				if (InterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof List) {
					List<Map> list = (List<Map>) result.getResult();
					StringBuilder builder = new StringBuilder();
					int ret = 0;
					for (Map map : list) {
						builder.append(map.get("orderNo")).append("<->");
						// Any state other than "0" counts as a failed order.
						if (!"0".equals(map.get("state"))) {
							ret++;
						}
					}
					// With several orders the merged-order failure message is shown; with one, the
					// single-order message.
					if (ret > 0 && list.size() > 1) {
						showToast("合并下单失败");
					} else if (ret > 0 && list.size() == 1) {
						showToast("下单失败");
					} else {
						StringBuilder orderNos = builder;
						// The trailing "<->" is removed, so orders "A" and "B" become "A<->B".
						if (orderNos.toString().endsWith("<->")) {
							orderNos = new StringBuilder(orderNos.substring(0, orderNos.length() - 3));
						}
						OrderInfo order = new OrderInfo();
						order.setOut_trade_no("");
						order.setSubject( "");
						order.setProduct_code("");
						// The payment amount is the overall total, postage included, not the
						// Intent's allmoney.
						order.setTotal_amount(Tool.doubleToString(allzhonggongqian));
						order.setTimeout_express("12h");
						order.setBody("");
						order.setOrderType("3");
						order.setOrderNo(orderNos.toString());
						Intent intent = new Intent(QueRenDingDanActivity.this, OrderPayA.class);
						
						intent.putExtra("orderInfo", order);
						intent.putExtra("num", 4444);
						QueRenDingDanActivity.this.goActivity(intent);
						// This activity is registered with the application, which may close it
						// later.
						application.AddActivity(QueRenDingDanActivity.this);
						
						MyLog.i("submitOrder","map.toString = " + result.getResult());
					}
				} else {
					showToast(result.getMessage());
				}
				MyLog.i("submitOrder","getResult = " + result.getCode());
				MyLog.i("submitOrder","getResult = " + result.getResult());
				MyLog.i("submitOrder","getMessage = " + result.getMessage());
			}
		});
	}


	/**
	 * Sizes a ListView from its adapter's rows so it can sit inside another scrolling list.
	 */
	public static class Utility {
		// 累加每个子项的高度，让嵌套的ListView完整显示
		public static void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取listview的adapter
			ListAdapter listAdapter = listView.getAdapter();
			// Without an adapter the height is left as it is.
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listViewItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) measures with no size limit in either dimension, giving each row's
				// natural height.
				listViewItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds the dividers between rows: 3 rows of 100 px with a 2 px divider give 300 + 2×2
			// = 304.
			params.height = totalHeight+(listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

}
