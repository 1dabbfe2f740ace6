/*
 * Adapts a conversation's message list to a ListView, one row per message. Every row uses the same
 * inflated layout, with its parts held in a ChatItemHolder. ChatActivity passes the conversation
 * type at construction and later swaps in a fresh message list through updateListView, which
 * triggers a redraw. For each row getView hands the holder the row's message, the message before
 * it, the whole list and the conversation type, and the holder does the per-message display.
 */
package com.calravan.ytb.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

import java.util.List;

/**
 *  消息列表
 *
 */
public class ChatAdapter extends BaseAdapter {

	private final Activity context;
	/**
	 * Messages in display order; this is the caller's list itself, not a copy, and it is null
	 * until the first update.
	 */
	private List data;
	private final EMConversation.EMConversationType chatTargetType;
	private final YTBApplication application;

	/**
	 * Construct a ChatAdapter as an adapter for the given Activity.
	 * @param context The activity to display in.
	 */
	public ChatAdapter(Activity context, EMConversation.EMConversationType chatTargetType) {
		this.context = context;
		this.chatTargetType = chatTargetType;
		this.application = (YTBApplication) context.getApplication();
	}


	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default puts every row in view type 0, so any recycled row can be reused
		// for any message.
		return super.getItemViewType(position);
	}


	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so a message's id changes when messages are inserted
		// ahead of it.
		return i;
	}

	/**
	 * return an ViewHolder binds to a message view
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			ChatItemHolder mHolder;
			View convertViewOne = null;
			// Only a new row inflates the layout and looks up its subviews, storing them in a
			// holder kept as the view's tag; recycled rows reuse that holder.
			if (convertView == null) {
				mHolder = new ChatItemHolder();
                convertViewOne = context.getLayoutInflater().inflate(R.layout.item_chat_message_adapter, null);
                // 显示时间
                mHolder.setTimeTV((TextView) convertViewOne.findViewById(R.id.time_tv));
                mHolder.setMsgRootLL((LinearLayout) convertViewOne.findViewById(R.id.msg_root_ll));
                mHolder.setOtherIV((QFImageView) convertViewOne.findViewById(R.id.other_head_portrait_iv));
                mHolder.setUserIV((QFImageView) convertViewOne.findViewById(R.id.user_head_portrait_iv));
                mHolder.setV1((ImageView) convertViewOne.findViewById(R.id.item_fragement02_v1));
                mHolder.setV2((ImageView) convertViewOne.findViewById(R.id.item_fragement02_v2));
                mHolder.setUserNameTV((TextView) convertViewOne.findViewById(R.id.user_name_tv));
                mHolder.setTextMsgView((MsgTextView) convertViewOne.findViewById(R.id.msg_text_view));
                mHolder.setVoiceMsgView((MsgVoiceView) convertViewOne.findViewById(R.id.msg_voice_view));
                mHolder.setPictureMsgView((MsgPictureView) convertViewOne.findViewById(R.id.msg_picture_view));
                mHolder.setAdditionalMsgView((MsgAdditionalView) convertViewOne.findViewById(R.id.msg_additional_view));
                mHolder.setPleaseEndView((MsgPleaseEndView) convertViewOne.findViewById(R.id.msg_please_end_view));
                mHolder.context = context;
                mHolder.application = application;
				convertView = convertViewOne;
				convertView.setTag(mHolder);
			} else {
				mHolder = (ChatItemHolder) convertView.getTag();
			}
			// Everything from here on depends on the position, so it is reassigned on every call;
			// otherwise a recycled row would keep its previous message.
			mHolder.setChatTargetType(chatTargetType);
			// The first row has no preceding message, so it gets null; row 3, for example, gets
			// data.get(2).
			if (position == 0) {
				mHolder.setLastMessage(null);
			} else  {
				mHolder.setLastMessage(data.get(position-1));
			}
			mHolder.setDatas(data);
            mHolder.setShowMessage(data.get(position));
		return convertView;
	}

	public void updateListView(List data) {
		// Replaces the list reference and notifies the ListView, which then calls getCount and
		// getView again.
		this.data = data;
		notifyDataSetChanged();
	}
}
