/*
 * Searches for groups by text. Both the keyboard's search action and the search icon call search,
 * which ignores blank input, hides the keyboard and calls getRecommendGroup with the trimmed text.
 * A successful reply whose result is a List replaces the contents of the shared list, and the
 * adapter rebinds each entry, a map, into a GroupItemView. Any other reply toasts the server's
 * message, and a null reply toasts a not-found text.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.message.GroupItemView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/***
 * 添加群聊
 */
public class GroupSearchActivity extends BaseActivity{
 
	private CommonObjectAdapter adapterList;
	private EditText editText;
	private ImageView search;
	private ListView listView;
	private String imid;
	/**
	 * Shared by the adapter and by search: it is cleared and refilled in place, so the adapter
	 * built over it sees each new result set.
	 */
	private final List<Object> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);
		init();
	}
	private void init() {
		imid = application.getPersonalInfo().getIMID();
		// Reassigns the base-class back field to this layout's own back image, because this screen
		// sets its layout without initBar.
		back = (ImageView) findViewById(R.id.img_back_activity_search_layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnim();
			}
		});
		
		
		editText = (EditText) findViewById(R.id.et_seacrh_activity_search_layout);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_SEARCH){
			    	search();
			    }
			    // Returning false lets the editor also run its default handling for the action.
			    return false;
			}
		});
		
		search = (ImageView) findViewById(R.id.img_search_activity_search_layout);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			class ViewHolder {
				GroupItemView groupItemView;
			}
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView,ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_group_search, null);
					holder.groupItemView = (GroupItemView) convertView.findViewById(R.id.group_item_view);
					// addOnClick is called once, when the row view is created, not on each rebind.
					holder.groupItemView.addOnClick();
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Each result entry must be a Map; setGroupInfo fills the row from it.
				Map<String, Object> map = (Map<String, Object>) list.get(position);
				holder.groupItemView.setGroupInfo(map);
				
				return convertView;
			}

			@Override
			public void updateListoneView(View convertView, int position) {
				
			}
		});
		
		listView = (ListView) findViewById(R.id.gsc_lv);
		listView.setAdapter(adapterList);
		
	}
	
	private void search(){
		// Whitespace-only input counts as empty and sends no request.
		if (editText.getText().toString().trim().length() < 1) {
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (imm.isActive()) {  
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken() , 0);  
		} 
		Log.i("search", "string="+editText.getText().toString().trim());
		InterFace.getRecommendGroup(0, 999, editText.getText().toString().trim(), new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception ioException) {
				Log.i("", "base:"+base);
				if (base != null) {
					
					// Both a "success" code and a non-null result are needed; a success reply
					// whose result is not a List changes nothing and shows no toast.
					if (base.getCode().equals("success") && base.getResult() != null) {
						Object result = base.getResult();
						if (result instanceof List) {
							list.clear();
							list.addAll((Collection<? extends Object>) result);
							adapterList.updateListView(list);
						}
					}else{
						showToast(base.getMessage());
					}
				}else {
					showToast("找不到该群");
				}
				
			}
		});
	}
}
