/*
 * Shows a paged list of users that a given user follows or is followed by, loaded from
 * InterFace.getFollowOrFansList using the intent's "no" and "type" extras. onCreate reads the
 * extras, sets the title, builds the list view and adapter, and then loads the first page. Each
 * loaded page is appended to the shared list. The adapter renders that list, and its size also
 * sets the next page number. Each row has a follow button that toggles the row's userFollow value
 * once the server confirms, and tapping a row opens that user's profile.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DoctorAttentionListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds each loaded row as a Map. The adapter, the row click handler and loadData all read it,
	 * and its size sets the next page to request.
	 */
	private final List<Object> list=new ArrayList<Object>();
	private CommonObjectAdapter adapterList;
	private XListView listView;
	/**
	 * type chooses between fans and followed users, and no names the user whose list is shown;
	 * both come from the starting intent and are sent with every page request.
	 */
	private String type,no;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addContentView(initBar(R.layout.activity_doctor_attention_list), params);
		type=getIntent().getStringExtra("type");
		no=getIntent().getStringExtra("no");
		setBar();
		init();
		loadData();
	};
	private void init() {
		listView=(XListView) findViewById(R.id.ada_lv);
		listView.setPullLoadEnable(true);
		adapterList=new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			class ViewHolder{
				TextView name,gzs,fss,attention;
				QFImageView head;
				ImageView v;
			}
			@Override
			public View getItemView(List<Object> arg0, final int position, View convertView, ViewGroup arg2) {
				View view = convertView;
				final ViewHolder viewHolder;
				Log.i("", "--0-----");
				// A new row view is inflated only when there is none to reuse, and the holder is
				// stored in its tag so recycled rows skip the findViewById lookups.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.item_psa, null);
					viewHolder.name = (TextView) view.findViewById(R.id.item_psa_name);
					viewHolder.gzs = (TextView) view.findViewById(R.id.item_psa_gzs);
					viewHolder.fss = (TextView) view.findViewById(R.id.item_psa_fss);
					viewHolder.head = (QFImageView) view.findViewById(R.id.item_psa_img);
					viewHolder.v = (ImageView) view.findViewById(R.id.item_psa_v);
					viewHolder.attention = (TextView) view.findViewById(R.id.item_pcs_attention);
					view.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				final Map<String, Object> map=(Map<String, Object>) list.get(position);
				// A non-empty userFollow marks a user who is already followed, so the button
				// offers 取消 (cancel); otherwise it offers 关注 (follow).
				if (!StringUtil.checkNull(String.valueOf(map.get("userFollow")))) {
					viewHolder.attention.setText("取消");
				}else {
					viewHolder.attention.setText("关注");
				}
				// The image is tagged with the row's ID before its URL is loaded, and its size is
				// 180 scaled by Config.DENSITY on each side.
				viewHolder.head.setTag(map.get("ID").toString());
				viewHolder.head.imageSize((int) (Config.DENSITY * 180.0f),(int) (Config.DENSITY * 180.0f))
				.placeholderResId(R.drawable.initialheadportrait)
				.url(MCBaseAPI.IMG_URL + map.get("HeadPortrait"));
				// Only a Userlevel of "3" shows the v badge. Visibility is set on both branches
				// because a recycled view keeps the previous row's state.
				if (!map.get("Userlevel").equals("3")) {
					viewHolder.v.setVisibility(View.GONE);
				}else {
					viewHolder.v.setVisibility(View.VISIBLE);
				}
				viewHolder.name.setText((String)map.get("name"));
				viewHolder.gzs.setText("关注数："+map.get("follownum"));
				viewHolder.fss.setText("粉丝数："+map.get("fansnum"));
				viewHolder.attention.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// A status of 0 shows the authentication alert and sends no request.
						if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
			            	LoginUserManage.showAuthAlertView();
			            	return;
			            }
						loadingDialog.show();
						InterFace.uploadFollow(String.valueOf(map.get("No")), new QFHttpInterface.RequestDataCallBack() {
							
							@Override
							public void completeback(Base base, Exception e) {
								// On success, the local userFollow flips between empty and the
								// row's No, so the button text changes without reloading the page;
								// on failure it is left as is and a toast is shown.
								if (base.getCode().equals("success")) {
									if (!StringUtil.checkNull(String.valueOf(map.get("userFollow")))) {
										map.put("userFollow", "");
									}else {
										map.put("userFollow",String.valueOf(map.get("No")));
									}
									adapterList.notifyDataSetChanged();
									loadingDialog.dismiss();
								}else {
									showToast("网络连接失败");
									loadingDialog.dismiss();
								}
							}
						});
					}
				});
				return view;
			}
			
			@Override
			public void updateListoneView(View arg0, int arg1) {
				
			}
		});
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String no;

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// A status of 0 sends a broadcast with this action instead of opening the profile.
				if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
					Intent intent = new Intent();
					intent.setAction("com.huyi.cyk.activity.authentication");
					sendBroadcast(intent);
	            	return;
	            }
				// The list index is the position minus one, so the row at position 1 reads element
				// 0.
				no=(String) ((Map) list.get(position-1)).get("No");
				UserHeadPortraitView.goUserInfo(no, DoctorAttentionListActivity.this);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadingDialog.show();
				// Clearing the list first makes loadData ask for page 0, and the shown rows stay
				// empty until the new page arrives.
				list.clear();
				adapterList.notifyDataSetChanged();
				loadData();
				// onLoad runs when the page answers, in loadData's callback.
			}
			
			@Override
			public void onLoadMore() {
				loadingDialog.show();
				loadData();
			}
		});
	}
	private void onLoad() {
        loadingDialog.dismiss();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
	}
	private void loadData() {
		// The page index is the number of rows already loaded divided by the page size of 20. For
		// example, with 40 rows loaded it asks for page 2 of 20 rows.
		InterFace.getFollowOrFansList(no, type, list.size()/20, 20, new QFHttpInterface.RequestDataCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base base, Exception reson) {
				// onLoad runs before the result is checked, so the dialog and the pull indicators
				// also stop on failure.
				onLoad();
				if (InterFace.SUCCESS.equals(base.getCode())) {
					if (base.getResult() != null) {
						if(base.getResult() instanceof List){
							list.addAll((Collection<? extends Object>) base.getResult());
							adapterList.updateListView(list);
							// Loading more stays enabled only while fewer rows are held than the
							// server's count: 40 of 45 keeps it on, and 45 of 45 turns it off.
							listView.setPullLoadEnable(list.size()<base.getCount());
						}
					}
				}
			}
		});
	}

	private void setBar(){
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Only "1" and "0" set a title; any other type leaves the title unchanged.
		if (type.equals("1")) {
			infor.setText("粉丝");
		}else if (type.equals("0")) {
			infor.setText("关注");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;

		default:
			break;
		}
	}
}
