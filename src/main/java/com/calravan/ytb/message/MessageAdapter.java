/*
 * Binds a list of chat SDK messages to list rows, one row per message, and reuses rows through a
 * view holder. Each row shows the message time twice. It then shows either a plain text bubble or
 * a card built from a Base64-encoded JSON attribute on the message, and the card is handed to
 * MsgAdditionalView. The list is replaced through setData or updateListView, and only
 * updateListView asks the list to redraw.
 */
package com.calravan.ytb.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.R;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter{
	/**
	 * Null until a list is supplied; getCount then reports 0, so getView and getItem are not
	 * reached.
	 */
	private List<EMMessage> data;
	private Activity context;
	public MessageAdapter(Activity context){
		this.context = context;		
	}
	public MessageAdapter(List<EMMessage> data){
		this.data = data;
	}
	public void setData(List<EMMessage> data){
		// The old list object itself is emptied before the swap, so any other holder of that same
		// list sees it cleared. No redraw is requested here, unlike updateListView.
		if(this.data!=null){
			this.data.clear();
		}
		this.data = data;
	}
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 here, so all rows share one view type and a recycled row may come
		// back for any message.
		return super.getItemViewType(position);
	}
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A row is inflated only when no recycled view is offered; the holder stored as the tag
		// saves the findViewById lookups on reuse.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.item_message_adapter, null);
			mViewHolder.timeTV1 = (TextView) convertView.findViewById(R.id.time1_text);
			mViewHolder.textMsgll = (LinearLayout) convertView.findViewById(R.id.text_msg_ll);
			mViewHolder.textMsg = (TextView) convertView.findViewById(R.id.tex_msg);
			mViewHolder.timeTV2 = (TextView) convertView.findViewById(R.id.time2_text);
			mViewHolder.additionalMsgll = (LinearLayout) convertView.findViewById(R.id.additional_msg_ll);
			mViewHolder.additionalMsg = (MsgAdditionalView) convertView.findViewById(R.id.additional_msg);
			convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
		EMMessage message = data.get(position);
		// Formats the SDK's millisecond timestamp in the device time zone as year-month-day and a
		// 24-hour clock with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(message.getMsgTime());		
		mViewHolder.timeTV1.setText(formatter.format(curDate));
		mViewHolder.timeTV2.setText(formatter.format(curDate));
		String extra = message.getStringAttribute("extraStr", null);
		Log.i("i","extr = "+extra);
		// Card path: a non-empty extraStr on a TXT message. Any other type goes to the plain path,
		// which shows text only for a text body.
		if(!StringUtil.checkNull(extra) && message.getType() == EMMessage.Type.TXT){//回执消息
				mViewHolder.textMsgll.setVisibility(View.GONE);
				mViewHolder.additionalMsgll.setVisibility(View.VISIBLE);
				// The hidden text view is blanked so text left over from a recycled row does not
				// stay in it.
				mViewHolder.textMsg.setText("");
				try{
					// The attribute is Base64 text wrapping a JSON object; the bytes are turned
					// into a string with the platform default charset.
					byte[] byteMessage = Base64.decode(extra, Base64.DEFAULT);
					String jsonString = new String(byteMessage);
					Log.i("i","jsonString = "+jsonString);
					@SuppressWarnings("unchecked")
					Map<String,Object> map = JSON.parseObject(jsonString);
					Log.i("i","jsonString = "+jsonString);
					Log.i("i","map = "+map);
					if(map!=null){
						EMTextMessageBody emTextMessageBody = (EMTextMessageBody) message.getBody();
						AdditionalEntity additionalEntity = new AdditionalEntity();	
						// String.valueOf turns a missing key into the text "null" rather than
						// null. The title comes from the text body, not the JSON, and the
						// description is read from the "subtitle" key.
						additionalEntity.type = String.valueOf(map.get("type"));
						additionalEntity.no = String.valueOf(map.get("no"));
						additionalEntity.title = emTextMessageBody.getMessage();
						additionalEntity.describe = String.valueOf(map.get("subtitle"));
						// Plain concatenation, so the server image prefix is always added, and a
						// missing smallimg yields the prefix followed by "null".
						additionalEntity.imageUrl = MCBaseAPI.IMG_URL + map.get("smallimg");
						additionalEntity.url = String.valueOf(map.get("url"));
						@SuppressWarnings("unchecked")
						Map<String,Object> info = (Map<String, Object>) map.get("info");
						additionalEntity.info = info;
						mViewHolder.additionalMsg.setAdditionalEntity(additionalEntity);
					} 
				}catch(Exception e){
					// Any decode, parse or cast failure, including a body that is not text, shows
					// the card with empty fields.
					mViewHolder.additionalMsg.setAdditionalEntity(null);
				}
		}else{//普通的发起咨询消息
			mViewHolder.textMsgll.setVisibility(View.VISIBLE);
			mViewHolder.additionalMsgll.setVisibility(View.GONE);
			// Bodies that are not text, such as images, get an empty bubble.
			if (message.getBody() instanceof EMTextMessageBody) {
				EMTextMessageBody emTextMessageBody = (EMTextMessageBody) message.getBody();
				mViewHolder.textMsg.setText(emTextMessageBody.getMessage());
			} else {
				mViewHolder.textMsg.setText("");
			}
		}		
		return convertView;
	}
	
	/**
	 * Keeps the given list by reference without clearing the old one, then asks the list view to
	 * redraw.
	 */
	public void updateListView(List<EMMessage> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the row's child views; every row holds both the text area and the card area, and only
	 * their visibility changes per message.
	 */
	class ViewHolder {
		TextView timeTV1;
		LinearLayout textMsgll;
		TextView textMsg;
		TextView timeTV2;	
		LinearLayout additionalMsgll;
		MsgAdditionalView additionalMsg;
	}
}
