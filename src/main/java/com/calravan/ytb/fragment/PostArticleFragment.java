/*
 * Shows a paged list of articles for one user and opens an article's web detail page on tap.
 * setUserno should be called before the fragment's activity is created, because the first load in
 * onActivityCreated passes whatever userno holds then. loadData fetches pages of 10 into datalist,
 * clearing it first on a refresh. The adapter reads datalist through pList, and the load callback
 * toggles pull-to-load-more according to the server's total count.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Article;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 发同行
 */
public class PostArticleFragment extends BaseFragment {
	
	private View view;
	
	private XListView listview;
	
	private CommonObjectAdapter adapter;
	
	/**
	 * Created in init and shared by the adapter, the loader and the click handler; it is only
	 * cleared or appended to, never replaced.
	 */
	private List<Object> datalist;
	
	private final static int isRefresh = 0x01;//刷新标识
	private final static int isLoadmore = 0x02;//加载更多标识
	/**
	 * Records whether the last request was a refresh or a load-more; loadData branches on the
	 * value passed to it rather than on this field.
	 */
	private int listState;//列表处理状态标识
	private String userno;
	
	public void setUserno(String userno) {
		this.userno = userno;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_post_layout, container,false);
		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 在Activity创建完毕后再加载需要的数据。
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// The first load is a refresh, so it starts from an empty list at page 0.
		listState = isRefresh;
		loadData(listState);
	}

	/**
	 * 加载分享数据
	 * @param loadState 加载状态
	 */
	private void loadData(int loadState){
		loadingDialog.show();
		// Clearing before the request makes the page index below 0, so a refresh always restarts
		// from the first page.
		if(loadState == isRefresh){
			datalist.clear();
		}
		// The page index is derived from how many items are already loaded; for example, 20 loaded
		// items request page 2 with 10 per page.
		InterFaceZhao.atilist(userno, datalist.size()/10, 10, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base baseData, Exception exception) {
				// Stops the refresh and load-more indicators and closes the dialog before the
				// result is checked, so they are released even on failure.
				onLoad();
				if(baseData.getCode().equals(DataRequestSynchronization.SUCCESS)){
					if(baseData.getResult() != null){
						datalist.addAll((Collection<? extends Object>) baseData.getResult());
						// Load-more stays enabled while fewer items are held than the server's
						// count; for example, 30 loaded out of 45 keeps it on.
						if(datalist.size()<baseData.getCount()){
							listview.setPullLoadEnable(true);
						}else{
							listview.setPullLoadEnable(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}});
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// The list must exist before loadData runs, since loadData reads its size and the adapter
		// wraps it.
		datalist = new ArrayList<>();
		listview = (XListView) view.findViewById(R.id.lv_fragment_post_layout);
		listview.setPullLoadEnable(true);
		
		adapter = new CommonObjectAdapter(datalist);
		
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			class ViewHolder {
				TextView title;
				TextView enName;
				TextView date;
				ImageView img;
			}
			
			@Override
			public View getItemView(List<Object> pList, int position, View view, ViewGroup parent) {
				ViewHolder holder;
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(R.layout.item_activity_search_layout,parent,false);
					holder.title = (TextView) view.findViewById(R.id.tv_title_item_activity_search_layout);//标题
					holder.enName = (TextView) view.findViewById(R.id.tv_enName_item_activity_search_layout);//英文名
					holder.date = (TextView) view.findViewById(R.id.tv_date_item_activity_search_layout);//日期
					holder.img = (ImageView) view.findViewById(R.id.img_literature_pdf_activity_search_layout);//附件
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				
				
				// Each element is expected to be an Article; an empty title leaves whatever text
				// the recycled row already had.
				String title = ((Article)pList.get(position)).getTestTitle();
				String enName = ((Article)pList.get(position)).getFileAuthor();
				String annex = ((Article)pList.get(position)).getFileAnnex();
				
				//标题
				if(null!=title&&title.length()>0){
					holder.title.setText(title);
				}
				
				//作者
				if(null!=enName&&enName.length()>0){
				    // Authors are comma-separated and shown joined by ";". More than three are cut
				    // to the first three plus "...."; for example, "a,b" becomes "a;b;" and then
				    // "a;b" after the trailing character is dropped.
				    String[] names = enName.split(",");
					String name = "";
					if(names.length>3){
						name = names[0]+";"+names[1]+";"+names[2]+";"+"....";
					}else{
						for(String n : names) {
							name+=n;
							name+=";";
						}
					}
					// Drops the last character, which is the trailing ";" for three or fewer names
					// or one dot of "...." for longer lists.
					if(name.length()>0){
						name = name.substring(0, name.length()-1);
					}
					holder.enName.setText("作者："+name);
				}else{
					holder.enName.setText("作者："+"无");
				}
				holder.enName.setVisibility(View.VISIBLE);
				
				if(null!=annex&&annex.length()>0){
					holder.img.setVisibility(View.VISIBLE);
					// The cached file name is the part of the annex path after the last "/".
					String fileName = annex.substring(annex.lastIndexOf("/") + 1);
					String path = Config.PDF_CACHE_PATH + "/" + fileName;
					File targetFile = new File(path);
					// The finished-icon is only set when the file exists; otherwise it is cleared.
					if(targetFile.exists()){
						holder.img.setImageResource(R.drawable.pdf_finish);
					}else{
						holder.img.setImageDrawable(null);
					}
				}else{
					holder.img.setVisibility(View.GONE);
				}
				
				return view;
			}

			@Override
			public void updateListoneView(View view, int listid) {
				
			}});
		listview.setAdapter(adapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more differ only in the state passed, which decides whether
				// datalist is cleared before fetching.
				listState = isRefresh;
				loadData(listState);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onLoadMore() {
				listState = isLoadmore;
				loadData(listState);
				adapter.notifyDataSetChanged();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, is used as the index into datalist.
				Article bd = (Article) datalist.get((int) id);
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setType("10");
				webConfigure.setNo(bd.getNo());
				webConfigure.setTitle(bd.getTestTitle());
				Intent intent = new Intent(getActivity(), WebDetailActivity.class);
				intent.putExtra("webConfigure", webConfigure);
				goActivity(intent);
			}
		});
		
	}
	/**
	 * 更新刷新时间
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}
}
