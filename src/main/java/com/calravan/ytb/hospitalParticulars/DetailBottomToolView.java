/*
 * A detail page's bottom toolbar: it shows a subset of its round buttons (share, collect, review,
 * praise, attend, download and others) chosen from a WebConfigure. The constructor reads the
 * logged-in user's number and the config. initView then hides every button and registers it in
 * bottomTools under its WebConfigure key. showBottomBtns fills the config's tool list from its
 * type when the list is empty, reveals the matching buttons, and asks the server whether the item
 * is already praised. All clicks go through one MyOnClick listener. The review and praise handlers
 * cast the context to WebDetailCActivity, so that activity must host the view for those buttons.
 */
package com.calravan.ytb.hospitalParticulars;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ReplyActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ZhuanQuanAnniuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The hosting context must be an Activity, because the three-argument constructor and goActivity
 * cast it to one.
 */
public class DetailBottomToolView extends LinearLayout {

	private static final int FAILED = -1;
	private static final int SUCCESS = 1;

	/**
	 * Each button is looked up and wired in initView, so these fields are null until a
	 * WebConfigure has been applied.
	 */
	private ZhuanQuanAnniuView collection,//收藏
			share,//分享
			review,//评论
			praise,//赞
			interview_invitation,//面试邀约
			communicate,//沟通
			launch_resume,//投简历
			sign_up,//报名
			attend,//参加
			download,//下载
			email,//发送邮箱
			look, //打开
			video,
			direct_seeding,
			train;
	private Context context;
	private WebConfigure webConfigure;
	private YTBApplication application;
	/**
	 * Stays empty when there is no application or personal info, and that empty value is what
	 * isPraise sends as the user number.
	 */
	private String  loginUserNo = "",
			userNo = "";
	private int userIntegral = 0;
	/**
	 * Maps each WebConfigure key string to its button; when a key in the config's tool list has no
	 * entry, the lookup returns null and that key is skipped.
	 */
	private HashMap<String, ZhuanQuanAnniuView> bottomTools = new HashMap<String, ZhuanQuanAnniuView>();
	protected Handler handler;
	/**
	 * Snapshot taken only in the three-argument constructor; the methods below read
	 * webConfigure.getInfo() afresh instead.
	 */
	private HashMap info;
	private LinearLayout ll;
	/**
	 * Assigned only in the three-argument constructor and read only for type "36", where "0"
	 * leaves every button hidden.
	 */
	private String typle;
	protected Dialog dialogVersion;
	protected String url_shipin="";
	/**
	 * Cleared on the first collection click or paid sign-up click; none of the code here sets it
	 * back to true.
	 */
	private boolean is_dianji=true;
	/**
	 * Request code under which ReplyActivity's result comes back to the hosting
	 * WebDetailCActivity.
	 */
	private int WEBACTIVITY=1111;

	/**
	 * This inflation-style constructor inflates the layout but reads no configuration, so the
	 * buttons stay unset until setWebConfigure is called.
	 */
	public DetailBottomToolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_detail_bottom_tool, this);
		this.context = context;
	}

	/**
	 * The buttons are built only when webConfigure is non-null; otherwise the caller must apply a
	 * config later through setWebConfigure.
	 */
	public DetailBottomToolView(Context context,WebConfigure webConfigure, String type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_detail_bottom_tool, this);
		application = (YTBApplication)((Activity)context).getApplication();
		if (application != null){
			if (application.getPersonalInfo() != null){
				loginUserNo = application.getPersonalInfo().getNo();
			}
		}

		this.context = context;
		this.webConfigure = webConfigure;
		info = webConfigure == null ? null : webConfigure.getInfo();
		typle=type;
		if (webConfigure != null) {
			getUserIntegral();
			initView();
		}
	}

	/**
	 * Rebuilds all button state from the new config, but leaves info, typle and loginUserNo
	 * unchanged; a null argument fails in initView at getType().
	 */
	public void setWebConfigure(WebConfigure webConfigure){
		this.webConfigure = webConfigure;
		initView();

	}

	private void showToast(String message){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	/** 跳转操作 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Every button is hidden first, so calling this again resets visibility before showBottomBtns
	 * applies the new list.
	 */
	private void initView(){


		MyOnClick myOnClick = new MyOnClick();
		ll= (LinearLayout) findViewById(R.id.ll);
		collection = (ZhuanQuanAnniuView) findViewById(R.id.collection);
		collection.setOnClickListener(myOnClick);
		collection.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.collection, collection);

		share = (ZhuanQuanAnniuView) findViewById(R.id.share);
		share.setOnClickListener(myOnClick);
		share.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.share, share);

		review = (ZhuanQuanAnniuView) findViewById(R.id.review);
		review.setOnClickListener(myOnClick);
		review.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.review, review);

		praise = (ZhuanQuanAnniuView) findViewById(R.id.praise);
		praise.setOnClickListener(myOnClick);
		praise.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.praise, praise);

		interview_invitation = (ZhuanQuanAnniuView) findViewById(R.id.interview_invitation);
		interview_invitation.setOnClickListener(myOnClick);
		interview_invitation.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.interview_invitation, interview_invitation);

		communicate = (ZhuanQuanAnniuView) findViewById(R.id.communicate);
		communicate.setOnClickListener(myOnClick);
		communicate.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.communicate, communicate);

		launch_resume = (ZhuanQuanAnniuView) findViewById(R.id.launch_resume);
		launch_resume.setOnClickListener(myOnClick);
		launch_resume.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.launch_resume, launch_resume);

		sign_up = (ZhuanQuanAnniuView) findViewById(R.id.sign_up);
		sign_up.setOnClickListener(myOnClick);
		sign_up.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.sign_up, sign_up);

		attend = (ZhuanQuanAnniuView) findViewById(R.id.attend);
		attend.setOnClickListener(myOnClick);
		attend.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.attend, attend);

		download = (ZhuanQuanAnniuView) findViewById(R.id.download);
		download.setOnClickListener(myOnClick);
		download.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.download, download);

		email = (ZhuanQuanAnniuView) findViewById(R.id.email);
		email.setOnClickListener(myOnClick);
		email.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.email, email);

		look = (ZhuanQuanAnniuView) findViewById(R.id.look);
		look.setOnClickListener(myOnClick);
		look.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.look, look);
		video = (ZhuanQuanAnniuView) findViewById(R.id.video);
		video.setOnClickListener(myOnClick);
		video.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.video, video);
		direct_seeding = (ZhuanQuanAnniuView) findViewById(R.id.direct_seeding);
		direct_seeding.setOnClickListener(myOnClick);
		direct_seeding.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.direct_seeding, direct_seeding);
		train = (ZhuanQuanAnniuView) findViewById(R.id.train);
		train.setOnClickListener(myOnClick);
		train.setVisibility(View.GONE);
		bottomTools.put(WebConfigure.train, train);
		//type为15或17时，按类型获取相应数据
		if(webConfigure.getType().equals("15")) {
			geturl(false,false);
		}else if(webConfigure.getType().equals("17")){
			geturl(true,false);
		}
		// Runs last, so bottomTools is fully populated before any key is looked up.
		showBottomBtns();
	}

	/**
	 * An explicit tool list in the config wins; only a null or empty list is replaced by the
	 * type's default, e.g. type "12" shows collection, share and review.
	 */
	private void showBottomBtns(){
		if(webConfigure.getBottomTools() == null || webConfigure.getBottomTools().size() <= 0){
			ArrayList<String> list = new ArrayList<String>();
			// Prefixing "" turns a null type into "null", which matches no case, so no buttons are
			// shown; type "9" and unlisted types show none either.
			switch ("" + webConfigure.getType()){
				case "1":
				case "2":
				case "3":
				case "4":
				case "5":
				case "6":
				case "8":
				case "16":
				case "25":
					list.add(WebConfigure.share);
					list.add(WebConfigure.collection);
					break;
				case "10":
					uploadPDFBtns();
					break;
				case "7":
					uploadPDFBtns();
					break;
				case "12":
					list.add(WebConfigure.collection);
					list.add(WebConfigure.share);
					list.add(WebConfigure.review);
					break;
				case "13":
					uploadActivityBtns();
					break;
				case "27":
					list.add(WebConfigure.share);
					list.add(WebConfigure.interview_invitation);
					list.add(WebConfigure.communicate);
					break;
				case "28":
					list.add(WebConfigure.share);
					list.add(WebConfigure.launch_resume);
					list.add(WebConfigure.communicate);
					break;
				case "29":
					list.add(WebConfigure.share);
					list.add(WebConfigure.train);
					break;
				case "9":
					break;
				case "38":
					list.add(WebConfigure.praise);
					list.add(WebConfigure.review);
					break;
				case "15":
					list.add(WebConfigure.share);
					list.add(WebConfigure.video);
					break;
				case "17":
					list.add(WebConfigure.share);
					list.add(WebConfigure.direct_seeding);
					break;
				case "31":
					list.add(WebConfigure.share);
					break;
				case "32":
					list.add(WebConfigure.praise);
					list.add(WebConfigure.review);
					break;
				case "36":
					// For type "36", typle "0" adds nothing, so no button is shown.
					if(typle.equals("0")) {

					}else {
					list.add(WebConfigure.collection);
					list.add(WebConfigure.review);
					}
					break;
			}
			// For types "7", "10" and "13", the helper has already shown its own buttons, and the
			// list stored here is the empty local one, so the config keeps no tool list for those
			// types.
			webConfigure.setBottomTools(list);
		}

		if(webConfigure.getBottomTools() != null){
			Iterator iterator = webConfigure.getBottomTools().iterator();
			while(iterator.hasNext()){
				// Entries are matched by their string form, so non-String list elements still find
				// their button.
				ZhuanQuanAnniuView view = bottomTools.get("" + iterator.next());
				if(view != null){
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		// These checks run after visibility is set, because isPraise only queries the server when
		// the praise button is visible.
		isCollection();
		isSignUP();
		isPraise();
	}

	/**
	 * 上传pdf的底部按钮
	 */
	public void uploadPDFBtns(){
		//清除底部按钮
		if(webConfigure.getBottomTools() != null){
			Iterator iterator = webConfigure.getBottomTools().iterator();
			while(iterator.hasNext()){
				ZhuanQuanAnniuView view = bottomTools.get("" + iterator.next());
				view.setVisibility(View.GONE);
			}
			// This clears the config's own list object, not a copy.
			webConfigure.getBottomTools().clear();
		}
		ArrayList<String> list = new ArrayList<String>();
		if(webConfigure.getInfo() != null){
			String fileAnnex = "" + webConfigure.getInfo().get("FileAnnex");//fileAnnex就是下载的地址
			if(!StringUtil.checkNull(fileAnnex)){
				// The cache file name is the text after the last "/", e.g. "docs/a.pdf" gives
				// Config.PDF_CACHE_PATH + "/a.pdf".
				String path = Config.PDF_CACHE_PATH + "/" + fileAnnex.substring(fileAnnex.lastIndexOf("/") + 1, fileAnnex.length());
				File file = new File(path);
				// A cached file offers email and open instead of download; with an empty FileAnnex
				// only share and collection are shown.
				if(file.exists()){//文件存在
					list.add(WebConfigure.share);
					list.add(WebConfigure.collection);
					list.add(WebConfigure.email);
					list.add(WebConfigure.look);
					// The download button is hidden explicitly, since an earlier call may have
					// shown it.
					download.setVisibility(View.GONE);
				}else{//文件不存在
					list.add(WebConfigure.share);
					list.add(WebConfigure.collection);
					list.add(WebConfigure.download);
				}
			}else{
				list.add(WebConfigure.share);
				list.add(WebConfigure.collection);
			}
		}
		webConfigure.setBottomTools(list);
		//显示底部工具
		if(webConfigure.getBottomTools() != null){
			Iterator iterator = webConfigure.getBottomTools().iterator();
			while(iterator.hasNext()){
				ZhuanQuanAnniuView view = bottomTools.get("" + iterator.next());
				if(view != null)view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 活动界面根据Activitytype显示底部按钮
	 */
	public void uploadActivityBtns(){
		//清除底部按钮
		if(webConfigure.getBottomTools() != null){
			Iterator iterator = webConfigure.getBottomTools().iterator();
			while(iterator.hasNext()){
				ZhuanQuanAnniuView view = bottomTools.get("" + iterator.next());
				view.setVisibility(View.GONE);
			}
			webConfigure.getBottomTools().clear();
		}
		ArrayList<String> list = new ArrayList<String>();
		if(webConfigure.getInfo() != null){

			HashMap info = webConfigure.getInfo();
			Log.i("web", "info:" + info.toString());
			// When info is non-null it must contain Activitytype, because equals is called on the
			// fetched value.
			if(info.get("Activitytype").equals("1")){
				list.add(WebConfigure.share);
				list.add(WebConfigure.review);
			}else if(info.get("Activitytype").equals("2")){
				list.add(WebConfigure.share);
				list.add(WebConfigure.attend);
			}else if(info.get("Activitytype").equals("3")){
				list.add(WebConfigure.share);
				list.add(WebConfigure.attend);
			}else if(info.get("Activitytype").equals("5")){
				list.add(WebConfigure.share);
				list.add(WebConfigure.attend);
			}else if(info.get("Activitytype").equals("7")){
				list.add(WebConfigure.share);
				list.add(WebConfigure.sign_up);
			}else{
				list.add(WebConfigure.share);
			}

		}
		webConfigure.setBottomTools(list);
		//显示底部工具
		if(webConfigure.getBottomTools() != null){
			Iterator iterator = webConfigure.getBottomTools().iterator();
			while(iterator.hasNext()){
				ZhuanQuanAnniuView view = bottomTools.get("" + iterator.next());
				if(view != null)view.setVisibility(View.VISIBLE);
			}
			// For type "13", these checks run again in showBottomBtns after this method returns.
			isCollection();
			isSignUP();

			isPraise();
		}
	}

	private void isCollection(){
		collection.getVisibility();
	}
	/**
	 * 判断是否有赞
	 */
	private void isPraise() {
		int visibility = praise.getVisibility();
		if(visibility == View.VISIBLE){
			//赞
			String dataNo = webConfigure.getNo();
			// The no-argument Handler binds to the calling thread's Looper, so this must run on a
			// Looper thread such as the main thread.
			new DataRequestSynchronization(new Handler(), context).isFabulous("32" ,dataNo,"",loginUserNo,new DataRequestSynchronization.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception e) {
					if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){//已赞
						//设置img为已赞
						praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_2);
					}else{
						//设置img为未赞
						praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_1);
					}
				}
			});
		}
	}
	private void isSignUP() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void getUserIntegral(){




	}//获取用户积分




	/**
	 * Both buttons only dismiss the dialog; the shared dialogVersion field is what the listeners
	 * dismiss, so it must hold this dialog while it is open.
	 */
	private void initReturnBack(String title) {
		DialogStringInfo dss=new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View btn) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View btn, String v) {
				dialogVersion.dismiss();
			}
		};
		dss.setTitle(title);
		dss.setLeftBtnText("否");
		dss.setRightBtnText("是");
		dialogVersion=CustomDialog.TwoBtnStringDialog1(context, dss, false);

		dialogVersion.show();
		}

	/**
	 * Same dismiss-only pattern with a fixed title and a message body, built by a different
	 * CustomDialog factory.
	 */
	private void initReturnBack2(String message) {
		DialogStringInfo dss=new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View btn) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View btn, String v) {
				dialogVersion.dismiss();
			}
		};
		dss.setTitle("提示");
		dss.setContent(message);
		dialogVersion=CustomDialog.TwoBtnStringDialog_shancu(context, dss, false);

		dialogVersion.show();
	}

	private void sendPDF(String url){



	}

	private void activitySignUp(final String type) {




	}
	private void edittextDialog() {

	}

	private void geturl(boolean iscollection,boolean ishaibao){


	}



	/**
	 * One listener serves every button and dispatches on view id; a click that
	 * Tool.isFastDoubleClick flags is dropped entirely.
	 */
	private class MyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!Tool.isFastDoubleClick()) {
				switch (v.getId()) {
					case R.id.collection:
						//收藏
						if (is_dianji){//当是第一次点击时
							is_dianji=false;
						}
						break;

					case R.id.attend: {
						//参加
						String attendUrl="";
						// Activitytype "5" uses Remarks5 directly as the target URL; any other
						// type builds a type "14" detail URL from Activityno.
						if(webConfigure.getInfo().get("Activitytype").equals("5")){
							attendUrl= webConfigure.getInfo().get("Remarks5")+"";
						}else{
							attendUrl= GlobalObject.getDetailUrl("14", ""+webConfigure.getInfo().get("Activityno"));

						}
						// The new type "14" config copies the number, title, description and
						// image, and it opens without goActivity's slide animation.
						WebConfigure attendConfigure=new WebConfigure();
						attendConfigure.setType("14");
						attendConfigure.setNo(webConfigure.getNo());


						attendConfigure.setTitle(webConfigure.getTitle());
						attendConfigure.setDescribe(webConfigure.getDescribe());
						attendConfigure.setImageUrl(webConfigure.getImageUrl());
						attendConfigure.setUrl(attendUrl);

						Intent intent = new Intent(context, WebDetailCActivity.class);
						intent.putExtra("webConfigure", attendConfigure);
						context.startActivity(intent);
						break;
					}
					case R.id.sign_up:
						// The integral value in info must parse as an int, or parseInt throws;
						// zero or less signs up at once with "0" and returns.
						int integral=Integer.parseInt(webConfigure.getInfo().get("integral")+"");
						//看看需要积分没
						if(integral<=0){//不需要积分
							activitySignUp("0");
							return;
						}else{
							if (is_dianji){//当是第一次点击时
								is_dianji = false;
							}
						}

						break;
					case R.id.review: {
						//评论
						Intent intent = new Intent(context,
								ReplyActivity.class);
						intent.putExtra("topno", webConfigure.getNo());
						intent.putExtra("type", webConfigure.getType());
						intent.putExtra("id","");
						intent.putExtra("bedoctno","");
						((WebDetailCActivity) context).startActivityForResult(intent, WEBACTIVITY);
						break;
					}
					case R.id.praise:
						//赞
						String dataNo = webConfigure.getNo();
						// On a success code, a result of "1" shows the praised icon and any other
						// result shows the unpraised one; otherwise the icon is left as it was,
						// and the host page is refreshed through shuaxinweb in every case.
						new DataRequestSynchronization(new Handler(), context).uploadFabulous("32" ,dataNo,"",new DataRequestSynchronization.RequestDataCallBack() {
							@Override
							public void completeback(Base base, Exception e) {
								if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){//请求成功
									if(base.getResult().toString().equals("1")){
										//设置img为已赞
										praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_2);
									}else{

										praise.setImageResource(R.drawable.detail_bottom_btn_dianzan_1);
									}
								}

								((WebDetailCActivity) context).shuaxinweb();
							}
						});
						break;
					// The email button only opens edittextDialog; it does not itself use the
					// cached file.
					case R.id.email:
						edittextDialog();
						break;
				}
			}
		}
	}



}
