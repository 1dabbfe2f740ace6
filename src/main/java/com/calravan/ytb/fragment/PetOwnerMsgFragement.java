package com.calravan.ytb.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.MsgList;
import com.calravan.ytb.net.MCBaseAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠主消息
 */
public class PetOwnerMsgFragement extends BaseFragment {
	
	private View view;
	private ListView listView;
	private CommonObjectAdapter adapterList;
	private List<Object> list = new ArrayList<Object>();
	private YTBApplication application;
	/**
	 * The message id the worker thread posts when the list has been rebuilt.
	 */
	private static final int UPDATE_LIST = 111;
	/**
	 * Set inside the worker thread and cleared on the main thread in mHandler. While it is true,
	 * getData() starts no second load.
	 */
	private boolean isRun = false;
	
	
	@Override
	public View onCreateView (LayoutInflater inflater , ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragement_pet_owner_msg, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	/**
	 * Builds one conversation row per SID from the local message table. Null application does
	 * nothing. The application passed in is kept for the click handler.
	 */
	public void getData(final YTBApplication application){
		if(application != null && !isRun){
			this.application = application;
			application.getPersonalInfo().getNo();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isRun = true;
					
					List<Object> senderList = new ArrayList<Object>();
					
					String me = application.getPersonalInfo().getIMID();
					// Excludes SIDs starting with "APP" or "service". Only conversations where the
					// current IM user is sender or receiver are kept, newest first.
					List<Object> conversationIds = application.getDbHelper().getMsg("SELECT SID from t_message where SID not like 'APP%' and ( receiver = "+sqlLiteral(me)+" or sender = "+sqlLiteral(me)+" ) and  SID not like 'service%' group by SID order by serverTime desc");
					for (int i = 0; i < conversationIds.size(); i++) {
						MsgList msgList = new MsgList();
						msgList.setSender((String) conversationIds.get(i));
						// The unread count is the number of messages in this SID with remark '0'.
						msgList.setNot_read((String) application.getDbHelper().getMsg("SELECT  count(*)  from  t_message WHERE remark ='0' AND SID = "+sqlLiteral(msgList.getSender())+" ").get(0));
						// The text and msgType are taken from the newest message in this
						// conversation.
						msgList.setText((String) application.getDbHelper().getMsg("select text from t_message WHERE SID = "+sqlLiteral(msgList.getSender())+" order by serverTime desc LIMIT 1").get(0));
						msgList.setMsgType((String) application.getDbHelper().getMsg("select msgType from t_message WHERE SID = "+sqlLiteral(msgList.getSender())+" order by serverTime desc LIMIT 1").get(0));
						senderList.add(msgList);
					}
					List<Object> owners = application.getDbHelper().selectDoctorMaster("SELECT * FROM t_dorctor_master");
					
					for (int i = 0; i < senderList.size(); i++) {
						MsgList msgList = (MsgList) senderList.get(i);
						for (int j = 0; j < owners.size(); j++) {
							DoctorMaster owner = (DoctorMaster) owners.get(j);
							// A conversation is matched to a pet owner when the owner's Imid
							// equals the SID. The name falls back to the formerly field when the
							// pet-side name is empty.
							if(owner.getImid().equals(msgList.getSender())){
								msgList.setImgUrl(owner.getRemarks());
								if(owner.getPetname() != null && !owner.getPetname().equals("")){
									msgList.setName(owner.getPetname());
								}else{
									msgList.setName(owner.getFormerly());
								}
								msgList.setImID(owner.getImid());
							}
						}
						// Conversations with no matching owner are dropped from the list.
						if(msgList.getImID() == null){
							senderList.remove(i);
						}
					}
					
					// The shared list is refilled, and the handler then tells the adapter on the
					// main thread.
					list.clear();
					list.addAll(senderList);
					
					mHandler.sendEmptyMessage(UPDATE_LIST);
				}
			}).start();
			
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				// Clearing the flag here, after the post, lets a later getData() call start
				// another load.
				isRun = false;
				if(adapterList != null){
					adapterList.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	
	private void init() {
		listView = (ListView)view.findViewById(R.id.pet_owner_msg_lv);
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {

				MsgList msgList = (MsgList) list.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_medial_info, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
					holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
					holder.time = (TextView)convertView.findViewById(R.id.item_mi_tv_content);
					holder.num = (TextView) convertView.findViewById(R.id.item_mi_tv_num);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.imageView.setTag(msgList.getImgUrl());
				
				// The default avatar is set first so a recycled row does not show the previous
				// image while Picasso loads.
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
						R.drawable.initialheadportrait));
				
				// The image is decoded at 180 × DENSITY pixels square. For example, DENSITY 2.0
				// gives 360×360, center-cropped.
				Picasso.with(getActivity()).load(MCBaseAPI.WEIXIN_IMG_UPLOAD + msgList.getImgUrl()).resize(
						(int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY)).centerCrop().into(holder.imageView);
				holder.title.setText(msgList.getName());
				// "1" shows the message text, "2" shows a voice label and "4" shows an image
				// label.
				if(msgList.getMsgType().equals("1")){
					holder.time.setText(msgList.getText());
				}else if(msgList.getMsgType().equals("2")){
					holder.time.setText("(语音)");
				}else if(msgList.getMsgType().equals("4")){
					holder.time.setText("(图片)");
				}
				
				// The badge appears only for a non-null count other than "0".
				if(msgList.getNot_read() != null && !msgList.getNot_read().equals("0")){
					holder.num.setVisibility(View.VISIBLE);
					holder.num.setText(msgList.getNot_read());
				}else{
					holder.num.setVisibility(View.GONE);
				}
				
				return convertView;
			}
			
			class ViewHolder{
				ImageView imageView;
				TextView title;
				TextView time;
				TextView num;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View itemView, int position, long id) {
				MsgList msgList = (MsgList) list.get(position);
				// A row with an IM id opens that owner, using the first owner row found for the
				// Imid. Otherwise the list is loaded again.
				if(msgList.getImID() != null && !msgList.getImID().equals("")){
					List<Object> list = application.getDbHelper().selectDoctorMaster("SELECT * FROM t_dorctor_master where Imid ="+sqlLiteral(msgList.getImID()));
					Intent intent = new Intent(getActivity(), PetOwnerActivity.class);
					intent.putExtra("doctorMaster", (DoctorMaster)list.get(0));
					intent.putExtra("type", 1);
					startActivity(intent);
				}else{
					getData(application);
				}
			}
		});
		listView.setAdapter(adapterList);
		if(adapterList != null){
			adapterList.notifyDataSetChanged();
		}
	}
	
	/**
	 * The value is turned into a quoted SQL string literal. String.valueOf turns null into the
	 * text "null", so null becomes 'null' rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	
}
