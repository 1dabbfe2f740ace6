/*
 * Shows a list of purchasable videos, live sessions or trainings (chosen by the "bigtype" extra)
 * and lets the user tick rows one at a time or all at once. It keeps a running total split into
 * cash and points, and on checkout packs the ticked rows into a SingleEntity and opens
 * DetermineOrderActivity. Selection lives in biaojilist (ticked positions), dianjimap (checked
 * flags read when rows are redrawn) and the is_xuanzhong select-all toggle, and these must change
 * together. Row taps post message 1 to mHandler, which rebuilds the totals from biaojilist, while
 * select-all computes them inline. The points balance from getUserIntegral is checked against the
 * points total before checkout.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 培训购买
 */
public class BuyTrainActivity extends  BaseActivity implements View.OnClickListener  {
	/**
	 * Ticked row positions stored as decimal strings that index into news. mHandler sums prices
	 * from it and checkout builds one order line per entry, so it must be cleared whenever news is
	 * reloaded.
	 */
	private final List<String> biaojilist = new ArrayList<>();
	private String name = "";
	/**
	 * Loaded rows, each a Map<String, Object> from the server response. It is cleared when the
	 * first page is requested, and the adapter is built directly on this list.
	 */
	private final List<Object> news = new ArrayList<>();
	private XListView listView;
	private TextView quanxuan,sanchu,biaoji,xianjian,yuanjia;
	private ImageView xuanzetubiao;

	private LinearLayout goumaione;
	private CommonObjectAdapter adapterList;
	private RelativeLayout message_edit;
	private LinearLayout sanchu_goumai;
	private ImageView xuanzetubiao_goumai;
	private LinearLayout layout;
	protected Dialog dialogVersion;
	private String classno;
	private String bigtype;
	private String lottype;
	private final boolean tig = false;
	private boolean tig_quan = false;
	/**
	 * Points balance parsed from the "sum" field by getUserIntegral. It stays 0 until that
	 * asynchronous callback succeeds.
	 */
	private int userIntegral;
	/**
	 * True means the next tap on relativeLayout selects every row, and false means it clears them.
	 * mHandler also sets it false once every row is ticked, so that tap then clears.
	 */
	private boolean is_xuanzhong = true;
	/**
	 * Cash threshold for the discount. A cash total at or above it is multiplied by discount_rate,
	 * so with full_cut 100 and rate 0.8 a total of 120 becomes 96, while 80 stays 80. With the
	 * defaults 0 and 1.0 the total is unchanged.
	 */
	private int full_cut;
	float discount_rate;
	private final boolean flat = true;
	/**
	 * Position string mapped to "xuanzhong" for each checked row. getItemView reads it to restore
	 * the checkbox because row views are recycled.
	 */
	private final Map<String, String> dianjimap = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(
				initBar(R.layout.activity_message_list_layout),params);
		// The extras are read before setBar and init run. Both switch on bigtype, and a switch on
		// a null String throws a NullPointerException, so the "bigtype" extra must be present.
		name = getIntent().getStringExtra("title");
		classno = getIntent().getStringExtra("classno");
		bigtype = getIntent().getStringExtra("bigtype");
		lottype = getIntent().getStringExtra("lottype");
		full_cut = getIntent().getIntExtra("full_cut",0);
		discount_rate = getIntent().getFloatExtra("discount_rate",1.0f);
		setBar();
		init();
		// Both calls are asynchronous, so the balance and the list may arrive in either order.
		getUserIntegral();
		getdata(bigtype);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	private void init() {
		layout = (LinearLayout) findViewById(R.id.message_edit_goumai);
		goumaione = (LinearLayout) findViewById(R.id.goumaione);
		listView = (XListView) findViewById(R.id.message_list_listview);
		sanchu = (TextView)findViewById(R.id.sanchu);
		biaoji = (TextView)findViewById(R.id.biaoji);
		quanxuan = (TextView)findViewById(R.id.quanxuan);
		xianjian = (TextView)findViewById(R.id.xianjian);
		yuanjia = (TextView)findViewById(R.id.yuanjia);
		xuanzetubiao = (ImageView)findViewById(R.id.xuanzetubiao);
		// Hides the single-purchase bar and shows the multi-select purchase bar with its totals
		// and select-all box.
		goumaione.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		message_edit = (RelativeLayout) findViewById(R.id.relativeLayout);
		sanchu_goumai = (LinearLayout) findViewById(R.id.sanchu_goumai);
		xuanzetubiao_goumai = (ImageView) findViewById(R.id.xuanzetubiao_goumai);

		message_edit.setBackgroundColor(getResources().getColor(R.color.white));
		// Pull-to-load starts disabled. The initial load asks for one page of 99 rows.
		listView.setPullLoadEnable(false);

		sanchu.setOnClickListener(this);
		goumaione.setOnClickListener(this);
		message_edit.setOnClickListener(this);
		sanchu_goumai.setOnClickListener(this);
		biaoji.setOnClickListener(this);
		quanxuan.setOnClickListener(this);
		xuanzetubiao.setOnClickListener(this);




		// The adapter shares the news list, so notifyDataSetChanged after news changes is enough
		// to redraw.
		adapterList = new CommonObjectAdapter(news);
		news.size();
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {


		
			@Override
			public void updateListoneView(View convertView, int position) {
			}
			/**
			 * 获取Item的View
			 */
			@SuppressWarnings("unchecked")
			@Override
			public View getItemView(List<Object> root, int position,
                                    View convertView, ViewGroup parent) {
				// Reads the row from news by position rather than from root.
				final Map<String, Object> map = (Map<String, Object>) news.get(position);
				ViewHolder holder;
				View view;
				// A fresh view gets its children looked up once and cached in a ViewHolder tag. A
				// recycled view reuses its cached holder.
				if (convertView == null) {
					holder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.item_train_info, null);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.shuomin = (RelativeLayout) view.findViewById(R.id.shuomin);
					holder.imageView = (QFImageView) view.findViewById(R.id.item_fragement02_img);
					holder.title = (TextView) view.findViewById(R.id.item_fragement02_name);
					holder.content = (TextView) view.findViewById(R.id.item_yishengname);
					holder.time = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.xuanzhonglayout= (LinearLayout) view.findViewById(R.id.xuanzhonglayout);
					holder.xuanzhongtubiao = (ImageView) view.findViewById(R.id.xuanzhongtubiao);
					holder.item_fragement02_v = (LinearLayout) view.findViewById(R.id.item_fragement02_v);
					holder.item_fragement02_text = (TextView) view.findViewById(R.id.item_fragement02_text);
					view.setTag(holder);

				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				// The checkbox's tag records which drawable is showing, because Dianjixuanze
				// decides whether to check or uncheck by reading that tag.
				holder.xuanzhonglayout.setVisibility(View.VISIBLE);
				if(tig_quan){
					holder.xuanzhongtubiao.setImageResource(R.drawable.checkbox_checked);
					holder.xuanzhongtubiao.setTag(R.drawable.checkbox_checked);
				}else{
					holder.xuanzhongtubiao.setImageResource(R.drawable.checkbox_normal);
					holder.xuanzhongtubiao.setTag(R.drawable.checkbox_normal);
				}
				// The dianjimap lookup runs last and sets the final checkbox state. A position
				// with no entry is drawn unchecked.
				if (dianjimap.get(String.valueOf(position)) != null) {
					if(dianjimap.get(String.valueOf(position)).equals("xuanzhong")){
						holder.xuanzhongtubiao
								.setImageResource(R.drawable.checkbox_checked);
						holder.xuanzhongtubiao
								.setTag(R.drawable.checkbox_checked);
					}else{
						holder.xuanzhongtubiao
								.setImageResource(R.drawable.checkbox_normal);
						holder.xuanzhongtubiao.setTag(R.drawable.checkbox_normal);
					}
				} else {
					holder.xuanzhongtubiao
							.setImageResource(R.drawable.checkbox_normal);
					holder.xuanzhongtubiao.setTag(R.drawable.checkbox_normal);
				}

				holder.shuomin.setVisibility(View.GONE);

				// A new listener is bound on every call so that a recycled view toggles the
				// position it now shows.
				holder.item_layout.setOnClickListener(new Dianjixuanze(holder,
						position));
				// The image URL is IMG_URL followed by the row's relative "img" path, loaded at
				// 400x400 with a placeholder.
				holder.imageView.imageSize(400, 400)
						.placeholderResId(R.drawable.defaultimage)
						.url(MCBaseAPI.IMG_URL + map.get("img"));
				String starttime = "";
				String endtime = "";
				if(!StringUtil.checkNull(String.valueOf(map.get("starttime")))){
					starttime = Tool.getMilliToDate22(map.get("starttime")+"".replace("/Date(", "").replace(")", ""));
				}
				if(!StringUtil.checkNull(String.valueOf(map.get("endtime")))){
					endtime = Tool.getMilliToDate22(map.get("endtime")+"".replace("/Date(", "").replace(")", ""));
				}
				holder.title.setText(StringUtil.nonEmpty((String) map.get("name")));
				String money = "";
				String vip_money = "";
				// A numtype of "1" marks a points-priced row: it gets a points label and
				// formatjifen. Any other value gets an amount label and two-decimal formattow.
				if(!StringUtil.checkNull(String.valueOf(map.get("internum")))){
					if("1".equals(map.get("numtype"))){
						money = "积分"+Tool.formatjifen(Double.valueOf(String.valueOf(map.get("internum"))));
						vip_money = Tool.formatjifen(Double.valueOf(String.valueOf(map.get("internumvip"))));
					}else{
						money = "金额"+Tool.formattow(Double.valueOf(String.valueOf(map.get("internum"))));
						vip_money = Tool.formattow(Double.valueOf(String.valueOf(map.get("internumvip"))));
					}
				}
				final String vip_money1 = vip_money;
				// A member price that formats to "0" or "0.00" is shown as member-free text
				// instead of a member price.
				if(vip_money1.equals("0")||vip_money1.equals("0.00")){
					vip_money = "会员免费";
				}else {
					vip_money = "    会员价: "+vip_money;
				}
				// bigtype chooses the row layout. "0" (video) shows the session count from numses,
				// "1" (live) shows the teacher and a start time re-formatted with getMilliToDate5,
				// and "2" (training) shows the teacher with the price and the start-to-end range.
				// Any other value leaves the row's views as they were.
				switch (bigtype) {
                    case "0":
                        holder.time.setVisibility(View.GONE);
                        holder.item_fragement02_v.setVisibility(View.VISIBLE);
                        holder.item_fragement02_text.setText(map.get("numses") + "次");
                        String content = money + "     <font color=\"#C3911C\">" + vip_money + "</font>";
                        holder.content.setText(Html.fromHtml(content));
                        break;
                    case "1":
                        holder.item_fragement02_v.setVisibility(View.GONE);
                        String content1 = money + "     <font color=\"#C3911C\">" + vip_money + "</font>";
                        holder.content.setText(Html.fromHtml(content1));
                        if (!StringUtil.checkNull(String.valueOf(map.get("starttime")))) {
                            starttime = Tool.getMilliToDate5(map.get("starttime") + "".replace("/Date(", "").replace(")", ""));
                        }
                        holder.time.setText(StringUtil.nonEmpty(
                                String.valueOf(map.get("theteacher"))) + "  直播时间：" + starttime);
                        break;
                    case "2":
                        holder.item_fragement02_v.setVisibility(View.GONE);
                        holder.content.setText(StringUtil.nonEmpty(
                                String.valueOf(map.get("theteacher")))+"   "+money);
                        holder.time.setText("培训时间："+starttime+"至"+endtime);
                        break;
                }

				return view;
			}

			class ViewHolder {
				QFImageView imageView;
				TextView title;
				TextView content;
				TextView time;
				RelativeLayout shuomin;
				LinearLayout item_layout;
				LinearLayout xuanzhonglayout;
				LinearLayout item_fragement02_v;
				ImageView xuanzhongtubiao;
				TextView item_fragement02_text;
			}
			// Toggles one row. It keeps biaojilist and dianjimap in step, then posts message 1 so
			// mHandler recomputes the totals on the main thread.
			class Dianjixuanze implements View.OnClickListener {
				final ViewHolder holder;
				final int num;

				Dianjixuanze(final ViewHolder holder, final int num) {
					this.holder = holder;
					this.num = num;
				}

				@Override
				public void onClick(View v) {
					// The tag holds an Integer drawable id set in getItemView, so an unchecked row
					// becomes checked and a checked row becomes unchecked.
					if ((Integer) holder.xuanzhongtubiao.getTag() == R.drawable.checkbox_normal) {
						holder.xuanzhongtubiao
								.setImageResource(R.drawable.checkbox_checked);
						holder.xuanzhongtubiao
								.setTag(R.drawable.checkbox_checked);
						biaojilist.add(String.valueOf(num));


						dianjimap.put(String.valueOf(num), "xuanzhong");
					} else {
						holder.xuanzhongtubiao
								.setImageResource(R.drawable.checkbox_normal);
						holder.xuanzhongtubiao
								.setTag(R.drawable.checkbox_normal);
						dianjimap.remove(String.valueOf(num));
						// Removes every entry equal to this position, not only the first one.
						for (final Iterator<String> iter = biaojilist.iterator(); iter
								.hasNext();) {
							final String element = iter.next();
							if (element.equals((String.valueOf(num)))) {
								iter.remove();
							}
						}
					}

					final Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
				}

			}

		});
		listView.setAdapter(adapterList);
		// Pull-to-refresh resets the selection and totals before reloading, because positions in
		// biaojilist would not match the reloaded list. It also re-reads the points balance.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getUserIntegral();
				biaojilist.clear();
				is_xuanzhong = true;
				tig_quan = false;
				dianjimap.clear();
				xuanzetubiao_goumai
						.setImageResource(R.drawable.checkbox_normal);


				money = 0;
				yuanjiamoney = 0;
				xianjian.setText("￥ " + "0");
				yuanjia.setText("原价 ￥ " + "0");
				getdata(bigtype);
				listView.stopRefresh();
				listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
			}

			// Requests the next page. getNews derives the page index from the current row count.
			@Override
			public void onLoadMore() {
				getNews(2, bigtype);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

	}

	/**
	 * Running totals: money is cash at member or regular price, yuanjiamoney is the sum of regular
	 * prices for all ticked rows, and jifen is points at member or regular price.
	 */
	float money = 0;
	float yuanjiamoney = 0;
	float jifen = 0;
	/**
	 * Rebuilds all three totals from biaojilist on each message. Example for a non-member: cash
	 * rows priced 50 and 30 give money 80 and yuanjiamoney 80, and adding a 200-point row raises
	 * jifen to 200 and yuanjiamoney to 280.
	 */
	Handler mHandler = new Handler(){

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map;
			is_xuanzhong = true;
			tig_quan = false;
			xuanzetubiao_goumai.setImageResource(R.drawable.checkbox_normal);
			money = 0;
			jifen = 0;
			yuanjiamoney = 0;
			// When the counts match, the header box shows checked and the next header tap clears.
			// An empty list with no ticks also counts as a match.
			if (biaojilist.size() == news.size()) {
				xuanzetubiao_goumai
						.setImageResource(R.drawable.checkbox_checked);
				is_xuanzhong = false;
			} else {
				xuanzetubiao_goumai
						.setImageResource(R.drawable.checkbox_normal);
			}
			// Prices that fail to parse are skipped for that row instead of aborting the whole
			// sum.
			for (String string : biaojilist) {
				if (!StringUtil.checkNull(string) && news != null && news.size() > 0) {
					int num = Integer.parseInt(string);
					map = (Map<String, Object>) news.get(num);
					if (!StringUtil.checkNull(String.valueOf(map
							.get("internum")))) {
						boolean fe = "1".equals(map.get("numtype"));
						try{
							if(fe){
								if(LoginUserManage.isVip()){
									jifen= jifen+Float.valueOf(String
											.valueOf(map.get("internumvip")));
								}else {
									jifen= jifen+Float.valueOf(String
											.valueOf(map.get("internum")));
								}

							}else{
								if(LoginUserManage.isVip()){
									money = money + Float.valueOf(String
											.valueOf(map.get("internumvip")));
								}else {
									money = money + Float.valueOf(String
											.valueOf(map.get("internum")));
								}
							}
						} catch (NumberFormatException e) {

						}

					}


					try {
						yuanjiamoney = yuanjiamoney + Float.valueOf(String
								.valueOf(map.get("internum")));
					} catch (NumberFormatException e) {

					}
					// The text is rewritten for each row, so the last row decides what is shown.
					// If points were added but no cash, both labels show 0 and money and
					// yuanjiamoney are zeroed.
					if(jifen==0){
						xianjian.setText("￥ " + Tool.formattow(money));
						yuanjia.setText("原价 ￥ "
								+ Tool.formattow(yuanjiamoney));
					} else if(money==0){
						money = 0;
						yuanjiamoney =  0;
						xianjian.setText("￥ " + "0");
						yuanjia.setText("原价 ￥ "
								+ "0");
					}else{
						xianjian.setText("￥ " + Tool.formattow(money));
						yuanjia.setText("原价 ￥ "
								+ Tool.formattow(yuanjiamoney));
					}

				} else {
					money = 0;
					yuanjiamoney =  0;
					xianjian.setText("￥ " + "0");
					yuanjia.setText("原价 ￥ "
							+ "0");
				}
			}
			// With nothing ticked the loop does not run, so both totals are zeroed here.
			if (biaojilist.size() == 0) {
				money = 0;
				yuanjiamoney =  0;
				xianjian.setText("￥ " + "0");
				yuanjia.setText("原价 ￥ "
						+ "0");
			}
			//小于满减
			if(money<full_cut){

			}else {
				// Reached when money is at least full_cut. This includes a zero total when
				// full_cut is 0, where 0 times the rate still shows 0.
				money = money * discount_rate;
				xianjian.setText("￥ " + Tool.formattow(money));
			}

		}
	};
	/**
	 * Sets the title from bigtype and makes both the back button and right_img call onBackKey.
	 */
	private void setBar(){

		switch (bigtype) {
            case "0":
                infor.setText("购买视频");
                break;
            case "1":
                infor.setText("购买直播");
                break;
            case "2":
                infor.setText("购买培训");
                break;
        }

		back.setVisibility(View.VISIBLE);
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackKey();
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
	/**
	 * relativeLayout toggles select-all, and sanchu_goumai checks the points balance and starts
	 * checkout.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		Map<String, Object> map;
		ArrayList<OrderProduct> orderList;
		switch (v.getId()) {
		case R.id.relativeLayout:

			// Select-all rebuilds biaojilist and dianjimap with every position 0 to size-1, and
			// sums totals using the same rules as mHandler. Both display branches show money and
			// yuanjiamoney the same way.
			if (is_xuanzhong) {
				yuanjiamoney = 0;
				is_xuanzhong = false;
				tig_quan = true;
				money = 0;
				jifen = 0;
				biaojilist.clear();
				int num = 0;
				for (Object contactEntity1 : news) {
					biaojilist.add(String.valueOf(num));
					dianjimap.put(String.valueOf(num), "xuanzhong");
					num++;
					map = (Map<String, Object>) contactEntity1;
					if (!StringUtil.checkNull(String.valueOf(map
							.get("internum")))) {
						boolean fe = "1".equals(map.get("numtype"));
						try{
							if(fe){
								if(LoginUserManage.isVip()){
									jifen = jifen + Float.valueOf(String
											.valueOf(map.get("internumvip")));
								}else{
									jifen = jifen + Float.valueOf(String
											.valueOf(map.get("internum")));
								}
							}else{
								if(LoginUserManage.isVip()){
									money = money + Float.valueOf(String
											.valueOf(map.get("internumvip")));
								}else{
									money = money + Float.valueOf(String
											.valueOf(map.get("internum")));
								}
							}

						} catch (NumberFormatException e) {

						}

					}
					try {
						yuanjiamoney = yuanjiamoney + Float.valueOf(String
								.valueOf(map.get("internum")));
					} catch (NumberFormatException e) {

					}
					if (money == 0) {
						xianjian.setText("￥ " + Tool.formattow(money));
						yuanjia.setText("原价 ￥ " + Tool.formattow(yuanjiamoney));
					} else {
						xianjian.setText("￥ " + Tool.formattow(money) );
						yuanjia.setText("原价 ￥ " + Tool.formattow(yuanjiamoney));
					}
				}

				// Applies the same threshold discount as mHandler, then redraws the rows so
				// dianjimap shows them all as checked.
				if (money < full_cut) {

				} else {
					money = money * discount_rate;
					xianjian.setText("￥ " + Tool.formattow(money));
				}
				xuanzetubiao_goumai
						.setImageResource(R.drawable.checkbox_checked);
				adapterList.notifyDataSetChanged();
			} else {
				// The clear path empties both selection structures and zeros the labels. jifen is
				// left as it was.
				biaojilist.clear();
				is_xuanzhong = true;
				tig_quan = false;
				dianjimap.clear();
				money = 0;
				yuanjiamoney = 0;
				xianjian.setText("￥ " + "0");
				yuanjia.setText("原价 ￥ " + "0");
				xuanzetubiao_goumai
						.setImageResource(R.drawable.checkbox_normal);
				adapterList.notifyDataSetChanged();
			}
			break;
			case R.id.sanchu_goumai:
				// Checkout does nothing when no row is ticked.
				if(biaojilist.size()>0){
					// The balance is checked only when points are being spent. For example, 300
					// points against a balance of 200 opens the not-enough-points dialog.
					if(jifen!=0&&userIntegral < jifen){
						Log.i("DetailBottomToolView","userIntegral == "+userIntegral+"   积分数 == "+jifen);
						initReturnBack("您的积分不够！");
					}else {
						OrderProduct singleEntity1;
						orderList = new ArrayList<OrderProduct>();
						// Builds one OrderProduct per ticked position, with quantity 1 and type 1.
						for (String string : biaojilist) {
							if (!StringUtil.checkNull(string)) {
								if (news != null && news.size() > 0) {
									int num = Integer.parseInt(string);
									map = (Map<String, Object>) news.get(num);
									singleEntity1 = new OrderProduct();
									singleEntity1.setT_singlecode(String.valueOf(map.get("shopNo")));
									singleEntity1.setImageURL(MCBaseAPI.API_URL+map.get("img"));
									singleEntity1.setName(String.valueOf(map.get("name")));
									singleEntity1.setSpecifications("");
									singleEntity1.setSingle_is_rmb(String.valueOf(map.get("numtype")));
									// Uses the member price for members and the regular price for
									// everyone else. If the price fails to parse, T_money is left
									// unset.
									try{
										if(LoginUserManage.isVip()){
											singleEntity1.setT_money(Float.parseFloat(String.valueOf(map
													.get("internumvip"))));
										}else{
											singleEntity1.setT_money(Float.parseFloat(String.valueOf(map
													.get("internum"))));
										}

									} catch (NumberFormatException e) {

									}

									singleEntity1.setT_num(1);
									singleEntity1.setT_btype(1);
									singleEntity1.setT_skuno("");
									orderList.add(singleEntity1);
								}
							}
						}
						SingleEntity singleEntity = new SingleEntity();
						singleEntity.setOrderItems(orderList);
						singleEntity.setOrderType(1);
						singleEntity.setFull_cut(String.valueOf(full_cut));
						singleEntity.setDiscount_rate(String.valueOf(discount_rate));
						// The points total is truncated to int, so 150.7 becomes 150.
						singleEntity.setT_Giftcard((int)jifen);
						singleEntity.setHospitalNo(application.getPersonalInfo().getRemarks7());
						// When there is any cash total, the order is marked "0" and priced at
						// money, which is already discounted if it reached full_cut. Otherwise it
						// is marked "1" and priced at jifen.
						if(money!=0){
							singleEntity.setSingle_is_rmb("0");
							singleEntity.setMarketvaluePrice(money);
						}else{
							singleEntity.setSingle_is_rmb("1");
							singleEntity.setMarketvaluePrice(jifen);
						}
						Intent intent = new Intent(BuyTrainActivity.this,
                                DetermineOrderActivity.class);
						intent.putExtra("singleEntity", singleEntity);
						intent.putExtra("num", 1);
						goActivity(intent);
					}

				}
				break;
		}
	}

	/**
	 * Starts a fresh first-page load. The argument is passed on to getNews, which queries by the
	 * bigtype field.
	 */
	public void getdata(final String lottype) {
		getNews(1, lottype);
	}

	/**
	 * Shows the loading dialog and clears news when i is 1. The page index is news.size() / 99
	 * with 99 rows per page, so after 99 rows the next page index is 1.
	 */
	private void getNews(final int i, final String lottype) {
		loadingDialog.show();
		if (i == 1) {
			news.clear();
		}
			InterFaceZhao.getshoperorderlist(classno, news.size() / 99,
					99, bigtype, application.getPersonalInfo().getNo(),
					new QFHttpInterface.RequestDataCallBack() {

						@Override
						@SuppressWarnings("unchecked")
						public void completeback(final Base base,
												 final Exception e) {
							if (base.getCode().equals(
									DataRequestSynchronization.SUCCESS)) {
								// The copy lets rows be removed from result1 while the loop walks
								// result by index.
								final List<Object> result = (List<Object>) base.getResult();
								final List<Object> result1 = new ArrayList<>();
								result1.addAll(result);
								try {
									// For members, rows whose member price formats to zero or does
									// not parse are dropped before being added. Non-members get
									// every row.
									if (LoginUserManage.isVip()) {
										for (int i = 0; i < result.size(); i++) {
											try {
												String vip_money = Tool.formatjifen(Double.valueOf(String.valueOf(((Map<String, Object>) result.get(i)).get("internumvip"))));
												if (vip_money.equals("0") || vip_money.equals("0.00")) {
													result1.remove(result.get(i));
												}
											} catch (NumberFormatException nfe) {
												result1.remove(result.get(i));
											}
										}
										news.addAll(result1);
									} else {
										if (result != null) {
											news.addAll(result);
										}
									}
								} catch (NumberFormatException mE) {

								}
								// Pull-to-load is switched off once the loaded rows reach the
								// server's total count.
								if (news.size() >= base.getCount()) {
									listView.setPullLoadEnable(false);
								}
								adapterList.notifyDataSetChanged();
							} else {
								showToast(base.getMessage());
							}
							// Runs on success and on failure, so the spinners stop and the loading
							// dialog closes either way.
							onLoad();
						}
					});

	}



	/**
	 * Ends both pull states, stamps the refresh time and closes the loading dialog.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}
	/**
	 * 获取用戶的积分
	 */
	public void getUserIntegral() {
		// Fetches the points balance. userIntegral is updated only on a success code with a Map
		// result whose "sum" is present, so "250" becomes 250.
		new DataRequestSynchronization(new Handler(), this).getinterlist(
				new DataRequestSynchronization.RequestDataCallBack() {

					@Override
					@SuppressWarnings("unchecked")
					public void completeback(Base base, Exception e) {
						if (base.getCode().equals(
								DataRequestSynchronization.SUCCESS)
								&& base.getResult() != null
								&& base.getResult() instanceof Map<?, ?>) {
							Map<String, Object> m = (Map<String, Object>) base
									.getResult();
							if(!StringUtil.checkNull(String.valueOf(m.get("sum")))){
								userIntegral = Integer.parseInt(String.valueOf(m.get("sum"))) ;
							}
						}
					}
				});
	}
	/**
	 * Shows a two-button dialog titled with the given reason. Both buttons only dismiss it through
	 * dialogVersion.
	 */
	private void initReturnBack(String reason) {
		DialogStringInfo info = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String sex) {
				dialogVersion.dismiss();
			}

		};
		info.setTitle(reason);
		info.setLeftBtnText("否");
		info.setRightBtnText("是");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, info,
				false);
		dialogVersion.show();
	}
}
