/*
 * Binds one chat row's views to a single message, which may be a Hyphenate EMMessage or a Map from
 * the server history. A caller injects the views and the context and application fields, then
 * calls setLastMessage and setShowMessage in that order, because setShowMessage renders at once
 * through show(), which reads lastMessage to decide the timestamp. show() puts the row on the
 * right when the sender matches the logged-in user's IM id and on the left otherwise. It starts an
 * asynchronous doctor-info lookup for senders whose id starts with "APP", and for text, voice and
 * image messages shows one of five content views. The fetched DoctorInfo is kept in a field that
 * the avatar long-press listener reads.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatItemHolder {
	public Context context;
	public YTBApplication application;

	private LinearLayout msgRootLL;
	private TextView timeTV;
	private ImageView otherTypeIV;
	private ImageView selfTypeIV;

	private QFImageView otherIV;
	private QFImageView userIV;
	private TextView userNameTV;
	private MsgTextView textMsgView;
	private MsgVoiceView voiceMsgView;
	private MsgPictureView pictureMsgView;
	private MsgAdditionalView additionalMsgView;
	private MsgPleaseEndView pleaseEndView;
	/**
	 * Previous message in the list, or null for the first row; only used to decide whether the
	 * timestamp is shown.
	 */
	private Object lastMessage;
	/**
	 * Message currently bound to this holder; the doctor-info callback compares against it by
	 * reference to drop results for a message the row no longer shows.
	 */
	private Object showMessage;
	private List datas;
	/**
	 * Sender info from the most recent doctor-info lookup; read by the long-press listener, so it
	 * stays null until a lookup for an "APP" sender has completed.
	 */
	private DoctorInfo doctorInfo;
	/**
	 * GroupChat shows the sender name row and enables the long-press broadcast; any other value
	 * hides the name.
	 */
	private EMConversation.EMConversationType chatTargetType;

	public ChatItemHolder() {

	}

	public void setTimeTV(TextView timeTV) {
		this.timeTV = timeTV;
	}

	public void setMsgRootLL(LinearLayout msgRootLL) {
		this.msgRootLL = msgRootLL;
	}

	public void setV1(ImageView v) {
		this.otherTypeIV = v;
	}

	public void setV2(ImageView v) {
		this.selfTypeIV = v;
	}

	/**
	 * Wires only the other party's avatar, because the own-side avatar is shown for the user's own
	 * messages.
	 */
	public void setOtherIV(QFImageView view) {

		this.otherIV = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String sender = "";
				// EMMessage senders are upper-cased before the "APP" prefix check below; the Map
				// sender from "serder" is checked as stored.
				if (showMessage instanceof EMMessage) {
					sender = ((EMMessage) showMessage).getFrom().toUpperCase();
				}
				// 判断Map的类型
				else if (showMessage instanceof Map) {
					sender = String.valueOf(((Map) showMessage).get("serder"));
				}
				Log.i("no", "no:" + sender);
				if (!StringUtil.checkNull(sender) && sender.startsWith("APP")) {
					UserHeadPortraitView.goUserInfo(GetMsgService.getUserNo(sender), context);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// The long press does nothing unless there is a context, GlobalObject has a
				// current conversation, the chat is a group and doctorInfo has been fetched. It
				// still returns true in every case, which consumes the long press so no click
				// follows it.
				if (context != null && GlobalObject.getInstance().nowConversation != null) {
					if (chatTargetType == EMConversation.EMConversationType.GroupChat && doctorInfo != null) {

						Bundle bundle = new Bundle();
						bundle.putString("userName", doctorInfo.getName());
						// The broadcast carries the sender's display name and an IM id rebuilt as
						// "APP" plus the doctor number.
						bundle.putString("imid", "APP" + doctorInfo.getNo());
						Intent intent = new Intent();
						intent.setAction("com.huyi.cyk.activity.ait2");
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
				}
				return true;
			}
		});
	}

	public void setUserIV(QFImageView v) {
		this.userIV = v;
	}

	public void setUserNameTV(TextView tv) {
		this.userNameTV = tv;
	}

	public void setTextMsgView(MsgTextView v) {
		this.textMsgView = v;
	}

	public void setVoiceMsgView(MsgVoiceView v) {
		this.voiceMsgView = v;
	}

	public void setPictureMsgView(MsgPictureView v) {
		this.pictureMsgView = v;
	}

	public void setAdditionalMsgView(MsgAdditionalView view) {
		this.additionalMsgView = view;
	}

	public void setPleaseEndView(MsgPleaseEndView view) {
		this.pleaseEndView = view;
	}

	public void setChatTargetType(EMConversation.EMConversationType chatTargetType) {
		this.chatTargetType = chatTargetType;
	}

	public void setLastMessage(Object m) {
		this.lastMessage = m;
	}

	/**
	 * Renders immediately, so the views, context, application, chat type and lastMessage must
	 * already be set.
	 */
	public void setShowMessage(Object showMessage) {
		this.showMessage = showMessage;
		show();
	}

	public List getDatas() {
		return datas;
	}

	public void setDatas(List datas) {
		this.datas = datas;
	}

	public void show() {
		// 设置时间
		long showTime = 0;
		// The first row always shows its time.
		if (lastMessage == null) {
			timeTV.setVisibility(View.VISIBLE);
			if (showMessage instanceof EMMessage) {
				showTime = ((EMMessage) showMessage).getMsgTime();
			}
			// 判断Map的类型
			else if (showMessage instanceof Map) {
				// "mader_time" holds the time as a string; it is parsed to a Date and converted to
				// epoch milliseconds so Map and EMMessage times compare the same way.
				Date d = TimeUtil.stringDate2Date(String.valueOf(((Map) showMessage).get("mader_time")), null);
				showTime = d.getTime();
			}
			timeTV.setText(TimeUtil.getDateStringWithSec(showTime));
		} else {
			if (showMessage instanceof EMMessage) {
				showTime = ((EMMessage) showMessage).getMsgTime();
			}
			// 判断Map的类型
			else if (showMessage instanceof Map) {
				Date d = TimeUtil.stringDate2Date(String.valueOf(((Map) showMessage).get("mader_time")), null);
				showTime = d.getTime();
			}

			long lastTime = 0;
			if (lastMessage instanceof EMMessage) {
				lastTime = ((EMMessage) lastMessage).getMsgTime();
			}
			// 判断Map的类型
			else if (lastMessage instanceof Map) {
				Date d = TimeUtil.stringDate2Date(String.valueOf(((Map) lastMessage).get("mader_time")), null);
				lastTime = d.getTime();
			}

			// 与上一条消息间隔超过30秒才显示时间
			if (showTime > (lastTime + 30 * 1000)) {
				timeTV.setVisibility(View.VISIBLE);
				timeTV.setText(TimeUtil.getDateStringWithSec(showTime));
			} else {
				timeTV.setVisibility(View.GONE);
			}
		}
		String username = "";
		EMMessage.Type mType = null;
		// 判断Map的类型
		if (showMessage instanceof Map) {
			Map map = ((Map) showMessage);
			username = String.valueOf(map.get("serder")); // 人
			// Starts at 3 for an empty type; 3, like any code other than 1 or 2, falls to the
			// default branch and renders as text.
			int type = 3;
			if (!StringUtil.checkNull(String.valueOf(map.get("message_type")))) {
				type = Integer.parseInt(String.valueOf(map.get("message_type"))); // 消息类型。0represent文本消息
			}
			switch (type) {
			case 0:
				mType = EMMessage.Type.TXT;
				break;
			case 1:
				mType = EMMessage.Type.IMAGE;
				break;
			case 2:
				mType = EMMessage.Type.VOICE;
				break;
			default:
				mType = EMMessage.Type.TXT;
				break;
			}
		} else if (showMessage instanceof EMMessage) {
			EMMessage m = (EMMessage) showMessage;
			username = m.getFrom();
			mType = m.getType();
		}

		if (chatTargetType == EMConversation.EMConversationType.GroupChat) {
			userNameTV.setVisibility(View.VISIBLE);
		} else {
			userNameTV.setVisibility(View.GONE);
		}
		// Copies the current layout params so only gravity and margins change. The int cast
		// applies to DENSITY alone, so a density of 3 gives 30 px margins on each side.
		LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(userNameTV.getLayoutParams());
		userNameParams.setMargins((int) Config.DENSITY * 10, 0, (int) Config.DENSITY * 10, 0);

		LinearLayout.LayoutParams msgRootParams = new LinearLayout.LayoutParams(msgRootLL.getLayoutParams());
		LinearLayout.LayoutParams textMsgParams = new LinearLayout.LayoutParams(textMsgView.getLayoutParams());
		Log.i("ggff", "senderName" + username);
		Log.i("ggff", "userImid" + application.getPersonalInfo().getIMID());

		QFImageView avatarIV;
		ImageView typeIV;
		// Compared case-insensitively against the user's own IM id; a match puts the row on the
		// right with the user's avatar and badge, anything else on the left.
		if (username.equalsIgnoreCase(application.getPersonalInfo().getIMID())) {
			msgRootParams.gravity = Gravity.RIGHT;
			otherIV.setVisibility(View.GONE);
			userIV.setVisibility(View.VISIBLE);
			selfTypeIV.setVisibility(View.VISIBLE);
			otherTypeIV.setVisibility(View.GONE);

			// Remembers which side's avatar and badge the asynchronous callback must fill, since
			// only one side is visible.
			avatarIV = userIV;
			typeIV = selfTypeIV;
			userNameParams.gravity = Gravity.RIGHT;
			textMsgParams.gravity = Gravity.RIGHT;
		} else {
			msgRootParams.gravity = Gravity.LEFT;
			otherIV.setVisibility(View.VISIBLE);
			userIV.setVisibility(View.GONE);
			selfTypeIV.setVisibility(View.GONE);
			otherTypeIV.setVisibility(View.VISIBLE);

			avatarIV = otherIV;
			typeIV = otherTypeIV;
			userNameParams.gravity = Gravity.LEFT;
			textMsgParams.gravity = Gravity.LEFT;
		}
		userNameTV.setLayoutParams(userNameParams);
		msgRootLL.setLayoutParams(msgRootParams);
		textMsgView.setLayoutParams(textMsgParams);

		// Sender details are fetched on every bind, and the callback writes into this holder's
		// views only if the holder still shows the message it was fetched for.
		if (username.toUpperCase().startsWith("APP")) {
			String no = GetMsgService.getUserNo(username);
			TextView finalUserName = userNameTV;
			QFImageView finalAvatarIV = avatarIV;
			ImageView finalTypeIV = typeIV;
			final Object boundMessage = showMessage;
			new DataRequestSynchronization(new Handler(), context).getDoctorInfo(no, new DataRequestSynchronization.GetDataCallBack() {

				@Override
				public void completeback(Object result) {
					if (result != null && boundMessage == showMessage) {
						Log.i("doctor", "object:" + result);
						// Overwrites the shared field, so a long press acts on the sender of the
						// most recent lookup this row accepted.
						doctorInfo = ((DoctorInfo) result);

						finalAvatarIV.setImageUrl(MCBaseAPI.IMG_URL + doctorInfo.getHeadPortrait(), R.drawable.initialheadportrait,
								(int) (Config.DENSITY * 40), (int) (Config.DENSITY * 40));
						// Status "3" shows the badge next to the avatar; every other status hides
						// it.
						if (doctorInfo.getStatue().equals("3")) {
							finalTypeIV.setVisibility(View.VISIBLE);
						} else {
							finalTypeIV.setVisibility(View.GONE);
						}
						finalUserName.setText(doctorInfo.getName());
					}
				}
			});
		}

		// For text messages the extra data comes from the "extraStr" attribute or the
		// "additional_message" key. It is Base64 text of a JSON object whose "extraType" picks the
		// view: "1" plain text, "2" the please-end view, anything else or missing the additional
		// view. For example, {"extraType":"2"} shows the please-end view.
		String extraStr = "";
		switch (mType) {
		case TXT: {

			if (showMessage instanceof EMMessage) {
				extraStr = ((EMMessage) showMessage).getStringAttribute("extraStr", null);
			}
			// 判断Map的类型
			else if (showMessage instanceof Map) {
				extraStr = String.valueOf(((Map) showMessage).get("additional_message"));
			}
			MyLog.i("ChatAdapter", "extraStr = " + extraStr);
			try {
				byte[] decode = Base64.decode(StringUtil.nonEmpty(extraStr), Base64.DEFAULT);
				String jsonString = new String(decode);
				Map map = JSON.parseObject(jsonString);
				MyLog.i("ChatAdapter", "jsonString = " + jsonString);
				MyLog.i("ChatAdapter", "map = " + map.toString());
				// Compared with the string "1", so a numeric 1 in the JSON does not match here and
				// goes to the additional view.
				if ((map.get("extraType") != null) && map.get("extraType").equals("1")) {
					textMsgView.setVisibility(View.VISIBLE);
					voiceMsgView.setVisibility(View.GONE);
					pictureMsgView.setVisibility(View.GONE);
					additionalMsgView.setVisibility(View.GONE);
					pleaseEndView.setVisibility(View.GONE);
					textMsgView.setMessage(showMessage);
				} else {
					if ((map.get("extraType") != null) && map.get("extraType").equals("2")) {
						textMsgView.setVisibility(View.GONE);
						voiceMsgView.setVisibility(View.GONE);
						pictureMsgView.setVisibility(View.GONE);
						additionalMsgView.setVisibility(View.GONE);
						pleaseEndView.setVisibility(View.VISIBLE);
						pleaseEndView.setMessage(showMessage);
					} else {
						textMsgView.setVisibility(View.GONE);
						voiceMsgView.setVisibility(View.GONE);
						pictureMsgView.setVisibility(View.GONE);
						additionalMsgView.setVisibility(View.VISIBLE);
						pleaseEndView.setVisibility(View.GONE);
						additionalMsgView.setMessage(showMessage);
					}

				}
			} catch (Exception e) {
				textMsgView.setVisibility(View.VISIBLE);
				voiceMsgView.setVisibility(View.GONE);
				pictureMsgView.setVisibility(View.GONE);
				additionalMsgView.setVisibility(View.GONE);
				pleaseEndView.setVisibility(View.GONE);
				textMsgView.setMessage(showMessage);
			}
			break;
		}

		case VOICE: {
			textMsgView.setVisibility(View.GONE);
			voiceMsgView.setVisibility(View.VISIBLE);
			pictureMsgView.setVisibility(View.GONE);
			additionalMsgView.setVisibility(View.GONE);
			pleaseEndView.setVisibility(View.GONE);
			voiceMsgView.setMessage(showMessage);
			break;
		}
		case IMAGE: {
			textMsgView.setVisibility(View.GONE);
			voiceMsgView.setVisibility(View.GONE);
			pictureMsgView.setVisibility(View.VISIBLE);
			additionalMsgView.setVisibility(View.GONE);
			pleaseEndView.setVisibility(View.GONE);
			// The picture view also receives the holder's data list along with the message.
			pictureMsgView.setMessage(showMessage, datas);
			break;
		}
		// Other message types change no visibility, so the content views keep whatever state the
		// previous bind left.
		default:
			break;
		}
	}

}
