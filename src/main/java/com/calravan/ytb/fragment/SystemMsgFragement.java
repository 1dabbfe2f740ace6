/*
 * Lists system messages for the current user from the local message database, newest first, and
 * opens one in a text screen when tapped. getData runs the query on a worker thread, then posts
 * the rows to mHandler. On mHandler's thread, the rows replace the contents of the list field and
 * the adapter is notified. init builds the adapter over that same list instance, so rows loaded
 * before init are shown once the adapter is set.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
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
import com.calravan.ytb.activity.ShowTextActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgFragement extends BaseFragment{
	private YTBApplication application;
	/**
	 * Shared by the adapter and getData; it is only changed inside the Runnable posted to
	 * mHandler, never on the worker thread.
	 */
	private List<Object> list = new ArrayList<Object>();
	private View view;
	private ListView listView;
	private CommonObjectAdapter adapterList;
	/**
	 * Message code that makes mHandler notify the adapter.
	 */
	private static final int UPDATE_LIST = 111;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_system_msg, null);
		application = (YTBApplication) getActivity().getApplication();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		init();
	}
	
	/**
	 * Selects rows whose SID matches one of two service ids and whose receiver contains the user's
	 * IMID, ordered by serverTime descending. It uses the application passed in, not the field.
	 */
	public void getData(final YTBApplication application){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The rows are loaded into a separate list on a worker thread. The adapter's list
				// is replaced and the adapter told afterwards, through mHandler on the main
				// thread.
				final List<Object> result = new ArrayList<Object>();
				// quotes in the id are doubled so it stays inside the SQL string literal
				result.addAll(application.getDbHelper().selectMessage("SELECT * FROM t_message "
						+ " where (SID like 'service0000001' or SID like 'service0000004') and receiver like '%"
						+String.valueOf(application.getPersonalInfo().getIMID()).replace("'", "''")+"%'"
						+ " order by serverTime desc"));
				// The list is swapped on mHandler's thread, so the adapter never sees it change
				// during a layout pass.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						list.clear();
						list.addAll(result);
						mHandler.sendEmptyMessage(UPDATE_LIST);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Built without a Looper argument, so it delivers on the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				if(adapterList!=null)adapterList.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	private void init(){
		
		listView = (ListView) view.findViewById(R.id.pet_system_msg_lv);
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				CoMessage mes  = (CoMessage) list.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_medial_info, null);
					
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
					holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
					holder.time = (TextView) convertView.findViewById(R.id.item_mi_tv_content);
					holder.num = (TextView) convertView.findViewById(R.id.item_mi_tv_num);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The image and count views are hidden on every bind because this row layout is
				// shared with other screens.
				holder.imageView.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
				holder.title.setText(mes.getText());
				holder.time.setText(Tool.getMyTime("yyyy-MM-dd HH:mm:ss", mes.getServerTime()));
				// Remark "0" rows are drawn in black and "1" rows in the text color; other values
				// change neither.
				if(mes.getRemark().equals("0")){
					holder.title.setTextColor(getResources().getColor(R.color.black));
					holder.time.setTextColor(getResources().getColor(R.color.black));
				}else if(mes.getRemark().equals("1")){
					holder.title.setTextColor(getResources().getColor(R.color.text));
					holder.time.setTextColor(getResources().getColor(R.color.text));
				}

				return convertView;
			}
			
			class ViewHolder{
				ImageView imageView;
				TextView title,time,num;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A plain ListView with no offset, so the position indexes list directly.
				CoMessage mes  = (CoMessage) list.get(arg2);
				Intent intent = new Intent(getActivity(), ShowTextActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("coMessage", mes);
				startActivity(intent);
			}
		});
		listView.setAdapter(adapterList);

		// Covers rows that getData stored in list before the adapter existed.
		if(adapterList!=null)adapterList.notifyDataSetChanged();
		
	}
	
}
