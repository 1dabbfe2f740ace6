/*
 * One reply row in a post's answer list: it shows the author, time, like count and content, and
 * either a block of images or an attached link card decoded from Base64 JSON. Under the reply it
 * builds one nested view per second-level reply. showData (or showPostCardAsk, which also sets the
 * adopt button and then calls showData) stores the reply map in askMap. Clicks, the more-menu
 * popup and the like request all act on that map, so it must be shown before any of them is used.
 * Deleting, replying, adopting and opening a profile are handed to listeners, while liking is sent
 * to the server and the local database here.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.ToastAlone;

import java.util.List;
import java.util.Map;

/**
 * 回复条目
 */
public class AdapterReplyView extends LinearLayout implements View.OnClickListener{

	private UserHeadPortraitView userHeadPortraitView;
	private TextView userName;
	private TextView time;
	private TextView content;
	private ReplyImageView replyImageView;
	private LinearLayout additionalMsgLL;
	private QFImageView additionalMsgImageView;
	private TextView additionalMsgTitleTV;
	private TextView fabulous;
	private TextView delete;
	private TextView adopt;
	private QFImageView more;
	private LinearLayout twoLeveReplyLL;
	private LookUserInfoListener lookUserInfoListener;
	private DeleteReplyListener deleteReplyListener;
	private ReplyTwoLeveListener replyTwoLeveListener;
	private FabulousListener fabulousListener;
	private AdoptReplyListener adoptReplyListener;
	/**查看大图*/
	private LookBigImgListener lookBigImgListener;
	private TitlePopup titlePopup;
	/**
	 * 数据的来源id no
	 * */
	private Map askMap;
	private YTBApplication application;
	/**
	 * Content type sent with like requests and used in the like lookup; the value "13" also lifts
	 * the verification check in the more menu.
	 */
	private String dataType;
	protected Dialog dialogVersion;

	private final Context context;
	
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public String getDataType() {
		return dataType;
	}

	public AdapterReplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public AdapterReplyView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	private void initView() {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.view_reply_detail, this);
		// The cast requires an Activity context whose application is YTBApplication.
		application = (YTBApplication) ((Activity)context).getApplication();
		int width = (Config.SCREEN_WIDTH-60)/4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
		lp.setMargins(0, 0, 5, 5);
		userHeadPortraitView = (UserHeadPortraitView) findViewById(R.id.user_head_portrait_view);
		userHeadPortraitView.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.user_name_tv);
		time = (TextView) findViewById(R.id.reply_time_tv);
		content = (TextView) findViewById(R.id.content_tv);
		replyImageView = (ReplyImageView) findViewById(R.id.image_view);
		
		additionalMsgLL = (LinearLayout) findViewById(R.id.additional_msg_ll);
		additionalMsgLL.setVisibility(View.GONE);
		additionalMsgImageView = (QFImageView) findViewById(R.id.additional_msg_image);
		additionalMsgTitleTV = (TextView) findViewById(R.id.additional_msg_text);
		
		fabulous = (TextView) findViewById(R.id.fabulous_tv);
		fabulous.setOnClickListener(this);
		delete = (TextView) findViewById(R.id.delete_tv);
		delete.setOnClickListener(this);
		adopt = (TextView) findViewById(R.id.adopt_tv);
		adopt.setVisibility(View.GONE);
		more = (QFImageView) findViewById(R.id.more_iv);
		more.setOnClickListener(this);
		twoLeveReplyLL = (LinearLayout) findViewById(R.id.two_leve_reply_ll);
		
		// The two actions added here are replaced each time the more button opens the popup, so
		// they matter only if it is shown some other way.
		titlePopup = new TitlePopup(context, Util.dip2px(context, 150), Util.dip2px(context, 40), 2);
        //给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(context, "赞",-1));
        titlePopup.addAction(new ActionItem(context, "回复",-1));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position, View view,int id) {
				// Positions follow the order in which onClick adds actions: 0 is like or unlike, 1
				// is reply.
				switch(position){
				case 0:
					YTBApplication.getServiceApi().uploadFabulous(dataType, String.valueOf(askMap.get("dataNo")), String.valueOf(askMap.get("askId")),  new DataRequestSynchronization.RequestDataCallBack() {
						
						@Override
						public void completeback(Base base, Exception e) {
							// base is dereferenced without a null check, and the toast below is
							// shown with the server message whether or not the request succeeded.
							if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){
								if(base.getResult()!= null && base.getResult() instanceof Map){
									Map map = (Map)base.getResult();
									// Records the like toggle in the local database for the
									// signed-in user, which the more menu later checks to pick its
									// label.
									DbMethod.updataFabulous((Map)base.getResult(), LoginUserManage.getInstance().getPersonalUserInfo().getNo());
									long num = 0;
									if(!StringUtil.checkNull(String.valueOf(askMap.get("fabulous")))){
										num = Long.parseLong(String.valueOf(askMap.get("fabulous")));
									}
									// The server reports the direction of the toggle: "D" lowers
									// the count, anything else raises it, e.g. a stored count of 5
									// becomes 4 or 6.
									if("D".equals(map.get("mader_dist"))){
										num--;
									}else{
										num ++;
									}
									// Writing back into askMap keeps the count right if the popup
									// is used again before the row is rebound.
									askMap.put("fabulous", num);
									fabulous.setText("点赞数 " + num);
								}
							}
							ToastAlone.showToast(context.getApplicationContext(), base.getMessage(), Toast.LENGTH_SHORT);
						}
					});
					break;
				case 1:
					if(replyTwoLeveListener != null){
						replyTwoLeveListener.replyTwoLeve(askMap);
					}
					break;
				}
			}
			
		});

		// Default handler that opens the author's profile; it is also passed to the nested
		// replies, and setLookUserInfoListener replaces it for rows built afterwards.
		lookUserInfoListener = new LookUserInfoListener() {
			@Override
			public void lookUserInfo(Map map) {
				goUserInfo(String.valueOf(map.get("doctorNo")));
			}
		};
	}
	
	public void showPostCardAsk(Map map, PostCards postCards){
		askMap = map;

		// Adoption applies only when the post's area category is "2"; otherwise the button is
		// hidden.
		if(postCards != null && "2".equals(StringUtil.nonEmpty(postCards.getPub_areacategory())) ){
			// The adopted reply shows a label with no click handler, so adoption cannot be
			// repeated.
			if(postCards.getAdoptAskId() != null && postCards.getAdoptAskId().equals(String.valueOf(map.get("askId")))){
				adopt.setVisibility(View.VISIBLE);
				adopt.setText("已采纳");
				adopt.setOnClickListener(null);
			}else {
				// The button is offered only on replies by other users, never on the signed-in
				// user's own reply; a missing doctorNo throws here.
				if (!map.get("doctorNo").equals(LoginUserManage.getInstance().getPersonalUserInfo().getNo())) {
					adopt.setVisibility(View.VISIBLE);
					adopt.setText("采纳");
					adopt.setOnClickListener(this);
				} else {
					adopt.setVisibility(View.GONE);
				}
			}
		}else {
			adopt.setVisibility(View.GONE);
		}
		showData(map);
	}
	public void showData(Map map) {
		askMap = map;
		// String.valueOf turns a missing key into the text "null", which is what the checks below
		// receive.
		String doctorNo = String.valueOf(map.get("doctorNo"));
		if (!StringUtil.checkNull(String.valueOf(map.get("fabulous")))) {
			fabulous.setText("点赞数 " + StringUtil.nonEmpty(String.valueOf(map.get("fabulous"))));
		} else {
			fabulous.setText("点赞数 0");
		}
		// Delete is shown only when the reply's author number equals the signed-in user's number.
		if (doctorNo.equals(application.getPersonalInfo().getNo())) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		userHeadPortraitView.showData(doctorNo);
		userName.setText(String.valueOf(map.get("userName")));
		if (!StringUtil.checkNull(String.valueOf(map.get("askTime")))) {
			time.setText(TimeUtil.getDateStringWithTimeStr(
					StringUtil.nonEmpty(String.valueOf(map.get("askTime"))), null));
		} else {
			time.setText("");
		}
		content.setText(String.valueOf(map.get("content")).trim());
		
		
		MyLog.i("ReplyView", "additional_msg:"+map.get("additionalMsg"));
		byte[] additionalMsg = null;
		JSONObject jsonObject = null;
		// additionalMsg is Base64 text whose decoded bytes are a JSON object describing a linked
		// item; the bytes are read with the platform default charset.
		if(!StringUtil.checkNull(map.get("additionalMsg"))){
			additionalMsg = Base64.decode(String.valueOf(map.get("additionalMsg")),Base64.DEFAULT);
			String jsonString = new String(additionalMsg);
			MyLog.i("ReplyView", "jsonString:"+jsonString);
			jsonObject = JSON.parseObject(jsonString);
		}
		MyLog.i("ReplyView", "jsonObject:"+jsonObject);
		// The attachment card and the image block are exclusive: without an attachment the reply
		// images are shown, and with one they are hidden.
		if(jsonObject == null){
			additionalMsgLL.setVisibility(View.GONE);
			replyImageView.setVisibility(View.VISIBLE);
			replyImageView.showReplyImages(map);
		}else{
			additionalMsgLL.setVisibility(View.VISIBLE);
			replyImageView.setVisibility(View.GONE);
			additionalMsgImageView
			.placeholderResId(R.drawable.defaule_2)
			.imageSize(200, 200)
			.url(jsonObject.getString("smallimg"));
			
			additionalMsgTitleTV.setText(jsonObject.getString("describe"));
			// Copied into a final local so the click handler can read it.
			final JSONObject finalJsonObject = jsonObject;
			additionalMsgLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AdditionalEntity additionalEntity = new AdditionalEntity();
					additionalEntity.setType(finalJsonObject.getString("type"));
					additionalEntity.setNo(finalJsonObject.getString("no"));
					additionalEntity.setTitle(finalJsonObject.getString("title"));
					additionalEntity.setDescribe(finalJsonObject.getString("describe"));
					additionalEntity.setImageUrl(finalJsonObject.getString("smallimg"));
					additionalEntity.setUrl(finalJsonObject.getString("url"));
					additionalEntity.info = (Map) finalJsonObject.get("info");
					// Opens the linked item's detail page from the fields gathered above.
					PageJumpManagement.intoDetail(additionalEntity, context);
				}
			});
		}
		// Rows are reused by the list, so old second-level views must be cleared before adding the
		// ones for this reply.
		twoLeveReplyLL.removeAllViews();
		List list = (List) map.get("classList");
		if (list != null) {
			for (Object object : list) {
				AdapterTwoLeveReplyView view = new AdapterTwoLeveReplyView(context);
				// Listeners are read when the nested views are built, so they must be set before
				// showData to reach second-level replies.
				view.setDeleteReplyListener(deleteReplyListener);
				view.setLookUserInfoListener(lookUserInfoListener);
				view.showData((Map) object);
				twoLeveReplyLL.addView(view);
			}
		}
	}
	
	private void goUserInfo(String doctorNo){
		UserHeadPortraitView.goUserInfo(doctorNo, context);
	}
	
	/** 查看用户信息 */
	public void setLookUserInfoListener(LookUserInfoListener lookUserInfoListener) {
		this.lookUserInfoListener = lookUserInfoListener;
	}
	
	/** 删除回复 */
	public void setDeleteReplyListener(DeleteReplyListener deleteReplyListener) {
		this.deleteReplyListener = deleteReplyListener;
	}
	
	/** 二级回复 */
	public void setReplyTwoLeveListener(ReplyTwoLeveListener replyTwoLeveListener) {
		this.replyTwoLeveListener = replyTwoLeveListener;
	}
	
	/** 点赞 */
	public void setFabulousListener(FabulousListener fabulousListener) {
		this.fabulousListener = fabulousListener;
	}
	
	/** 查看大图 */
	public void setLookBigImgListener(LookBigImgListener lookBigImgListener) {
		this.lookBigImgListener = lookBigImgListener;
	}
	
	/** 采纳 */
	public void setAdoptReplyListener(AdoptReplyListener adoptReplyListener){
		this.adoptReplyListener = adoptReplyListener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.delete_tv:
			if(deleteReplyListener != null){
				deleteReplyListener.deleteReply(askMap);
			}
			break;
		case R.id.user_head_portrait_view:
			if(lookUserInfoListener != null){
				lookUserInfoListener.lookUserInfo(askMap);
			}
			break;
		case R.id.more_iv:
			// Users whose status is 0 (unverified) are asked to verify instead of getting the
			// menu, except for content type "13"; a non-numeric status throws
			// NumberFormatException.
			if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0 && !"13".equals(dataType)) {
				QFDialogView.showAialog("请先通过认证，没有通过认证的用户不能使用该功能,是否认证");
				return;
			}

			String str = "赞";
			// The local like record decides the first label, so an already liked reply offers to
			// undo the like.
			if(DbMethod.isFabulous(dataType, String.valueOf(askMap.get("dataNo")),  String.valueOf(askMap.get("askId")), LoginUserManage.getInstance().getPersonalUserInfo().getNo())){
				str = "取消";
			}
			// The actions are cleared and rebuilt on every open so the label and icons match the
			// current like state.
			titlePopup.cleanAction();
			titlePopup.setbackground(0);
			titlePopup.addAction(new ActionItem(context,str, R.drawable.huifudianzan));
			titlePopup.addAction(new ActionItem(context, "回复", R.drawable.pinglunerji));
			titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
			titlePopup.show(v);
		    MyLog.i("onClick", "more");
		    break;
		case R.id.adopt_tv:
			if(adoptReplyListener != null){
				adoptReplyListener.adoptReply(askMap);
			}
			break;
		}
	}
	
	/** 查看用户信息回调 */
	public interface LookUserInfoListener{
		void lookUserInfo(Map map);
	}
	
	/** 删除回复回调 */
	public interface DeleteReplyListener{
		void deleteReply(Map map);
	}
	
	/** 二级回复 */
	public interface ReplyTwoLeveListener{
		void replyTwoLeve(Map map);
	}
	
	/** 点赞回复 */
	public interface FabulousListener{
		void fabulous(Map map);
	}

	/** 查看大图 */
	public interface LookBigImgListener{
		void lookBigImg(List imgList, int position);
	}
	public interface AdoptReplyListener{
		void adoptReply(Map map);
	}
}
