/*
 * Shows one position's details in a pager that holds a single ParticularsFragment. Actions on the
 * page let the user favourite, share, apply with a resume, or open a chat with the poster.
 * onCreate copies the Intent extras into fields first. init then binds the views and builds the
 * pager through initone, and setBar fills the title bar and asks the server whether the position
 * is already favourited. setMark and the tool bar depend on those fields and views existing in
 * that order, and the pinfo map feeds both the share screen and the chat card message.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.ParticularsFragment;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String url1;
	private String url2;
	private String	postoffice;
	private String xianshi_type;
	private List<Fragment> fragmentList=new ArrayList<>();
	private TextView zhiweixiangqin_text;
	private TextView qiyexiangqin_text;
	private LinearLayout gongjulan;
	private ImageView shoucang;
	private ImageView fenxang;
	private ImageView toudijianli;
	private ImageView lijigoutong;
	/**
	 * Being final and true, this makes initone hide the tool bar and self layout every time;
	 * setMark(0) then decides whether the tool bar comes back.
	 */
	private final boolean is_shoucang=true;

	/**
	 * Replaced in onCreate by the "pinfo" extra, so this empty map is discarded; the keys read
	 * later are mader, id, postoffice, company_name and headimg.
	 */
	private HashMap pinfo=new HashMap();//职位信息，分享和沟通时使用
	private String hospitcont;
	private String companyid;
	private String positionid;
	private String positionMader;
	private My_ViewPage myviewpage;
	private LinearLayout selflayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = initBar(R.layout.company_details_layout);
		addContentView(view, params);
		xianshi_type=getIntent().getStringExtra("name");
		url1=getIntent().getStringExtra("url1");
		url2=getIntent().getStringExtra("url2");
		postoffice=getIntent().getStringExtra("postoffice");
		hospitcont=getIntent().getStringExtra("hospitcont");
		companyid=getIntent().getStringExtra("companyid");
		positionid=getIntent().getStringExtra("positionid");
		positionMader=getIntent().getStringExtra("positionMader");


		// The cast expects the extra to have been stored as a HashMap; if the extra is absent
		// pinfo becomes null, which the share branch checks before bundling it.
		pinfo= (HashMap)getIntent().getExtras().get("pinfo");
		// init must run before setBar, because the favourite callback started in setBar writes to
		// the shoucang view that init looks up.
		init();
		setBar();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void setBar(){
		infor.setText(xianshi_type);
		back.setVisibility(View.VISIBLE);
		right_tv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});

		// Type code "28" plus positionid identify this position to the favourite service. The
		// filled icon is used only when the result map's count is the string "1"; a null base, a
		// non-success code or a non-map result leaves the icon as laid out.
		new DataRequestSynchronization(new Handler(), this).isCollection("28", positionid, new DataRequestSynchronization.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				if (base!=null && base.getCode().equals("success") && base.getResult() instanceof Map) {
					if (((Map)base.getResult()).get("count").equals("1")) {
						shoucang.setImageResource(R.drawable.shoucangclick);
					} else {
						shoucang.setImageResource(R.drawable.shoucang);
					}
				}
			}
		});
	}
	private void init() {

		// myviewpage is non-null only when init runs a second time, and then its old page views
		// are removed before the views are bound again.
		if (myviewpage!=null){
			myviewpage.removeAllViews();
		}
		selflayout=(LinearLayout) findViewById(R.id.self_layout);
		myviewpage=(My_ViewPage) findViewById(R.id.fragmentLayout_login_register);
		zhiweixiangqin_text=(TextView) findViewById(R.id.login_text);
		qiyexiangqin_text=(TextView) findViewById(R.id.register_text);
		gongjulan=(LinearLayout) findViewById(R.id.gongnenglan_relative);
		shoucang=(ImageView) findViewById(R.id.shou_cang);
		shoucang.setOnClickListener(this);
		fenxang=(ImageView) findViewById(R.id.fen_xang);
		fenxang.setOnClickListener(this);
		toudijianli=(ImageView) findViewById(R.id.tou_di_jian_li);
		toudijianli.setOnClickListener(this);
		lijigoutong=(ImageView) findViewById(R.id.li_ji_gou_tong);
		lijigoutong.setOnClickListener(this);

		initone();
	}

	private void initone() {
		FragmentManager fm=getSupportFragmentManager();
		// A fresh list replaces the previous one, so calling initone again never stacks fragments
		// in the adapter.
		fragmentList=new ArrayList<Fragment>();
		if (is_shoucang) {
			gongjulan.setVisibility(View.GONE);
			selflayout.setVisibility(View.GONE);
		}
		// Only this one page is added, showing url2 and hospitcont, so index 0 is the adapter's
		// only page.
		ParticularsFragment p=new ParticularsFragment(url2,hospitcont,"HospitalDetailsActivity",1);
		fragmentList.add(p);
		MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(fm, fragmentList);
		myviewpage.setAdapter(adapter);
		myviewpage.setCurrentItem(0);
		// Called after the adapter is set so setCurrentItem has a page to select; it also
		// overrides the GONE set above, showing the tool bar again only when the title is "详情".
		setMark(0);
		zhiweixiangqin_text.setOnClickListener(this);
		qiyexiangqin_text.setOnClickListener(this);
		myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				setMark(position);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_text:
			setMark(0);
			break;
		case R.id.register_text:
			setMark(1);
			break;
		case R.id.tou_di_jian_li:
			// Applying goes ahead only when the user's backup_int1 equals 9; any other value opens
			// a dialog saying the resume is not yet completed.
			if(application.getPersonalInfo().getBackup_int1() == 9) {
				gettoujianli();
			}else {
				initReturnBack("您还未完善简历!");
			}
			break;
		case R.id.li_ji_gou_tong:
			GlobalObject.getInstance().setMessageSenderType("1");
			// The chat peer id is "app" followed by pinfo's mader value, for example mader 1052
			// gives "app1052". Passing true to getConversation creates the conversation when none
			// exists, so the card message below has a conversation to go into.
			String hxtousuno = "app"+pinfo.get("mader");
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxtousuno, EMConversation.EMConversationType.Chat, true);
			Intent chat = new Intent(HospitalDetailsActivity.this, ChatActivity.class);
			chat.putExtra("conversationId", hxtousuno);
			goActivity(chat);

			// After the chat screen is launched, a card is built as JSON holding type 28, the
			// position id as no, the position title and hospital name, the full image URL and the
			// whole pinfo map under info. It is then sent with the position title as its text.
			JSONObject object = new JSONObject();
			object.put("type", "28");
			object.put("no", String.valueOf(pinfo.get("id")));
			object.put("title", String.valueOf(pinfo.get("postoffice")));
			object.put("describe", String.valueOf(pinfo.get("company_name")));//医院名字
			object.put("smallimg", MCBaseAPI.IMG_URL+pinfo.get("headimg"));
			object.put("info", pinfo);
			String content = String.valueOf(object);
			InputView.sendExtrsDateMessage(conversation,String.valueOf(pinfo.get("postoffice")),content);
			break;
		case R.id.shou_cang:
			// Toggles the favourite on the server. A success with a null result means it was
			// removed and shows the empty icon; a success with any other result means it was
			// added.
			new DataRequestSynchronization(new Handler(), this).uploadCollection("28", positionid, postoffice,null, new DataRequestSynchronization.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception e) {

					closeLoadingDialog();
					if (base!=null && base.getCode().equals("success")) {
						if (base.getResult() == null) {
							shoucang.setImageResource(R.drawable.shoucang);
						} else {
							shoucang.setImageResource(R.drawable.shoucangclick);
						}
					}
				}
			});
			break;
		case R.id.fen_xang:

			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("useno", application.getPersonalInfo().getNo());
			// The share title is the company name with a recruitment suffix, and the description
			// is the position title; positionid and type "28" identify what is shared.
			intent.putExtra("title", pinfo.get("company_name")+"【招聘】");
			intent.putExtra("des", String.valueOf(pinfo.get("postoffice")));
			intent.putExtra("imgUrl", MCBaseAPI.IMG_URL+pinfo.get("headimg"));
            intent.putExtra("stype", "28");
            intent.putExtra("sno", positionid);
			// pinfo is attached as a Serializable in a separate bundle only when it is present.
			if (pinfo!=null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("info",pinfo);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			break;

		}
	}
	/**
	 * Gives the chosen tab header the blue baseline and blue text and resets the other to the
	 * white baseline and normal text, then moves the pager. The tool bar is visible only on tab 0
	 * and only when the title is "详情".
	 */
	private void setMark(int position) {
		switch (position) {
		case 0:
			zhiweixiangqin_text.setBackgroundResource(R.drawable.bule_baseline);
			zhiweixiangqin_text.setTextColor(getResources().getColor(R.color.blue_3));
			qiyexiangqin_text.setBackgroundResource(R.drawable.white_baseline);
			qiyexiangqin_text.setTextColor(getResources().getColor(R.color.text));
			if(xianshi_type.equals("详情")){
				gongjulan.setVisibility(View.VISIBLE);
			}else{
				gongjulan.setVisibility(View.GONE);
			}
			break;
		case 1:
			qiyexiangqin_text.setBackgroundResource(R.drawable.bule_baseline);
			qiyexiangqin_text.setTextColor(getResources().getColor(R.color.blue_3));
			zhiweixiangqin_text.setBackgroundResource(R.drawable.white_baseline);
			zhiweixiangqin_text.setTextColor(getResources().getColor(R.color.text));
			gongjulan.setVisibility(View.GONE);
			break;
		}
		myviewpage.setCurrentItem(position);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts a delivery record with the user's number, companyid, positionid, postoffice and
	 * hospitcont, status "0" and empty strings in the resume, address and time slots. The server
	 * message is toasted whatever the code is, and on success a non-null result is only logged.
	 */
	public void gettoujianli () {
		InterFaceZhao.sedeliveryrecordlist(application.getPersonalInfo().getNo(),"",companyid,positionid,postoffice,hospitcont,"0","","",new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base base, Exception e) {
				if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (base.getResult()!=null) {
						Log.i("gettoujianli",base.getResult().toString());

					}
				}
				showToast(base.getMessage());

			}
		});
	}
	/**
	 * Kept in a field so the anonymous button handlers, created before the dialog exists, can
	 * dismiss it later.
	 */
	private Dialog dialogVersion;
	/**
	 * An information dialog: both buttons only dismiss it, and nothing else happens on either
	 * choice.
	 */
	private void initReturnBack(String title) {
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String info) {
				dialogVersion.dismiss();

			}
		};
		dialogInfo.setTitle(title);
		dialogInfo.setLeftBtnText("否");
		dialogInfo.setRightBtnText("是");

		dialogVersion = CustomDialog.TwoBtnStringDialog_prize(this,dialogInfo, false);
		dialogVersion.show();
	}
}
