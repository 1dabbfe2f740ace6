/*
 * Hosts the shop's four tab fragments in a single container and switches between them by hiding
 * and showing, so each tab is created once and then kept. The bottom bar and onNewIntent both go
 * through showFragment, which also keeps the bar highlighted and sends a module record for the
 * tab; index 3 closes the activity instead. onCreate opens the classify tab and requests the cart
 * list to fill the cart badge. onResume refreshes the visible tab, reacts to a payment result
 * carried in the intent, and refreshes the unread count for a logged-in user.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class ShoppingMainActivity extends BaseFragmentActivity {

	public RelativeLayout shoppmainlayout;

	private CommodityClassifyFragment fragement1;             //分类
	private ShoppingMessageListFragment fragement2;              //消息列表
	private ShoppingCartFragment fragement4;                           //购物车
	private MyShoppingFragment fragement5;                              //我的
	/**
	 * The fragment last passed to show(); the next switch hides it first, so only one tab is
	 * visible at a time.
	 */
	private Fragment showfragmentnew;                                      //当前显示界面
	private ShoppingMainBottomBtnView bottomBtnView;                         //底部切换工具条
	private FragmentManager fm;
	/**
	 * Set right after the first showFragment(1), so the classify record is skipped when the tab is
	 * first created and sent on later returns to it.
	 */
	private boolean isForTheFirstTime=false;
	
	/**
	 * Sum of the virtual_sales values across the cart list, shown on the cart badge.
	 */
	int cartnum=0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopping_main);

		Window window = getWindow();//状态栏标图
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		shoppmainlayout = (RelativeLayout) findViewById(R.id.shoppmainlayout);
		// fm and the bottom bar from init() must exist before showFragment runs, because it opens
		// a transaction on fm and updates bottomBtnView.
		fm = getSupportFragmentManager();

		init();
		showFragment(1);
		isForTheFirstTime=true;

		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// A missing "type" gives 0, which matches no case, so the current tab is hidden and shown
		// again in the same transaction and stays on screen.
		int type = intent.getIntExtra("type", 0);
		showFragment(type);
	}

	private void init() {
		bottomBtnView = (ShoppingMainBottomBtnView) findViewById(R.id.bottm_bar_btn_view);
		bottomBtnView.setClockBlack(new ShoppingMainBottomBtnView.OnClockBlack() {

			@Override
			public void clockBlack(int index) {
				showFragment(index);
			}
		});

		findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The global sender type is set before the chat opens, whether or not the version
				// check passes.
				GlobalObject.getInstance().setMessageSenderType("9");
				IWXAPI wxapi= WXAPIFactory.createWXAPI(ShoppingMainActivity.this,"YOUR_WX_APP_ID");
				int wxSdkVersion = wxapi.getWXAppSupportAPI();
				// 仅在微信版本支持企业微信客服时打开
				if (wxSdkVersion >= 671090490) {
					WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
					req.corpId = "YOUR_CORP_ID"; // 企业ID
					req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
					wxapi.sendReq(req);
				}
			}
		});
	}

	/**
	 * Builds one transaction: hide the current tab, add the chosen fragment to id_content only on
	 * first use, then show it. For example, going from 4 to 1 hides the cart and shows the already
	 * added classify tab without adding it again.
	 */
	public void showFragment(int index) {
		FragmentTransaction transaction = fm.beginTransaction();

		if (showfragmentnew != null) {
			transaction.hide(showfragmentnew);
		}

		switch (index) {
			case 1:        //分类界面
				if (fragement1 == null) {
					fragement1 = new CommodityClassifyFragment();
					transaction.add(R.id.id_content, fragement1);
				}else {
					if (isForTheFirstTime) {
						InterFaceZhao.modularRecord("C0002", null);
					}
				}
				showfragmentnew = fragement1;
				break;

			case 2:     //消息页面
				if (fragement2 == null) {
					fragement2 = new ShoppingMessageListFragment();
					transaction.add(R.id.id_content, fragement2);
				}
				showfragmentnew = fragement2;
				InterFaceZhao.modularRecord("C0003", null);
				break;

			case 3:
				// The transaction below still commits, re-showing the current tab while the
				// activity finishes.
				finish();
				break;
			case 4:    //购物车界面
				if (fragement4 == null) {
					fragement4 = new ShoppingCartFragment();
					transaction.add(R.id.id_content, fragement4);
				}
				showfragmentnew = fragement4;
				InterFaceZhao.modularRecord("C0004", null);
				break;
			case 5:   //我的界面
				if (fragement5 == null) {
					fragement5 = new MyShoppingFragment();
					transaction.add(R.id.id_content, fragement5);
				}
				showfragmentnew = fragement5;
				InterFaceZhao.modularRecord("C0005", null);
				break;

		}

		// Runs for every index, so the bar also follows switches that come from onNewIntent.
		bottomBtnView.showFragment(index);
		transaction.show(showfragmentnew);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Hidden fragments get no callback of their own, so the visible tab is told it is showing
		// again each time the activity resumes.
		if (showfragmentnew != null) {
			((BaseFragment)showfragmentnew).onShow();
		}

		Map<String, Object> placeAnOrderMap = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Payment result handed in with the launching or latest new intent; resultStatus "9000"
			// is treated as success.
			placeAnOrderMap = (Map<String, Object>)getIntent().getExtras().get("endPlaceAnOrder");
		}
		if (placeAnOrderMap != null) {//查询到订单
			if (TextUtils.equals(String.valueOf(placeAnOrderMap.get("resultStatus")),"9000")) {//支付成功
				showToast("订单支付成功");

				Intent intent = new Intent(ShoppingMainActivity.this,ShoppPayOkActivity.class);
				intent.putExtra("xianshi_type","我的订单");
				startActivity(intent);

				// Removing the extra keeps later resumes from opening the success screen a second
				// time.
				getIntent().removeExtra("endPlaceAnOrder");
			}else {
				showToast("订单支付失败");
			}
		}

		if (this.application.getPersonalInfo() != null) {
			MyUnreadMsgCount.showUnreacMsgCount();
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadData() {

		// Reset so that a repeated load does not add to an earlier total.
		cartnum=0;

		String userId = application.getPersonalInfo().getNo();
		InterFaceZhao.getshoplincarlist(userId,0,9999, new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base response, Exception e) {
				if (response.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					List<Map<String,Object>> lst=(List<Map<String,Object>>) response.getResult();

					// Each entry's virtual_sales is normalised with StringUtil.nonEmpty and parsed
					// as an int; entries of 2 and 3 give a badge of 5.
					for (Map<String,Object> map:lst){
						String virtualSales=String.valueOf(map.get("virtual_sales"));
						String no=StringUtil.nonEmpty(virtualSales);
						cartnum=cartnum+Integer.parseInt(no);
					}



					// The badge view belongs to the MyUnreadMsgCount singleton and is skipped if
					// it is not set; an empty list hides the badge.
					if (MyUnreadMsgCount.getInstance().shopUnreadTV3 != null) {
						if (lst.size()>0) {
							MyUnreadMsgCount.getInstance().shopUnreadTV3.setText(String.valueOf(cartnum));
							MyUnreadMsgCount.getInstance().shopUnreadTV3.setVisibility(View.VISIBLE);
						}else {
							MyUnreadMsgCount.getInstance().shopUnreadTV3.setVisibility(View.GONE);
						}
					}
                    
				}
			}
		});
	}

}
