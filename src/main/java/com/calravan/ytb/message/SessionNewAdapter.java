package com.calravan.ytb.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.model.DoctorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Conversation list: one row per conversation with its name, last message, time and unread
 * count; a tap opens the conversation in ChatActivity.
 */
public class SessionNewAdapter extends BaseAdapter {
	private Activity context;
	private List<EMConversation> data = new ArrayList<EMConversation>();

	public SessionNewAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Shows the given conversations (kept by reference) and redraws the list.
	 */
	public void updateListView(List<EMConversation> conversations) {
		this.data = conversations != null ? conversations : new ArrayList<EMConversation>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.item_session_new, null);
			holder.name = (TextView) convertView.findViewById(R.id.session_name);
			holder.time = (TextView) convertView.findViewById(R.id.session_time);
			holder.lastMsg = (TextView) convertView.findViewById(R.id.session_last_msg);
			holder.unread = (TextView) convertView.findViewById(R.id.session_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EMConversation conversation = data.get(position);
		holder.name.setText(getName(conversation));
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			holder.time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
			holder.lastMsg.setText(getText(last));
		} else {
			holder.time.setText("");
			holder.lastMsg.setText("");
		}
		int unread = conversation.getUnreadMsgCount();
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("conversationId", conversation.conversationId());
				intent.putExtra("conversationType", conversation.getType().ordinal());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A group's name from the cached group info, a doctor's from the cached doctors, else the id.
	 */
	private String getName(EMConversation conversation) {
		String id = conversation.conversationId();
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			Map group = GlobalObject.getInstance().getGroups().get(id);
			if (group != null && group.get("groupName") != null) {
				return String.valueOf(group.get("groupName"));
			}
		} else {
			DoctorInfo doctor = GlobalObject.getInstance().getDoctors().get(id);
			if (doctor != null && doctor.getName() != null) {
				return doctor.getName();
			}
		}
		return id;
	}

	private String getText(EMMessage message) {
		switch (message.getType()) {
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		default:
			return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
		}
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView lastMsg;
		TextView unread;
	}
}
