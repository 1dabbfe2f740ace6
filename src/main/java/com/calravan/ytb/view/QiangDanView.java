/*
 * A list row card for a consultation order, filled from one server map. setdata reads that map
 * into pet details, image thumbnails and a status area whose layout depends on the tag argument
 * and the order's instatus. In grab mode (tag 0) the card shows a grab button. Otherwise it shows
 * the order's chat group preview, and a countdown while the consultation window is still open.
 * Clicks go through onClick, which opens the chat screen or a detail screen. jinru posts the grab
 * request, and only when huoqudangqiangongdan finds the user has no open order. The countdown is
 * started and stopped as the row attaches to and detaches from its window.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DiagnoseActivity;
import com.calravan.ytb.activity.DiagnoseAttestationActivity;
import com.calravan.ytb.activity.WebIightInquiryActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.fragment.DiagnoseFragment;
import com.calravan.ytb.message.IChatActivity;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single click listener serves both the grab button and the whole card; onClick tells them apart
 * by view id.
 */
public class QiangDanView extends LinearLayout implements View.OnClickListener {
	public TextView petname, pettype,petage,petisjieyu, petmaster,pinlun,suodejifenshu, neirong,time,massagename,massageconten,massagetime,massagenum,cityname;
	public ImageView image1, image2, image3, image4,massageimg,timeimage,dangqiantiwen;
	public ImageView petimage;
	public TextView zhuangtaitext;
	/**
	 * Guards jinru so only one grab request is in flight at a time; it is cleared back to true on
	 * both the success and the failure path of the callback.
	 */
	private boolean istijiao = true;
	/**
	 * Set back to true when the open-order check in huoqudangqiangongdan completes.
	 */
	private boolean isdianji = true;// 是否可点击
	public LinearLayout item_fragement02_v, biaotilayout,imagelayout,datalayout,massagelayout;
	private Button qiangdan_butt;
	public LinearLayout shuomiongxian,fengexian,lianxi;
	private Dialog dialogVersion;
	private RoundLayout mainLayout;
	public LinearLayout item_layout;
	/**
	 * Holds the four thumbnail ImageViews in display order, so image URL index i maps straight to
	 * list.get(i).
	 */
	private List<Object> list = new ArrayList();
	private TimerTextView daojishi;
	public String classno;
	/**
	 * Comes from the constructor; any non-zero value turns on countdown handling in stopRun and
	 * beginRun, and a value of 1 allows onClick to open the chat directly.
	 */
	private int type;
	private YTBApplication application;
	/**
	 * myjObject is the raw row passed to setdata; commoditymap is its fastjson re-parse and is
	 * what onClick reads from.
	 */
	private Map myjObject, commoditymap;
	private ArrayList<String> photoPath = new ArrayList<String>();

	public String bigtype,webtype = "";
	private Context context;
	/**
	 * Holds the row's instatus, but it is assigned only in the tag 0 branch of setdata, so in
	 * other modes it stays at its last value or "". jinru acts only when it equals "0".
	 */
	public String gongdanzhuangtai = "";
	private String c_no = "";
	private String starting = "";
	/**
	 * The context must be an Activity, because the constructor casts it to reach the application
	 * object; goActivity casts it the same way for transitions.
	 */
	public QiangDanView(Context context,String starting,int type) {
		super(context);
		this.starting = starting;
		this.context = context;
		this.type = type;
		LayoutInflater.from(context).inflate(R.layout.item_qiangdan, this);
		application = (YTBApplication) (((Activity) context).getApplication());
		init();
	}

	private void init() {
		
		neirong = (TextView) findViewById(R.id.item_fragement02_text);

		// The grab button and pinlun are looked up by the same id, so they are one view under two
		// fields; setting pinlun's visibility shows or hides the grab button.
		qiangdan_butt = (Button) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
		petname = (TextView) findViewById(R.id.tv_user_name);
		pettype = (TextView) findViewById(R.id.tv_user_hospital);
		petage = (TextView) findViewById(R.id.tv_user_name_new);
		petisjieyu = (TextView) findViewById(R.id.tv_user_hospital_new);
		
		petimage = (ImageView) findViewById(R.id.item_fragement02_img);
		petmaster = (TextView) findViewById(R.id.item_fragement02_name);
		suodejifenshu = (TextView) findViewById(R.id.suodejifenshu);
		pinlun = (TextView) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
		time = (TextView) findViewById(R.id.yulan_text);// 时间
		image1 = (ImageView) findViewById(R.id.item_fragement02_img1);
		image2 = (ImageView) findViewById(R.id.item_fragement02_img2);
		image3 = (ImageView) findViewById(R.id.item_fragement02_img3);
		image4 = (ImageView) findViewById(R.id.item_fragement02_img4);
		timeimage = (ImageView) findViewById(R.id.yulan_image);
		biaotilayout = (LinearLayout) findViewById(R.id.biaotilayout);
		massagelayout = (LinearLayout) findViewById(R.id.massagelayout);
		massageimg = (ImageView) findViewById(R.id.item_pcs_img);
		massagename = (TextView) findViewById(R.id.item_pcs_name);
		massageconten = (TextView) findViewById(R.id.item_pcs_neilong);
		massagetime = (TextView) findViewById(R.id.item_pcs_time);
		massagenum = (TextView) findViewById(R.id.tv_unread_message_count);
		cityname = (TextView) findViewById(R.id.pinglun_text);
		dangqiantiwen = (ImageView) findViewById(R.id.dangqiantiwen);
		zhuangtaitext = (TextView) findViewById(R.id.zhuangtaitext);
		imagelayout = (LinearLayout) findViewById(R.id.item_fragement02_ll);
		daojishi = (TimerTextView) findViewById(R.id.item_daojishi_text);
		// The card root is the click target for opening the chat or detail screen.
		mainLayout = (RoundLayout) findViewById(R.id.aichong_hospital);
		mainLayout.setOnClickListener(this);
		list.add(image1);
		list.add(image2);
		list.add(image3);
		list.add(image4);
	}
	/**
	 * Binds one order row; tag 0 selects grab mode, and any other value selects the my-orders
	 * layout. It must run before any click, since onClick and jinru read the maps it stores.
	 */
	public void setdata(Map myjObject, int tag) {
		this.myjObject = myjObject;
		// Re-parsing toString() as JSON assumes the map prints as valid JSON.
		commoditymap = JSON.parseObject(myjObject.toString());
		long Nowday=System.currentTimeMillis();//系统当前时间
		  // 组建图片列表
		  ArrayList<String> imgUrlList = new ArrayList<String>();
		  ArrayList<String> bigImgUrlList = new ArrayList<String>();
          int nian = 0;
          int yue=0;
          // Age is derived from date_birth. The part from index 6 up to the ")/" marker is parsed
          // as epoch milliseconds, and the elapsed time is counted in 30-day months. For example,
          // 400 days gives 13 months, so nian=1 and yue=1.
          if(!StringUtil.checkNull(""+myjObject.get("date_birth"))){
				String qidanriqi = StringUtil
						.nonEmpty("" + myjObject.get("date_birth"));
				int sub = qidanriqi.indexOf(")/");
				String Day = qidanriqi.substring(6, sub);
				long onlinetime=Long.parseLong(Day);
				long sum=((Nowday-onlinetime)/3600000/24/30);
				nian=(int) (sum/12);
				yue =(int) (sum%12);
	
          }
          Picasso.with(context).load(MCBaseAPI.IMG_URL
                  + StringUtil.nonEmpty("" + myjObject.get("userhead")))
                  .resize((int) (Config.DENSITY * 100.0F), (int) (Config.DENSITY * 100.0F)).centerCrop()
                  .placeholder(R.drawable.chongzhu_moren_touxiang).error(R.drawable.chongzhu_moren_touxiang)
                  .into(petimage);
          petmaster.setText(StringUtil.nonEmpty(""+myjObject.get("username")));
          petname.setText(StringUtil.nonEmpty(""+myjObject.get("watch_name")));
          pettype.setText(StringUtil.nonEmpty(""+myjObject.get("watch_varieties")));
          petage.setText(nian+"年"+yue+"月");
          // Any gender value other than the one compared string falls into the second label,
          // including an empty or missing value.
          String petGender=StringUtil.nonEmpty(""+myjObject.get("gender")).equals("汉子")?"公":"母";
          String sterilization=StringUtil.nonEmpty(""+myjObject.get("c_sterilization"));
          petisjieyu.setText(petGender+"·"+sterilization);

          // The class name is wrapped in # marks and coloured through an HTML font tag, followed
          // by the plain content text.
          neirong.setText(Html.fromHtml("<font color=\"#" + "6AA3E7"
				+ "\">" + "#"+ StringUtil.nonEmpty(""+myjObject.get("classname"))+ "#"+ "</font>"
				+StringUtil.nonEmpty(""+myjObject.get("context"))));

          suodejifenshu.setText("挣"+myjObject.get("Ifracnum"));
          cityname.setText(""+myjObject.get("cityname"));
          // Thumbnails are collected only when Imgurl1 is present; Imgurl2 to Imgurl4 are appended
          // in order and empty ones are skipped, so the list holds 0 to 4 URLs with no gaps.
          if(StringUtil.nonEmpty("" + myjObject.get("Imgurl1")) != null &&
                  !StringUtil.nonEmpty("" + myjObject.get("Imgurl1")).equals("")) {
              imgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                      + StringUtil.nonEmpty("" + myjObject.get("Imgurl1")));
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl2")) != null &&
                      !StringUtil.nonEmpty("" + myjObject.get("Imgurl2")).equals("")) {
                  imgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl2")));
              }
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl3")) != null &&
                      !StringUtil.nonEmpty("" + myjObject.get("Imgurl3")).equals("")) {
                  imgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl3")));
              }
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl4")) != null &&
                      !StringUtil.nonEmpty("" + myjObject.get("Imgurl4")).equals("")) {
                  imgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl4")));
              }

              // 组建查看大图图片列表
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl9")) != null
                      && !StringUtil.nonEmpty("" + myjObject.get("Imgurl9")).equals("")) {
                  // The full-size list for the pager comes from Imgurl9 to Imgurl12, also skipping
                  // empties, and it is built only inside the same Imgurl1 check.
                  bigImgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl9")));
              }
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl10")) != null
                      && !StringUtil.nonEmpty("" + myjObject.get("Imgurl10")).equals("")) {
                  bigImgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl10")));
              }
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl11")) != null
                      && !StringUtil.nonEmpty("" + myjObject.get("Imgurl11")).equals("")) {
                  bigImgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl11")));
              }
              if(StringUtil.nonEmpty("" + myjObject.get("Imgurl12")) != null
                      && !StringUtil.nonEmpty("" + myjObject.get("Imgurl12")).equals("")) {
                  bigImgUrlList.add(MCBaseAPI.EVALUATE_IMAGE_URL_ROOT
                          + StringUtil.nonEmpty("" + myjObject.get("Imgurl12")));
              }
          }

		  // With no thumbnails, the whole image strip is removed from the layout.
		  if (imgUrlList.size() > 0) {
			  imagelayout.setVisibility(View.VISIBLE);
		  } else {
			  imagelayout.setVisibility(View.GONE);
		  }
		  
		  // Each thumbnail is a square of (SCREEN_WIDTH-200)/4 pixels; for example, a width of
		  // 1080 gives 220.
		  for (int i = 0; i < imgUrlList.size(); i++) {
				((ImageView)list.get(i)).setVisibility(View.VISIBLE);
				Picasso.with(context).load(imgUrlList.get(i))
						.resize((Config.SCREEN_WIDTH-200)/4, (Config.SCREEN_WIDTH-200)/4).centerCrop()
						.placeholder(R.drawable.video_defaule).error(R.drawable.video_defaule)
						.into((ImageView)list.get(i));

				// The loop index is copied to a final local so that each click listener keeps its
				// own position.
				final int finalI = i;
				((ImageView)list.get(i)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						// The pager gets the full-size list and the tapped position; thumbnail i
						// is matched to full-size entry i.
						intent.putExtra("image_urls", bigImgUrlList);

						intent.putExtra("image_index", finalI);
						context.startActivity(intent);
					}
				});
			}

		  // Hides the unused slots from the end backwards. With 2 URLs, i runs 4 then 3, hiding
		  // image4 and image3. INVISIBLE keeps their space, so the shown thumbnails do not
		  // stretch.
		  for (int i = 4; i > imgUrlList.size(); i--) {
				((ImageView)list.get(i-1)).setVisibility(View.INVISIBLE);
		  }
		  
      	// Grab mode shows the button and the order's creation time, never the chat preview.
      	if (tag == 0) {
      		  pinlun.setVisibility(View.VISIBLE);
      		  timeimage.setImageResource(R.drawable.newtime);
			  massagelayout.setVisibility(View.GONE);
			  String songdanshijian=StringUtil.nonEmpty(""+myjObject.get("mader_time"));
			  gongdanzhuangtai = StringUtil.nonEmpty(""+myjObject.get("instatus"));
			  // mader_time uses the same format as date_birth: the characters from index 6 up to
			  // ")/" are epoch milliseconds.
			  time.setText(Tool.getDateStringWithSec(Long.valueOf(songdanshijian.substring(6, songdanshijian.indexOf(")/")))));
			 // Only instatus "0" can still be grabbed. Every other value, including an empty one,
			 // shows the greyed-out grabbed state.
			 switch (gongdanzhuangtai) {
			case "0":
				  qiangdan_butt.setText("抢单");
				  qiangdan_butt.setBackgroundResource(R.drawable.fillet_lanquan_yuan);
				  qiangdan_butt.setOnClickListener(this);
				break;
			default:
				qiangdan_butt.setBackgroundResource(R.drawable.fillet_huiquan);
				qiangdan_butt.setText("已抢");
				// Removing the listener makes a grabbed order's button do nothing.
				qiangdan_butt.setOnClickListener(null);
				break;
			}
        } else {
        	pinlun.setVisibility(View.GONE);
			// For instatus "2" the row shows only the creation time, with no chat preview or
			// countdown.
			if (StringUtil.nonEmpty(""+myjObject.get("instatus")).equals("2")) {
				timeimage.setImageResource(R.drawable.newtime);
			    massagelayout.setVisibility(View.GONE);
			    daojishi.setVisibility(View.GONE);
				time.setVisibility(View.VISIBLE);
				String songdanshijian=StringUtil.nonEmpty(""+myjObject.get("mader_time"));
				time.setText(Tool.getDateStringWithSec(Long.valueOf(songdanshijian.substring(6, songdanshijian.indexOf(")/")))));
				
			}else {
          	   pinlun.setVisibility(View.GONE);
          	   massagelayout.setVisibility(View.VISIBLE);
          	massagename.setText(StringUtil.nonEmpty(""+myjObject.get("username")));
             String conversationId = StringUtil.nonEmpty(""+myjObject.get("groupId"));
				// The unread count and last-message preview are read only when the row has a
				// groupId. The conversation is fetched with createIfNotExists set to true.
				if (!StringUtil.checkNull(conversationId)) {
					EMConversation conversation = EMClient.getInstance().chatManager()
							.getConversation(conversationId, EMConversation.EMConversationType.GroupChat, true);
					int count = conversation.getUnreadMsgCount();
					 EMMessage emMessage = conversation.getLastMessage();
					 if (emMessage!=null) {
						 // Text messages show their body; voice and image messages show a fixed
						 // label instead; any other type clears the preview. With no last message,
						 // the old text is left as it was.
						 switch (emMessage.getType()) {
						case TXT:
							EMTextMessageBody textBody = (EMTextMessageBody) emMessage
									.getBody();
							massageconten.setText(textBody.getMessage());
							break;
						case VOICE:
							massageconten.setText("语音");
							break;
						case IMAGE:
							massageconten.setText("图片");
							break;
						default:
							massageconten.setText("");
						}
					 }
					 // The unread badge is shown only for one or more unread messages.
					 if (count < 1) {
						 massagenum.setVisibility(View.GONE);
					} else {
						massagenum.setVisibility(View.VISIBLE);
						massagenum.setText(count + "");
					}
				}
            	   
            	Picasso.with(context).load(MCBaseAPI.IMG_URL
                		+ StringUtil.nonEmpty("" + myjObject.get("userhead")))
                		.resize((int) (Config.DENSITY * 50.0F), (int) (Config.DENSITY * 50.0F)).centerCrop()
                		.placeholder(R.drawable.chongzhu_moren_touxiang).error(R.drawable.chongzhu_moren_touxiang)
                		.into(massageimg);
            
 				// The countdown runs from singtime. End time in seconds = singtime/1000 +
 				// sumlong*60, and sumlong defaults to 30 minutes. For example, a start at S
 				// seconds, a sumlong of 30 and a current time of S+600 leave 1200 seconds, so
 				// MIN=20 and SEC=0.
 				if (!StringUtil.checkNull("" + myjObject.get("singtime"))) {
 					String songdanshijian = StringUtil
 							.nonEmpty("" + myjObject.get("singtime")); 
 					int sub = songdanshijian.indexOf(")/");
 					long now = System.currentTimeMillis() / 1000;
 					 String Day = songdanshijian.substring(6, sub);// 时间
 					 long kaishishijian=Long.valueOf(Day);
 					 long dangqianshijian =now;
 					 long kaishishijian1 = kaishishijian / 1000;
 					 String zhounsu = StringUtil.checkNull(""+myjObject.get("sumlong"))?"30":StringUtil.nonEmpty(""+myjObject.get("sumlong"));
 					 long zhongshijian = Long.parseLong(zhounsu)*60+kaishishijian1;
 					 if(dangqianshijian<zhongshijian){
 						daojishi.setVisibility(View.VISIBLE);
 						time.setVisibility(View.GONE);
 						long MIN = (zhongshijian - dangqianshijian) / 60;
 						long SEC = (zhongshijian - dangqianshijian) % 60;
 						// The time array is passed with the two leading fields at zero and minutes
 						// and seconds last; the timer starts at once.
 						long[] Long2s = {0,0,MIN,SEC};
 				        daojishi.settype(2);
 				        daojishi.setTimes(Long2s);
 				        daojishi.beginRun();
 				       timeimage.setImageResource(R.drawable.daotime);
 				       }else{
 						// Once the window has passed, the row falls back to the static creation
 						// time.
 						daojishi.setVisibility(View.GONE);
 		 				time.setVisibility(View.VISIBLE);
 		 				timeimage.setImageResource(R.drawable.newtime);
 		 				String songdanshijian2=StringUtil.nonEmpty(""+myjObject.get("mader_time"));
 		 				time.setText(Tool.getDateStringWithSec(Long.valueOf(songdanshijian2.substring(6, songdanshijian2.indexOf(")/")))));
 				}
 				}else{
 					// Without a singtime no countdown is possible, so the creation time is shown.
 					daojishi.setVisibility(View.GONE);
 					time.setVisibility(View.VISIBLE);
 					String songdanshijian=StringUtil.nonEmpty(""+myjObject.get("mader_time"));
 					time.setText(Tool.getDateStringWithSec(Long.valueOf(songdanshijian.substring(6, songdanshijian.indexOf(")/")))));
 					
 				}
			}
        }
	}
	
	/**
	 * Runs only for non-zero type; in grab mode the countdown is never started.
	 */
	public void stopRun(){// 停止倒计时
		Log.i("TimerTextView", "type = " + type);
		if(daojishi!=null&&type != 0){
			daojishi.stopRun();
			Log.i("TimerTextView", "daojishi.stopRun(); = ");
		}
	}
	/**
	 * Restarts only a countdown that setdata made visible, so a row whose window has ended stays
	 * still.
	 */
	public void beginRun(){// 倒计时可见时重新开始
		if(daojishi!=null&&type != 0&&daojishi.getVisibility()==View.VISIBLE){
			daojishi.beginRun();
		}
	}
	/**
	 * @param key
	 *            传递参数的键
	 * @param value
	 *            传递参数的值
	 * @param cls
	 *            目标activity
	 */
	protected void goActivity(String key, String value, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP brings an existing instance of the target to the front and removes the
		// activities above it, instead of stacking a duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(key, value);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * 直接跳转
	 * 
	 * @param intent
	 */
	protected void goActivity(Intent intent) {
		// Same as the keyed variant, but the caller builds the intent; the same CLEAR_TOP flag and
		// slide transition apply.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	

	/**
	 * Shows a two-button prompt; the right button dismisses it and opens
	 * DiagnoseAttestationActivity. The dialog is stored in dialogVersion so the button callbacks
	 * can dismiss it.
	 */
	private void initReturnBack(String titltstring) {
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String sting) {

				dialogVersion.dismiss();
				Intent intent = new Intent(context, DiagnoseAttestationActivity.class);
				goActivity(intent);

			}
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setContent(titltstring);
		dialogVersion = CustomDialog.TwoBtnStringDialog1(context, dialogInfo, false);
		dialogVersion.show();
	}

	/**
	 * Same prompt layout from a different dialog builder; both buttons only dismiss it.
	 */
	private void initReturnBack2(String titltstring) {
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();

			}

			@Override
			public void RightBtnClick(View v, String sting) {

				dialogVersion.dismiss();
			
			}
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setContent(titltstring);
		dialogVersion = CustomDialog.TwoBtnStringDialog_prize(context, dialogInfo, false);
		dialogVersion.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_authentication_activity_ordinary_thrntication_layout:// 抢单
			// The grab button passes the order No, the user's profile and the host activity's
			// loading dialog on to DiagnoseFragment.qiandan, so the host must be a
			// BaseFragmentActivity.
			DiagnoseFragment.qiandan(context,
					""+myjObject.get("No"), application.getPersonalInfo(),((BaseFragmentActivity)context).loadingDialog);
			break;
		case R.id.aichong_hospital:
			// Tool.isFastDoubleClick drops rapid repeat taps on the card.
			if (!Tool.isFastDoubleClick()) {
				// The card opens the chat directly only in mode 1, for an order that has a
				// singtime and no entime. groupId must then be numeric, or Long.parseLong throws.
				if (1 == type && !StringUtil.checkNull(""+ commoditymap.get("singtime")) && StringUtil.checkNull(""+ commoditymap.get("entime"))) {
					HashMap userInfo = new HashMap(commoditymap);
					long conversationId = Long.parseLong(commoditymap
							.get("groupId") + "");
					Intent intent = new Intent(context, IChatActivity.class);
					intent.putExtra("conversationId", conversationId + "");
					intent.putExtra("evaluareInfo", userInfo);
					goActivity(intent);
				} else {
					// Every other case opens the detail screen with the order status, the stored
					// gongdanzhuangtai, the doctor number and the order No.
					Intent itn = new Intent();
					itn.putExtra("detailType", "55");
					itn.putExtra("instatus", StringUtil.nonEmpty(""+ commoditymap.get("instatus")));
					itn.putExtra("gongdanzhuangtai", gongdanzhuangtai);
					itn.putExtra("datano", StringUtil.nonEmpty(""+ commoditymap.get("doctno")));
					itn.putExtra("dongdanno",StringUtil.nonEmpty(""+ commoditymap.get("No")));
					itn.setClass(context, WebIightInquiryActivity.class);
					context.startActivity(itn);

				}
			}
			break;
		}
	}
	/**
	 * Sends the grab request for this row's order. It runs only when the stored status is "0" and
	 * no earlier request is still pending.
	 */
	private void jinru() {
		if (gongdanzhuangtai.equals("0")) {
			if (istijiao) {
				istijiao = false;
				c_no = ""+ myjObject.get("No");
				UrlParameters urlParameters = new UrlParameters();
				urlParameters.add("type", "gradordersingle_hx");
				urlParameters.add("doctno", application.getPersonalInfo().getNo());
				urlParameters.add("c_no", c_no);
				// The parameters are signed by singParameters before posting.
				urlParameters = DataRequestSynchronization.singParameters(urlParameters);
				DataRequestSynchronization req = new DataRequestSynchronization(new Handler(), context);
				req.httpPostData(MCBaseAPI.API_URL, urlParameters, new DataRequestSynchronization.RequestDataCallBack() {
					
					@Override
					public void completeback(Base base, Exception e) {
						// A call counts as a success only when the code matches SUCCESS and a
						// result is present. On success, a DiagnoseActivity host refreshes its
						// list whoever won the order.
						if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null) {
							Map map = (Map) base.getResult();
							if(context instanceof DiagnoseActivity)
								((DiagnoseActivity)context).shuaxin();
							
							// The chat flow follows only when the returned doctno equals the
							// current user's No, meaning this user got the order.
							if (map != null && map.get("doctno").equals(application.getPersonalInfo().getNo())) {
								long conversationId = Long.parseLong("" + map.get("groupId"));
								try {
									// A failed group join is only logged; the conversation is
									// still opened locally.
									EMClient.getInstance().groupManager()
											.joinGroup(conversationId + "");
								} catch (HyphenateException e1) {
									e1.printStackTrace();
								}
								EMConversation conversation = EMClient.getInstance().chatManager()
										.getConversation(""+ conversationId,EMConversation.EMConversationType.GroupChat, true);
								// The conversation's messages are cleared before the chat opens,
								// and the greeting is sent after it opens.
								conversation.clearAllMessages();
							
								HashMap userInfo = new HashMap(map);
								Intent intent = new Intent(context, IChatActivity.class);
								intent.putExtra("conversationId", conversationId + "");
								intent.putExtra("conversationType", 1);
								intent.putExtra("evaluareInfo", userInfo);
								context.startActivity(intent);
								// A WebIightInquiryActivity host is finished, so going back from
								// the chat does not return to the detail page.
								if (context instanceof WebIightInquiryActivity) {
									((WebIightInquiryActivity) context).finish();
								}
                                InputView.sendExtrsDateMessage(conversation, Config.GREETINGS, null);
							}
							istijiao = true;
						} else {
							// On failure the guard is released, the server message is shown, and a
							// DiagnoseActivity host refreshes.
							istijiao = true;
							Toast.makeText(context, base.getMessage(), Toast.LENGTH_SHORT).show();
							if (context instanceof DiagnoseActivity)
								((DiagnoseActivity) context).shuaxin();
						}
					}
				});
				
			}
		}
	}
	
	/**
	 * A grab is allowed only when the user has no open order. It fetches up to 100 of the user's
	 * orders with status "0", and jinru runs only when the count is below 1.
	 */
	public void huoqudangqiangongdan() {
		DataRequestSynchronization syn = new DataRequestSynchronization(new Handler(), context);
		syn.getmyworkinfolist(0, 100, application.getPersonalInfo().getNo(),"0", new DataRequestSynchronization.RequestDataCallBack() {

			@Override
			public void completeback(Base base, Exception e) {
				if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {

					if (base.getCount() < 1) {
						jinru();
					} else {
						Toast.makeText(context, "您当前还有一个咨询还未结束，不能再抢单。", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, base.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Reset after either result, so the check can run again.
				isdianji = true;
			}
		});
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	       Log.i("setXListViewListener", "onAttachedToWindow " );
		// Re-attaching a recycled row resumes a visible countdown.
		beginRun();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	       Log.i("setXListViewListener", "onDetachedFromWindow == "  );
		// Detaching stops the countdown, so off-screen rows do not keep ticking.
		stopRun();
	}
}
