/*
 * Shows a grade's statistics header and a pull-to-refresh, page-by-page skill list inside one
 * XListView. The grade id comes from the fragment arguments, or else from shared preferences, and
 * it is written back to preferences in onDestroy. Each load runs in a fixed order: initData
 * fetches statistics into the header, then calls getGradeSkill(false), which clears skillArray and
 * fetches the first page. Pulling up calls getGradeSkill(true) to append the next page. skillArray
 * is the single row store the adapter reads, and gradeId is shared by every request.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.gradeStudy.GradeStudyCertificateView;
import com.calravan.ytb.gradeStudy.GradeStudyHeadView;
import com.calravan.ytb.gradeStudy.GradeStudySelectView;
import com.calravan.ytb.gradeStudy.SkillItemView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * description: 技能展示 , 知识水平展示
 * </p>
 */

public class GradeStudyFBackup extends BaseFragment{

	private XListView listView;
	private View view;

	private GradeStudyHeadView gradeStudyHeadView;
	private GradeStudySelectView studySelectView;
	private GradeStudyCertificateView certificateView;

	/**
	 * Set only by a successful statistics response; until then a click on the assessment icon does
	 * nothing.
	 */
	private JSONObject gradeStatisticsObject;//年纪考评统计
	/**
	 * Rows read by the adapter; cleared on a fresh load and grown by pages of 10, so its size also
	 * fixes the next page number.
	 */
	private final JSONArray skillArray = new JSONArray();
	private BaseAdapter skillAdapter;
	/**
	 * Starts at 1 and is replaced in initView by the argument or the stored value; every request
	 * and the saved preference use it.
	 */
	private int gradeId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.a_base_xlistview, null);
		view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
		view.findViewById(R.id.nav_ll).setVisibility(View.GONE);
		initView();
		return view;
	}

	private void initView() {
		gradeStudyHeadView = new GradeStudyHeadView(getActivity());
		gradeStudyHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		gradeStudyHeadView.setSwitchGradeOnClick(switchGradeOnClick);
		// With statistics loaded, certificate_state "1" shows certificate_image in a
		// GradeStudyCertificateView that is built once and reused; any other state opens
		// certificate_url in WebViewA.
		gradeStudyHeadView.getAssessmentIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gradeStatisticsObject != null){
					if("1".equals(gradeStatisticsObject.getString("certificate_state"))){
						if(certificateView == null){
							certificateView = new GradeStudyCertificateView(getActivity());
						}
						certificateView.showData(gradeStatisticsObject.getString("certificate_image"));
					}else{
						Intent intent = new Intent(getActivity(), WebViewA.class);
						intent.putExtra("url", gradeStatisticsObject.getString("certificate_url"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		});
		listView = view.findViewById(R.id.list_view);
		listView.addHeaderView(gradeStudyHeadView);
		// Load-more starts off and is switched on by getGradeSkill only after a page returns at
		// least 10 rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
		listView.setAdapter(getSkillAdapter());
		listView.setDividerHeight(0);
		listView.setDivider(null);
		// Pulling down reloads the statistics and restarts the skill list; pulling up appends the
		// next page.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				initData();
			}

			@Override
			public void onLoadMore() {
				getGradeSkill(true);
			}
		});

		Bundle bundle = getArguments();
		// This local string shadows the int field until it is converted at the end of the method.
		String gradeId = "";
		if (bundle != null) {
			gradeId = bundle.getString("gradeId");
		}
		InterFace.gradePageBrowsingRecord(getClass().getName(),gradeId,null);
		MyLog.i(tag, "gradeId:" + gradeId);

		// With no argument, the grade saved in onDestroy is used instead.
		if (StringUtil.checkNull(gradeId)) {
			gradeId = YTBApplication.getInstance().getStringForSharePreferences("gradeStudy", "gradeId");
		}
		MyLog.i(tag, "gradeId:" + gradeId);

		// 1 is passed as the fallback, matching the field's initial value.
		this.gradeId = StringUtil.toInt(gradeId,1);
		initData();
	}

	/**
	 * Header statistics come first and skills second: the adapter is refreshed with the current
	 * rows before getGradeSkill(false) clears and refetches them. A failed statistics response
	 * keeps the previous header data but still loads the skills.
	 */
	private void initData() {
		loadingDialog.show();
		gradeStudyHeadView.getAdRunView().showData("47", String.valueOf(gradeId));
		InterFace3.getGradeStudyStatistics(gradeId + "", new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base resultObj, Exception e) {
				if (InterFace.SUCCESS.equals(resultObj.getCode()) && resultObj.getResult() != null && resultObj.getResult() instanceof Map) {
					gradeStatisticsObject = (JSONObject) resultObj.getResult();
					gradeStudyHeadView.showData(gradeStatisticsObject);
				}
				getSkillAdapter().updateListView(skillArray);
				loadingDialog.dismiss();
				getGradeSkill(false);
			}
		});
	}

	/**
	 * Same sequence as initData(), for callers that pick the grade from outside; the field is set
	 * first so the ad view and both requests use the new id.
	 */
	public void initData(int gradeId) {
		this.gradeId = gradeId;
		loadingDialog.show();
		gradeStudyHeadView.getAdRunView().showData("47", String.valueOf(gradeId));
		InterFace3.getGradeStudyStatistics("" + gradeId, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base resultObj, Exception e) {
				if (InterFace.SUCCESS.equals(resultObj.getCode()) && resultObj.getResult() != null && resultObj.getResult() instanceof Map) {
					gradeStatisticsObject = (JSONObject) resultObj.getResult();
					gradeStudyHeadView.showData(gradeStatisticsObject);
				}
				getSkillAdapter().updateListView(skillArray);
				loadingDialog.dismiss();
				getGradeSkill(false);
			}
		});

	}

	/**
	 * The select view is built on the first click and reused afterwards; picking the grade already
	 * shown does nothing, and any other grade reloads the whole page.
	 */
	private final View.OnClickListener switchGradeOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (studySelectView == null) {
				studySelectView = new GradeStudySelectView(getActivity());
				studySelectView.setOnSelectListener(new GradeStudySelectView.OnSelectListener() {
					@Override
					public void onSelected(Object o) {
						if(o != null && o instanceof Map){
							JSONObject obj = (JSONObject)o;
							if(gradeId != obj.getIntValue("grade_id")){
								gradeId = obj.getIntValue("grade_id");
								initData();
							}
						}
					}
				});
			}
			studySelectView.showData(null);
		}
	};

	/**
	 * Created lazily so initView and the callbacks share one adapter. Each row reads skillArray by
	 * position rather than the list passed in, and reuses a recycled SkillItemView when one is
	 * given.
	 */
	public BaseAdapter getSkillAdapter() {
		if (skillAdapter == null) {
			skillAdapter = new BaseAdapter(null);
			skillAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
				@Override
				public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = new SkillItemView(getActivity());
					}
					if(convertView instanceof SkillItemView){
						((SkillItemView)convertView).showData(skillArray.getJSONObject(position));
					}
					return convertView;
				}
			});
		}
		return skillAdapter;
	}


	/**
	 *   @param isMore 是否加载更多
	 */
	private void getGradeSkill(boolean isMore) {
		// The page index is the row count divided by 10: with 20 rows held the request asks for
		// page 2, while a fresh load clears first and so asks for page 0.
		if (!isMore) {
			skillArray.clear();
		}
		loadingDialog.show();
		InterFace3.getGradeSkill(gradeId + "", skillArray.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base resultObj, Exception e) {
				if (InterFace.SUCCESS.equals(resultObj.getCode()) && resultObj.getResult() != null && resultObj.getResult() instanceof List) {
					List<JSON> list = (List<JSON>) resultObj.getResult();
					skillArray.addAll(list);
					// A page of fewer than 10 rows turns pull-up off; a failed response leaves the
					// setting as it was.
					listView.setPullLoadEnable(list.size() >= 10);
				}
				getSkillAdapter().updateListView(skillArray);
				// Runs on success and on failure, so the refresh header, load footer and loading
				// dialog are always closed.
				onLoad();
			}
		});
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		loadingDialog.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.i(tag, "onPause");
	}

	@Override
	public void onShow() {
		super.onShow();
		MyLog.i(tag, "onShow");
	}

	@Override
	public void onHidden() {
		super.onHidden();
		MyLog.i(tag, "onHidden");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.i(tag, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the current grade so the next instance created without a gradeId argument opens on
		// it.
		YTBApplication.getInstance().setStringToSharePreferences("gradeStudy", "gradeId", gradeId + "");
		MyLog.i(tag, "onDestroy");
	}
}
