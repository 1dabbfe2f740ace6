/*
 * Shows the treatment calculator home screen: a ListView of three rows with three image tiles
 * each, an advertisement banner as its header and a statement link as its footer. Each tile's
 * click handler fills shared lists of titles, target activity classes and image resource lists,
 * wraps them in a ListModel, and opens MedicalMathSubActivity with that model under "list" and a
 * title under "infor". The one exception is the unit conversion tile, which opens
 * UnitConvertActivity directly. When the activity is created, the fragment requests the advert
 * list and logs an operation. The advert reply arrives in onCompleteData, which rebuilds the
 * banner, and the lifecycle callbacks are passed on to the banner.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.AcidPoisoningActivity;
import com.calravan.ytb.activity.AlbuminLackMathActivity;
import com.calravan.ytb.activity.AmountTransfusionActivity;
import com.calravan.ytb.activity.AnionGapActivity;
import com.calravan.ytb.activity.BloodVolumeActivity;
import com.calravan.ytb.activity.BodyAreaComputeActivity;
import com.calravan.ytb.activity.BodyweightIdeallyActivity;
import com.calravan.ytb.activity.ChocolatePoisoningActivity;
import com.calravan.ytb.activity.ComaScoreActivity;
import com.calravan.ytb.activity.DropRecorderActivity;
import com.calravan.ytb.activity.DrugDoseListActivity;
import com.calravan.ytb.activity.EnergyCalcActivity;
import com.calravan.ytb.activity.FristAidDrugsActivity;
import com.calravan.ytb.activity.HeartRateActivity;
import com.calravan.ytb.activity.MeanArterialPressureActivity;
import com.calravan.ytb.activity.MedicalMathImageActivity;
import com.calravan.ytb.activity.MedicalMathSubActivity;
import com.calravan.ytb.activity.MoisturizingMathActivity;
import com.calravan.ytb.activity.PainScoreActivity;
import com.calravan.ytb.activity.SerumOsmolalityActivity;
import com.calravan.ytb.activity.ShowTextActivity;
import com.calravan.ytb.activity.TransfusionSpeedActivity;
import com.calravan.ytb.activity.UnitConvertActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ListModel;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.view.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 治疗-首页
 */
public class MedicalMathFragement extends BaseFragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; init() finds the list and builds the footer through it,
	 * so init must run after onCreateView.
	 */
	private View view;
	private CommonObjectAdapter adapter;
	/**
	 * Three placeholder entries that only set the row count; getItemView switches on the row
	 * position and never reads the values.
	 */
	private List<Object> list;
	private ListView listview;

	/**
	 * Advert items from the server; empty on the first build, so the banner starts empty and is
	 * rebuilt when a successful reply fills this list.
	 */
	private ArrayList<Object> adverList;
	private BannerView bannerView;

	/**
	 * One Intent shared by every tile; each click overwrites its target class and its "list" and
	 * "infor" extras before launching.
	 */
	private Intent intent = new Intent();
	/**
	 * Titles for the sub-screen; index i pairs with claList index i and imageList index i.
	 */
	private List<Object> oblist = new ArrayList<>();
	/**
	 * Activity class opened for the title at the same index in oblist.
	 */
	private List<Class<?>> claList = new ArrayList<>();
	/**
	 * Per-title drawable lists, used only by the tiles that call setImageList; the other tiles
	 * leave it unchanged.
	 */
	private List<Object> imageList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_medical_math, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData starts the advert request and init creates adverList and listview, which the
		// reply handler in onCompleteData both needs.
		getData();
		init();
		// Logs operation "A0009" with the user's number; reads getPersonalInfo().getNo() directly,
		// so personal info must already be loaded in application.
		new CommunityApi(new Handler(), this).insertoperationlog("A0009", application.getPersonalInfo().getNo());
	}

	private void getData() {
		// Shown here and closed in onCompleteData when the reply for API 100003 arrives.
		loadingDialog.show();
		new CommunityApi(new Handler(), this).uploadadvertlist(1);
	}

	private void init() {
		list = new ArrayList<>();
		list.add(0);
		list.add(1);
		list.add(2);

		// ListView from the inflated layout; the banner header, footer and adapter are all
		// attached to it below.
		listview = (ListView) view.findViewById(R.id.lv_fragment_medical_math);

		// Must exist before setAdvertisement, which builds the banner from it.
		adverList = new ArrayList<Object>();
		// The header is added before setAdapter because older Android releases only accept header
		// views added before an adapter is set.
		setAdvertisement();

		// The footer holds the statement text; its click goes to this fragment's onClick.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_foot, null);
		listview.addFooterView(footView);

		footView.findViewById(R.id.medical_math_tv_the_statement).setOnClickListener(this);

		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {
				// View-holder pattern: a row layout is inflated once, its six views are cached in
				// the tag, and the 12sp text size is set only at creation.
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

					holder.tv1.setTextSize(12);
					holder.tv2.setTextSize(12);
					holder.tv3.setTextSize(12);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The position chooses which three tiles the row shows; images, labels and
				// listeners are set again on every call, so a recycled row view gets the listeners
				// of its new position.
				switch (position) {
				case 0:
					holder.img1.setImageResource(R.drawable.gv_01);
					holder.tv1.setText("营养计算");
					holder.img1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every list is cleared first so that titles, classes and images stay
							// index-aligned: index 0 "犬BCS 评分" opens MedicalMathImageActivity with
							// [dog_bcs], and index 1 opens it with [cat_bcs]. Titles 2 and 3 have
							// no image entry.
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							oblist.clear();
							claList.clear();
							imageList.clear();
							oblist.add("犬BCS 评分");
							oblist.add("猫BCS 评分");
							oblist.add("理想体重");
							oblist.add("能量需求");
							claList.add(MedicalMathImageActivity.class);
							claList.add(MedicalMathImageActivity.class);
							claList.add(BodyweightIdeallyActivity.class);
							claList.add(EnergyCalcActivity.class);
							List<Integer> imgList1 = new ArrayList<>();
							List<Integer> imgList2 = new ArrayList<>();
							imgList1.add(R.drawable.dog_bcs);
							imgList2.add(R.drawable.cat_bcs);
							imageList.add(imgList1);
							imageList.add(imgList2);
							ListModel listm = new ListModel();
							listm.setImageList(imageList);
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("infor", "营养计算");
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});

					holder.img2.setImageResource(R.drawable.gv_02);
					holder.tv2.setText("疼痛昏迷评分");
					holder.img2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This tile sets no image list on its ListModel, so only the titles
							// and classes it adds are passed on.
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							oblist.clear();
							claList.clear();
							oblist.add("疼痛评分");
							oblist.add("昏迷评分");
							claList.add(PainScoreActivity.class);
							claList.add(ComaScoreActivity.class);
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("list", listm);
							intent.putExtra("infor", "疼痛昏迷评分");
							goActivity(intent);
						}
					});

					holder.img3.setImageResource(R.drawable.gv_03);
					holder.tv3.setText("药物计算");
					holder.img3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "药物计算");
							oblist.clear();
							claList.clear();
							oblist.add("体表面积计算");
							oblist.add("药物剂量");
							claList.add(BodyAreaComputeActivity.class);
							claList.add(DrugDoseListActivity.class);
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});
					break;
				case 1:
					holder.img1.setImageResource(R.drawable.gv_04);
					holder.tv1.setText("急救计算");
					holder.img1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "急救计算");
							oblist.clear();
							claList.clear();
							oblist.add("急救药物");
							oblist.add("巧克力中毒");
							claList.add(FristAidDrugsActivity.class);
							claList.add(ChocolatePoisoningActivity.class);
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});

					holder.img2.setImageResource(R.drawable.gv_05);
					holder.tv2.setText("血液学计算");
					holder.img2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "血容量");
							oblist.clear();
							claList.clear();
							oblist.add("血容量");
							oblist.add("输血计算");
							claList.add(BloodVolumeActivity.class);
							claList.add(AmountTransfusionActivity.class);
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});

					holder.img3.setImageResource(R.drawable.gv_06);
					holder.tv3.setText("心脏计算");
					holder.img3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "心脏计算");
							oblist.clear();
							claList.clear();
							oblist.add("心率");
							oblist.add("平均动脉压");
							claList.add(HeartRateActivity.class);
							claList.add(MeanArterialPressureActivity.class);
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});
					break;
				case 2:
					holder.img1.setImageResource(R.drawable.gv_07);
					holder.tv1.setText("输液计算");
					holder.img1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Six image lists follow for eight titles; only index 0
							// (dehydration_assessment) and index 4 (potassium_supplement) hold a
							// drawable, and these match the two MedicalMathImageActivity targets
							// at those indexes. Indexes 1, 2, 3 and 5 are empty lists.
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "输液计算");
							oblist.clear();
							claList.clear();
							imageList.clear();
							oblist.add("脱水评估");
							oblist.add("血清渗透压");
							oblist.add("高钠血症游离水缺乏量");
							oblist.add("白蛋白的缺乏量计算");
							oblist.add("补钾计算");
							oblist.add("酸中毒纠正");
							oblist.add("计滴器");
							oblist.add("输液速度");
							claList.add(MedicalMathImageActivity.class);
							claList.add(SerumOsmolalityActivity.class);
							claList.add(MoisturizingMathActivity.class);
							claList.add(AlbuminLackMathActivity.class);
							claList.add(MedicalMathImageActivity.class);
							claList.add(AcidPoisoningActivity.class);
							claList.add(DropRecorderActivity.class);
							claList.add(TransfusionSpeedActivity.class);
							List<Integer> imgList1 = new ArrayList<>();
							List<Integer> imgList2 = new ArrayList<>();
							List<Integer> imgList3 = new ArrayList<>();
							List<Integer> imgList4 = new ArrayList<>();
							List<Integer> imgList5 = new ArrayList<>();
							List<Integer> imgList6 = new ArrayList<>();
							imgList1.add(R.drawable.dehydration_assessment);
							imgList5.add(R.drawable.potassium_supplement);
							imageList.add(imgList1);//脱水评估
							imageList.add(imgList2);//血清渗透压
							imageList.add(imgList3);//高钠血症游离水缺乏量
							imageList.add(imgList4);//白蛋白的缺乏量计算
							imageList.add(imgList5);//补钾计算
							imageList.add(imgList6);//酸中毒纠正
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							listm.setImageList(imageList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});

					holder.img2.setImageResource(R.drawable.gv_08);
					holder.tv2.setText("血气计算");
					holder.img2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The acid-base entry at index 0 opens MedicalMathImageActivity with
							// [ph_balanced]; the anion gap entry at index 1 has no image list.
							intent.setClass(getActivity(), MedicalMathSubActivity.class);
							intent.putExtra("infor", "输液计算");
							oblist.clear();
							claList.clear();
							imageList.clear();
							oblist.add("酸碱平衡");
							oblist.add("阴离子间隙");
							claList.add(MedicalMathImageActivity.class);
							claList.add(AnionGapActivity.class);
							List<Integer> imgList1 = new ArrayList<>();
							imgList1.add(R.drawable.ph_balanced);
							imageList.add(imgList1);//酸碱平衡
							ListModel listm = new ListModel();
							listm.setObList(oblist);
							listm.setClsList(claList);
							listm.setImageList(imageList);
							intent.putExtra("list", listm);
							goActivity(intent);
						}
					});

					holder.img3.setImageResource(R.drawable.gv_09);
					holder.tv3.setText("单位换算");
					holder.img3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Goes straight to the converter through goActivity(Class), with no
							// ListModel or title extra.
							goActivity(UnitConvertActivity.class);
						}
					});
					break;
				default:
					break;
				}
				return convertView;
			}

			// Caches the three tile images and labels of one row so getItemView can skip
			// findViewById on recycled views.
			class ViewHolder {
				ImageView img1, img2, img3;
				TextView tv1, tv2, tv3;
			}
		});

		listview.setAdapter(adapter);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the footer statement is handled here; it opens ShowTextActivity with type "2" in a
		// new local Intent, leaving the shared tile Intent untouched.
		switch (v.getId()) {
		case R.id.medical_math_tv_the_statement:
			Intent intent = new Intent(getActivity(), ShowTextActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The old banner is removed before a new one is built from adverList and added, so repeated
	 * calls still leave exactly one banner header.
	 */
	private void setAdvertisement() {
		if (bannerView != null) {
			listview.removeHeaderView(bannerView);
		}
		bannerView = getBannerView(adverList);
		listview.addHeaderView(bannerView);
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		// Reply carrying the advert list: on success its items replace adverList and the banner is
		// rebuilt; otherwise a load-failure toast is shown.
		case 100003:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				adverList.clear();
				adverList.addAll(listData);
				setAdvertisement();
			} else {
				showToast("数据加载失败");
			}
			closeLoadingDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 界面从暂停到重新执行的动作 所以要做判断
	 */
	@Override
	public void onResume() {
		// The null check covers callbacks that arrive before init has created the banner.
		super.onResume();
		System.out.println("two page onresume");
		if (null != bannerView) {
			bannerView.myOnResume();
		}
	}

	@Override
	public void onPause() {
		// Passes the pause on to the banner.
		super.onPause();
		System.out.println("two page onPause");
		if (null != bannerView) {
			bannerView.myOnPause();
		}
	}

	@Override
	public void onStop() {
		// Passes the stop on to the banner.
		super.onStop();
		System.out.println("two page onStop");
		if (null != bannerView) {
			bannerView.myOnStop();
		}
	}

	@Override
	public void onDestroy() {
		// Passes the destroy on to the banner so it can end its own work together with the
		// fragment.
		super.onDestroy();
		if (null != bannerView) {
			bannerView.myOnDestory();
		}
	}
}
