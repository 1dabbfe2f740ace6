/*
 * Lists literature entries read from the local database, with an advert banner as the list header
 * and tap-through to a sub-list or a detail page. getData must run before init: it sends the
 * advert request and loads and reverses literatureList. init then moves a leading entry titled
 * "其他" to the end and wraps the list in the adapter. The adverts arrive in onCompleteData, which
 * rebuilds the banner header. An entry counts as a folder when querying the database with its No
 * returns rows; folders open SubListActivity and other entries open DetailsContentActivity.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Literature;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.view.BannerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 文献查阅
 */
public class LiteratureFragement extends BaseFragment {

	private View view;
	private ListView listView;

	private List<Object> literatureList;
	/**
	 * Starts empty in init; adverts are appended to it as they arrive and the banner is rebuilt
	 * from it.
	 */
	private List<Object> adverList;// 广告数据
	private BannerView bannerView;// 广告

	private CommonObjectAdapter adapterList; // 列表适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_literature, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData must run before init, because init reads literatureList.
		getData();
		init();
		// Records an operation log entry with code "A0011" and the user's number each time the
		// fragment's activity is created.
		new CommunityApi(new Handler(), LiteratureFragement. this).insertoperationlog("A0011", application.getPersonalInfo().getNo());
	}

	private void getData() {
		new CommunityApi(new Handler(), LiteratureFragement. this).uploadadvertlist(3);
		// The same query with an entry's No is used below to find that entry's children.
		literatureList = application.getDbHelper().selectLiterature("");
		Collections.reverse(literatureList);

	}

	private void init() {

		listView = (ListView) view.findViewById(R.id.literature_lv);
		adverList = new ArrayList<>();

		setAdvertisement();

		// 将其他删除 放到最后面
		if (literatureList.size() > 0 && ((Literature) literatureList.get(0)).getTestTitle().equals("其他")) {
			Literature curslitre = (Literature) literatureList.get(0);
			literatureList.remove(0);
			literatureList.add(curslitre);
		}

		adapterList = new CommonObjectAdapter(literatureList);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			class ViewHolder { // 自定义控件集合
				ImageView imageView;
				Drawable defaultPdf;
				TextView title, time, author;
			}

			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {

				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();// 初始化自定义控件集合
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_literature, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_literature_pdf);
					// Keeps the layout's own icon from the first inflate, so a recycled row that
					// showed pdf_finish can be set back to it.
					holder.defaultPdf = holder.imageView.getDrawable();
					holder.title = (TextView) convertView.findViewById(R.id.item_literature_title);
					holder.time = (TextView) convertView.findViewById(R.id.item_literature_time);
					holder.author = (TextView) convertView.findViewById(R.id.item_literature_author);
					convertView.setTag(holder); // 绑定ViewHolder对象
				} else {
					holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
				}
				Literature literature = (Literature) data.get(position);
				String TestTitle = literature.getTestTitle();
				String FileAuthor = literature.getFileAuthor();
				String FileAnnex = literature.getFileAnnex();
				String No = literature.getNo();
				// 标题
				holder.title.setText(TestTitle);
				// 时间
				holder.time.setVisibility(View.GONE);
				// 作者
				if (FileAuthor != null && FileAuthor.length() > 0) {
					String lab = "";
					// Up to three authors are joined with spaces; more are cut to the first three
					// plus "等", so "A;B;C;D" shows "A B C等" and "A;B" shows "A B".
					String str[] = FileAuthor.split(";");
					if (str.length > 3) {
						lab = str[0] + " " + str[1] + " " + str[2] + "等";
					} else {
						for (String string : str) {
							lab += string;
							lab += " ";
						}
						// 去掉末尾多余的空格
						lab = lab.substring(0, lab.length() - 1);
					}
					holder.author.setText(lab);
				} else {
					holder.author.setText("");
				}
				// Folder entries hide the author and drop FileAnnex, so they show no PDF icon.
				int size = application.getDbHelper().selectLiterature(No).size();
				if (size > 0) {
					holder.author.setVisibility(View.GONE);
					FileAnnex = null;
				}

				if (FileAnnex != null && FileAnnex.length() > 0) {
					holder.imageView.setVisibility(View.VISIBLE);
					// The name after the last "/" in FileAnnex is looked up in the app's files
					// directory; if that copy exists the finished icon is shown, else the default
					// one.
					File file = new File("/data/data/com.calravan.ytb/files/" + FileAnnex.substring(FileAnnex.lastIndexOf("/") + 1, FileAnnex.length()));
					if (file != null && file.exists()) {
						holder.imageView.setImageResource(R.drawable.pdf_finish);
					} else {
						holder.imageView.setImageDrawable(holder.defaultPdf);
					}
				} else {
					holder.imageView.setVisibility(View.GONE);
				}

				return convertView;
			}
		});
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The banner header takes position 0, so one is subtracted to index
				// literatureList.
				String selectID = ((Literature) literatureList.get(position - 1)).getNo();
				String title = ((Literature) literatureList.get(position - 1)).getTestTitle();
				String pdf = ((Literature) literatureList.get(position - 1)).getFileAnnex();
				intent.putExtra("No", selectID);
				intent.putExtra("title", title);
				intent.putExtra("className", "LiteratureActivity");
				intent.putExtra("pdf", pdf);

				// 判断是多级文件夹或者是单个pdf
				int size = application.getDbHelper().selectLiterature(selectID).size();
				if (size > 0) {
					intent.setClass(getActivity(), SubListActivity.class);
				} else {
					intent.setClass(getActivity(), DetailsContentActivity.class);
				}
				goActivity(intent);
			}
		});
		setToTop(listView, (RelativeLayout) view.findViewById(R.id.layout_fragment_literature));
	}

	/**
	 * Removes the previous banner before adding the new one, so the list keeps a single header;
	 * init calls it with an empty adverList and onCompleteData calls it again once adverts arrive.
	 * The header is added as not selectable.
	 */
	private void setAdvertisement() {
		// 广告
		if (bannerView != null) {
			listView.removeHeaderView(bannerView);
		}
		bannerView = getBannerView(adverList);

		listView.addHeaderView(bannerView, null, false);
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100003:// 查询广告
			// Only whichAPI 100003 is handled; on "success" the adverts are appended, otherwise a
			// toast reports the failure, and the loading dialog closes in both cases.
			if (base.getCode().equals("success")) {
				adverList.addAll(listData);
				setAdvertisement();
			} else {
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			closeLoadingDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerView != null) {
			bannerView.myOnResume();
		}
		if (adapterList != null) {
			// Redraws the rows so the PDF icons reflect files that appeared while the fragment was
			// away.
			adapterList.notifyDataSetChanged();
		}

	}

	/**
	 * The banner's pause, stop and destroy hooks follow the fragment's own lifecycle here and in
	 * the two methods below.
	 */
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("four page onPause");
		if (bannerView != null) {
			bannerView.myOnPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("four page onStop");
		if (bannerView != null) {
			bannerView.myOnStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerView != null) {
			bannerView.myOnDestory();
		}
	}

}
