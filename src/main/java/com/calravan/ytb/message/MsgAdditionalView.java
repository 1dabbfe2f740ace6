/*
 * Renders a message card: a title, a description and an icon inside a bubble whose background
 * shows whether the local user sent it. Card data is decoded from a Base64-encoded JSON payload,
 * either from an IM message's extraStr attribute through setImMessage or from a chat-record map
 * through setChatRecordMessage. It can also arrive ready-made through setAdditionalEntity. The
 * stored message decides the bubble side and whether a long press opens the operation menu, and
 * the stored entity is what a tap opens and reports.
 */
package com.calravan.ytb.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/** 消息附加信息控件 */
@SuppressLint("ViewConstructor")
public class MsgAdditionalView extends LinearLayout {
	
	private TextView titleTextView;
	private TextView introduceTextView;
	private QFImageView iconImageView;
	/**
	 * Null after a failed parse or before any data arrives; the click handler checks for that.
	 */
	private AdditionalEntity additionalEntity;
	private LinearLayout itemMsgLL;
	private YTBApplication application;
	private Context context;
	/**
	 * Holds an EMMessage or a chat-record map, whichever setter ran last; setAdditionalEntity and
	 * the long-press menu read it.
	 */
	private Object message;
	/* 展示消息附加信息 */
	public void setMessage(Object message){
		// Anything that is not an EMMessage is cast to a map, so other types throw a
		// ClassCastException here, outside any catch.
		if(message instanceof EMMessage){
			setImMessage((EMMessage) message);
		}else{
			setChatRecordMessage((Map<String,Object>)message);
		}
	}
	
	public void setImMessage(EMMessage emessage) { 
		// Stored before parsing so that the failure path also takes the bubble side from this
		// message.
		this.message = emessage;
		try{
			EMTextMessageBody emTextMessageBody = (EMTextMessageBody) emessage.getBody();
			String extra =  StringUtil.nonEmpty(emessage.getStringAttribute("extraStr", null));
			// The payload is Base64 text wrapping a JSON object, turned into a string with the
			// platform default charset. A body that is not text, bad Base64 or bad JSON all end in
			// the catch.
			byte[] byteMessage = Base64.decode(extra, Base64.DEFAULT);
			@SuppressWarnings("unchecked")
			Map<String,Object> map = JSON.parseObject(new String(byteMessage));
			Log.i("setImMessage","map = "+map);
			if (map != null) {
				AdditionalEntity additionalEntity = new AdditionalEntity();	
				additionalEntity.setType(String.valueOf(map.get("type")));
				additionalEntity.setNo(String.valueOf(map.get("no")));
				additionalEntity.setTitle(emTextMessageBody.getMessage());
				additionalEntity.setDescribe(String.valueOf(map.get("describe")));
				// Unlike MessageAdapter, smallimg is kept as sent with no server prefix, and the
				// description comes from "describe". Missing keys become the text "null".
				additionalEntity.setImageUrl(String.valueOf(map.get("smallimg")));
				additionalEntity.setUrl(String.valueOf(map.get("url")));
				@SuppressWarnings("unchecked")
				Map<String, Object> info = (Map<String, Object>) map.get("info");
				additionalEntity.info = info;
				setAdditionalEntity(additionalEntity);
			}
		}catch(Exception e){
			setAdditionalEntity(null);
		}				
	}
	
	@SuppressWarnings("unchecked")
	public void setChatRecordMessage(Map<String,Object> message) {
		// Chat-record maps carry the payload under additional_message and the title under
		// message_content, not in message attributes and a body.
		this.message = message;
		try {
			byte[] byteMessage = Base64.decode(String.valueOf(message.get("additional_message")), Base64.DEFAULT);
			@SuppressWarnings("unchecked")
			Map<String,Object> map = JSON.parseObject(new String(byteMessage));
			Log.i("3","map = "+map);
			if (map != null) {
				AdditionalEntity additionalEntity = new AdditionalEntity();	
				additionalEntity.setType(String.valueOf(map.get("type")));
				additionalEntity.setNo(String.valueOf(map.get("no")));
				additionalEntity.setTitle(String.valueOf(message.get("message_content")));
				additionalEntity.setDescribe(String.valueOf(map.get("describe")));
				additionalEntity.setImageUrl(String.valueOf(map.get("smallimg")));
				additionalEntity.setUrl(String.valueOf(map.get("url")));
				// setInfo is skipped when the key is absent or null.
				if(map.get("info")!=null){
					Map<String, Object> info = (Map<String, Object>) map.get("info");
					additionalEntity.setInfo(info);
				}
				setAdditionalEntity(additionalEntity);
			}
		} catch (Exception e) {
			setAdditionalEntity(null);
		}
	}

	@SuppressLint("NewApi")
	public void setAdditionalEntity(AdditionalEntity additionalEntity) {
		this.additionalEntity = additionalEntity;
        // The sender id stays "1" when no message is stored, as happens when only this method is
        // called, which is what MessageAdapter does.
        String from="1";
		if (message != null) {
			if (message instanceof Map<?, ?>) {
				// Chat-record maps hold the sender id under the key "serder"; a missing key gives
				// the text "null".
				from= String.valueOf(((Map<String, Object>) message).get("serder"));
			} else if (message instanceof EMMessage) {
				EMMessage sMessage = (EMMessage) message;
				if(sMessage.getFrom()==null){
					from ="1";
				}else{
					from=sMessage.getFrom();
				}
			}
		}
		// The defaults "1" and "2" differ, so when either id is unknown the card takes the
		// msg_bg_1 background.
		String thisImId = "2";
		if(application!=null && application.getPersonalInfo()!=null && application.getPersonalInfo().getIMID()!=null){
			thisImId = application.getPersonalInfo().getIMID();
		}

		// The match ignores case: the local user's own cards get msg_bg_2, and all others get
		// msg_bg_1.
		if (from.equalsIgnoreCase(thisImId)) {
			itemMsgLL.setBackgroundResource(R.drawable.msg_bg_2);
		} else {
			itemMsgLL.setBackgroundResource(R.drawable.msg_bg_1);
		}
		if(this.additionalEntity!=null){
			titleTextView.setText(this.additionalEntity.getTitle());
			introduceTextView.setText(this.additionalEntity.getDescribe());
			// Only URLs starting with "http" are loaded, at 50 dp square through Config.DENSITY;
			// at density 3 that is 150 px. Anything else, such as a relative path or "null", falls
			// back to the launcher icon.
			if (this.additionalEntity.getImageUrl().startsWith("http")) {
				iconImageView.setImageUrl(this.additionalEntity.getImageUrl(),R.drawable.ic_launcher_small,(int)(50*Config.DENSITY),(int)(50*Config.DENSITY));
			}else{
				iconImageView.setImageResource(R.drawable.ic_launcher_small);
			}
			
		}else{
			titleTextView.setText("");
			introduceTextView.setText("");
			// A background resource of 0 removes the icon's background.
			iconImageView.setBackgroundResource(0);
		}
	}
	
	@SuppressLint("InflateParams")
	public MsgAdditionalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public MsgAdditionalView(final Context context,AttributeSet attrs) {
		// The context must be an Activity, since it is cast to one to reach YTBApplication. The
		// card layout is inflated straight into this LinearLayout.
		super(context, attrs);
		this.context = context;
		application  = (YTBApplication) ((Activity)context).getApplication();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_msg_additional, this);
		itemMsgLL = (LinearLayout) findViewById(R.id.item_msg_ll);
		titleTextView = (TextView) findViewById(R.id.title_text);
		introduceTextView = (TextView) findViewById(R.id.introduce_text);
		iconImageView = (QFImageView) findViewById(R.id.icon_img);	
		itemMsgLL.setOnLongClickListener(new OnLongClickListener() {					
			@Override
			public boolean onLongClick(View v) {
				Log.i("MsgPictureView","这是连接长按的");
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				initReturnBack(v);
				return true;
			}
		});
		itemMsgLL.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// additionalEntity can be null after a failed parse, and then this tap does nothing.
				if (additionalEntity == null) {
					return;
				}
				// Opens the detail page for the entity, then records the tap with the entity's
				// type and number.
				PageJumpManagement.intoDetail(additionalEntity, context);
				InterFace.pushMessagelTouchRecord(additionalEntity.getType(), additionalEntity.getNo(), null);
			}
		});
	}

	/** 弹出返回菜单 */
	@SuppressWarnings("deprecation")
	private void initReturnBack(View v) {
		// Chat-record maps get no menu; only an IM message opens it.
		if(message!=null && message instanceof EMMessage){
			MsgOperationMenuView menuView = new MsgOperationMenuView(context,(EMMessage)message);
			// showAsDropDown places the popup below the view, so the negative y offset pulls it
			// up. For a 100 px view at density 2, the offset is -100 + (100 - 60) / 2 = -80, which
			// puts the popup's top 20 px below the view's top.
			menuView.showAsDropDown(this,0,-this.getHeight()+(int)(this.getHeight()-30*Config.DENSITY)/2);
		}		
	}
	
	
}
