/*
 * Renders one reply card from a raw Map: author, time, text, like count, up to four thumbnails and
 * a nested list of sub-replies. The one-argument constructor inflates the layout, and init wires
 * the view references, square thumbnail sizes and a popup menu. setSecondLevelReplyViewInfo then
 * fills the card and can be called again to rebind it to another map. Author name, avatar and
 * badge arrive asynchronously through DataRequestSynchronization, and that callback writes them
 * only while the card still holds the same map. Tapping the avatar or a sub-reply name opens a
 * user profile through goPersonalInfo.
 */
package com.calravan.ytb.view;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecondLevelReplyView extends LinearLayout{
	private LinearLayout pcsll, ll;
	private final ArrayList<QFImageView> imageViews = new ArrayList<>();
	public TextView name, time, title, reply;
	public TextView delete;
	public QFImageView head, v;
	private Map commoditymap;
	private String type = "0";
	public QFImageView button1;
	public TextView dianzanshu;
	private Context context;
	public QFImageView img1,img2,img3,img4;
	private YTBApplication application;
	private TitlePopup titlePopup;
	protected Dialog dialogVersion;
	private LinearLayout tishiyulayout;

	public SecondLevelReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}
	public SecondLevelReplyView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_post_cards_ask, this);
		// The context must be an Activity, because the cast to Activity is how the YTBApplication
		// and its logged-in user info are reached.
		application = (YTBApplication)((Activity)context).getApplication();
		init();
	}


	private void init() {

		// Each thumbnail is a square of (SCREEN_WIDTH - 60) / 4; a 1080 px screen gives 255 px.
		// One LayoutParams object is shared by all four images.
		int imgwidth = (Config.SCREEN_WIDTH - 60) / 4;// 图库显示图片的大小
		name = (TextView) findViewById(R.id.item_pcs_name);
		time = (TextView) findViewById(R.id.item_pcs_time);// 时间
		title = (TextView) findViewById(R.id.item_pcs_title);// 内容文字
		reply = (TextView) findViewById(R.id.item_pcs_reply);// 回帖
		head = (QFImageView) findViewById(R.id.item_pcs_img);// 头像
		v = (QFImageView) findViewById(R.id.item_pcs_v);
		ll = (LinearLayout) findViewById(R.id.item_pcs_ll);
		pcsll=(LinearLayout) findViewById(R.id.item_fragement02_ll);//图库布局
		tishiyulayout=(LinearLayout) findViewById(R.id.tishiyulayout);//顶部提示语布局
		delete = (TextView) findViewById(R.id.item_pcs_delete);
		button1 = (QFImageView) findViewById(R.id.button1);
		dianzanshu = (TextView) findViewById(R.id.dianzanshu);

		pcsll.setVisibility(View.GONE);
		reply.setVisibility(View.GONE);
		ll.setVisibility(View.GONE);
		button1.setVisibility(View.VISIBLE);
		dianzanshu.setVisibility(View.VISIBLE);

		img1 = (QFImageView)findViewById(R.id.item_fragement02_img1);
		img2 = (QFImageView)findViewById(R.id.item_fragement02_img2);
		img3 = (QFImageView)findViewById(R.id.item_fragement02_img3);
		img4 = (QFImageView)findViewById(R.id.item_fragement02_img4);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(imgwidth, imgwidth);// 设置长宽相等默认布局参数
		lp4.setMargins(0, 0, 5, 5);// 设置间距
		img1.setLayoutParams(lp4);// 设置显示图片的布局
		img2.setLayoutParams(lp4);// 设置显示图片的布局
		img3.setLayoutParams(lp4);// 设置显示图片的布局
		img4.setLayoutParams(lp4);// 设置显示图片的布局
		head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// doctorNo is read from commoditymap at click time, so the avatar opens the
				// profile of whichever map was bound last.
				goPersonalInfo(StringUtil.nonEmpty(String.valueOf(commoditymap.get("doctorNo"))));
			}
		});

		imageViews.add(img1);// 添加到ImageView集合中方便后期使用
		imageViews.add(img2);// 添加到ImageView集合中方便后期使用
		imageViews.add(img3);// 添加到ImageView集合中方便后期使用
		imageViews.add(img4);// 添加到ImageView集合中方便后期使用


		// The popup is 150 dp by 40 dp. The actions added here are cleared and replaced each time
		// button1 opens the popup, and the item listener does nothing.
		titlePopup = new TitlePopup(context, Util.dip2px(
				context, 150), Util.dip2px(context, 40),2);
		titlePopup.addAction(new ActionItem(context, "赞", -1));
		titlePopup.addAction(new ActionItem(context, "回复", -1));
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position, View view, int coode) {
					}
				});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	public void setShowTiShi(){
		// The cast requires tishiyulayout's parent to be a LinearLayout. The height becomes the
		// screen height minus 300 px.
		LinearLayout.LayoutParams lp = (LayoutParams) tishiyulayout.getLayoutParams();
		lp.height=Config.SCREEN_HEIGHT-300;
		tishiyulayout.setLayoutParams(lp);
		tishiyulayout.setVisibility(VISIBLE);
	}


	public void setSecondLevelReplyViewInfo(final Map map){
		commoditymap=map;
		// Binding a reply always hides the prompt area that setShowTiShi reveals.
		tishiyulayout.setVisibility(GONE);
		final String doctorNo = String.valueOf(map.get("doctorNo"));//答复用户
			if(!StringUtil.checkNull(String.valueOf(map.get("fabulous")))){
				dianzanshu.setText("点赞数 "+StringUtil.nonEmpty(String.valueOf(map.get("fabulous"))));
			}else{
				dianzanshu.setText("点赞数 "+"0");
			}
			// Delete shows only when this reply's doctorNo equals the logged-in user's number.
			if(doctorNo.equals(application.getPersonalInfo().getNo())){
				delete.setVisibility(VISIBLE);
			}else{
				delete.setVisibility(GONE);
			}

		// Old sub-reply rows are removed before rebuilding, so a rebound card does not append rows
		// from the previous map.
		ll.removeAllViews();
		final List list = (List) map.get("classList");
		if(map.get("classList") != null && list.size() != 0){
			ll.setVisibility(VISIBLE);

			for (int i = 0; i < list.size(); i++) {


				ll.addView(getItemView1(list.get(i)));


			}
		}else{
			ll.setVisibility(GONE);
		}


		// The listener is set again on each bind so that it captures the current map for the like
		// lookup.
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getStatue must parse as an integer. Status 0 brings up the certification dialog
				// unless type is "13", in which case the popup opens anyway.
				if(Integer.parseInt(application.getPersonalInfo().getStatue())==0 && !"13".equals(type)){
					String backStr="请先通过认证，没有通过认证的用户不能使用该功能,是否认证";
					initReturnBack(backStr);
				}else{
					String fabulous;
					// The first action is labelled 取消 when DbMethod.isFabulous finds a record for
					// this type, dataNo, askId and user; otherwise it is labelled 赞.
					if(DbMethod.isFabulous(type,String.valueOf(map.get("dataNo")),String.valueOf(map.get("askId")), LoginUserManage.getInstance().getPersonalUserInfo().getNo())){
						fabulous="取消";
					}else{
						fabulous="赞";
					}
					titlePopup.cleanAction();
					titlePopup.setbackground(0);
					titlePopup.addAction(new ActionItem(context, fabulous,R.drawable.huifudianzan));
					titlePopup.addAction(new ActionItem(context, "回复",R.drawable.pinglunerji));
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					titlePopup.show(v);
				}
			}
		});

		final ArrayList<String> smallImgUrlList = new ArrayList<>();
		// Image names are joined with "<->", and empty pieces are skipped. For example,
		// "a.jpg<->b.jpg" gives two URLs, each prefixed with MCBaseAPI.IMG_URL.
		String[] s = StringUtil.nonEmpty(String.valueOf(map.get("smallImgs"))).split("<->");
		for(String str:s){
			if(!str.equals(""))smallImgUrlList.add(MCBaseAPI.IMG_URL+str);
		}
		final ArrayList<String> bigImgUrlList = new ArrayList<>();
		s = StringUtil.nonEmpty(String.valueOf(map.get("bigImgs"))).split("<->");
		for(String str:s){
			if(!str.equals(""))bigImgUrlList.add(MCBaseAPI.IMG_URL+str);
		}
		if(smallImgUrlList.size() > 0){//含有图片
			pcsll.setVisibility(VISIBLE);
			// Only the first four small images are shown, and unused slots are hidden. Tapping
			// thumbnail i opens the big-image list at index i, so both lists must follow the same
			// order.
			for(int i = 0 ; i < imageViews.size() ; i++){
				final QFImageView imageView = imageViews.get(i);
				if(smallImgUrlList.size() > i){// 判断图片数量，和对应的UI个数进行判断
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageUrl(smallImgUrlList.get(i), R.drawable.defaule_2, (int)(80*Config.DENSITY), (int)(80*Config.DENSITY),1001);
					final int finalI = i;
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							//跳转到查看大图的界面
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putExtra("image_urls", bigImgUrlList);
							intent.putExtra("image_index", finalI);
							context.startActivity(intent);

						}
					});
				}else{
					imageView.setVisibility(View.GONE);// 超过图片的个数就隐藏对应控件
				}
			}
		}else{
			pcsll.setVisibility(GONE);//不含有图片
		}

		//用户身份信息
		DataRequestSynchronization synchronization = new DataRequestSynchronization(
				new Handler(), context);

		synchronization.getDoctorInfo(doctorNo, new DataRequestSynchronization.GetDataCallBack() {
			@Override
			public void completeback(Object result) {
				// The identity check stops a late reply for a previously bound map from
				// overwriting a card that now shows another reply.
				if (commoditymap == map && result != null && result instanceof DoctorInfo) {
					DoctorInfo doctorInfo = (DoctorInfo) result;

					head.setImageUrl(MCBaseAPI.IMG_URL + doctorInfo.getHeadPortrait(), (int) (50 * Config.DENSITY), (int) (50 * Config.DENSITY));
					// The badge view is shown only for author status "3".
					if (doctorInfo.getStatue().equals("3")) {
						v.setVisibility(View.VISIBLE);
					} else {

						v.setVisibility(View.GONE);
					}
					name.setText(doctorInfo.getName());
				}
			}
		});
		if(!StringUtil.checkNull(String.valueOf(map.get("askTime")))){
			time.setText(StringUtil.nonEmpty(String.valueOf(map.get("askTime"))));
		}else{
			time.setText("");
		}

		title.setText(String.valueOf(map.get("content")));

	}
	//获取每一条回复信息
	private View getItemView1(Object object) {
		// Builds one sub-reply row. The element's string form is parsed as a JSON object, so it
		// must serialise to JSON.
		Log.i("WebDetail1Activity",object.toString());
		Map askMap = JSON.parseObject(String.valueOf(object));
		// The row is inflated without a parent; the caller adds it to ll.
		View view = LayoutInflater.from(context).inflate(R.layout.item_psd,
				null);
		final TextView name = (TextView) view.findViewById(R.id.item_psd_tv_name);
		TextView time = (TextView) view.findViewById(R.id.item_psd_tv_time);// 时间
		TextView title = (TextView) view
				.findViewById(R.id.item_psd_tv_text);// 问题内容
		TextView delete = (TextView) view
				.findViewById(R.id.item_psd_tv_delete);
		QFImageView img1 = (QFImageView)view.findViewById(R.id.item_fragement02_img1);
		QFImageView img2 = (QFImageView)view.findViewById(R.id.item_fragement02_img2);
		QFImageView img3 = (QFImageView)view.findViewById(R.id.item_fragement02_img3);
		QFImageView img4 = (QFImageView)view.findViewById(R.id.item_fragement02_img4);
		LinearLayout pcsll = (LinearLayout) view.findViewById(R.id.item_fragement02_ll);//图片布局
		name.setText(StringUtil.nonEmpty(String.valueOf(askMap.get("name"))));
		view.setPadding(0, 5, 0, 5);

		int imgwidth = (Config.SCREEN_WIDTH - 100) / 4;// 图库显示图片的大小
		final ArrayList<QFImageView> imageViews = new ArrayList<QFImageView>();// 创建显示图片集合对象
		imageViews.add(img1);// 添加到ImageView集合中方便后期使用
		imageViews.add(img2);
		imageViews.add(img3);
		imageViews.add(img4);


		DataRequestSynchronization synchronization = new DataRequestSynchronization(
				new Handler(), context);
		// The name is first taken from the map and then replaced when the author lookup returns.
		// Each row is freshly inflated, so its callback writes only to that row.
		synchronization.getDoctorInfo(StringUtil.nonEmpty(String.valueOf(askMap.get("doctorNo"))), new DataRequestSynchronization.GetDataCallBack() {
			@Override
			public void completeback(Object result) {
				if (result != null) {
					DoctorInfo doctorInfo = (DoctorInfo) result;
					name.setText(doctorInfo.getName());
				}
			}
		});
		time.setText(StringUtil.nonEmpty(String.valueOf(askMap.get("askTime"))));
		title.setText(String.valueOf(askMap.get("content")));

		if(application.getPersonalInfo().getNo().equals(askMap.get("doctorNo"))){
			delete.setVisibility(View.VISIBLE);
		}else{
			delete.setVisibility(View.GONE);
		}

		//显示图片
		final ArrayList<String> smallImgUrlList = new ArrayList<>();
		String[] s = StringUtil.nonEmpty(String.valueOf(askMap.get("smallImgs"))).split("<->");
		for(String str:s){
			if(!str.equals("")){
				smallImgUrlList.add(MCBaseAPI.IMG_URL+str);
				MyLog.i("smallImgUrlList", "smallImgUrlList = "+MCBaseAPI.IMG_URL+str);
			}
		}
		final ArrayList<String> bigImgUrlList = new ArrayList<>();
		s = StringUtil.nonEmpty(String.valueOf(askMap.get("bigImgs"))).split("<->");
		for(String str:s){
			if(!str.equals("")){
				bigImgUrlList.add(MCBaseAPI.IMG_URL+str);
			}
		}
		if(smallImgUrlList.size() > 0){//有图片
			pcsll.setVisibility(VISIBLE);
			for(int i = 0 ; i < imageViews.size() ; i++){
				QFImageView imageView = imageViews.get(i);
				if(smallImgUrlList.size() > i){// 判断图片数量，和对应的UI个数进行判断
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageUrl(smallImgUrlList.get(i), R.drawable.defaule_2, (int)(80*Config.DENSITY), (int)(80*Config.DENSITY),1001);
					final int finalI = i;
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							//跳转到查看大图的界面
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putExtra("image_urls", bigImgUrlList);
							intent.putExtra("image_index", finalI);
							context.startActivity(intent);

						}
					});
				}else{
					imageView.setVisibility(View.GONE);// 超过图片的个数就隐藏对应控件
				}
			}
		}else{
			pcsll.setVisibility(GONE);//不含有图片
		}

		name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For status 0, the tap broadcasts the authentication action instead of opening
				// the profile.
				if(Integer.parseInt(application.getPersonalInfo().getStatue())==0){
					Intent intent = new Intent();
					intent.setAction("com.huyi.cyk.activity.authentication");
					context.sendBroadcast(intent);
				}else{
					goPersonalInfo(StringUtil.nonEmpty(String.valueOf(askMap.get("doctorNo"))));

				}
			}
		});


		return view;
	}
	/**
	 * Profile navigation for both the avatar and sub-reply names goes through
	 * UserHeadPortraitView.goUserInfo.
	 */
	private void goPersonalInfo(String doctorNo){
		UserHeadPortraitView.goUserInfo(doctorNo,context);
	}


	/**
	 * type decides the "13" exemption from the certification prompt and is the first key of the
	 * like lookup.
	 */
	public void setType(String type) {
		this.type = type;

	}

	/**
	 * Both dialog buttons only dismiss it. dialogVersion is replaced on each call.
	 */
	private void initReturnBack(String message) {
		DialogStringInfo btnInfo = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String Input) {
				dialogVersion.dismiss();
			}
		};

		btnInfo.setTitle("提示");
		btnInfo.setContent(message);
		dialogVersion = CustomDialog.TwoBtnStringDialog_shancu(context, btnInfo, false);
		dialogVersion.show();
	}
}
