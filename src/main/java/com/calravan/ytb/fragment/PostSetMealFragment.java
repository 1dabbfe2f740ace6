/*
 * Shows a list of recommended résumés below a product header view, with pull-to-refresh and no
 * load-more. onCreateView builds the list through init and then starts initData, which refreshes
 * the header, asks for the company record and fetches résumés. Each résumé response goes through
 * onLoad, which stops the spinners and refreshes the header again. Rows are bound from maps in
 * listData: the first row carries a shortcut to the résumé search screen, and tapping a row opens
 * a résumé detail page, both only once a company has been stored in the application.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.CopyOfPrintDialogActivity;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelper;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ProductFragmentHeaderView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSetMealFragment extends BaseFragment {
	private View view;
	private CommonObjectAdapter adapter;
	private final List<Object> listData = new ArrayList<>();

	private XListView psa_lv;

	private ProductFragmentHeaderView headerView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container with attachToRoot false, so the parent's layout
		// parameters apply without the view being added twice.
		view = inflater.inflate(R.layout.fragement_medical_info,container,false);
		// init must run before initData, because getRecommendResume uses the adapter field that
		// getAdapter creates here.
		init();
		initData();
		return view;
	}
	private void init() {
		headerView=new ProductFragmentHeaderView(getActivity());
		psa_lv=view.findViewById(R.id.medical_info_lv);
		psa_lv.setAdapter(getAdapter());
		psa_lv.setPullRefreshEnable(true);
		psa_lv.setPullLoadEnable(false);
		// Added as not selectable, so taps on the header produce no item click.
		psa_lv.addHeaderView(headerView,null, false);
		psa_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down repeats the whole initial load.
				initData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	/**初始化数据*/
	private void initData() {
		headerView.initData();
		getHospitalInfo();
		//查询推荐简历
		getRecommendResume(1);
	}

	/**
	 * Creates the adapter on the first call and returns that same instance afterwards; it is
	 * backed by listData, so changes to that list show after updateListView.
	 */
	private CommonObjectAdapter getAdapter() {
		if(adapter==null)
		{
			adapter=new CommonObjectAdapter(listData);
			adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
				@Override
				public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
					ViewHolder h;
					final View v;
					// Row views are recycled: a fresh row looks up its children once and keeps
					// them in a ViewHolder tag, and a reused row reads them back.
					if (convertView == null) {
						h = new ViewHolder();
						v = getActivity().getLayoutInflater().inflate(R.layout.item_resume, null);
						h.btn_delete_layout=(LinearLayout)v.findViewById(R.id.btn_delete_layout);
						h.item_layout=(LinearLayout)v.findViewById(R.id.item_layout);
						h.jiange=(LinearLayout)v.findViewById(R.id.jiange);
						h.jiange.setVisibility(View.VISIBLE);
						h.name = (TextView) v.findViewById(R.id.item_fragement02_name);
						h.gender=(ImageView)v.findViewById(R.id.postCards_type);;
						h.touxiang = (QFImageView) v.findViewById(R.id.item_fragement02_img);
						h.post = (TextView) v.findViewById(R.id.item_fragement02_title);
						h.gongxhi = (TextView) v.findViewById(R.id.item_fragement02_read);
						h.up_time = (TextView) v.findViewById(R.id.item_fragement02_time);
						h.yulan_text=v.findViewById(R.id.yulan_text);
						h.pinglun_text=v.findViewById(R.id.pinglun_text);
						h.zan_text=v.findViewById(R.id.zan_text);

						h.hot=v.findViewById(R.id.hot);
						v.setTag(h);
					} else {
						v = convertView;
						h = (ViewHolder) v.getTag();
					}
					// The search shortcut is shown only on the first row and hidden explicitly on
					// the others, because a recycled row that was once first would otherwise keep
					// it visible.
					if(position==0)
					{
						h.hot.setVisibility(View.VISIBLE);
						h.hot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Without a stored company, a dialog asks for the company details
								// and nothing opens.
								if(StringUtil.checkNull(YTBApplication.getInstance().getCompany())){
									QFDialogView.showAialog("还未完善企业信息！");
									return;
								}
								InterFaceZhao.modularRecord("A0069",null);
								Intent intent=new Intent();
								intent.setClass(getActivity(),TalentsActivity.class);
								intent.putExtra("xianshi_type","简历搜索");
								getActivity().startActivity(intent);
							}
						});
					}else {
						h.hot.setVisibility(View.GONE);
					}
					// A local class, so each row's listener remembers its own position; the map is
					// read from listData at click time.
					class Liveclick implements View.OnClickListener{
						private int position;
						private ViewHolder holder;
						public Liveclick(ViewHolder holder,int position){
							this.holder=holder;
							this.position=position;
						}
						@Override
						public void onClick(View v)
						{
							if(StringUtil.checkNull(YTBApplication.getInstance().getCompany())){
								QFDialogView.showAialog("还未完善企业信息！");
								return;
							}
							InterFaceZhao.modularRecord("A0070",null);
							Map map = (Map) listData.get(position);
							String json="";
							// The detail request is a JSON object with the résumé's "mader" value
							// as userno and type "2", AES-encrypted and embedded in the detail
							// URL; if either step throws, the trace is printed and the intent is
							// still sent.
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("userno",map.get("mader"));
								jsonObject.put("type","2");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								json= AESUtil.encryptAES(String.valueOf(jsonObject));
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent i=new Intent(getActivity(), CopyOfPrintDialogActivity.class);
							i.putExtra("name","简历详情");
							i.putExtra("positionname",String.valueOf(map.get("job_position")));
							i.putExtra("rencai_name",String.valueOf(map.get("name")));
							i.putExtra("resumeno",String.valueOf(map.get("ID")));
							i.putExtra("positionid",String.valueOf(map.get("positionid")));
							i.putExtra("url",GlobalObject.getDetailUrl("27",null,json));
							// The row map is copied into a HashMap so the intent carries it as a
							// Serializable extra.
							i.putExtra("pinfo", new HashMap(map));
							goActivity(i);
						}
					}
					h.item_layout.setOnClickListener(new Liveclick(h,position));
					Map p = (Map) listData.get(position);
					// String.valueOf turns a missing key into the text "null", which is then shown
					// as it is.
					h.name.setText(String.valueOf(p.get("name")));
					h.post.setText(String.valueOf(p.get("job_position")));
					h.gongxhi.setText(String.valueOf(p.get("salary_expectation")));
					h.up_time.setText(String.valueOf(p.get("update_time")));
					h.yulan_text.setText(String.valueOf(p.get("working_life")));
					// The work address holds a city id that getCityName resolves from the local
					// database.
					h.pinglun_text.setText(getCityName(String.valueOf(p.get("work_addr"))));
					h.zan_text.setText(String.valueOf(p.get("education")));
					// Any gender value other than "0", including a missing one, gets the girl
					// icon.
					if("0".equals(p.get("gender")))
					{
						h.gender.setBackgroundResource(R.drawable.boy);
					}else
					{
						h.gender.setBackgroundResource(R.drawable.girl);
					}
					// The avatar is requested at 100 scaled by Config.DENSITY on each side, so a
					// density of 2.0 gives 200 pixels, with a placeholder shown until the image
					// arrives.
					h.touxiang.imageSize((int)(100 *  Config.DENSITY), (int)(100 *  Config.DENSITY))
							.placeholderResId(R.drawable.defaule_2)
							.url(MCBaseAPI.IMG_URL +  p.get("headportrait"));
					return v;
				}
				@Override
				public void updateListoneView(View convertView, int position) {

				}
				// Holds the child views looked up once per inflated row; fields that getItemView
				// never assigns stay null.
				class ViewHolder {
					LinearLayout btn_delete_layout,jiange,item_layout;
					RelativeLayout dianzanshuju_layout,mianshiyaoqing_layout,toudijilu_layout,hot;
					QFImageView touxiang;
					ImageView imageView,yulan_image;
					TextView delete,name,post,gongxhi,up_time,time,yulan_text,pinglun_text,
							zan_text,title,dizhi;

					ImageView gender,v;
				}
			});
		}
		return adapter;
	}

	private void onLoad() {
		psa_lv.stopRefresh();
		psa_lv.stopLoadMore();
		psa_lv.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
		// The header is reloaded after each résumé response as well as at the start of initData.
		headerView.initData();
	}
	/**查询筛选的简历*/
	public void getRecommendResume(int type) {
		// The list is emptied and pushed to the adapter before the request, so stale rows vanish
		// while loading.
		listData.clear();
		adapter.updateListView(listData);
		InterFaceZhao.getremlist("", type, "0", "5",application.getCompany(), "", "", "",
				new QFHttpInterface.RequestDataCallBack() {
					public void completeback(Base object, Exception e) {
						// Rows are added only for a successful response whose result is a List;
						// otherwise the list stays empty, and in both cases the adapter is updated
						// and the spinners stopped.
						if (object.getCode().equals(DataRequestSynchronization.SUCCESS)&&object.getResult()!=null&&object.getResult() instanceof List) {
							listData.addAll((Collection<?>) object.getResult());
						}
						adapter.updateListView(listData);
						onLoad();
					}

				});
	}

	/**
	 * Stores the company's ID in the application when the lookup succeeds. initData starts this
	 * request before getRecommendResume reads application.getCompany(), but nothing waits for this
	 * callback first.
	 */
	public void getHospitalInfo() {
		DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(), getActivity());
		synchronization.getcompanymodel(application.getPersonalInfo().getH_account(),
				new DataRequestSynchronization.RequestDataCallBack() {
			public void completeback(Base base, Exception ex) {
				if (base.getCode().equals(DataRequestSynchronization.SUCCESS)&&base.getResult()!=null) {
					Map map = (Map) base.getResult();
					application.setCompany(String.valueOf(map.get("ID")));
				}
			}
		});
	}
	/**
	 * Looks the id up in the local citylist table and returns the first matching city name.
	 */
	public String getCityName(String id){
		// 转义单引号，避免拼接SQL出错或被注入
		String sql="SELECT cityID, city, fatherID FROM citylist"+
				" WHERE cityID = '" + id.replace("'", "''") + "'";
		Map<String,Object> m=MyDBHelper.selectFrist(sql);
		// A null row means no city matched, and null is returned; a row without a city value
		// yields the text "null".
		return m != null ? String.valueOf(m.get("city")) : null;
	}
}
