/*
 * Lists literature records loaded once from the local database and narrows them by title as the
 * user searches. init, run from onCreateView, fills dataList with every record from
 * dbManager.selectLiterature() and binds the empty list to the adapter. loadData copies matching
 * records from dataList into list and refreshes the adapter, so it needs init to have run first.
 * Tapping a row opens SubListActivity when the record has child records, otherwise
 * WebDetailActivity with a type "7" WebConfigure.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Literature;
import com.calravan.ytb.model.WebConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchLiteratureFragment extends BaseFragment{

	private View view;
	private ListView listview;
	private CommonObjectAdapter adapter;
	/**
	 * Rows the adapter shows. loadData clears and refills it rather than assigning a new list, so
	 * the object handed to the adapter in init is the one that changes.
	 */
	private List<Object> list;
	
	private DBManager dbManager;
	
	/**
	 * Full record set read once in init. loadData only reads it, so every search filters the same
	 * snapshot.
	 */
	private List<Object> dataList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
		init();
		return view;
	}
	
	/**
	 * Case-sensitive substring match on the test title. For example, "bite" keeps "Dog bite study"
	 * but "Bite" does not. An empty text keeps every record, because contains("") is true.
	 */
	public void loadData(String text){
		
		List<Object> dataObject = new ArrayList<Object>();
		for(Object item:dataList){
			if(((Literature) item).getTestTitle().contains(text)){
				dataObject.add(item);
			}
		}
		// Clear, refill, then notify, so the adapter redraws only once the new rows are in place.
		list.clear();
		list.addAll(dataObject);
		adapter.notifyDataSetChanged();
		if(list.size()==0){
			showToast("本模块未查到相关数据，到其他模块去看看？");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		// getActivity() must be non-null here, which holds because init is only called from
		// onCreateView.
		dbManager = ((YTBApplication) getActivity().getApplication()).getDbHelper();
		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		dataList = new ArrayList<Object>();
		// Loaded only at view creation, so database changes made later are not searched until the
		// view is rebuilt.
		dataList.addAll(dbManager.selectLiterature());
		// Starts empty, so no rows appear until the first loadData call.
		list = new ArrayList<Object>();
		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// A new row view is inflated and its children looked up once; recycled rows reuse
				// the holder stored in the tag.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_activity_search_layout, parent, false);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title_item_activity_search_layout);
					holder.enName = (TextView) convertView.findViewById(R.id.tv_enName_item_activity_search_layout);
					holder.date = (TextView) convertView.findViewById(R.id.tv_date_item_activity_search_layout);
					holder.img = (ImageView) convertView.findViewById(R.id.img_literature_pdf_activity_search_layout);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder) convertView.getTag();
				}
				String title = ((Literature)list.get(position)).getTestTitle();
				String fileAuthor = ((Literature)list.get(position)).getFileAuthor();
				String fileAnnex = ((Literature)list.get(position)).getFileAnnex();
				
				// The title is only written when non-empty, so a recycled row otherwise keeps the
				// text from its last binding.
				if(title!=null&&title.length()>0){
					holder.title.setText(title);
				}
				if(fileAuthor!=null&&fileAuthor.length()>0){
					String authorText = "";
					// Comma-separated authors are shown joined by ";". With more than three, the
					// first three are kept and "...." is appended: "A,B,C,D" gives "A;B;C;....",
					// while "A,B" gives "A;B" after the trailing ";" is trimmed.
					String authers[] = fileAuthor.split(",");
					if(authers.length>3){
						authorText = authers[0]+";"+authers[1]+";"+authers[2]+";"+"....";
					}else{
						for(String name:authers){
							authorText = authorText+name+";";
						}
						if(authorText.length()>0){
							authorText = authorText.substring(0,authorText.length()-1);
						}
					}
					holder.enName.setText("作者："+authorText);
				}else{
					// A null or empty author field shows the "无" placeholder.
					holder.enName.setText("作者："+"无");
				}
				holder.enName.setVisibility(View.VISIBLE);
				
				// 本地添加是否下载pdf标识
				if (fileAnnex!=null && fileAnnex.length() > 0) {
					holder.img.setVisibility(View.VISIBLE);
					// The cached file name is the part of fileAnnex after the last "/". For
					// example, "x/docs/a.pdf" maps to PDF_CACHE_PATH + "/a.pdf". With no "/",
					// lastIndexOf gives -1, so the whole string is used.
					File file = new File(Config.PDF_CACHE_PATH + "/"
							+ fileAnnex.substring(fileAnnex.lastIndexOf("/") + 1, fileAnnex.length()));
					// The finished icon is set when the file exists and cleared otherwise.
					if(file.exists()){
						holder.img.setImageResource(R.drawable.pdf_finish);
					}else{
						holder.img.setImageDrawable(null);
					}
				}
				
				return convertView;
			}
			
			@Override
			public void updateListoneView(View itemView, int position) {
				
			}
		});
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				Intent intent = new Intent();
				
				// index is the clicked position and is used directly as the index into list.
				String no = ((Literature) list.get(index)).getNo();
				String pdf = ((Literature) list.get(index)).getFileAnnex();
				String title = ((Literature) list.get(index)).getTestTitle();
				
				intent.putExtra("className", "LiteratureActivity");
				intent.putExtra("No", no);
				intent.putExtra("title", title);
				intent.putExtra("pdf", pdf);
				
				// A non-empty child lookup for this record's number sends the user to the
				// sub-list; otherwise the detail page is opened.
				List<Object> subList = dbManager.selectLiterature(no);
				if (subList.size() > 0) {
					intent.setClass(getActivity(), SubListActivity.class);
				} else { // 没有下一级 直接进入详情
					WebConfigure webConfigure = new WebConfigure();
					webConfigure.setType("7");
					webConfigure.setNo(no);
					webConfigure.setTitle(title);
					intent.setClass(getActivity(), WebDetailActivity.class);
					intent.putExtra("webConfigure", webConfigure);
				}
				goActivity(intent);
			}
		});
		setToTop(listview, (RelativeLayout)view.findViewById(R.id.layout_function_activity_drug_handbook));
	}
	
	/**
	 * Caches a row's child views in its tag. The img field holds the PDF cache marker.
	 */
	class ViewHolder{
		TextView title;
		TextView enName;
		TextView date;
		ImageView img; // literature
	}
}
