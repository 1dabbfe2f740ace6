/*
 * Shows a list whose rows each hold three icons taken from CommonModel.getPetPagList(), with a
 * banner header above them. onActivityCreated sends the advert request and an operation-log entry,
 * and init() builds the list. The 100003 branch of onCompleteData appends advert data to adverList
 * and rebuilds the banner header from it. Tapping an icon opens a handbook activity chosen by the
 * icon's view id. The fragment's onResume, onPause, onStop and onDestroy are passed on to the
 * current banner.
 */
package com.calravan.ytb.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.DifferentialDagnosisActivity;
import com.calravan.ytb.activity.CopyofDrugHandbookActivity;
import com.calravan.ytb.activity.TestHandbookActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.gvItemModel;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class PetPagFragement extends BaseFragment implements View.OnClickListener {

	private View view;
	private ListView listView;
	private CommonObjectAdapter adapterList;
	private List<Object> adverList;
	private BannerView bannerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_pet_pag, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData() runs before init(), so onCompleteData's 100003 branch relies on adverList and
		// listView already existing by the time it handles a reply.
		getData();
		init();
		// Records an operation-log entry tagged "A0010" with the current user's number, using the
		// application field inherited from BaseFragment.
		new CommunityApi(new Handler(), this).insertoperationlog("A0010", application.getPersonalInfo().getNo());
	}

	private void getData() {
		// The 100003 branch of onCompleteData is what fills adverList from the returned data.
		new CommunityApi(new Handler(), this).uploadadvertlist(2);
	}

	private void init() {
		listView = (ListView) view.findViewById(R.id.pet_pag_lv);
		adverList = new ArrayList<Object>();
		// The header is added while adverList is still empty and before setAdapter. Older ListView
		// versions reject addHeaderView once an adapter is set.
		setAdvertisement();
		// Each element of this list is cast to a List<Object> holding at least three gvItemModel
		// entries, one per icon slot. A shorter or differently typed element fails in getItemView.
		adapterList = new CommonObjectAdapter(CommonModel.getPetPagList());
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				// Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a
				// row view is first inflated.
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_pet_pag, null);
					holder.img1 = (ImageView) convertView.findViewById(R.id.item_pet_pag_img1);
					holder.img2 = (ImageView) convertView.findViewById(R.id.item_pet_pag_img2);
					holder.img3 = (ImageView) convertView.findViewById(R.id.item_pet_pag_img3);
					holder.tv1 = (TextView) convertView.findViewById(R.id.item_pet_pag_tv1);
					holder.tv2 = (TextView) convertView.findViewById(R.id.item_pet_pag_tv2);
					holder.tv3 = (TextView) convertView.findViewById(R.id.item_pet_pag_tv3);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) data.get(position);

				gvItemModel model = (gvItemModel) list.get(0);
				// The bitmap is decoded from the resource every time a row is bound. Nothing is
				// cached between binds.
				holder.img1.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), model.getImgId()));
				holder.tv1.setText(model.getText());
				// All three icons report to the fragment's onClick, which picks the target by view
				// id. The slot position, not the model data, decides which handbook opens.
				holder.img1.setOnClickListener(PetPagFragement.this);

				model = (gvItemModel) list.get(1);
				holder.img2.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), model.getImgId()));
				holder.tv2.setText(model.getText());
				holder.img2.setOnClickListener(PetPagFragement.this);

				model = (gvItemModel) list.get(2);
				holder.img3.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), model.getImgId()));
				holder.tv3.setText(model.getText());
				holder.img3.setOnClickListener(PetPagFragement.this);

				return convertView;
			}

			class ViewHolder {
				ImageView img1, img2, img3;
				TextView tv1, tv2, tv3;
			}
		});
		listView.setAdapter(adapterList);
	}

	/**
	 * Removes the previous banner before adding the new one, so the list keeps at most one banner
	 * header. Passing false makes the header unselectable.
	 */
	private void setAdvertisement() {
		if (bannerView != null)
			listView.removeHeaderView(bannerView);
		// The field now points at the new banner, so the lifecycle callbacks below act only on the
		// latest banner built.
		bannerView = getBannerView(adverList);
		listView.addHeaderView(bannerView, null, false);
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100003:
			// A successful reply appends to adverList without clearing it. The banner is then
			// rebuilt from the whole list. The loading dialog is closed on both success and
			// failure.
			if (base.getCode().equals("success")) {
				adverList.addAll(listData);
				setAdvertisement();
			} else {
				// Shows a short toast meaning "data loading failed".
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			closeLoadingDialog();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_pet_pag_img1:
			goActivity(CopyofDrugHandbookActivity.class);// 药品手册
			break;
		case R.id.item_pet_pag_img2:
			goActivity(TestHandbookActivity.class);// 检验手册
			break;
		case R.id.item_pet_pag_img3:
			goActivity(DifferentialDagnosisActivity.class);// 鉴别诊断手册
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("three page onresume");
		// bannerView is first set in init(), so each lifecycle hook checks for null before
		// forwarding.
		if (bannerView != null) {
			bannerView.myOnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("three page onPause");
		if (bannerView != null) {
			bannerView.myOnPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("three page onStop");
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
